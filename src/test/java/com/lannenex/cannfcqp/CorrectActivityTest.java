package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannenex.cannfcqp.activity.CorrectActivity;
import com.lannenex.cannfcqp.bean.CalibrationConfigurationBean;
import com.lannenex.cannfcqp.net.NetApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import standin.backend.BackendServer;
import standin.converter.Converter;

/**
 * Calibrating a converter against the backend and converter stand-ins, and its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectActivityTest {
    // an id below 0x1000000, which the app's frames carry in four bytes too
    private static final int CONVERTER_ID = 1234;
    /**
     * The converter id as the backend knows it: "20" followed by the decimal id, here "201234".
     */
    private static final String CONVERTER = "20" + CONVERTER_ID;

    private BackendServer backend;
    private CalibrationConfigurationBean.BodyBean configuration;
    /**
     * Each test gets a fresh converter with c9, c4, c5 and c6 set; some tests change or replace it
     * to reach the zero-value checks.
     */
    private final Converter converter = new Converter(CONVERTER_ID, new byte[8])
            .put("c9", 1000f).put("c4", 40f).put("c5", 200f).put("c6", 120f);

    @Before
    public void logInToBackend() throws Exception {
        backend = startBackend();
        logIn();
        configuration = configuration();
    }

    private ActivityController<CorrectActivity> open(String barCode) {
        // barCode and calibration are the extras the screen is opened with; setup() resumes it
        // before any tag arrives.
        return Robolectric.buildActivity(CorrectActivity.class,
                new Intent().putExtra("barCode", barCode).putExtra("calibration", configuration)).setup();
    }

    private String text(CorrectActivity correct, int id) {
        return ((TextView) correct.findViewById(id)).getText().toString();
    }

    /**
     * Another phone's calibration of the converter with a cylinder, through the app's API.
     */
    private void pairElsewhere(String converterId, String cylinder) throws Exception {
        // execute() runs the call synchronously on the test thread, so the pairing exists before
        // the next step.
        NetApi.getApiService().submitCylinderZero(converterId, cylinder, "1", "", "", "", "", "", "", "", "",
                "0", "0", "1", "", "0", "0").execute();
    }

    private static float storedFloat(byte[] bytes) {
        // Converter floats are four little-endian bytes, so 500f must decode exactly from c7.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    @Test
    public void calibratesConverterAndUploadsRecord() throws Exception {
        // The converter is first paired with C0009, so the screen must warn that it was calibrated
        // before.
        pairElsewhere(CONVERTER, "C0009");
        // The code "230601LNG450C0001" yields production date 230601 from its start and cylinder
        // C0001 from its end, as the next two asserts check.
        ActivityController<CorrectActivity> controller = open("230601LNG450C0001");
        CorrectActivity correct = controller.get();
        assertEquals("C0001", text(correct, R.id.correct_containerID));
        assertEquals("230601", text(correct, R.id.correct_productDate));

        // newIntent hands the tag to the running screen. The wait covers both the converter reads
        // and the backend check that brings up the C0009 warning.
        controller.newIntent(tagIntent(converter));
        waitFor(() -> correct.findViewById(R.id.correct_setting).getVisibility() == View.VISIBLE
                && dialogText(R.id.showContent_content).contains("C0009"));
        assertEquals("变换器与ID为\nC0009\n的气瓶已经标定过，是否继续此次标定？", dialogText(R.id.showContent_content));
        clickInDialog(R.id.showContent_right);
        assertEquals("50.0", text(correct, R.id.correct_zero));
        assertEquals("70.0", text(correct, R.id.correct_fullScale));
        assertEquals(String.valueOf(CONVERTER_ID), text(correct, R.id.correct_convertID));

        correct.findViewById(R.id.correct_setting).performClick();
        waitFor(correct::isFinishing);
        assertEquals("执行成功", latestToast());
        // On success the screen finishes with result code 10011.
        assertEquals(10011, shadowOf(correct).getResultCode());
        assertEquals(500f, storedFloat(converter.get("c7")), 0f);
        assertEquals(700f, storedFloat(converter.get("c8")), 0f);
        // trim() drops leading and trailing characters up to U+0020, which includes NUL bytes, so
        // only the stored cylinder id is compared.
        assertEquals("C0001", new String(converter.get("k2")).trim());
        JsonObject record = backend.record(CONVERTER);
        assertEquals("C0001", record.get("cylinder_id").getAsString());
        assertEquals("1", record.get("forceZero").getAsString());
        // Applying again for the same converter and cylinder now gets code 500005 instead of
        // success.
        assertEquals("500005", NetApi.getApiService().applyCylinderZero(CONVERTER, "C0001").execute().body().getHeader().getCode());
    }

    @Test
    public void failedStateCheckBlocksWriting() {
        ActivityController<CorrectActivity> controller = open("230601LNG450C0001");
        // The backend stops after the screen opens, so only the state check for the tag fails.
        stopBackend();
        controller.newIntent(tagIntent(converter));
        waitFor(() -> "网络数据错误，请稍后再试".equals(latestToast()));
        controller.get().findViewById(R.id.correct_setting).performClick();
        // With the check failed, tapping write is refused and k2 is never written.
        assertEquals("读取的数据错误，请重新尝试！", latestToast());
        assertNull(converter.get("k2"));
    }

    @Test
    public void badCodeShowsDialogThatClosesScreen() {
        // The truncated code "23060" breaks the bar-code rule, so a dialog appears, and confirming
        // it closes the screen.
        CorrectActivity correct = open("23060").get();
        assertEquals("二维码不符合规则，请联系管理员", dialogText(R.id.showContent_content));
        clickInDialog(R.id.showContent_right);
        assertTrue(correct.isFinishing());
    }

    @Test
    public void fullScaleNotAboveZeroIsRefused() {
        // Setting c5 equal to c4 (40) gives a full scale that is not above zero, so the write
        // button stays hidden.
        converter.put("c5", 40f);
        ActivityController<CorrectActivity> controller = open("230601LNG450C0001");
        controller.newIntent(tagIntent(converter));
        waitFor(() -> "变送器零值错误！".equals(dialogText(R.id.showContent_content)));
        assertEquals(View.GONE, controller.get().findViewById(R.id.correct_setting).getVisibility());
    }

    @Test
    public void missingZeroValueIsRefused() {
        // Only c9 is set, so the converter has no zero value at all.
        Converter blank = new Converter(CONVERTER_ID, new byte[8]).put("c9", 1000f);
        open("230601LNG450C0001").newIntent(tagIntent(blank));
        waitFor(() -> "变送器零值错误！".equals(dialogText(R.id.showContent_content)));
    }

    @Test
    public void repairingWithoutForceIsRefused() throws Exception {
        ActivityController<CorrectActivity> controller = open("230601LNG450C0001");
        CorrectActivity correct = controller.get();
        controller.newIntent(tagIntent(converter));
        // This converter has no earlier pairing, so the first dialog asks to verify the data
        // instead of warning about a pairing.
        waitFor(() -> dialogText(R.id.showContent_content).startsWith("请核实数据"));
        clickInDialog(R.id.showContent_right);
        // Between confirming and writing, another converter takes C0001, so the write must be
        // refused.
        pairElsewhere("2099999999", "C0001");

        correct.findViewById(R.id.correct_setting).performClick();
        waitFor(() -> correct.findViewById(R.id.correct_setting).getVisibility() == View.GONE);
        assertEquals("气瓶或变换器已与其他设备标定，请确认后重新标定", latestToast());
        // The other pairing stays, and no record is stored for this converter.
        assertEquals("2099999999", backend.record("2099999999").get("converter_id").getAsString());
        assertNull(backend.record(CONVERTER));
    }
}
