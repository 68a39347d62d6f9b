/*
 * Maps a URI attribute code to the value type used when encoding or decoding its value: 0 for
 * integer, 1 for float, 2 for text. A null code throws NullPointerException from the string
 * switch.
 */
package com.lannenex.cannfcqp.nfcrw;

public class NFCAgreementUriAnalysisUtils {
    //返回 0-整数  1-浮点  2-字符串
    public static int classifyUriCode(String uriCode) {
        switch (uriCode) {
            //    整数类型
            case "01":
            case "l2":
            case "l5":
            case "l9":
            case "l10":
            case "v0":
            case "s8":
            case "s11":
            case "v1":
            case "v2":
            case "v3":
            case "k5":
            case "k6":
            case "w11":
            case "w12":
            case "w13":
            case "w14":
            case "w15":
                return 0;
            //    浮点类型
            case "c1":
            case "c4":
            case "c5":
            case "c6":
            case "c7":
            case "c8":
            case "c9":
            case "p0":
            case "p16":
            case "p17":
            case "p14":
            case "p15":
            case "p18":
            case "p19":
            case "p20":
                return 1;
            //    文本类型
            case "k2":
            case "k3":
            case "k4":
            case "u4":
            case "s9":
            case "s10":
                return 2;
        }
        // Any code not listed above lands here and is treated as an integer; for example "s4"
        // returns 0.
        return 0;
    }
}
