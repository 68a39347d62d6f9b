/*
 * Wraps a ResponseBody so that reading it reports progress. Type and length come from the wrapped
 * body, and source() returns a buffered ForwardingSource that adds up the bytes from each read and
 * calls the listener after every read.
 */
package com.lannenex.cannfcqp.net.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 自定义ResponseBody，添加下载进度
 */
public class ProgressResponseBody extends ResponseBody {

    //实际的待包装响应体
    private final ResponseBody responseBody;
    //进度回调接口
    private final ProgressResponseListener progressListener;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    /**
     * 构造函数，赋值
     * @param responseBody 待包装的响应体
     * @param progressListener 回调接口
     */
    public ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    /**
     * 重写调用实际的响应体的contentType
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * 重写调用实际的响应体的contentLength
     * @return contentLength
     */
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * 重写进行包装source
     * @return BufferedSource
     */
    @Override
    public BufferedSource source() {
        // Built once and returned on every later call, so repeated calls share one byte count
        // instead of restarting it.
        if (bufferedSource == null) {
            //包装
            bufferedSource = Okio.buffer(wrapWithProgress(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapWithProgress(Source source) {
        return new ForwardingSource(source) {

            //当前读取字节数
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {

                long read = super.read(sink, byteCount);

                // End of stream returns -1, which adds 0, so the total stays the true byte count.
                bytesRead += read != -1 ? read : 0;

                // done is true only on the read that returns -1; contentLength is -1 when the size
                // is unknown.
                progressListener.onProgress(bytesRead, responseBody.contentLength(), read == -1);

                return read;
            }
        };
    }
}
