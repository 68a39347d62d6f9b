/*
 * Builds the home screen: a two-column grid of function tiles, filtered by a permission string
 * kept in shared preferences, under a header that shows the stored user name. Tapping a tile opens
 * that function's screen and passes the tile name as its title, but only when the NFC status read
 * by NfcUtils is the accepted one. The status is read in onCreate and again in every onResume, so
 * a change made in system settings is seen on return. Tapping the header photo opens the side
 * drawer.
 */
package com.lannenex.cannfcqp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.adapter.MainFunctionListAdapter;
import com.lannenex.cannfcqp.baseCommon.BaseActivity;
import com.lannenex.cannfcqp.baseCommon.PermissionBaseActivity;
import com.lannenex.cannfcqp.bean.MainFunctionDataBean;
import com.lannenex.cannfcqp.cache.SharedPreUtil;
import com.lannenex.cannfcqp.nfcrw.NfcUtils;
import com.lannenex.cannfcqp.util.RecyclerViewGridLayoutSpace;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends PermissionBaseActivity {
    private TextView headerNameView;
    private ImageView headerPhotoView;

    private RecyclerView functionList;

    private List<MainFunctionDataBean> functionItems;
    private MainFunctionListAdapter functionAdapter;

    // NFC状态
    private int nfcState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_main, BaseActivity.LayoutTopType.NO_TITTLE_BAR);

        showPersonMenu();
        // Cached here and refreshed in onResume; onFunctionClick reads this cached value rather
        // than asking NfcUtils again.
        nfcState = NfcUtils.checkNfcStatus(this);

        headerNameView = findViewById(R.id.mainHeaderName);
        headerPhotoView = findViewById(R.id.mainHeaderPhoto);

        functionList = findViewById(R.id.mainFunctionList);

        headerNameView.setText(SharedPreUtil.getUserName(this));

        // Two columns, vertical scrolling, not reversed, so tiles fill left to right and then
        // downward.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                this, 2, GridLayoutManager.VERTICAL, false);
        functionList.setLayoutManager(gridLayoutManager);
        RecyclerViewGridLayoutSpace spaceItemDecoration = new RecyclerViewGridLayoutSpace(this,
                0, 10, 10);
        functionList.addItemDecoration(spaceItemDecoration);

        // The list must exist before initFunctionList fills it. The adapter is handed this same
        // list, so the list is filled before the adapter is set.
        functionItems = new ArrayList<>();
        // 初始化列表数据
        initFunctionList();

        functionAdapter = new MainFunctionListAdapter(this, functionItems);
        functionList.setAdapter(functionAdapter);

        // The position indexes functionItems, which is in the order initFunctionList adds entries.
        functionAdapter.setOnItemClickListener((position) -> onFunctionClick(position));

        headerPhotoView.setOnClickListener(this::onHeaderPhotoClick);
    }

    /**
     * Looks up the tile's code by its adapter position. The status check happens at tap time, so a
     * tile stays visible even while NFC is off and only shows a toast.
     */
    private void onFunctionClick(int position) {
        String code = functionItems.get(position).getCode();
        // NfcUtils 返回 2 表示 NFC 可用
        if (nfcState == 2) {
            openFunction(code);
        } else {
            showToast("请检查NFC设置");
        }
    }

    private void onHeaderPhotoClick(View view) {
        openLeftDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nfcState = NfcUtils.checkNfcStatus(this);
    }

    /**
     * Each key is tested with contains, so the key may sit anywhere in the stored string. The
     * order is fixed: calibration first, then read. A string holding both keys gives two tiles; a
     * string holding neither leaves the grid empty.
     */
    private void initFunctionList() {
        // 设备授权 cylidner0 矫准  convertread 读取
        String functions = SharedPreUtil.getFunctionViewAuth(this);

        if (functions.contains("cylidner0")) { // 矫准
            MainFunctionDataBean bean = new MainFunctionDataBean();
            bean.setCode("f01_jiaozhun");
            bean.setName(getResources().getString(R.string.correct));
            bean.setPicAddr(R.drawable.ic_zero_fun_logo);
            functionItems.add(bean);
        }
        if (functions.contains("convertread")) { // 读取
            MainFunctionDataBean bean = new MainFunctionDataBean();
            bean.setCode("f03_duqu");
            bean.setName(getResources().getString(R.string.read));
            bean.setPicAddr(R.drawable.ic_read_fun_logo);
            functionItems.add(bean);
        }
    }

    private void openFunction(String code) {
        // These codes must match the ones set in initFunctionList; an unknown code opens nothing.
        switch (code) {
            case "f01_jiaozhun": // 矫准
                startPageWithTitle(CalibrationConfigurationListActivity.class, getResources().
                        getString(R.string.correct));
                break;

            case "f03_duqu": // 读取
                startPageWithTitle(ReadProductAttributeActivity.class, getResources().
                        getString(R.string.read));
                break;
        }
    }

    /**
     * The title travels as the "title" extra; the target screen has to read it under that exact
     * key.
     */
    private void startPageWithTitle(Class<?> cls, String title) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onPermissionResult(boolean isAllGranted, List<String> deniedPermissions, int requestCode) {
        if (requestCode == 10011) {
            if (!isAllGranted) {
                showToast(getResources().getString(R.string.please_open_camera_promise));
            }
        }
    }
}
