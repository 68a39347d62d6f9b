package com.lannenex.cannfcqp.bean;

/**
 * Envelope of every server answer: {"header":{"code","msg","token"},"body":...}. Subclasses add
 * the body; header is null if the answer had none.
 */
public class BaseBean {

    private HeaderBean header;

    public HeaderBean getHeader() {
        return header;
    }

    public static class HeaderBean {
        /**
         * "000000" is success and "000006" an unknown or expired token.
         */
        private String code;
        private String msg;
        private String token;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getToken() {
            return token;
        }
    }
}
