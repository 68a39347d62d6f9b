/*
 * Reads each response body once and returns a copy of the response with a replacement body. For a
 * non-200 status the replacement is a JSON object whose "header" holds the code and status
 * message. A 200 body is passed on only if it parses as a JSON object with a "header" key;
 * otherwise OurServerException with code -5 is thrown. RequestInterceptors also calls
 * describeRequestBody to log request bodies.
 */
package com.lannenex.cannfcqp.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannenex.cannfcqp.util.log.LogUtils;
import com.lannenex.cannfcqp.util.log.PrettyLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseInterceptors implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
//         ！！！注意。Response读取后需要新构建一个Response对象，因为读取后除过第一次读取后，Response 的body就会被置为null
        return rebuildResponse(response);
    }

    //重新生成响应体
    private Response rebuildResponse(Response response) throws IOException {
        // Keeps the original content type and builds the new body from the text that readBody
        // returns.
        ResponseBody body = ResponseBody.create(response.body().contentType(), readBody(response));
        return response.newBuilder().body(body).build();
    }

    private String readBody(Response response) throws IOException {
        // string() consumes the original body; rebuildResponse wraps the returned text in a new
        // ResponseBody. An empty body passes through unchanged, whatever the status code.
        String json = response.body().string();

        // 空
        if (TextUtils.isEmpty(json)) {
            return json;
        }
        LogUtils.log("ResponseInterceptors", "json =" + json);

        int code = response.code();
        // 整个网络请求异常
        if (code != 200) {
            // Example: a 404 "Not Found" becomes {"header":{"code":"404","msg":"Not
            // Found","token":""}}; the rebuilt response keeps status 404, so Retrofit delivers
            // this as the error body.
            String msg = response.message();
            Map<String, String> header = new HashMap<>();
            header.put("code", code + "");
            header.put("msg", msg);
            header.put("token", "");

            Map<String, Map<String, String>> bodyHashMap = new HashMap<>(2);

            bodyHashMap.put("header",header);
            Gson gson = new Gson();
            String bodyString = gson.toJson(bodyHashMap);
            LogUtils.log("ResponseInterceptors", "bodyString =" + bodyString);
            return bodyString;
        }

        // 尝试解析数据
        try {
            // Text that is not a JSON object, or an object without a "header" key, falls through
            // to the -5 exception below.
            JSONObject root = new JSONObject(json);
            // 没加密
            if (root.has("header")) {
                // toString writes the parsed object out again, so its whitespace may differ from
                // the server's reply.
                final String bodyJson = root.toString();
                // log
                PrettyLog.log("http", "解密后响应：" + response.request().url().toString(),
                        describeRequestBody(response.request()), bodyJson);

                return bodyJson;
            }
        } catch (JSONException ignored) {
        }

        // 数据格式异常
        throw new OurServerException(-5, "数据格式错误，请稍后再试");
    }

    public static String describeRequestBody(Request request) {
        try {
            // The body is written into a Buffer and decoded as UTF-8; an IOException or
            // JSONException yields a fixed marker string instead.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            String content = buffer.readUtf8();

            // 加密的请求 取 data 字段
            if ("AES".equalsIgnoreCase(request.header("App-Encrypted"))) {
                // For {"data":"{\"header\":...}"} only the inner string {"header":...} is
                // returned.
                JSONObject encRoot = new JSONObject(content);
                content = encRoot.getString("data");
            }
            return TextUtils.isEmpty(content) ? "EmptyRequestBody" : content;
        } catch (final IOException e) {
            return "did_not_work_IOException";
        } catch (JSONException e) {
            return "did_not_work_JSONException";
        }
    }

}
