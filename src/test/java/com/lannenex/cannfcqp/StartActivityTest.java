/*
 * Checks where the launcher screen leads in three cases: the backend stopped, the backend up
 * without a session, and the backend up after logIn() has saved a session. Each case grants the
 * start permissions, builds StartActivity and waits for the next activity it starts.
 */
package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;

import com.lannenex.cannfcqp.activity.LoginActivity;
import com.lannenex.cannfcqp.activity.MainActivity;
import com.lannenex.cannfcqp.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher screen checks the version and, after the splash, opens login or home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The wait is needed because the version check and the splash delay run off the test thread.
     */
    private static void startReaches(Class<?> screen) {
        grantStartPermissions();
        Robolectric.buildActivity(StartActivity.class).setup();
        nextStarted(screen);
    }

    @Test
    public void serverUnreachableWithoutSessionOpensLogin() {
        // With no server answering, the screen must still move on to login.
        stopBackend();
        startReaches(LoginActivity.class);
    }

    @Test
    public void upToDateWithoutSessionOpensLogin() throws Exception {
        startBackend();
        startReaches(LoginActivity.class);
    }

    @Test
    public void savedSessionOpensHome() throws Exception {
        startBackend();
        logIn();
        startReaches(MainActivity.class);
    }
}
