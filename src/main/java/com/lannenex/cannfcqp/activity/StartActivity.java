/*
 * Shows the splash screen, requests the start-up permissions, then asks the server whether a newer
 * version exists before opening the login or main screen. onCreate records the start time and
 * requests permissions, and the permission result starts the version check. Each outcome of that
 * check either shows the update dialog or calls continueAfterSplash, which waits out the rest of
 * the minimum splash time on a Timer and then posts message 0 so that navigation happens on the
 * handler's thread. The dialog's update button requests storage permission, and that result comes
 * back as message 1, whose handling reads the versionBody saved by the version check.
 */
package com.lannenex.cannfcqp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.baseCommon.BaseActivity;
import com.lannenex.cannfcqp.baseCommon.PermissionBaseActivity;
import com.lannenex.cannfcqp.bean.VersionBean;
import com.lannenex.cannfcqp.cache.SharedPreUtil;
import com.lannenex.cannfcqp.net.NetApi;
import com.lannenex.cannfcqp.service.FileDownloadService;
import com.lannenex.cannfcqp.util.Constant;
import com.lannenex.cannfcqp.util.DeviceUtils;
import com.lannenex.cannfcqp.util.log.LogUtils;
import com.lannenex.cannfcqp.widgets.ShowContentDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <pre>
 *     desc   : 启动页
 * </pre>
 */
public class StartActivity extends PermissionBaseActivity implements Handler.Callback {
    /**
     * The handler is built on the thread that constructs the activity, so its messages are handled
     * there by handleMessage, including those sent from the Timer thread. Message 0 navigates
     * away, and message 1 carries the storage-permission outcome in arg1.
     */
    private Handler handler = new Handler(this);
    //启动页面至少停留时间，单位毫秒
    private long splashDelay = 1500;

    //起始时间
    private long startTime;
    //结束时间
    private long endTime;

    /**
     * Request codes that tell onPermissionResult which request finished: the start-up permissions,
     * or the storage permission asked for before downloading.
     */
    private final int versionCheckCode = 0;
    private final int updateCheckCode = 1;

    /**
     * Set only when the server answers with header code "000000". Message 1 can only arrive after
     * the update dialog was shown, and the dialog is shown only after this is set, so
     * handleMessage can read it.
     */
    private VersionBean.BodyBean versionBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_start, BaseActivity.LayoutTopType.NO_TITTLE_BAR);
        // Taken before the permission request, so time spent on permission prompts and on the
        // network check counts toward the minimum splash time.
        startTime = System.currentTimeMillis();
        checkAndRequestPermissions(versionCheckCode, Constant.START_PERMISSIONS);
    }

    @Override
    public void onPermissionResult(boolean hasPermission, List<String> failList, int requestCode) {
        switch (requestCode) {
            // The version check runs whether or not the start-up permissions were granted, because
            // hasPermission is not read on this path.
            case versionCheckCode:
                checkVersion();
                break;

            case updateCheckCode:
                // Turned into message 1, with arg1 set to 1 when granted and 2 when denied, so the
                // outcome is handled through the handler callback.
                Message message = new Message();
                message.what = 1;
                if (hasPermission) {
                    message.arg1 = 1;
                } else {
                    message.arg1 = 2;
                }
                handler.sendMessage(message);
                break;
        }
    }

    /**
     * 检测版本更新
     */
    private void checkVersion() {
        // The installed version name is sent to the server and is also compared with the server's
        // version below.
        final String version = DeviceUtils.getVersionName(this);
        //请求版本检测接口
        NetApi.getApiService().checkVersion(version, "gascylinderAPP")
                .enqueue(new Callback<VersionBean>() {
                    @Override
                    public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                        VersionBean body = response.body();
                        // Every path out of onResponse either shows the update dialog or calls
                        // continueAfterSplash, so the splash always has a next step; a null body
                        // or a non-"000000" header shows a toast first.
                        if (body != null) {
                            if (body.getHeader().getCode().equals("000000")) {
                                //成功
                                versionBody = body.getBody();
                                //判断是否更新
                                int isUpdate = DeviceUtils.compareVersion(versionBody.getVersion(), version);
                                // Only a compareVersion result of 1 leads to an update, and any
                                // other result continues as if no update exists.
                                if (isUpdate == 1) {
                                    //更新
                                    if (versionBody.getForceState().equals("1")) {
                                        //强制更新
                                        showUpdateDialog(true);
                                    } else {
                                        //普通更新
                                        showUpdateDialog(false);
                                    }
                                } else {
                                    //不更新
                                    continueAfterSplash();
                                }
                            } else {
                                showToast(body.getHeader().getMsg());
                                continueAfterSplash();
                            }
                        } else {
                            showToast(getResources().getString(R.string.net_data_error));
                            continueAfterSplash();
                        }
                    }

                    @Override
                    public void onFailure(Call<VersionBean> call, Throwable t) {
                        // A network failure does not stop the app; the splash simply continues to
                        // the next screen.
                        LogUtils.info("start", "code =");
                        continueAfterSplash();
                    }
                });
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // The non-forced dialog's cancel button also sends this message directly, so in that
            // case there is no remaining splash wait.
            case 0:
                //倒计时结束
                openLoginOrMain();
                break;

            case 1:
                int code = message.arg1;
                // For a forced update, the activity stays on the splash after starting the
                // download and does not navigate. For a normal update, it navigates while the
                // service downloads.
                if (code == 1) { //有SDCard 读写权限
                    startDownload(versionBody);
                    if (versionBody.getForceState().equals("1")) {
                        Toast.makeText(this, getResources().getString(R.string.in_loading), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.background_download), Toast.LENGTH_LONG).show();
                        openLoginOrMain();
                    }
                } else if (code == 2) { //无SDCard 读写权限
                    // A forced update without storage permission shows the dialog again, so the
                    // user can only retry the update or quit.
                    if (versionBody.getForceState().equals("1")) {
                        showUpdateDialog(true);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.no_sd_card_permissions), Toast.LENGTH_LONG).show();
                        openLoginOrMain();
                    }
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards, and for a plain
        // Handler that does nothing more.
        return false;
    }

    private void continueAfterSplash() {
        endTime = System.currentTimeMillis();
        long duringTime = endTime - startTime;

        // The remaining wait is the minimum minus the elapsed time and is never negative. With
        // 1500 ms, an elapsed time of 2000 ms gives 0 and an elapsed time of 400 ms gives 1100 ms.
        if (duringTime >= splashDelay) {
            splashDelay = 0;
        } else {
            splashDelay -= duringTime;
        }

        // TimerTask runs on a background thread, so navigation is posted through the handler.
        // The timer is cancelled once its one task has run, which ends its thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // 必须在一个消息队列线程中
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, splashDelay);
    }

    /**
     * 根据登录状态跳转到登录页或主页
     */
    private void openLoginOrMain() {
        String token = SharedPreUtil.getUserToken(this);
        // TextUtils.isEmpty treats null and "" alike, so a missing saved token also opens the
        // login screen. Both branches finish the splash so that the back button does not return to
        // it.
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the update dialog from versionBody's version and update text. isForce decides whether
     * the left button closes the splash or skips the update.
     */
    private void showUpdateDialog(final boolean isForce) {
        final ShowContentDialog dialog = new ShowContentDialog(this);
        dialog.setTitleText("更新提示");
        dialog.setContentText(getResources().getString(R.string.version_code_name) + ":" + versionBody.getVersion()
                + "\n" + getResources().getString(R.string.update_content) + ":\n" + versionBody.getUpDataContent());
        //双按钮
        //设置取消按钮文字
        if (isForce) {
            //强制更新 左边按钮文字为退出
            dialog.setLeftButtonText(getResources().getString(R.string.quit));
        } else {
            //非强制更新 左边按钮文字为取消
            dialog.setLeftButtonText(getResources().getString(R.string.cancel));
        }
        //设置确定按钮文字
        dialog.setRightButtonText(getResources().getString(R.string.update));
        //设置点击监听回调
        dialog.setOnButtonClickListener(new ShowContentDialog.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                // In the forced case, the dialog is dismissed and the splash finishes without
                // opening another screen. In the non-forced case, message 0 navigates at once.
                if (isForce) {
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onRightClick() {
                //申请 SDCard 读写权限
                checkAndRequestPermissions(updateCheckCode, "android.permission.WRITE_EXTERNAL_STORAGE");
                // The dialog is dismissed right after the request is made; the permission result
                // arrives later in onPermissionResult under updateCheckCode.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startDownload(VersionBean.BodyBean versionBody) {
        // The chosen version details go to FileDownloadService as an extra under
        // Constant.VERSION_BEAN_KEY. The service is started rather than bound, so its lifetime is
        // not tied to this activity.
        Intent service = new Intent(this, FileDownloadService.class);
        service.putExtra(Constant.VERSION_BEAN_KEY, versionBody);
        startService(service);
    }
}
