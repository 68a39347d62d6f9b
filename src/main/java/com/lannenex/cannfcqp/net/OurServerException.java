package com.lannenex.cannfcqp.net;

import java.io.IOException;

/**
 * An IOException, so that OkHttp hands it to the call's onFailure instead of letting it escape
 * the worker thread.
 */
public class OurServerException extends IOException {
    /** 错误码*/
    public int code;
    /** 错误信息*/
    public String message;

    /**
     * ResponseInterceptors throws this with code -5 when a 200 body is not a JSON object with a
     * "header" key.
     */
    public OurServerException(int code, String message) {
        this.code = code;
        this.message = message;

    }

}
