/*
 * Provides a barcode-scanning screen built on the library's capture activity. It supplies a
 * title-less layout and sets the scanner options in onCreate. When a string is decoded, it returns
 * that string to the caller under "SCAN_RESULT" with result code 10010 and closes itself.
 */
package com.lannenex.cannfcqp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.camera.FrontLightMode;
import com.lannenex.cannfcqp.R;

public class ScanActivity extends CaptureActivity {

    /**
     * 设置扫码布局视图
     */
    @Override
    public int b() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_scan;
    }

    // 二维码扫码成功返回字符串
    @Override
    public boolean a(String result) {
        // The caller has to check result code 10010 rather than RESULT_OK to pick up the scanned
        // text.
        Intent i = new Intent();
        i.putExtra("SCAN_RESULT", result);
        setResult(10010, i);
        finish();
        return super.a(result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 扫码配置
        f()
                .b(false)
                .c(true)
                .d(false)
                .a(DecodeFormatManager.d)
                .a(FrontLightMode.AUTO)
                .a(45.0f)
                .b(100.0f)
                .a(false)
                .e(true);

    }
}
