/*
 * Drives the calibration start screen from a configuration the local backend lists, through the
 * scanner, to the calibration screen. The backend, the login, NFC and the camera permission are
 * set up before the start screen is built. The test clicks the obtain button to start the scanner
 * for a result and feeds the scanner a generated QR frame. It then hands the scanner's result back
 * to the start screen and checks that the code dialog rejects an empty code and accepts the
 * scanned one.
 */
package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lannenex.cannfcqp.activity.CorrectActivity;
import com.lannenex.cannfcqp.activity.ScanActivity;
import com.lannenex.cannfcqp.activity.StartCorrectActivity;
import com.lannenex.cannfcqp.bean.CalibrationConfigurationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chosen configuration, the camera permission, the scan and the code dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * This one text is encoded into the frame and then expected in the scan result, in the dialog
     * field and in the "barCode" extra.
     */
    private static final String CODE = "230601LNG450C0001";

    /**
     * A camera frame holding the code as a QR code.
     */
    private static Bitmap frameWithQrCode(String text) throws Exception {
        // QRCodeWriter scales the code, quiet zone included, to fill the 200 by 200 matrix, so
        // each matrix cell maps to one pixel below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Set cells become black and the rest white, giving the decoder dark modules on a
                // light background.
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    @Test
    public void scannedCodeIsConfirmedAndOpensCalibration() throws Exception {
        // The backend must be running first because both logIn() and configuration() go through
        // the app's API.
        startBackend();
        logIn();
        // The phone reports NFC as present and switched on.
        nfc(true, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // configuration() takes the first entry of the backend's list and passes it under
        // "calibration", as the list screen does.
        StartCorrectActivity start = Robolectric.buildActivity(StartCorrectActivity.class,
                new Intent().putExtra("calibration", configuration())).setup().get();
        assertEquals("LNG 450L 车载气瓶", ((TextView) start.findViewById(R.id.startCorrect_title)).getText());
        assertEquals("示例气瓶厂", ((TextView) start.findViewById(R.id.startCorrect_vesselFactory)).getText());
        assertEquals("450", ((TextView) start.findViewById(R.id.startCorrect_normalVolume)).getText());
        assertEquals("20.0", ((TextView) start.findViewById(R.id.startCorrect_increment)).getText());

        // The click must start the scanner for a result with request code 10010, which is checked
        // next.
        start.findViewById(R.id.basicDataObtain).performClick();
        ShadowActivity.IntentForResult scanRequest = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(10010, scanRequest.requestCode);
        assertEquals(ScanActivity.class.getName(), scanRequest.intent.getComponent().getClassName());

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanRequest.intent).setup().get();
        // The frame is decoded before the next line runs, because the result is asserted at once
        // with no waiting.
        scan.f().frame(frameWithQrCode(CODE));
        // The scanner answers with 10010 as its result code.
        assertEquals(10010, shadowOf(scan).getResultCode());
        assertEquals(CODE, shadowOf(scan).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertTrue(scan.isFinishing());

        // Delivers the scanner's result intent to the start screen with the same request and
        // result codes, as the system would.
        shadowOf(start).receiveResult(scanRequest.intent, 10010, shadowOf(scan).getResultIntent());
        EditText code = ShadowDialog.getLatestDialog().findViewById(R.id.modifyContent_content);
        assertEquals(CODE, code.getText().toString());
        // With the field empty, confirming must show the tip and leave the dialog open.
        code.setText("");
        clickInDialog(R.id.modifyContent_right);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.modifyContent_tip).getVisibility());
        assertEquals("请输入二维码内容", dialogText(R.id.modifyContent_tip));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        code.setText(CODE);
        clickInDialog(R.id.modifyContent_right);
        ShadowActivity.IntentForResult correct = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(CorrectActivity.class.getName(), correct.intent.getComponent().getClassName());
        assertEquals(CODE, correct.intent.getStringExtra("barCode"));
        // "1" is the id of that first configuration, so the same configuration is handed on to the
        // calibration screen.
        assertEquals("1", ((CalibrationConfigurationBean.BodyBean) correct.intent.getSerializableExtra("calibration")).getId());
    }
}
