/*
 * Downloads one URL to a file and reports progress, failure and success to a listener on the main
 * thread. download stores the listener, resets lastProgress, and enqueues a GET on the client that
 * OkHttpDownHelper returns, passing a progress callback. Background callbacks post MSG_PROGRESS,
 * MSG_FAILURE or MSG_SUCCESS to a main-looper Handler rather than calling the listener. The
 * listener and lastProgress are single fields on the shared instance, so a second download started
 * before the first ends replaces them for both.
 */
package com.lannenex.cannfcqp.net.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownLoad {
    private static OkHttpDownLoad instance;

    private OkHttpClient client = null;


    private final int MSG_PROGRESS = 1;
    private final int MSG_FAILURE = 2;
    private final int MSG_SUCCESS = 3;

    // 保存上一次进度值
    private int lastProgress = 0;

    /**
     * 用于刷新UI
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread and reads the listener field when each message is handled, not
        // when it was sent.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS:
                    listener.onProgress(msg.arg1);
                    break;
                case MSG_FAILURE:
                    listener.onFailure();
                    break;
                case MSG_SUCCESS:
                    listener.onSuccess();
                break;
                default:
                    break;
            }

        }
    };


    /**
     * Every call takes the class lock, so only one instance is ever created.
     */
    public static OkHttpDownLoad getInstance(){
        synchronized (OkHttpDownLoad.class){
            if (instance == null){
                instance = new OkHttpDownLoad();
            }
        }
        return instance;
    }

    private OkHttpDownLoad() {

    }

    private OkHttpDownListener listener;

    /**
     * @param url      下载连接
     * @param destFileDir 存储目录
     * @param destFileName 文件名称
     * @param listener 下载监听
     */
    public void download(final String url, final String destFileDir, final String destFileName, final OkHttpDownListener listener) {

        try{
            this.listener = listener;
            // Starting from 0 means a 0% reading sends nothing; the first message comes at 1%.
            lastProgress = 0;

            final Request.Builder builder = new Request.Builder();
            builder.tag(this).get().url(url);
            Request request = builder.build();

        /*
         * 下载过程需要监听下载进度，然后通知ui界面刷新。而OkHttp3的下载并不能捕获进度，
         * 所以在这里需要实现ResponseBody的copy，
         * 使用OkHttpDownHelper.addProgressResponseListener(OkHttpClient, ProgressResponseListener)方法
         */
            OkHttpDownHelper.addProgressResponseListener(getClient(), new ProgressResponseListener() {

                // currentBytes * 100 / contentLength: 1536 of 4096 bytes gives 37. An unknown (-1)
                // or empty (0) length reports no progress.
                @Override
                public void onProgress(long currentBytes, long contentLength, boolean done) {
                    // The product is computed in long, so for a 30,000,000-byte file the
                    // 3,000,000,000 that would overflow an int still gives exact percents.
                    if (contentLength <= 0) {
                        return;
                    }
                    //计算进度并通知UI
                    int progress = (int) (currentBytes * 100 / contentLength);
                    // A message is sent only when the whole percent changes, so there are at most
                    // about 101 per download. arg1 carries the new percent.
                    if (lastProgress != progress) {
                        Message msg = new Message();
                        msg.what = MSG_PROGRESS;
                        msg.arg1 = progress;
                        lastProgress = progress;
                        handler.sendMessage(msg);
                    }
                }
            }).newCall(request).enqueue(new Callback() {
                // Covers connection errors and cancellation; the listener hears onFailure through
                // the handler.
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_FAILURE);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // An error status such as 404 is a failure, not a file.
                    if (!response.isSuccessful()) {
                        // Closing the unread response releases its connection.
                        response.close();
                        handler.sendEmptyMessage(MSG_FAILURE);
                        return;
                    }
                    // The file is written here, on OkHttp's callback thread; saveResponseToFile
                    // posts success or failure itself, and its returned File is ignored.
                    saveResponseToFile(response, destFileDir, destFileName);
                }
            });

        }catch (Exception e){
            // Catches errors thrown before enqueueing, such as the IllegalArgumentException OkHttp
            // raises for a malformed url.
            handler.sendEmptyMessage(MSG_FAILURE);
        }

    }

    /**
     * Built on first use with OkHttp defaults, then reused for every download.
     */
    private OkHttpClient getClient() {
        if (client == null) {

            client = new OkHttpClient.Builder()
                    .build();
        }
        return client;
    }

    /**
     * 将Body写入到文件
     *
     * @param response 下载响应
     * @param destFileDir 存储目录
     * @param destFileName 文件名称
     * @return 写入的文件，失败时为 null
     */
    public File saveResponseToFile(Response response, String destFileDir, String destFileName) {
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        try {
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                // If the directory cannot be made, opening the file below throws
                // FileNotFoundException, an IOException, which reports failure.
                dir.mkdirs();
            }
            is = response.body().byteStream();
            File file = new File(destFileDir, destFileName);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            // Each read takes up to 4096 bytes and returns -1 at the end, so 10,000 bytes arrive
            // as 4096, 4096 and 1808.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // Success is posted after the flush but before finally closes the streams.
            handler.sendEmptyMessage(MSG_SUCCESS);
            return file;

        } catch (IOException e) {
            handler.sendEmptyMessage(MSG_FAILURE);
                     e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

}
