/*
 * Robolectric tests of the drawer opened from the home screen's header photo. @Before logs in,
 * builds MainActivity, taps the photo and waits until the DrawerLayout reports the left drawer
 * open. The tests then read the drawer header and fire menu items straight through the
 * NavigationView's menu.
 */
package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannenex.cannfcqp.activity.LoginActivity;
import com.lannenex.cannfcqp.activity.MainActivity;
import com.lannenex.cannfcqp.activity.mine.A_AboutUs;
import com.lannenex.cannfcqp.cache.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The person icon's drawer, about and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private MainActivity main;
    private NavigationView menu;

    @Before
    public void openDrawer() throws Exception {
        startBackend();
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = main.findViewById(R.id.baseActivity_leftView);
        main.findViewById(R.id.mainHeaderPhoto).performClick();
        DrawerLayout drawer = main.findViewById(R.id.baseActivity_leftRoot);
        // the drawer slides on drawn frames, which the host draws only when asked
        View screen = main.getWindow().getDecorView();
        // The canvas is sized to the decor view so that a whole screen draw fits. Drawing into it
        // on each wait cycle moves the slide forward.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            screen.draw(frame);
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
    }

    @Test
    public void headerShowsCompanyUserAndPicture() {
        // The header shows the company and user name of the session saved by logIn.
        assertEquals("示例燃气有限公司", ((TextView) menu.getHeaderView(0).findViewById(R.id.leftHeaderCompanyName)).getText());
        assertEquals("admin", ((TextView) menu.getHeaderView(0).findViewById(R.id.leftHeaderUserName)).getText());
        ImageView picture = menu.getHeaderView(0).findViewById(R.id.leftHeaderIv);
        // The picture arrives asynchronously, so the test waits for a drawable instead of checking
        // at once.
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void aboutShowsVersionName() {
        // performIdentifierAction fires the menu item as a tap would, without finding its view.
        menu.getMenu().performIdentifierAction(R.id.left_about, 0);
        Intent about = nextStarted(A_AboutUs.class);
        // The started intent is built into a real A_AboutUs so its version label can be read.
        A_AboutUs screen = Robolectric.buildActivity(A_AboutUs.class, about).setup().get();
        assertEquals("1.0.0", ((TextView) screen.findViewById(R.id.tv_about_version)).getText());
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        menu.getMenu().performIdentifierAction(R.id.left_logout, 0);
        nextStarted(LoginActivity.class);
        // Logout empties the saved token, starts login and finishes the home screen.
        assertTrue(SharedPreUtil.getUserToken(app()).isEmpty());
        assertTrue(main.isFinishing());
    }
}
