/*
 * Checked exception that adds no state; one constructor forwards a message to Exception.
 */
package com.lannenex.cannfcqp.reader.exceptions;

public class ConfigurationRegsException extends Exception {

    public ConfigurationRegsException() {

    }

    public ConfigurationRegsException(String message) {
        super(message);
    }
}
