/*
 * Downloads an update APK and opens it with the system installer. onStartCommand reads a
 * serialized VersionBean.BodyBean from the extras into a field. startDownload then posts
 * notification 3 and gives OkHttpDownLoad a listener whose callbacks update that notification.
 * onSuccess cancels the notification, and openFile starts a view intent typed by getMimeType.
 * Because bodyBean is a field, an intent without the extra reuses any bean set by an earlier
 * start.
 */
package com.lannenex.cannfcqp.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.bean.VersionBean;
import com.lannenex.cannfcqp.net.download.OkHttpDownListener;
import com.lannenex.cannfcqp.net.download.OkHttpDownLoad;
import com.lannenex.cannfcqp.util.Constant;
import com.lannenex.cannfcqp.util.FileUtils;

import java.io.File;

/**
 * 后台下载apk文件
 */
public class FileDownloadService extends IntentService {

    private String apkPath;
    private VersionBean.BodyBean bodyBean;

    public FileDownloadService() {
        super("com.service.FileDownloadService");

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {


    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent != null){
            if (intent.getExtras() != null){
                bodyBean = (VersionBean.BodyBean) intent.getExtras().getSerializable(Constant.VERSION_BEAN_KEY);
            }
        }
        // Fallback so startDownload has a bean to read; BodyBean is an inner class, so it needs an
        // enclosing VersionBean instance.
        if (bodyBean == null){
            VersionBean versionBean = new VersionBean();
            bodyBean = versionBean.new BodyBean();
        }
        startDownload();

        return super.onStartCommand(intent, flags, startId);
    }



    private void startDownload(){

        // For example, version 1.2.0 gives apkDir + "1.2.0.apk", the same directory and name
        // handed to the downloader below.
        apkPath = FileUtils.apkDir + bodyBean.getVersion() + ".apk";

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder notificationBuilder;

        // From Android O a notification needs a channel; creating an existing channel id again
        // does not add a second channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("down_channel_01","down_channel", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, "down_channel_01");
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, "");
        }

        notificationBuilder.setTicker("Tagwise is downloading");
        notificationBuilder.setContentTitle("download");
        notificationBuilder.setContentText("downloading");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setProgress(100,0,false);
        // Keeps the repeated notify calls from onProgress from sounding or vibrating again.
        notificationBuilder.setOnlyAlertOnce(true);
        // Id 3 is shared by every update below and by the cancel in onSuccess.
        notificationManager.notify(3,notificationBuilder.build());

        OkHttpDownLoad.getInstance().download(bodyBean.getDownUrl(), FileUtils.apkDir, bodyBean.getVersion() + ".apk", new OkHttpDownListener() {
            @Override
            public void onFailure() {
                notificationBuilder.setContentText("download fail");
                notificationManager.notify(3,notificationBuilder.build());
            }

            @Override
            public void onProgress(int progress) {
                // At 100 only the texts change; the bar keeps the last value set below 100.
                if (progress == 100){
                    notificationBuilder.setContentTitle("Download completed");
                    notificationBuilder.setContentText("Installing");
                }else {
                    notificationBuilder.setContentText("downloading" + progress + "%");
                    notificationBuilder.setProgress(100,progress,false);
                }
                notificationManager.notify(3,notificationBuilder.build());
            }

            @Override
            public void onSuccess() {
                notificationManager.cancel(3);
                openFile(new File(apkPath));
            }
        });
    }

    /**
     * NEW_TASK is required because a Service, not an Activity, starts this activity.
     */
    public void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMimeType(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){//判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, type);
        }else{
            intent.setDataAndType(Uri.fromFile(file), type);
        }

        // If no app handles the intent, startActivity throws ActivityNotFoundException, reported
        // here as a toast.
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Did not find a program to open such a file", Toast.LENGTH_LONG).show();
        }

    }

    public String getMimeType(File file) {
        String name = file.getName();
        // Takes the lowercased text after the last dot: "1.2.0.apk" gives "apk"; a name with no
        // dot yields the whole name, since lastIndexOf returns -1.
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(suffix);
    }


}
