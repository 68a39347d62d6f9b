package com.lannenex.cannfcqp.util.log;

import android.util.Log;

/**
 * Logs only while isDebug is set; it is off by default because request bodies carry the token and
 * the password.
 */
public class LogUtils {
    public static boolean isDebug = false;

    private static final String TAG = "cannfcqp";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
