package com.lannenex.cannfcqp.bean;

/**
 * Login answer; the token comes in the header, the user's company and rights in the body.
 */
public class UserDateBean extends BaseBean {

    private UserBody body;

    public UserBody getBody() {
        return body;
    }

    public static class UserBody {
        private String cid;
        private String companyName;
        private String picUrl;
        /**
         * Function rights, matched by substring in MainActivity: cylidner0 校准, convertread 读取.
         */
        private String authList;

        public String getCid() {
            return cid;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getAuthList() {
            return authList;
        }
    }
}
