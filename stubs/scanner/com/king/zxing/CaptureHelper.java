/*
 * Stand-in for the scanner library's helper (see CaptureActivity): it decodes camera frames with
 * com.google.zxing:core in the formats that were set and hands a decoded text to
 * CaptureActivity.a(String).
 */
package com.king.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.camera.FrontLightMode;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class CaptureHelper {

    private final CaptureActivity activity;
    private Collection<BarcodeFormat> formats;

    CaptureHelper(CaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * The formats to decode; all of zxing's when never set.
     */
    public CaptureHelper a(Collection<BarcodeFormat> formats) {
        this.formats = formats;
        return this;
    }

    // The settings below are for the real camera, its light, sound and vibration, which the
    // stand-in camera does not have; each returns the helper so that calls chain.

    public CaptureHelper a(FrontLightMode mode) {
        return this;
    }

    public CaptureHelper a(float value) {
        return this;
    }

    public CaptureHelper b(float value) {
        return this;
    }

    public CaptureHelper a(boolean on) {
        return this;
    }

    public CaptureHelper b(boolean on) {
        return this;
    }

    public CaptureHelper c(boolean on) {
        return this;
    }

    public CaptureHelper d(boolean on) {
        return this;
    }

    public CaptureHelper e(boolean on) {
        return this;
    }

    /**
     * The camera's stand-in: one picture taken as a camera frame. A code found in it goes to
     * CaptureActivity.a(String); a frame without one is dropped, as a camera drops it.
     */
    public void frame(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        try {
            activity.a(new MultiFormatReader().decode(bitmap, hints).getText());
        } catch (NotFoundException e) {
            // no code in this frame
        }
    }
}
