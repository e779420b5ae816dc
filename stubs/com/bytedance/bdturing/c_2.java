// Stand-in for the captcha SDK: only the members that PhoneLoginPresenter.initTuring chains.
package com.bytedance.bdturing;

import android.content.Context;

public class c_2 {
    public enum b_2 {
        REGION_CHINA
    }

    public static class a_2 {
        private final c_2 config = new c_2();

        public a_2 a(String appId) {
            return this;
        }

        public a_2 b(String appName) {
            return this;
        }

        public a_2 c(String sdkVersion) {
            return this;
        }

        public a_2 d(String language) {
            return this;
        }

        public a_2 e(String channel) {
            return this;
        }

        public a_2 a(b_2 region) {
            return this;
        }

        public a_2 i(String did) {
            return this;
        }

        public a_2 h(String iid) {
            return this;
        }

        public a_2 a(Context context) {
            return this;
        }

        public c_2 a(int eventId) {
            return config;
        }
    }
}
