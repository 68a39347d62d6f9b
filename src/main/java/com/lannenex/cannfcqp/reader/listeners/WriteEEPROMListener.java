package com.lannenex.cannfcqp.reader.listeners;

/**
 * Interface to write data to EEPROM memory
 */

public interface WriteEEPROMListener {
}
