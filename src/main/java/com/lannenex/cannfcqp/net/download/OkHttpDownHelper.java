package com.lannenex.cannfcqp.net.download;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpDownHelper {

    /**
     * Returns a client built from the given one whose response bodies are wrapped in
     * ProgressResponseBody, so reading a body reports its progress to the listener. The given
     * client is left as it was.
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressResponseListener listener) {
        return client.newBuilder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), listener))
                            .build();
                })
                .build();
    }
}
