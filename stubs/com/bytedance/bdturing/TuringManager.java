// Stand-in for the captcha SDK: only the members that PhoneLoginPresenter.initTuring chains.
package com.bytedance.bdturing;

public class TuringManager {
    private static final TuringManager instance = new TuringManager();
    private TuringConfig config;

    public static TuringManager getInstance() {
        return instance;
    }

    public TuringManager init(TuringConfig config) {
        this.config = config;
        return this;
    }
}
