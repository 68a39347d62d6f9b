/*
 * Checked exception with no fields of its own; the second constructor stores a message.
 */
package com.lannenex.cannfcqp.reader.exceptions;

public class StaticLockBitsException extends Exception {

    public StaticLockBitsException() {

    }

    public StaticLockBitsException(String message) {
        super(message);
    }
}
