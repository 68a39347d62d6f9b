/*
 * Robolectric tests of the home grid. @Before saves a session with both rights. Each test sets NFC
 * presence and enabled state through nfc(...) before building MainActivity, then checks the tiles,
 * a tap on a tile, or the settings dialog.
 */
package com.lannenex.cannfcqp;

import static com.lannenex.cannfcqp.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannenex.cannfcqp.activity.CalibrationConfigurationListActivity;
import com.lannenex.cannfcqp.activity.MainActivity;
import com.lannenex.cannfcqp.cache.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home grid comes from the saved rights, and a tile opens only with NFC on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void session() {
        // The rights string holds both cylidner0 and convertread, so two tiles appear, 校准 then 读取.
        SharedPreUtil.saveUserInfo(app(), "admin", "token", "1001", "示例燃气有限公司", "company.png", "cylidner0,convertread");
    }

    private RecyclerView homeGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main.findViewById(R.id.mainFunctionList);
    }

    private String tileName(RecyclerView grid, int position) {
        // Reads the name label from the view holder laid out at that position.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemMainFun_name))
                .getText().toString();
    }

    @Test
    public void tilesFromRightsAndNfcOnOpensCalibration() {
        nfc(true, true);
        RecyclerView grid = homeGrid();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("校准", tileName(grid, 0));
        assertEquals("读取", tileName(grid, 1));

        // With NFC present and on, tapping the first tile starts the calibration list.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(CalibrationConfigurationListActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNfcShowsToastAndOpensNothing() {
        nfc(false, false);
        // Without NFC, tapping the second tile only shows a toast.
        homeGrid().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("请检查NFC设置", latestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void nfcOffAsksToOpenSettings() {
        nfc(true, false);
        // Just building the screen raises the dialog when NFC exists but is switched off.
        homeGrid();
        assertEquals("是否跳转到设置页面打开NFC功能", dialogText(R.id.showContent_content));
        clickInDialog(R.id.showContent_right);
        // Confirming opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
    }
}
