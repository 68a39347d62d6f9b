/*
 * Checked exception holding nothing beyond an optional message passed to Exception.
 */
package com.lannenex.cannfcqp.reader.exceptions;

public class CC_differException extends Exception {

    public CC_differException () {

    }

    public CC_differException (String message) {
        super(message);
    }
}
