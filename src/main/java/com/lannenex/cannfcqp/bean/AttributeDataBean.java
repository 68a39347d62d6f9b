package com.lannenex.cannfcqp.bean;

/**
 * Holder for one converter attribute, read from an NFC reply or listed from R.array.uri_value.
 */
public class AttributeDataBean {

    /**
     * Non-static inner class, made as attributeDataBean.new BodyBean().
     */
    public class BodyBean {
        private String uri;
        private String cn_name;
        /**
         * Reply code from the frame; 0x44 and 0x45 are answers.
         */
        private int code;
        private String convertID;
        private String value;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getCn_name() {
            return cn_name;
        }

        public void setCn_name(String cn_name) {
            this.cn_name = cn_name;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getConvertID() {
            return convertID;
        }

        public void setConvertID(String convertID) {
            this.convertID = convertID;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
