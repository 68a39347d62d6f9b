/*
 * Stand-in for the converter (the cylinder's level transmitter), a device that can't be had here.
 * It holds the NTAG memory that the phone reaches over NFC (nfcrw/NtagCommands) and, behind it,
 * the converter: a request frame written to pages 0xF0-0xFF is answered with a reply frame in the
 * same pages. Values are stored by attribute code, encoded as the app decodes them. ConverterTag
 * hands it to the app as an android.nfc.Tag.
 */
package standin.converter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Converter {
    // request and reply window, pages 0xF0-0xFF
    private static final int WINDOW = 0xF0;
    private static final int WINDOW_BYTES = 16 * 4;
    // page 0xEC byte 0 bit 0: ready for the next request
    private static final int ACCESS_PAGE = 0xEC;
    // page 0xED byte 2 bit 3: a reply is ready
    private static final int CONFIG_PAGE = 0xED;

    private static final byte[] ACK = {0x0A};

    private final byte[] memory = new byte[256 * 4];
    private final int id;
    private final Map<String, byte[]> values = new HashMap<>();
    private boolean answers = true;
    private boolean selectingSector;

    /**
     * @param id    the converter's id
     * @param tagId the 8 bytes of pages 0-1, the tag's own id
     */
    public Converter(int id, byte[] tagId) {
        this.id = id;
        System.arraycopy(tagId, 0, memory, 0, 8);
        setReady(true);
    }

    /**
     * Stores a starting value: an Integer big-endian in 4 bytes, a Float as 4 bytes
     * little-endian, anything else as UTF-8 text.
     */
    public Converter put(String code, Object value) {
        byte[] bytes;
        if (value instanceof Integer) {
            bytes = ByteBuffer.allocate(4).putInt((Integer) value).array();
        } else if (value instanceof Float) {
            bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat((Float) value).array();
        } else {
            bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        }
        values.put(code, bytes);
        return this;
    }

    /**
     * The bytes stored under a code, as written by the app or given to put; null if none.
     */
    public byte[] get(String code) {
        return values.get(code);
    }

    /**
     * From now on requests are taken but never answered, as by a converter that hangs.
     */
    public void stopAnswering() {
        answers = false;
    }

    byte[] tagId() {
        return Arrays.copyOf(memory, 8);
    }

    /**
     * One NFC-A command from the phone and its answer.
     */
    synchronized byte[] transceive(byte[] command) {
        if (selectingSector) {
            // second SECTOR_SELECT packet: this tag has sector 0 only
            selectingSector = false;
            return new byte[0];
        }
        int first = command.length > 1 ? command[1] & 0xFF : 0;
        switch (command[0] & 0xFF) {
            case 0x30: // READ: 16 bytes from the page on
                return Arrays.copyOfRange(memory, first * 4, Math.min(first * 4 + 16, memory.length));
            case 0x3A: // FAST_READ first..last
                int last = command[2] & 0xFF;
                if (first <= WINDOW && last >= 0xFF && replyReady()) {
                    // the phone has read the reply: the converter takes the next request
                    setReplyReady(false);
                    setReady(true);
                }
                return Arrays.copyOfRange(memory, first * 4, (last + 1) * 4);
            case 0xA6: // FAST_WRITE first, last, data
                System.arraycopy(command, 3, memory, first * 4, command.length - 3);
                if (first == WINDOW) {
                    setReady(false);
                    if (answers) {
                        answer();
                    }
                }
                return ACK;
            case 0xC2: // SECTOR_SELECT, first packet
                selectingSector = true;
                return ACK;
            default:
                throw new IllegalArgumentException("unknown NFC command " + (command[0] & 0xFF));
        }
    }

    /**
     * Reads the request frame in the window (layout of NFCAgreementUtils.buildFrame), stores a
     * written value, and puts the reply frame there: length, CRC, '@', 0x44 for a read or 0x45 for
     * a write, the request's two code bytes and uri, the placeholder, this converter's id, then
     * the value stored under the uri.
     */
    private void answer() {
        ByteBuffer request = ByteBuffer.wrap(memory, WINDOW * 4, WINDOW_BYTES).slice();
        int length = request.getShort(0) & 0xFFFF;
        boolean write = request.get(5) == 3;
        int uriLength = request.get(8) & 0x0F;
        String uri = new String(memory, WINDOW * 4 + 9, uriLength, StandardCharsets.US_ASCII);
        // after the placeholder come four id bytes, as in the reply, then the value
        int valueStart = 9 + uriLength + 1 + 4;
        if (write) {
            byte[] value = new byte[length - valueStart];
            request.position(valueStart);
            request.get(value);
            values.put(uri, value);
        }
        byte[] value = values.getOrDefault(uri, new byte[0]);

        ByteBuffer body = ByteBuffer.allocate(WINDOW_BYTES - 4);
        body.put((byte) '@').put((byte) (write ? 0x45 : 0x44)).put(request.get(6)).put(request.get(7))
                .put(request.get(8)).put(uri.getBytes(StandardCharsets.US_ASCII)).put((byte) 0xFF)
                .putInt(id).put(value);
        int replyLength = body.position() + 4;
        ByteBuffer reply = ByteBuffer.wrap(memory, WINDOW * 4, WINDOW_BYTES);
        reply.putShort((short) replyLength).putShort((short) crc16(body.array())).put(body.array());
        setReplyReady(true);
    }

    /**
     * CRC-16/MODBUS, low byte first.
     */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return ((crc & 0xFF) << 8) | (crc >> 8);
    }

    private boolean replyReady() {
        return (memory[CONFIG_PAGE * 4 + 2] & 0x08) != 0;
    }

    private void setReplyReady(boolean ready) {
        memory[CONFIG_PAGE * 4 + 2] = (byte) (ready ? 0x08 : 0);
    }

    private void setReady(boolean ready) {
        memory[ACCESS_PAGE * 4] = (byte) (ready ? 0x01 : 0);
    }
}
