package com.lannenex.cannfcqp.reader.exceptions;

/**
 * Thrown when tag detected is NOT a NTag Plus tag
 */

public class NotPlusTagException extends Exception {

    public NotPlusTagException() {

    }

    public NotPlusTagException(String message) {
        super(message);
    }
}
