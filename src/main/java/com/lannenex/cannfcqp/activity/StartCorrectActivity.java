/*
 * Shows one calibration configuration passed in by the previous screen and starts the calibration
 * flow from it. The "calibration" extra fills the title and the read-only fields. The data-obtain
 * button checks NFC status and requests camera permission; on grant it opens ScanActivity for a
 * result. The scanned code is shown in an editable dialog, and confirming it opens CorrectActivity
 * with that code and the same configuration. Request code 10011 names both the camera-permission
 * request and the CorrectActivity launch, while 10010 names the scan.
 */
package com.lannenex.cannfcqp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.baseCommon.PermissionBaseActivity;
import com.lannenex.cannfcqp.bean.CalibrationConfigurationBean;
import com.lannenex.cannfcqp.nfcrw.NfcUtils;
import com.lannenex.cannfcqp.util.Constant;
import com.lannenex.cannfcqp.widgets.ModifyContentDialog;

import java.util.List;

public class StartCorrectActivity extends PermissionBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView carFactoryView;
    private TextView vesselFactoryView;
    private TextView sensorFactoryView;
    private TextView normalVolumeView;
    private TextView effectiveVolumeView;
    private TextView vesselDiameterView;
    private TextView incrementView;

    /**
     * Read from the "calibration" extra in onCreate and used right away, so this screen requires
     * that extra. The same object is passed on to both ScanActivity and CorrectActivity.
     */
    private CalibrationConfigurationBean.BodyBean calibrationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_correct);

        //获取上一界面传递过来的数据
        Intent intent = getIntent();
        calibrationBean = (CalibrationConfigurationBean.BodyBean) intent.getSerializableExtra("calibration");

        //设置标题
        String title = calibrationBean.getTitle();
        // A null title is shown as an empty title bar instead of being passed on as null.
        if (title == null) {
            title = "";
        }
        setCenterTitle(title);

        //设置返回按钮点击事件
        setLeftClickListener(this::closeActivity);

        //初始化基础数据采集按钮
        findViewById(R.id.basicDataObtain).setOnClickListener(this);

        //初始化组件
        titleView = findViewById(R.id.startCorrect_title);
        carFactoryView = findViewById(R.id.startCorrect_carFactory);
        vesselFactoryView = findViewById(R.id.startCorrect_vesselFactory);
        sensorFactoryView = findViewById(R.id.startCorrect_sensorFactory);
        normalVolumeView = findViewById(R.id.startCorrect_normalVolume);
        effectiveVolumeView = findViewById(R.id.startCorrect_effectiveVolume);
        vesselDiameterView = findViewById(R.id.startCorrect_vesselDiameter);
        incrementView = findViewById(R.id.startCorrect_increment);

        showCalibration();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Copies the configuration into the views. The four text fields map null to "", and the four
     * remaining values are turned into text by string concatenation.
     */
    private void showCalibration() {
        String title = calibrationBean.getTitle();
        if (title == null) {
            title = "";
        }
        titleView.setText(title);
        String carManufacturer = calibrationBean.getCarManufacturer();
        if (carManufacturer == null) {
            carManufacturer = "";
        }
        carFactoryView.setText(carManufacturer);

        String vesselManufacturer = calibrationBean.getVesselManufacturer();
        if (vesselManufacturer == null) {
            vesselManufacturer = "";
        }
        vesselFactoryView.setText(vesselManufacturer);

        String sensorManufacturer = calibrationBean.getSensorManufacturer();
        if (sensorManufacturer == null) {
            sensorManufacturer = "";
        }
        sensorFactoryView.setText(sensorManufacturer);

        String vesselNormalVolume = "" + calibrationBean.getVesselNormalVolume();
        normalVolumeView.setText(vesselNormalVolume);

        String vesselEffectiveVolume = "" + calibrationBean.getVesselEffectiveVolume();
        effectiveVolumeView.setText(vesselEffectiveVolume);

        String vesselDiameter = "" + calibrationBean.getVesselDiameter();
        vesselDiameterView.setText(vesselDiameter);

        String increment = calibrationBean.getIncrement() + "";
        incrementView.setText(increment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basicDataObtain:
                //检测NFC状态
                int nfcStatus = NfcUtils.checkNfcStatus(this);
                // Only an NFC status of 2 continues to the camera-permission request; for any
                // other value, this method does nothing more.
                if (nfcStatus == 2) {
                    //申请相机权限后跳转到扫码界面
                    checkAndRequestPermissions(10011, Constant.CAMERA_PERMISSIONS);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionResult(boolean hasPermission, List<String> failList, int requestCode) {
        // Only the camera request code is handled here. A denial shows a toast asking the user to
        // allow the camera, and the screen stays open.
        if (requestCode == 10011) {
            if (hasPermission) {
                // ScanActivity receives an empty barcode plus the configuration, and its answer
                // comes back in onActivityResult under 10010.
                startActivityWithBarCode(ScanActivity.class, "", 10010);
            } else {
                showToast(getResources().getString(R.string.please_open_camera_promise));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the scan returns no Intent, nothing happens. resultCode is not checked, so any
        // result that has data goes on to the dialog.
        if (requestCode == 10010) {
            if (data == null) {
                return;
            }
            //处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();
            String barCode = bundle.getString("SCAN_RESULT");

            // The scanned code is trimmed before it goes into the dialog. Without a SCAN_RESULT
            // entry, the dialog opens empty so the user can type a code.
            if (barCode != null) {
                //弹出框
                showModifyDialog(barCode.trim(), getResources().getString(R.string.sure),
                        getResources().getString(R.string.modify));
            } else {
                //弹出框
                showModifyDialog("", getResources().getString(R.string.sure),
                        "");
            }
        }
    }

    /**
     * 跳转到指定界面，并传递当前页面数据
     */
    private void startActivityWithBarCode(Class<?> cls, String barCode, int requestCode) {
        // Both targets receive the same two extras, "barCode" and "calibration".
        Intent intent = new Intent(this, cls);

        intent.putExtra("barCode", barCode);
        intent.putExtra("calibration", calibrationBean);

        startActivityForResult(intent, requestCode);
    }

    //动态修改或者确认填入的条码弹出框
    private void showModifyDialog(String content, String rightButtonText, String leftButtonText) {
        // The button texts are always the sure and cancel strings; the shown text comes from
        // content, and the user can edit it.
        final ModifyContentDialog dialog = new ModifyContentDialog(this);
        //设置标题文字
        dialog.setTitleText(getResources().getString(R.string.tip));
        //设置内容文字
        dialog.setContentText(content);
        //设置确定按钮文字
        dialog.setRightButtonText(getResources().getString(R.string.sure));
        //设置取消按钮文字
        dialog.setLeftButtonText(getResources().getString(R.string.cancel));
        //设置点击监听回调
        dialog.setOnButtonClickListener(new ModifyContentDialog.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                dialog.cancel();
            }

            @Override
            public void onRightClick() {
                String code = dialog.getContentText();
                // An empty entry shows a tip and keeps the dialog open. TextUtils.isEmpty counts
                // only zero-length text, so text made only of spaces passes this check.
                if (TextUtils.isEmpty(code)) {
                    dialog.setTipText(getResources().getString(R.string.please_putin_code_content));
                    return;
                }
                dialog.cancel();
                // This launch reuses request code 10011, and onActivityResult acts only on 10010,
                // so the result of CorrectActivity is not processed here.
                startActivityWithBarCode(CorrectActivity.class, code, 10011);
            }
        });
        dialog.show();
    }
}
