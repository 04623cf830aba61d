package com.jalbedor.voicesynthesis.bean;

/**
 * The privacy server's answer: the addresses of the privacy page and of the user agreement.
 */
public class AppPrivacyBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appPrivacyUrl;
        private String appUserUrl;

        public String getAppPrivacyUrl() {
            return appPrivacyUrl;
        }

        public String getAppUserUrl() {
            return appUserUrl;
        }
    }
}
