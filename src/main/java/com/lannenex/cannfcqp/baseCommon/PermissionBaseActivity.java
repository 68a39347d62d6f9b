/*
 * Activity base that runs the Android 6.0 runtime-permission flow and reports the outcome through
 * the abstract onPermissionResult. checkAndRequestPermissions works out which permissions still
 * need asking and requests them through reflection. The system's reply arrives in
 * onRequestPermissionsResult, which filters again and calls onPermissionResult. If nothing needs
 * asking, onPermissionResult is called at once with true and an empty list. Below API 23, or with
 * a target SDK below 23, no request is made and no callback runs.
 */
package com.lannenex.cannfcqp.baseCommon;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class PermissionBaseActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
    }
    public void checkAndRequestPermissions(int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            requestPermissionsInternal(requestCode, permissions);
        }
    }
    /**
     * 如果版本大于等于23，则进行6.0权限申请授权的操作
     */
    private void requestPermissionsInternal(int requestionCode, String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> list = filterDeniedPermissions(permissions);
                if (list != null && list.size() > 0) {
                    String[] array = list.toArray(new String[list.size()]);
                    // Looked up by reflection on the runtime class; a failure here or in invoke is
                    // caught below and ends the call with no callback.
                    Method method = getClass().getMethod("requestPermissions", String[].class, Integer.TYPE);
                    method.invoke(this, array, requestionCode);
                } else {
                    // list is empty here: filterDeniedPermissions always returns a new list and
                    // never returns null.
                    onPermissionResult(true, list, requestionCode);
                }
            }
        } catch (Throwable throwable) {
        }
    }
    /**
     * 进行过滤，筛选出被禁止的权限
     */
    private List<String> filterDeniedPermissions(String[] permissions) {
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                // If a reflection call throws partway through, the permissions collected so far
                // are returned.
                for (String permission : permissions) {
                    Method method1 = getClass().getMethod("checkSelfPermission", String.class);
                    Method method2 = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
                    int granted = (Integer) method1.invoke(this, permission);
                    boolean showRequestPermissionRationale = (Boolean) method2.invoke(this, permission);
                    // A permission counts as denied when it is not granted or when a rationale
                    // should be shown; a granted permission whose rationale flag is false is left
                    // out.
                    if (granted != PackageManager.PERMISSION_GRANTED || showRequestPermissionRationale) {
                        list.add(permission);
                    }
                }
            } catch (Throwable throwable) {
            }
        }
        return list;
    }
    /**
     * 判断是否通过授权
     */
    private boolean allGranted(int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing was granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * 该方法主要在需要检测权限时，在结果中使用
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestionCode, String[] permissions, int[] grantResult) {
        // The denied list is rebuilt from the current permission state, while isAllGranted comes
        // from grantResult.
        List<String> list = filterDeniedPermissions(permissions);
        onPermissionResult(allGranted(grantResult), list, requestionCode);
    }
    /**
     * 抽象方法，由子类处理授权结果
     */
    public abstract void onPermissionResult(boolean isAllGranted, List<String> deniedPermissionList, int requestionCode);
    /**
     * 按返回键直接关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and does not pass the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
