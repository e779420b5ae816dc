// Stand-in for the captcha SDK: only the members that PhoneLoginPresenter.initTuring chains.
package com.bytedance.bdturing;

import android.content.Context;

public class TuringConfig {
    public enum Region {
        REGION_CHINA
    }

    /**
     * In this stub every setter discards its argument, and build ignores eventId, always returning
     * the one empty config.
     */
    public static class Builder {
        private final TuringConfig config = new TuringConfig();

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            return this;
        }

        public Builder language(String language) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder region(Region region) {
            return this;
        }

        public Builder deviceId(String did) {
            return this;
        }

        public Builder installId(String iid) {
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public TuringConfig build(int eventId) {
            return config;
        }
    }
}
