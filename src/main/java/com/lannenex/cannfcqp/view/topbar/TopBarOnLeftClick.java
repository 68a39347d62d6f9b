package com.lannenex.cannfcqp.view.topbar;

/**
 * Called when the title bar's left icon is tapped.
 */
public interface TopBarOnLeftClick {
    void onLeftClick();
}
