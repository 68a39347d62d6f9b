/*
 * Base activity that wraps each subclass layout in a shared frame made of a title bar, a left
 * drawer and a content area, and adds helpers for the title bar, toasts, a progress dialog and
 * login expiry. Calling setContentView first sets the base layout, then binds its views, then
 * inflates the subclass layout into the content area. The title-bar and drawer helpers depend on
 * those bound views, so they only take effect after setContentView or initLayout has run.
 */
package com.lannenex.cannfcqp.baseCommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.activity.LoginActivity;
import com.lannenex.cannfcqp.cache.SharedPreUtil;
import com.lannenex.cannfcqp.util.BaseActivityLeftOperate;
import com.lannenex.cannfcqp.view.topbar.TitleBar;
import com.lannenex.cannfcqp.view.topbar.TopBarOnLeftClick;
import com.lannenex.cannfcqp.widgets.MineToast;
import com.lannenex.cannfcqp.widgets.MyProgressDialog;

public class BaseActivity extends Activity {

    /**
     * These view fields stay null until initLayout runs, and the public setters check titleBar for
     * null, so calls made before then are ignored.
     */
    private TitleBar titleBar;
    private DrawerLayout drawerLayout;
    private NavigationView leftNavView;
    private FrameLayout contentFrame;
    private RelativeLayout msgLayout;
    /**
     * Created by the first showProgress call and reused after that.
     */
    private MyProgressDialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        // A plain setContentView call from a subclass goes through the shared frame with the title
        // bar visible.
        initLayout(layoutResID, LayoutTopType.SHOW_TITTLE_BAR);
    }

    //设置基布局，是否显示标题栏
    public void initLayout(int layoutResID, LayoutTopType type) {
        // The base layout has to be set first because initFrame and initDrawer look up its views
        // by id.
        super.setContentView(R.layout.activity_base);
        // A null type throws NullPointerException here, as any switch on a null enum does.
        switch (type) {
            case NO_TITTLE_BAR:
                initFrame(false);
                break;
            case SHOW_TITTLE_BAR:
                initFrame(true);
                break;
        }
        initDrawer();
        // This runs last because it calls showBackIcon, which needs titleBar from initFrame, and
        // it adds to contentFrame.
        inflateContent(layoutResID);
    }

    /**
     * Binds the title bar, contentFrame and msgLayout, and shows or hides the title bar.
     */
    private void initFrame(boolean visible) {
        // titleBar is bound in both cases, so activities with a hidden bar can still call the
        // title setters; the changes go to a view that is GONE.
        titleBar = findViewById(R.id.baseActivity_tittleBar);
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        contentFrame = findViewById(R.id.baseActivity_content);
        msgLayout = findViewById(R.id.baseActivity_msg);
    }

    //加载左侧弹出布局
    private void initDrawer() {
        drawerLayout = findViewById(R.id.baseActivity_leftRoot);
        leftNavView = findViewById(R.id.baseActivity_leftView);
        //锁定为关闭状态：用户不能手动滑出，可通过代码打开
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void inflateContent(int layoutResId) {
        showBackIcon();
        // With a null root the attach flag has no effect and the layout's own root params are
        // dropped, so explicit MATCH_PARENT params are passed when adding it.
        View view = LayoutInflater.from(this).inflate(layoutResId, null, true);
        contentFrame.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    //标题栏布局类型
    public enum LayoutTopType {
        SHOW_TITTLE_BAR, NO_TITTLE_BAR
    }

    //弹出toast
    public void showToast(String msg) {
        MineToast.showToast(this, msg, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    //显示左侧菜单
    public void openLeftDrawer() {
        // The drawer is locked closed, so this call is how the menu gets opened; it does nothing
        // before a layout is set.
        if (drawerLayout != null)
            drawerLayout.openDrawer(Gravity.LEFT);
    }

    //加载左侧弹出菜单
    private void initLeftMenu(Context mContext, NavigationView leftView) {
        new BaseActivityLeftOperate(mContext, leftView, drawerLayout);
    }

    //左侧显示返回图标
    private void showBackIcon() {
        // Called from inflateContent, so each layout starts with the back icon until
        // showPersonMenu replaces it.
        titleBar.setLeftViewImage(R.drawable.ic_chevron_left_black_24dp);
    }

    //右侧图标(id)
    public void setRightIcon(int resId) {
        if (titleBar != null) {
            titleBar.setRightViewImage(resId);
        }
    }

    //设置标题(string)
    public void setCenterTitle(String title) {
        if (titleBar != null) {
            titleBar.setCenterViewText(title);
        }
    }

    //左侧图标点击监听
    public void setLeftClickListener(TopBarOnLeftClick onLeftClick) {
        if (titleBar != null) {
            titleBar.setTopBarOnLeftClick(onLeftClick);
        }
    }

    //显示用户信息
    public void showPersonMenu() {
        // Replaces the back icon with the person icon, then wires the left menu to leftNavView,
        // which is bound only once a layout is set.
        if (titleBar != null) {
            titleBar.setLeftViewImage(R.drawable.ic_person_black_24dp);
        }
        initLeftMenu(this, leftNavView);
    }

    @Override
    protected void onDestroy() {
        releaseProgress();
        super.onDestroy();
    }

    //显示进度条
    public void showProgress(String msg) {
        if (progressDialog == null) {
            // msg is used only when the dialog is first created; later calls reuse the existing
            // dialog with its original text.
            progressDialog = MyProgressDialog.create(this, msg, null);
        }
        // Skips show when the dialog is already visible, so repeated calls show it only once.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //关闭进度条
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //释放进度条
    private void releaseProgress() {
        if (progressDialog != null) {
            progressDialog.dismissProgress();
        }
    }

    //登录过期处理
    public void handleLoginExpired(String info) {
        // Uses the built-in login-timeout message when info is null or empty.
        showToast(TextUtils.isEmpty(info) ? "登录超时，请重新登录！" : info);
        // The order is: clear stored user data, finish every tracked activity including this one,
        // then start the login screen.
        SharedPreUtil.clearUserInfo(this);
        MyApplication.instance.finishAllActivities();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
