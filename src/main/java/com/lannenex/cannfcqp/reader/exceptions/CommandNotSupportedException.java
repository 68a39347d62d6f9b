package com.lannenex.cannfcqp.reader.exceptions;

/**
 * Thrown when the specified command is not supported by this tag
 */

public class CommandNotSupportedException extends Exception {

    public CommandNotSupportedException() {

    }

    public CommandNotSupportedException(String message) {
        super(message);
    }
}
