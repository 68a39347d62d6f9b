package com.lannenex.cannfcqp.nfcrw;

import android.nfc.Tag;
import android.nfc.tech.NfcA;

import java.io.IOException;

/**
 * Wraps NfcA and remembers the selected sector. command and response are fields overwritten by
 * every call, so one instance must not be used from several threads at once.
 */
public class NtagCommands {

    private NfcA nfcA;
    private byte currentSector;

    /**
     * Milliseconds. Block reads and writes use 25 times this, i.e. 500 ms.
     */
    private final int defaultTimeout = 20; // default timeout that is normally used

    private int timeout;

    // For storing intermediate values
    private byte[] command;
    private byte[] response;

    public NtagCommands(Tag tag) {
        nfcA = NfcA.get(tag);
        timeout = defaultTimeout;
        nfcA.setTimeout(defaultTimeout);
        currentSector = 0; // sector where NFC reading starts
    }

    /**
     * Resets currentSector so the next selectSector(0) sends nothing.
     */
    public void reconnect() throws IOException {
        nfcA.close();
        nfcA.connect();

        currentSector = 0;
    }

    public void selectSector(byte newSector) throws IOException {
        // Skips sending the selection when the sector is already current.
        if (currentSector == newSector) { // no need to change sector
            return;
        }

        // SECTOR_SELECT packet 1: 0xC2 0xFF
        command = new byte[2];
        command[0] = (byte) 0xC2;
        command[1] = (byte) 0xFF;

        nfcA.transceive(command);

        // SECTOR_SELECT packet 2: the sector number followed by 3 NULL bytes
        command = new byte[4];
        command[0] = newSector;
        command[1] = 0;
        command[2] = 0;
        command[3] = 0;

        nfcA.setTimeout(timeout);
        nfcA.transceive(command);

        nfcA.setTimeout(defaultTimeout);
        // Updated only after both packets succeed. After an IOException the old sector is kept, so
        // the next call sends the selection again.
        currentSector = newSector;
    }

    /**
     * Sends the FAST_WRITE command (0xA6) with a longer timeout.
     *
     * @param values  -> the values you want it to write
     * @param bloque1 -> the start block
     * @param bloque2 -> the end block
     */
    public void fastWrite(byte[] values, byte bloque1, byte bloque2) throws IOException {

        response = new byte[0];

        // Frame: 0xA6, start block, end block, then the data.
        command = new byte[values.length + 3];
        command[0] = (byte) 0xA6;
        command[1] = bloque1;
        command[2] = bloque2;

        System.arraycopy(values, 0, command, 3, values.length);
        nfcA.setTimeout(defaultTimeout * 25); // longer timeout for the write
        nfcA.transceive(command);
        nfcA.setTimeout(defaultTimeout); // better put timeout to normal
    }

    public byte[] readBlocks(byte block1, byte block2) throws IOException {
        command = new byte[3];
        // FAST_READ from block1 to block2, both inclusive.
        command[0] = 0x3A;
        command[1] = block1;
        command[2] = block2;

        nfcA.setTimeout(defaultTimeout * 25); // longer timeout for the read
        response = nfcA.transceive(command);

        nfcA.setTimeout(defaultTimeout); // better put timeout to normal
        return response;
    }

    /**
     * @param page -> the page to read
     * @return
     * @throws IOException
     */
//    0x30
    public byte[] readPage(byte page) throws IOException {

        // The READ command runs with whatever timeout is currently set.
        command = new byte[2];
        command[0] = 0x30;
        command[1] = page;

        response = nfcA.transceive(command);

        return response;
    }

}
