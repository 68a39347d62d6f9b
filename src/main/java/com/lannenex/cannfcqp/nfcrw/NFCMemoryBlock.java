package com.lannenex.cannfcqp.nfcrw;

/**
 * Public static and mutable; every read and write in NfcUtils uses these addresses.
 */
public class NFCMemoryBlock {

    public static byte blockStart = (byte) 0xF0; // initial block to read right now
    public static byte blockEnd = (byte) 0xFF; // last block to read right now
    public static byte statusBlock = (byte) 0xED; // page whose status bits say a reply is ready

}
