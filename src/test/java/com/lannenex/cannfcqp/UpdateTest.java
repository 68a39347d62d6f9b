package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannenex.cannfcqp.activity.LoginActivity;
import com.lannenex.cannfcqp.activity.StartActivity;
import com.lannenex.cannfcqp.service.FileDownloadService;
import com.lannenex.cannfcqp.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * J2: a newer version at the backend stand-in is offered, downloaded and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private StartActivity startWithNewerVersion(String forceState, Path files) throws Exception {
        startBackend(data(data -> {
            data.getAsJsonObject("version").addProperty("version", "9.0.0");
            data.getAsJsonObject("version").addProperty("forceState", forceState);
            if (files != null) {
                data.addProperty("files", files.toString());
            }
        }));
        grantStartPermissions();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> "更新".equals(dialogText(R.id.showContent_right)));
        return start;
    }

    @Test
    public void updateDownloadsApkAndOpensInstaller() throws Exception {
        Path files = Files.createTempDirectory("files");
        byte[] apk = "APK 9.0.0".getBytes();
        Files.write(files.resolve("app.apk"), apk);
        startWithNewerVersion("0", files);
        assertEquals("取消", dialogText(R.id.showContent_left));

        clickInDialog(R.id.showContent_right);
        nextStarted(LoginActivity.class);
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(FileDownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(FileDownloadService.class, download).create().startCommand(0, 1);

        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content", installer.getData().getScheme());
        assertEquals("com.lannenex.cannfcqp.fileprovider", installer.getData().getAuthority());
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.apkDir, "9.0.0.apk").toPath()));
    }

    @Test
    public void forcedUpdateQuitClosesApp() throws Exception {
        StartActivity start = startWithNewerVersion("1", null);
        assertEquals("退出", dialogText(R.id.showContent_left));
        clickInDialog(R.id.showContent_left);
        assertTrue(start.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
