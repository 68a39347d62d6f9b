/*
 * Builds one Retrofit lazily and shares it: its OkHttp client runs RequestInterceptors, then
 * ResponseInterceptors, with 30-second timeouts, the Gson converter parses replies, and the base
 * URL is BuildConfig.SERVER_URL.
 */
package com.lannenex.cannfcqp.net;

import com.lannenex.cannfcqp.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstance {
    /**
     * Volatile, so a thread that sees the field set also sees the finished Retrofit inside it.
     */
    private static volatile RetrofitInstance instance;

    private Retrofit retrofit;

    private RetrofitInstance() {
        initRetrofit();
    }

    private static RetrofitInstance getInstance() {
        // The first check skips locking once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (RetrofitInstance.class) {
                if (instance == null) {
                    instance = new RetrofitInstance();
                }
            }
        }
        return instance;
    }

    public static Retrofit getRetrofit() {
        return getInstance().retrofit;
    }

    private void initRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptors())
                .addInterceptor(new ResponseInterceptors())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();


        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(BuildConfig.SERVER_URL)
                .client(client) //  设置拦截器
                .addConverterFactory(GsonConverterFactory.create());  // 设置 Json 转换工厂

        retrofit = builder.build();
    }
}
