/*
 * Stand-in for the scanner library com.king.zxing, which can't be had here (no served version has
 * the names ScanActivity calls): only the members that ScanActivity uses. The camera is a device;
 * its stand-in is CaptureHelper.frame(Bitmap), which takes a picture as a camera frame.
 */
package com.king.zxing;

import android.app.Activity;
import android.os.Bundle;

public abstract class CaptureActivity extends Activity {

    private CaptureHelper captureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(b());
        captureHelper = new CaptureHelper(this);
    }

    /**
     * The scan screen's layout.
     */
    public abstract int b();

    /**
     * Takes a decoded text; returns whether the subclass handled it.
     */
    public boolean a(String result) {
        return false;
    }

    /**
     * The scan helper, for its settings and the camera frames.
     */
    public CaptureHelper f() {
        return captureHelper;
    }
}
