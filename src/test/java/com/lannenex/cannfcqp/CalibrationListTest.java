package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lannenex.cannfcqp.activity.CalibrationConfigurationListActivity;
import com.lannenex.cannfcqp.activity.LoginActivity;
import com.lannenex.cannfcqp.activity.StartCorrectActivity;
import com.lannenex.cannfcqp.bean.CalibrationConfigurationBean;
import com.lannenex.cannfcqp.cache.SharedPreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The configuration list from the backend stand-in, its errors and an expired session.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationListTest {

    /**
     * Builds the screen with a "title" extra and drives it to the resumed state with setup().
     */
    private CalibrationConfigurationListActivity open() {
        return Robolectric.buildActivity(CalibrationConfigurationListActivity.class,
                new Intent().putExtra("title", "校准")).setup().get();
    }

    @Test
    public void listsTitlesAndConfirmedTapOpensStartCorrect() throws Exception {
        startBackend();
        logIn();
        RecyclerView list = open().findViewById(R.id.calibrationConfigurationList);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("LNG 450L 车载气瓶", ((TextView) list.getChildAt(0)).getText());

        list.getChildAt(0).performClick();
        assertTrue(dialogText(R.id.showContent_content).contains("LNG 450L 车载气瓶"));
        // Confirming with the dialog's right button starts StartCorrectActivity, which carries the
        // chosen configuration as a serializable extra with id "1".
        clickInDialog(R.id.showContent_right);
        Intent next = nextStarted(StartCorrectActivity.class);
        assertEquals("1", ((CalibrationConfigurationBean.BodyBean) next.getSerializableExtra("calibration")).getId());
    }

    @Test
    public void unreachableServerOffersReloadThatAsksAgain() throws Exception {
        startBackend();
        logIn();
        // Logging in needs the backend, so it is stopped only afterwards; this way the list
        // request alone fails.
        stopBackend();
        View reload = open().findViewById(R.id.calibrationConfigurationReload);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals("网络数据错误，请稍后再试", latestToast());

        reload.performClick();
        // Tapping reload hides the button at once, and it shows again when the repeated request
        // fails too.
        assertEquals(View.GONE, reload.getVisibility());
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyListAsksToContactAdministrator() throws Exception {
        // The backend is started with an empty "configurations" array in its data.
        startBackend(data(data -> data.add("configurations", new JsonArray())));
        logIn();
        open();
        waitFor(() -> "暂无配置，请联系管理员".equals(latestToast()));
    }

    @Test
    public void expiredSessionOpensLogin() throws Exception {
        startBackend();
        logIn();
        // Restarting the backend after logIn is how this test gets an expired session for the
        // token the app saved.
        startBackend();
        CalibrationConfigurationListActivity list = open();
        nextStarted(LoginActivity.class);
        assertTrue(SharedPreUtil.getUserToken(app()).isEmpty());
        assertEquals("登录超时，请重新登录！", latestToast());
        assertTrue(list.isFinishing());
    }
}
