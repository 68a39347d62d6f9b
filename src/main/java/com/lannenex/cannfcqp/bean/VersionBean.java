package com.lannenex.cannfcqp.bean;

import java.io.Serializable;

/**
 * Version check answer; its body is handed to FileDownloadService as an Intent extra.
 */
public class VersionBean extends BaseBean implements Serializable {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    /**
     * Non-static inner class: creating one needs a VersionBean, and it is serialized with it.
     */
    public class BodyBean implements Serializable {
        private String version;
        /**
         * "1" is a forced update.
         */
        private String forceState;
        private String upDataContent;
        private String downUrl;

        public String getVersion() {
            return version;
        }

        public String getForceState() {
            return forceState;
        }

        public String getUpDataContent() {
            return upDataContent;
        }

        public String getDownUrl() {
            return downUrl;
        }
    }
}
