/*
 * Shows the about screen: a title bar whose back button finishes the activity, and the installed
 * version name read through DeviceUtils. The readme text view has a click listener attached.
 */
package com.lannenex.cannfcqp.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.baseCommon.BaseActivity;
import com.lannenex.cannfcqp.util.DeviceUtils;

/**
 * <pre>
 *     desc   : 关于界面
 * </pre>
 */
public class A_AboutUs extends BaseActivity {

    private TextView versionView;
    private TextView readmeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        //设置标题栏
        setCenterTitle(getResources().getString(R.string.about_us));
        setRightIcon(0);
        setLeftClickListener(this::closeActivity);

        // 当前版本信息
        versionView = findViewById(R.id.tv_about_version);
        // The version name is read once at creation and is not refreshed afterwards.
        String version = DeviceUtils.getVersionName(this);
        versionView.setText(version);

        //查看说明书
        readmeView = findViewById(R.id.tv_about_readme);
        readmeView.setOnClickListener(A_AboutUs::onReadmeClick);
    }

    private void closeActivity() {
        finish();
    }

    private static void onReadmeClick(View v) {
    }
}
