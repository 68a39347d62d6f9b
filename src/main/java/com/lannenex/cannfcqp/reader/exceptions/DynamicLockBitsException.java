/*
 * Checked exception with no added fields, built either empty or with a message.
 */
package com.lannenex.cannfcqp.reader.exceptions;

public class DynamicLockBitsException extends Exception {

    public DynamicLockBitsException() {

    }

    public DynamicLockBitsException(String message) {
        super(message);
    }
}
