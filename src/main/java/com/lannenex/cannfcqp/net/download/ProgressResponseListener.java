package com.lannenex.cannfcqp.net.download;

/**
 * Description:下载进度回调
 */
public interface ProgressResponseListener {
    //已经下载字节数,body字节数，是否完成
    void onProgress(long hasReadLength, long contentLength, boolean done);
}
