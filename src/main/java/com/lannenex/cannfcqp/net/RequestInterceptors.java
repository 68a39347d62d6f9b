/*
 * Rewrites each outgoing request, except multipart ones, into a JSON POST and then applies
 * per-request timeouts. wrapRequest puts form fields in a "body" map and the saved token in a
 * "header" map, serializes both as one JSON string, and stores that string under "data" in an
 * outer JSON object. proceedWithTimeouts reads optional timeout headers, strips them and proceeds.
 * RetrofitInstance adds this interceptor before ResponseInterceptors, so that one and the network
 * get the rewritten request.
 */
package com.lannenex.cannfcqp.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannenex.cannfcqp.baseCommon.MyApplication;
import com.lannenex.cannfcqp.cache.SharedPreUtil;
import com.lannenex.cannfcqp.util.log.LogUtils;
import com.lannenex.cannfcqp.util.log.PrettyLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptors implements Interceptor {
    /**
     * Content-Length counts encoded bytes rather than characters, and the two differ for any
     * non-ASCII text.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // log
        if (LogUtils.isDebug){
            PrettyLog.log("http", "开始网络请求: " + request.url().toString());
        }

        // body
        String contentType = request.header("Content-Type");
        // Multipart bodies stay as they are; wrapRequest also returns them unchanged, so either
        // check keeps them out of the envelope.
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            // 不加密的 不解析
            for (MultipartBody.Part part : ((MultipartBody) request.body()).parts()) {
            }
        } else {
            // 包装成 JSON
            request = wrapRequest(request);
        }

        // log
        if (LogUtils.isDebug) {
            // Logged after wrapping, so the App-Encrypted header set there makes
            // describeRequestBody print the inner data string.
            PrettyLog.log("http", "发送请求：" + request.url().toString(), ResponseInterceptors.describeRequestBody(request));
        }

        return proceedWithTimeouts(chain, request);
    }

    // 自定义 单个接口连接超时时长 优先
    private Response proceedWithTimeouts(Chain chain, Request request) throws IOException {
        // Defaults are the client's values in milliseconds, 30000 each as RetrofitInstance sets
        // them.
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();

        String connectNew = request.header("CONNECT_TIMEOUT");
        String readNew = request.header("READ_TIMEOUT");
        String writeNew = request.header("WRITE_TIMEOUT");

        if (!TextUtils.isEmpty(connectNew)) {
            LogUtils.log("新的TimeOut：connectNew = " + connectNew);
            // A header value must be decimal milliseconds: "5000" gives five seconds, while
            // non-numeric text makes Integer.valueOf throw NumberFormatException.
            connectTimeout = Integer.valueOf(connectNew);
        }
        if (!TextUtils.isEmpty(readNew)) {
            LogUtils.log("新的TimeOut：readNew = " + readNew);
            readTimeout = Integer.valueOf(readNew);
        }
        if (!TextUtils.isEmpty(writeNew)) {
            LogUtils.log("新的TimeOut：writeNew = " + writeNew);
            writeTimeout = Integer.valueOf(writeNew);
        }

        // The control headers are removed before proceeding so the server does not receive them;
        // the overrides apply to this call only.
        Request newReq = request.newBuilder()
                .removeHeader("CONNECT_TIMEOUT")
                .removeHeader("READ_TIMEOUT")
                .removeHeader("WRITE_TIMEOUT")
                .build();
        return chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .proceed(newReq);
    }

    private Request wrapRequest(Request request) {
        Map<String, String> dataMap;

        // 初始数据
        RequestBody requestBody = request.body();
        if (requestBody instanceof MultipartBody) {
            // 不加密的
            return request;
        }
        // Names and values come back decoded; a repeated name keeps only its last value, so
        // a=1&a=2 becomes {a=2}.
        if (requestBody instanceof FormBody) {
            // 表单数据
            FormBody body = (FormBody) request.body();
            int formSize = body.size();
            dataMap = new HashMap<>(formSize);
            for (int i = 0; i < formSize; i++) {
                dataMap.put(body.name(i), body.value(i));
            }
        } else {
            // 不加密的 不解析
            dataMap = new HashMap<>(1);
        }

        // 请求头
        Gson gson = new Gson();
        Map<String, String> headerMap = buildAuthHeaders();

        //拼成Body。
        Map<String, Object> envelope = new HashMap<>(2);
        envelope.put("header", headerMap);
        envelope.put("body", dataMap);
        String envelopeJson = gson.toJson(envelope);

        Map<String, String> bodyHashMap = new HashMap<>(1);
        //body这个是一个json对象。
        bodyHashMap.put("data", envelopeJson);
        String bodyString = gson.toJson(bodyHashMap);
        // 不输出内容，其中含有 token 和密码
        LogUtils.log("RequestInterceptors", "bodyString length=" + bodyString.length());
        // The same byte array feeds both the new body and the Content-Length header below, so the
        // two always agree.
        byte[] bodyBytes = bodyString.getBytes(JSON_MEDIA_TYPE.charset());

        //重新生成requestBody
        RequestBody newRequestBody = RequestBody.create(JSON_MEDIA_TYPE, bodyBytes);

        //生成新的request。
        return request.newBuilder()
                .url(request.url())
                .post(newRequestBody)
                .header("Content-Type", "application/json")
                .header("Content-Length", Long.toString(bodyBytes.length))
                .header("App-Encrypted", "AES")
                .build();
    }

    /**
     * 请求头
     *
     * @return 请求头
     */
    public static Map<String, String> buildAuthHeaders() {
        // Holds only the token, read from SharedPreUtil through the application instance each time
        // a request is wrapped.
        Map<String, String> headers = new HashMap<>(7);
        headers.put("token", SharedPreUtil.getUserToken(MyApplication.instance));
        return headers;
    }
}
