/*
 * Decodes a reply read from the tag into a BodyBean holding the URI code, reply code, converter id
 * and value. parseResponse walks the bytes in buildFrame's order: total length, reply code, URI
 * length marker and URI text, the 0xFF placeholder, four id bytes, then the value. The URI code
 * picks how the value is decoded: integers from big-endian hex, floats through
 * readLittleEndianFloat and text as UTF-8. Short or inconsistent input stops the walk early,
 * returning an empty body before the URI is read and a partly filled one after.
 */
package com.lannenex.cannfcqp.nfcrw;

import com.lannenex.cannfcqp.bean.AttributeDataBean;
import com.lannenex.cannfcqp.util.log.LogUtils;

import java.io.UnsupportedEncodingException;

//解析NFC数据
public class NFCAnalysisResult {
    /**
     * Reads the converter's reply, laid out as buildFrame lays out a request but with the reply code
     * (0x44 or 0x45) at byte 5, where the request has its state. Responses shorter than 9 bytes
     * yield an empty body.
     */
    public static AttributeDataBean.BodyBean parseResponse(byte[] responseBytes) {
        if (responseBytes.length < 9) {
            return emptyBody();
        }
        // Rebuilds the big-endian length from bytes 0 and 1. The high byte's hex has no padding
        // and the low byte's is padded to two digits, so {0x00, 0x14} gives "014", which is 20.
        byte b1 = responseBytes[0];
        byte b2 = responseBytes[1];
        StringBuilder totalLengthHex = new StringBuilder();
        totalLengthHex.append(Integer.toHexString(b1 & 0xFF));
        String lengthLow = Integer.toHexString(b2 & 0xFF);
        if (lengthLow.length() < 2) {
            totalLengthHex.append(0);
        }
        totalLengthHex.append(lengthLow);

        //    数据总长度
        int totalLength = Integer.parseInt(totalLengthHex.toString(), 16);

//            code
        int replyCode = responseBytes[5] & 0xFF;
//              uriLength 长度
        String uriLengthHex = Integer.toHexString(responseBytes[8] & 0xFF);
        if (uriLengthHex.length() >= 2) {
            uriLengthHex = uriLengthHex.substring(1, uriLengthHex.length());
        } else {
            uriLengthHex = "2";
        }
        int hexUriLength;
        // The digit is parsed as decimal, so a marker such as 0xBA leaves "a"; the parse fails and
        // an empty body is returned.
        try {
            hexUriLength = Integer.parseInt(uriLengthHex);
        } catch (NumberFormatException e) {
            return emptyBody();
        }
        // The URI starts at byte 9 and must fit inside the response.
        if (hexUriLength + 9 > responseBytes.length) {
            return emptyBody();
        }
        byte[] urlData = new byte[hexUriLength];
        for (int x = 9; x < hexUriLength + 9; x++) {
            urlData[x - 9] = responseBytes[x];
        }
        String urlStr = "";
        try {
            // Decoded as GB2312, the charset the writer uses. If the charset throws, urlStr stays
            // empty.
            urlStr = new String(urlData, "GB2312");
            LogUtils.d("NFCBack", "urlStr：" + urlStr);
        } catch (UnsupportedEncodingException e) {
        }
//            计算当前位置

        int byteStart = 9 + hexUriLength + 1;

        // BodyBean is an inner class, so an AttributeDataBean instance is needed to create it.
        AttributeDataBean attributeDataBean = new AttributeDataBean();
        AttributeDataBean.BodyBean bodyBean = attributeDataBean.new BodyBean();
        bodyBean.setUri(urlStr);
//            添加code值
        bodyBean.setCode(replyCode);
        LogUtils.d("NFCBack", "code：" + replyCode);
//            增加 对应id值
        if (replyCode == 0x45 || replyCode == 0x44) {
//            Uricode id value
            StringBuilder convertIDSB = new StringBuilder();
            // byteStart has already skipped the 0xFF placeholder after the URI. If the four id
            // bytes don't fit, the body keeps only the URI and the code.
            if (byteStart + 4 > responseBytes.length) {
                return bodyBean;
            }
            // Each id byte becomes two lowercase hex digits, giving eight in all; {0x00, 0x00,
            // 0x00, 0x2A} gives "0000002a", which is 42.
            String idValue = Integer.toHexString(responseBytes[byteStart] & 0xFF);
            if (idValue.length() < 2) {
                convertIDSB.append(0);
            }
            convertIDSB.append(idValue);
            idValue = Integer.toHexString(responseBytes[byteStart + 1] & 0xFF);
            if (idValue.length() < 2) {
                convertIDSB.append(0);
            }
            convertIDSB.append(idValue);
            idValue = Integer.toHexString(responseBytes[byteStart + 2] & 0xFF);
            if (idValue.length() < 2) {
                convertIDSB.append(0);
            }
            convertIDSB.append(idValue);
            idValue = Integer.toHexString(responseBytes[byteStart + 3] & 0xFF);
            if (idValue.length() < 2) {
                convertIDSB.append(0);
            }
            convertIDSB.append(idValue);
            String convertID = "";
//        存在对应id（非 01 / u4，且不全为 ff）
            if (!urlStr.equals("01") && !urlStr.equals("u4") && !convertIDSB.toString().equals("ffffffff") && !convertIDSB.toString().equals("FFFFFFFF")) {
                // Four bytes, so an id written negative comes back negative.
                int valueID = (int) Long.parseLong(convertIDSB.toString(), 16);
                LogUtils.d("NFCBack", "convertIDSB：" + convertIDSB.toString());
                LogUtils.d("NFCBack", "convertID：" + valueID);
                LogUtils.d("NFCBack", "totalLengthHex：" + totalLengthHex.toString());
                LogUtils.d("NFCBack", "totalLength：" + totalLength);
                convertID = "" + valueID;
            }
            // Stays empty for codes "01" and "u4", and when all four id bytes are 0xFF.
            bodyBean.setConvertID(convertID);
            byteStart = byteStart + 4;
//        构建数据
            int length = totalLength - byteStart;
            // totalLength is the frame offset where the value ends, so this difference is the
            // value's size. For example, a total of 20 with byteStart at 16 leaves 4 bytes.
            if (length < 0 || byteStart + length > responseBytes.length) {
                return bodyBean;
            }
            byte[] payLoadData = new byte[length];
            System.arraycopy(responseBytes, byteStart, payLoadData, 0, payLoadData.length);
//           获取数据
            StringBuilder sbPayloadData = new StringBuilder();
            // Counts 0xFF bytes so that an all-0xFF value, which means no value, can be detected
            // below.
            int ff = 0;
            for (int x = 0; x < payLoadData.length; x++) {
                byte n = payLoadData[x];
                int hex = n & 0xFF;
                if (hex == 255) {
//                    统计 0xff 字节
                    ff++;
                }
                String payLoadHexStr = Integer.toHexString(hex);
                LogUtils.d("NFCBack", "payLoadHexStr：" + payLoadHexStr);
                if (payLoadHexStr.length() < 2) {
                    sbPayloadData.append(0);
                }
                sbPayloadData.append(payLoadHexStr);
            }
            String payLoadStr = sbPayloadData.toString();
            // An empty value skips this test because ff is zero and falls through to the type
            // branches.
            if (payLoadData.length == ff && ff != 0) {

//                全为 0xff 时不设置值
                LogUtils.d("NFCBack", "payLoadStr：" + payLoadStr);

                return bodyBean;
            } else if (urlStr.equals("v0") || urlStr.equals("s11") || urlStr.equals("v1") || urlStr.equals("k6") ||
                    urlStr.equals("l9") || urlStr.equals("l10") || urlStr.equals("l5") || urlStr.equals("w15")) {
//                整数
                if (payLoadStr.length() > 8 || payLoadStr.length() == 0) {
                    return bodyBean;
                }
                LogUtils.d("NFCBack", "payLoadStr：" + payLoadStr);
//             16进制转为 10 进制; four bytes above 7fffffff are a negative value
                int intValue = (int) Long.parseLong(payLoadStr, 16);
                // Values shorter than four bytes always read as non-negative; a one-byte 0xFE
                // gives 254.
                bodyBean.setValue("" + intValue);
                LogUtils.d("NFCBack", "payLoadInteger：" + intValue);

            } else if (urlStr.equals("c1") || urlStr.equals("c4") || urlStr.equals("c5")
                    || urlStr.equals("c6") || urlStr.equals("c7") || urlStr.equals("c8")
                    || urlStr.equals("c9") || urlStr.equals("p16") || urlStr.equals("p17")
                    || urlStr.equals("p14") || urlStr.equals("p15")) {
                // Only the first four bytes are read; with fewer, the value stays unset.
                if (payLoadData.length < 4) {
                    return bodyBean;
                }
                float f = readLittleEndianFloat(payLoadData, 0);
                bodyBean.setValue("" + f);
                LogUtils.d("NFCBack", "payLoadFloat：" + f);
            } else if (urlStr.equals("k2") || urlStr.equals("k3") || urlStr.equals("k4") || urlStr.equals("l2")) {
//                    字符串
                try {
                    // The space padding that the writer adds to k2 to k4 stays in the decoded
                    // text.
                    String payLoadString = new String(payLoadData, "utf-8");
                    bodyBean.setValue("" + payLoadString);
                    LogUtils.d("NFCBack", "payLoadString：" + payLoadString);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


        }


        // For codes outside every list above, no value is set. For reply codes other than 0x44 and
        // 0x45, neither id nor value is set.
        return bodyBean;
    }

    /**
     * Returns a body with no field set, used when the header or URI can't be read.
     */
    private static AttributeDataBean.BodyBean emptyBody() {
        AttributeDataBean attributeDataBean = new AttributeDataBean();
        return attributeDataBean.new BodyBean();
    }

    /**
     * Assembles four bytes with byteArray[offset] as the least significant; each mask removes the
     * sign extension of its shifted byte. offset + 3 must lie inside the array, or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static float readLittleEndianFloat(byte[] byteArray, int offset) {
        int intbit = (byteArray[offset + 0] & 0xFF) |
                ((byteArray[offset + 1] << 8) & 0xFF00) |
                ((byteArray[offset + 2] << 16) & 0xFF0000) |
                ((byteArray[offset + 3] << 24) & 0xFF000000);
        return Float.intBitsToFloat(intbit);
    }
}
