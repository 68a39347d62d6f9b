/*
 * Static device and app helpers: the installed app's version name, a numeric comparison of dotted
 * version strings, and the Settings.Secure ANDROID_ID.
 */
package com.lannenex.cannfcqp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class DeviceUtils {
    public static String getVersionName(Context context) {
        // Stays empty when the package lookup throws, so callers get "" on failure as well as for
        // a missing version name.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Returns 1 if version1 is newer, -1 if older and 0 if equal, comparing segment by segment:
     * "1.10" vs "1.9" returns 1 since 10 > 9. An empty argument returns 0. A non-numeric segment
     * such as "2b" makes Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    public static int compareVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)){
            return 0;
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        // A missing segment counts as 0, so 1.1 is newer than 1.0.9 and equal to 1.1.0.
        int length = Math.max(versionArr1.length, versionArr2.length);
        for (int i = 0;i < length;i++){
            int integer1 = i < versionArr1.length ? Integer.parseInt(versionArr1[i]) : 0;
            int integer2 = i < versionArr2.length ? Integer.parseInt(versionArr2[i]) : 0;

            if (integer1 > integer2){
                return 1;
            }else if (integer1 < integer2){
                return -1;
            }

            //两个相同最后一个也相同则标识版本号相同
            if (i == length - 1){
                if (integer1 == integer2){
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * The device's id (Settings.Secure.ANDROID_ID), which needs no permission.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
