/*
 * Constants shared across screens: the Intent key for version data and two permission lists, one
 * with storage and camera, one with camera alone.
 */
package com.lannenex.cannfcqp.util;

import android.Manifest;

public class Constant {
    //版本信息在 Intent 中的键，StartActivity 放入，FileDownloadService 读取
    public static final String VERSION_BEAN_KEY = "version_bean";

    //启动时申请的权限：存储（下载新版本）和相机（扫码）
    public static final String[] START_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
}
