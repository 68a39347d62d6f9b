package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.lannenex.cannfcqp.activity.LoginActivity;
import com.lannenex.cannfcqp.activity.MainActivity;
import com.lannenex.cannfcqp.cache.SharedPreUtil;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void open() throws Exception {
        startBackend();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps confirm; the screen reads the text when it is clicked.
     */
    private void submit(String name, String password) {
        ((EditText) login.findViewById(R.id.loginNameET)).setText(name);
        ((EditText) login.findViewById(R.id.loginSecretET)).setText(password);
        login.findViewById(R.id.loginConfirm).performClick();
    }

    @Test
    public void goodPasswordSavesSessionAndOpensHome() {
        submit("admin", "123456");
        nextStarted(MainActivity.class);
        assertFalse(SharedPreUtil.getUserToken(app()).isEmpty());
        assertEquals("示例燃气有限公司", SharedPreUtil.getCompanyName(app()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        submit("admin", "wrong");
        waitFor(() -> "用户名或密码错误".equals(latestToast()));
        assertTrue(SharedPreUtil.getUserToken(app()).isEmpty());
    }

    @Test
    public void htmlPageInsteadOfJsonIsALoginFailure() throws Exception {
        stopBackend();
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port")), 0);
        page.createContext("/", exchange -> {
            byte[] html = "<html><body>502 Bad Gateway</body></html>".getBytes();
            // Status 200 with an HTML body makes the reply look successful, so only parsing it as
            // JSON can fail.
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        // on a phone an exception escaping OkHttp's worker thread ends the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected, so a parse error escaping the worker
        // thread shows up in the assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            submit("admin", "123456");
            waitFor(() -> "登录失败，请检查网络".equals(latestToast()));
            // A short pause after the toast gives a late exception on the worker thread time to
            // arrive.
            Thread.sleep(200);
            assertEquals(List.of(), crashes);
        } finally {
            // The old handler comes back and the server stops even when an assertion fails, so
            // later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            page.stop(0);
        }
    }

    @Test
    public void emptyFieldsAndShowPassword() {
        submit("", "123456");
        // Empty fields are caught before any request, so the toast is there at once, with no wait.
        assertEquals("请输入用户名", latestToast());
        submit("admin", "");
        assertEquals("请输入密码", latestToast());

        // Tapping loginSecretView switches the password field to showing its text.
        login.findViewById(R.id.loginSecretView).performClick();
        assertTrue(((EditText) login.findViewById(R.id.loginSecretET)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
    }
}
