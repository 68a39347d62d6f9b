package com.lannenex.cannfcqp.util;

public class DataTransfer {

    /**
     * The byte as 8 binary digits, most significant first: 0x08 gives "00001000".
     */
    public static String byteToBinaryString(byte value) {
        return Integer.toBinaryString((value & 0xFF) | 0x100).substring(1);
    }
}
