/*
 * Static directory paths under external storage: controlbynet and its temp, cache and apk
 * subfolders. Each ends in a separator, so file names append directly.
 */
package com.lannenex.cannfcqp.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static String rootDir = Environment.getExternalStorageDirectory() + File.separator;
    public static String controlDir = rootDir + "controlbynet" + File.separator;
    public static String tempDir = controlDir + "temp" + File.separator;
    public static String cacheDir = controlDir + "cache" + File.separator;
    public static String apkDir = controlDir + "apk" + File.separator;
}
