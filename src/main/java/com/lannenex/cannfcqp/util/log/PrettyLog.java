package com.lannenex.cannfcqp.util.log;

import android.util.Log;

/**
 * Logs several lines as one framed block, only while LogUtils.isDebug is set.
 */
public class PrettyLog {

    public static void log(String tag, String... lines) {
        if (!LogUtils.isDebug) {
            return;
        }
        StringBuilder block = new StringBuilder("┌──────────────────────────────\n");
        for (String line : lines) {
            block.append("│ ").append(line).append('\n');
        }
        block.append("└──────────────────────────────");
        Log.d(tag, block.toString());
    }
}
