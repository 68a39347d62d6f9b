package com.lannenex.cannfcqp.net.download;

/**
 * Called on the main thread through OkHttpDownLoad's Handler; progress is a whole percent.
 */
public interface OkHttpDownListener {
    void onProgress(int progress);
    void onFailure();
    void onSuccess();
}
