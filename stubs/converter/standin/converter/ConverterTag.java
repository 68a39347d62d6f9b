/*
 * Stand-in for the NFC hardware between the phone and the converter: an android.nfc.Tag whose
 * NfcA passes every command to a Converter. Built with the Tag's hidden constructor, as the
 * platform's NFC service builds one.
 */
package standin.converter;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public final class ConverterTag {

    private ConverterTag() {
    }

    public static Tag create(Converter converter) {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[]{0x44, 0x00});
        Tag tag = new Tag(converter.tagId(), new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcA}, 1, 1L,
                new Service(converter));
        // Robolectric's NfcA shadow never marks the tag connected, so the connection is made here.
        tag.setConnectedTechnology(TagTechnology.NFC_A);
        return tag;
    }

    private static class Service extends INfcTag.Stub {
        private final Converter converter;

        Service(Converter converter) {
            this.converter = converter;
        }

        @Override
        public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
            // Ignores handle and raw and always reports success with the converter's reply,
            // whereas the platform's NFC service can report a lost tag or a failed command.
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, converter.transceive(data));
        }

        @Override
        public boolean isTagUpToDate(long cookie) {
            return true;
        }

        @Override
        public boolean isPresent(int handle) {
            // Always true here, so this tag never leaves the field; the platform's service gives
            // false once a real tag is gone.
            return true;
        }

        @Override
        public int[] getTechList(int handle) {
            return new int[]{TagTechnology.NFC_A};
        }

        @Override
        public int connect(int handle, int technology) {
            return 0;
        }

        @Override
        public int reconnect(int handle) {
            return 0;
        }

        @Override
        public int setTimeout(int technology, int timeout) {
            return 0;
        }

        @Override
        public int getTimeout(int technology) {
            return 0;
        }

        @Override
        public void resetTimeouts() {
        }

        @Override
        public int getMaxTransceiveLength(int technology) {
            return 253;
        }

        @Override
        public boolean getExtendedLengthApdusSupported() {
            return false;
        }

        // No NDEF on this tag.

        @Override
        public boolean isNdef(int handle) {
            return false;
        }

        @Override
        public NdefMessage ndefRead(int handle) {
            return null;
        }

        @Override
        public int ndefWrite(int handle, NdefMessage message) {
            return -1;
        }

        @Override
        public int ndefMakeReadOnly(int handle) {
            return -1;
        }

        @Override
        public boolean ndefIsWritable(int handle) {
            return false;
        }

        @Override
        public int formatNdef(int handle, byte[] key) {
            return -1;
        }

        @Override
        public Tag rediscover(int handle) {
            return null;
        }

        @Override
        public boolean canMakeReadOnly(int ndefType) {
            return false;
        }
    }
}
