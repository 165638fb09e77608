package com.torletia.app.model;

/**
 * Reply of standardapi/getCredentials: data.param and data.sign go into the third-party login
 * link.
 */
public class OpenData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String param;
        private String sign;

        public String getParam() {
            return param;
        }

        public String getSign() {
            return sign;
        }
    }
}
