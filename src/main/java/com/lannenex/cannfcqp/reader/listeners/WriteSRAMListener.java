package com.lannenex.cannfcqp.reader.listeners;

/**
 * Interface to write data to SRAM memory
 */

public interface WriteSRAMListener {
}
