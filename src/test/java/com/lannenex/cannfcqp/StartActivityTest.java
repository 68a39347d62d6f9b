package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertEquals;

import com.lannenex.cannfcqp.activity.LoginActivity;
import com.lannenex.cannfcqp.activity.MainActivity;
import com.lannenex.cannfcqp.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J1: the launcher screen checks the version and, after the splash, opens login or home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void serverUnreachableWithoutSessionOpensLogin() {
        stopBackend();
        grantStartPermissions();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void upToDateWithoutSessionOpensLogin() throws Exception {
        startBackend();
        grantStartPermissions();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedSessionOpensHome() throws Exception {
        startBackend();
        logIn();
        grantStartPermissions();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
