/*
 * Builds the request frame written to the tag: a 2-byte length, then a 2-byte CRC, then the body
 * zero-padded to at least 60 bytes. buildFrame asks NFCAgreementUriAnalysisUtils.classifyUriCode
 * for the value type and lays out the body. It then appends the value from encodeValue, pads the
 * body, checksums it and prefixes the header. The numeric helpers work through hex strings:
 * integers become their fewest big-endian bytes, floats four little-endian bytes and text
 * space-padded bytes. Every method is static and no state is kept, so calls may come in any order.
 */
package com.lannenex.cannfcqp.nfcrw;

import android.text.TextUtils;

import com.lannenex.cannfcqp.util.log.LogUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class NFCAgreementUtils {
    /**
     * @param isWrite            为 true 时基础属性写 3，否则写 1
     * @param baseCodeHex        //基础属性码 自定义属性码
     * @param basicPropertiesHex //基础属性
     * @param uriCode            //uri属性码
     * @param convertId          //id（十进制字符串）
     * @param uriValue           //uri 对应值
     */
    public static byte[] buildFrame(boolean isWrite, byte baseCodeHex, byte basicPropertiesHex, String uriCode, String convertId, String uriValue) {

        // The body is '@', state, custom code, base property, length marker, URI code bytes, 0xFF,
        // a 4-byte id, then the encoded value.
        int valueType = NFCAgreementUriAnalysisUtils.classifyUriCode(uriCode);//=0：整数 =1：浮点    =2: 字符串
        int basicState = 1;
        if (isWrite) {
            basicState = 3;
        }
        byte UriCodeProperties;
        // The low hex digit of this marker is the URI code length, which parseResponse recovers by
        // dropping the high digit: -77 is 0xB3 for three characters and -76 is 0xB4 for four.
        // Every other length, including two-character codes, gets 0xB2.
        if (uriCode.length() == 3) {
            UriCodeProperties = -77;
        } else if (uriCode.length() == 4) {
            UriCodeProperties = -76;
        } else {
            UriCodeProperties = -78;
        }
        byte[] bUriProperties = uriCode.getBytes(Charset.forName("GB2312"));
        // Five fixed bytes, the code bytes and the 0xFF placeholder; for "c1" this is 5 + 2 + 1 =
        // 8.
        int bytescount = 5 + bUriProperties.length + 1;
        byte[] bBasicProperties = new byte[bytescount];
        int index = 0;
        //            固定值 '@'
        bBasicProperties[index++] = '@';
        //            基础属性 1 或 3
        bBasicProperties[index++] = (byte) basicState;
        //            自定义 属性码
        bBasicProperties[index++] = baseCodeHex;
        //            基础属性
        bBasicProperties[index++] = basicPropertiesHex;
        //            UriCode长度标记
        bBasicProperties[index++] = UriCodeProperties;
        //            uriCode 值
        System.arraycopy(bUriProperties, 0, bBasicProperties, index, bUriProperties.length);
        index += bUriProperties.length;
        //            id 占位符
        bBasicProperties[index++] = (byte) 255;
        // The reader always takes four id bytes after the placeholder: the id big-endian, or all
        // 0xFF when there is none. Non-decimal text or values beyond int range throw
        // NumberFormatException.
        byte[] bIDProperties = {(byte) 255, (byte) 255, (byte) 255, (byte) 255};
        // TextUtils.isEmpty also returns true for null; ids of 11 or more characters keep the 0xFF
        // filler.
        if (!TextUtils.isEmpty(convertId) && convertId.length() > 0 && convertId.length() < 11) {
            bIDProperties = ByteBuffer.allocate(4).putInt(Integer.parseInt(convertId)).array();
        }
        byte[] bWriteData = new byte[bBasicProperties.length + bIDProperties.length];

        System.arraycopy(bBasicProperties, 0, bWriteData, 0, bBasicProperties.length);
        //                id值
        System.arraycopy(bIDProperties, 0, bWriteData, bBasicProperties.length, bIDProperties.length);

        // A null or empty value adds no bytes, so the body ends after the id.
        byte[] bValueProperties = encodeValue(uriValue, valueType, uriCode);

        byte[] bWData = new byte[bWriteData.length + bValueProperties.length];

        System.arraycopy(bWriteData, 0, bWData, 0, bWriteData.length);
        System.arraycopy(bValueProperties, 0, bWData, bWriteData.length, bValueProperties.length);
        //        数据长度
        int length = bWData.length + 4;

        bWData = padTo60(bWData);

        byte[] bytesWriteData = new byte[bWData.length + 4];

        System.arraycopy(bWData, 0, bytesWriteData, 4, bWData.length);

        // The CRC covers the padded body, zeros included, but not the length; it goes into frame
        // bytes 2 and 3.
        byte[] bCRC = crcToBytes(bWData);

        System.arraycopy(bCRC, 0, bytesWriteData, 2, bCRC.length);

        // Frame bytes 0 and 1 hold the length big-endian, so 20 becomes {0x00, 0x14}.
        byte[] bLength = paddedIntToBytes(length); // 2 byte

        System.arraycopy(bLength, 0, bytesWriteData, 0, 2);
        for (int i = 0; i < bytesWriteData.length; i++) {
            LogUtils.d("SystemNFC", "write:" + i+"=="+(bytesWriteData[i]&0xff));
        }
        return bytesWriteData;
    }

    /**
     * 按参数类型编码 0 整数，1 浮点  2 字符串
     *
     * @param value
     * @param valueType 参数类型
     * @param uriCode
     * @return
     */
    public static byte[] encodeValue(String value, int valueType, String uriCode) {
        // Returns an empty array for a null or empty value, and for a type other than 0 to 2.
        if (value != null && value.length() > 0) {
            if (valueType == 0) {
                // The value is parsed as decimal, so "1.5" throws NumberFormatException; a
                // negative value gives four bytes because its hex form has eight digits.
                byte[] valueBytes = intHexToBytes(Integer.parseInt(value));

                // Field width in bytes: 4 by default, 2 for l9 and l10, and 1 for l2, l5, v0 and
                // w11 to w15.
                int length = 4;
                if (uriCode.equals("l9") || uriCode.equals("l10")) {
                    length = 2;
                }

                if (uriCode.equals("l2") || uriCode.equals("l5") || uriCode.equals("v0") || uriCode.equals("w11") || uriCode.equals("w12") || uriCode.equals("w13") || uriCode.equals("w14") || uriCode.equals("w15")) {
                    length = 1;
                }

                // Shorter values are zero-padded on the left to stay big-endian, so 300 becomes
                // {0x00, 0x00, 0x01, 0x2C}. A value wider than its field keeps its own length, so
                // 300 for v0 takes two bytes.
                if (valueBytes.length < length) {
                    byte[] bBasicProperties = new byte[length];
                    System.arraycopy(valueBytes, 0, bBasicProperties, length - valueBytes.length, valueBytes.length);
                    valueBytes = bBasicProperties;

                }

                return valueBytes;
            } else if (valueType == 1) {
                byte[] valueBytes = floatToBytes(Float.parseFloat(value));
                return valueBytes;
            } else if (valueType == 2) {
                // Encoded with the platform default charset.
                byte[] bytesValueData = value.getBytes();

                // Widths are 40 bytes for k2, k3, k4, s9 and s10, and 20 for s4; with width 0 the
                // text is sent at its own length.
                int width = 0;
                if (uriCode.equals("k2") || uriCode.equals("k3") || uriCode.equals("k4") || uriCode.equals("s9") || uriCode.equals("s10")) {
                    width = 40;
                } else if (uriCode.equals("s4")) {
                    width = 20;
                }


                // Shorter text is padded on the right with spaces (0x20). Text at or beyond the
                // width is returned whole and never cut.
                if (bytesValueData.length < width) {
                    byte[] bData = new byte[width];
                    for (int x = 0; x < bData.length; x++) {
                        bData[x] = 0x20;
                    }
                    System.arraycopy(bytesValueData, 0, bData, 0, bytesValueData.length);
                    return bData;
                }
                return bytesValueData;

            }
        }


        return new byte[0];
    }

    /**
     * Zero-fills on the right up to 60 bytes; an array of 60 or more is returned as the same
     * instance.
     */
    public static byte[] padTo60(byte[] originalBytes) {
        if (originalBytes.length < 60) {
            byte[] paddedBytes = new byte[60];
            System.arraycopy(originalBytes, 0, paddedBytes, 0, originalBytes.length);
            return paddedBytes;
        }
        return originalBytes;
    }

    /**
     * Writes the float's bits most significant byte first, then reverses the copy to get
     * little-endian order. For example, 1.0f (bits 0x3F800000) becomes {0x00, 0x00, 0x80, 0x3F},
     * the order readLittleEndianFloat reads back.
     */
    public static byte[] floatToBytes(float value) {
        int bits = Float.floatToIntBits(value);
        byte[] bytes = new byte[4];
        for (int i = 0; i < bytes.length; i++) {
            int offset = (bytes.length - i - 1) * 8;
            bytes[i] = (byte) (bits >> offset);
        }
        int length = bytes.length;
        byte[] descData = new byte[length];
        System.arraycopy(bytes, 0, descData, 0, descData.length);

        for (int i = 0; i < length / 2; i++) {
            byte temp = descData[i];
            descData[i] = descData[length - i - 1];
            descData[length - i - 1] = temp;
        }
        return descData;
    }

    /**
     * Left-pads the hex form to four digits, so values from 0 to 0xFFFF give exactly two
     * big-endian bytes.
     */
    public static byte[] paddedIntToBytes(int value) {
        String str = Integer.toHexString(value);
        if (str.length() < 4) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < 4 - str.length(); i++) {
                stringBuilder.append("0");
            }
            str = stringBuilder.append(str).toString();
        }
        byte[] bytes = hexToBytes(str);
        return bytes;
    }

    /**
     * For example, 5 gives {0x05}, 300 gives {0x01, 0x2C} and -1 gives four 0xFF bytes.
     */
    public static byte[] intHexToBytes(int value) {
        String str = Integer.toHexString(value);
        byte[] bytes = hexToBytes(str);
        return bytes;
    }

    /**
     * The cast keeps the low eight bits, so "ff" becomes -1.
     */
    public static byte hexToByte(String inHex) {
        return (byte) Integer.parseInt(inHex, 16);
    }

    public static byte[] hexToBytes(String inHex) {
        byte[] result;
        int hexlen = inHex.length();
        // An odd digit count gets a leading "0" so that each byte reads a full pair; "12c" is read
        // as "012c". An empty string gives an empty array.
        if (hexlen % 2 == 1) {
            hexlen++;
            result = new byte[(hexlen / 2)];
            inHex = "0" + inHex;
        } else {
            result = new byte[(hexlen / 2)];
        }

        int j = 0;
        for (int i = 0; i < hexlen; i += 2) {
            result[j] = hexToByte(inHex.substring(i, i + 2));
            j++;
        }

        return result;
    }

    private static byte[] crcToBytes(byte[] values) {
        String crcHex = crc16Hex(values);
        byte[] bytes = hexToBytes(crcHex);
        return bytes;
    }

    /**
     * Computes a CRC-16 with register 0xFFFF and reflected polynomial 0xA001, taking bits low
     * first with no final XOR. The register stays within 16 bits. The result string swaps its two
     * bytes and is padded to four digits, so a CRC of 0x1234 returns "3412" and yields two bytes,
     * low byte first.
     */
    public static String crc16Hex(byte[] data) {
        int crc = 0xFFFF;//CRC寄存器
        int polynomial = 0xA001;//多项式码
        int temp = 0;
        for (int i = 0; i < data.length; i++) {
            temp = data[i] & 0xFF;//1byte无符号数，即不做符号扩展
            crc = crc ^ temp;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) == 1) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = (crc >> 1);
                }
            }
        }
        StringBuilder hexString = new StringBuilder(Integer.toHexString((((0x00FF & crc) << 8) | ((crc & 0xFF00) >> 8))));
        if (hexString.length() < 4) {
            StringBuilder value = new StringBuilder();
            int x = 4 - hexString.length();
            for (int i = 0; i < x; i++) {
                value.append("0");
            }
            hexString = new StringBuilder(value.append(hexString).toString());
        }

        return hexString.toString();
    }
}
