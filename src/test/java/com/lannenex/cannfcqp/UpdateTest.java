/*
 * Checks the update path against a backend whose data file advertises version "9.1".
 * startWithNewerVersion waits for the update dialog. acceptUpdate resets the APK folder and the
 * FileProvider roots, prepares the APK's files folder, confirms the update and runs the download
 * service by hand. The tests then look for the installer intent, the failure notification, the
 * outcome of an empty APK, a permission request ended with no answer, and quitting a forced
 * update.
 */
package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.lannenex.cannfcqp.activity.LoginActivity;
import com.lannenex.cannfcqp.activity.StartActivity;
import com.lannenex.cannfcqp.service.FileDownloadService;
import com.lannenex.cannfcqp.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * A newer version at the backend stand-in is offered, downloaded and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * forceState "0" gives the dialog a cancel button and "1" a quit button, as the tests assert.
     * A null files argument keeps the files folder that data() sets.
     */
    private StartActivity startWithNewerVersion(String forceState, Path files) throws Exception {
        startBackend(data(data -> {
            // fewer segments than the app's 1.0.0, as newer all the same
            data.getAsJsonObject("version").addProperty("version", "9.1");
            data.getAsJsonObject("version").addProperty("forceState", forceState);
            if (files != null) {
                data.addProperty("files", files.toString());
            }
        }));
        grantStartPermissions();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The version check answers on another thread, so the test polls until the dialog's right
        // button shows the update label.
        waitFor(() -> "更新".equals(dialogText(R.id.showContent_right)));
        return start;
    }

    /**
     * Accepts the offered update, with the APK (or none) in a files folder of its own, and runs
     * the download service that the start screen starts.
     */
    private void acceptUpdate(byte[] apk) throws Exception {
        // FileUtils and FileProvider keep the first test's external storage, but each test gets
        // its own
        FileUtils.apkDir = Environment.getExternalStorageDirectory() + "/controlbynet/apk/";
        // Clearing this static cache means the next FileProvider lookup rebuilds its path roots
        // from this test's external storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Each test gets a new folder, so whether the APK exists depends only on this call. With a
        // null apk the folder stays empty and the download finds no file.
        Path files = Files.createTempDirectory("files");
        if (apk != null) {
            Files.write(files.resolve("app.apk"), apk);
        }
        startWithNewerVersion("0", files);
        assertEquals("取消", dialogText(R.id.showContent_left));

        // Confirming must open login and also start FileDownloadService. The service is taken from
        // the started services next.
        clickInDialog(R.id.showContent_right);
        nextStarted(LoginActivity.class);
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(FileDownloadService.class.getName(), download.getComponent().getClassName());
        // Robolectric only records started services, so the service is built and given one start
        // command here (flags 0, start id 1).
        Robolectric.buildService(FileDownloadService.class, download).create().startCommand(0, 1);
    }

    @Test
    public void updateDownloadsApkAndOpensInstaller() throws Exception {
        // These bytes are compared exactly with the saved file, which is named after the version,
        // "9.1.apk".
        byte[] apk = "APK 9.1".getBytes();
        acceptUpdate(apk);

        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content", installer.getData().getScheme());
        // The installer gets a content URI under the app's FileProvider authority, not a file
        // path.
        assertEquals("com.lannenex.cannfcqp.fileprovider", installer.getData().getAuthority());
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.apkDir, "9.1.apk").toPath()));
    }

    @Test
    public void missingApkIsReportedAsFailure() throws Exception {
        acceptUpdate(null);
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // The download fails in the background, so the test waits for notification 3 to show the
        // failure text.
        waitFor(() -> "download fail".equals(shadowOf(notifications).getNotification(3)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        // On failure no installer activity is started.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void emptyApkWithZeroLengthStillEnds() throws Exception {
        // The server sends an empty file with length -1, meaning no body, and the download must
        // still finish and open the installer.
        acceptUpdate(new byte[0]);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void interruptedStorageRequestIsADenial() throws Exception {
        StartActivity start = startWithNewerVersion("0", null);
        // With storage denied, the update click must ask for the permission instead of
        // downloading.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickInDialog(R.id.showContent_right);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // the system ends the request dialog without an answer
        start.onRequestPermissionsResult(shadowOf(start).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        // Empty permission and result arrays must count as a denial: login opens, the toast
        // explains why, and no download service starts.
        nextStarted(LoginActivity.class);
        assertEquals("没有存储权限，无法下载新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void forcedUpdateQuitClosesApp() throws Exception {
        // In a forced update the left button quits, and clicking it finishes the screen without
        // starting anything else.
        StartActivity start = startWithNewerVersion("1", null);
        assertEquals("退出", dialogText(R.id.showContent_left));
        clickInDialog(R.id.showContent_left);
        assertTrue(start.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
