package com.lannenex.cannfcqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannenex.cannfcqp.bean.CalibrationConfigurationBean;
import com.lannenex.cannfcqp.bean.UserDateBean;
import com.lannenex.cannfcqp.cache.SharedPreUtil;
import com.lannenex.cannfcqp.net.NetApi;
import com.lannenex.cannfcqp.util.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.backend.BackendServer;
import standin.host.AppHost;
import standin.converter.Converter;
import standin.converter.ConverterTag;

/**
 * Steps the tests share: the backend stand-in on the port that the server setting names (the
 * build reserves it), the main looper, permissions, NFC, toasts and dialogs.
 */
public final class Support {
    private static BackendServer backend;

    static {
        AppHost.prepare();
    }

    private Support() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * (Re)starts the backend stand-in with the given data file; sessions and records start empty.
     */
    public static BackendServer startBackend(Path data) throws Exception {
        stopBackend();
        backend = new BackendServer(Integer.getInteger("standin.port"), data);
        return backend;
    }

    public static BackendServer startBackend() throws Exception {
        return startBackend(Paths.get("stubs/backend/data.json"));
    }

    /**
     * A copy of the stand-in's data file, changed by the caller; its files folder stays
     * stubs/backend/files unless the change names another.
     */
    public static Path data(Consumer<JsonObject> change) throws Exception {
        JsonObject data = new JsonParser().parse(Files.readString(Paths.get("stubs/backend/data.json"))).getAsJsonObject();
        data.addProperty("files", Paths.get("stubs/backend/files").toAbsolutePath().toString());
        change.accept(data);
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, data.toString());
        return file;
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /**
     * Logs in at the stand-in through the app's own API and keeps the session as LoginActivity does.
     */
    public static void logIn() throws Exception {
        UserDateBean user = NetApi.getApiService().login("admin", "123456", "", "", "", "gascylinderAPP").execute().body();
        UserDateBean.UserBody body = user.getBody();
        SharedPreUtil.saveUserInfo(app(), "admin", user.getHeader().getToken(), body.getCid(),
                body.getCompanyName(), body.getPicUrl(), body.getAuthList());
    }

    /**
     * The stand-in's first calibration configuration, as the list screen hands it on.
     */
    public static CalibrationConfigurationBean.BodyBean configuration() throws Exception {
        return NetApi.getApiService().getCalibrationConfigurationList().execute().body().getBody().get(0);
    }

    public static void grantStartPermissions() {
        shadowOf(app()).grantPermissions(Constant.START_PERMISSIONS);
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds; timers
     * and calls run on their own threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited 15 s", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Waits for the next activity the app starts.
     */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits for the next activity the app starts and checks that it is the given screen.
     */
    public static Intent nextStarted(Class<?> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastTv)).getText().toString();
    }

    /**
     * Text of a view of the dialog shown last; empty if that dialog has no such view.
     */
    public static String dialogText(int id) {
        TextView view = ShadowDialog.getLatestDialog().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * present false: the phone has no NFC; else NFC is there, switched on or off.
     */
    public static void nfc(boolean present, boolean on) {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, present);
        if (present) {
            shadowOf(NfcAdapter.getDefaultAdapter(app())).setEnabled(on);
        }
    }

    /**
     * The intent that NFC foreground dispatch delivers when the phone touches the converter.
     */
    public static Intent tagIntent(Converter converter) {
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ConverterTag.create(converter));
    }
}
