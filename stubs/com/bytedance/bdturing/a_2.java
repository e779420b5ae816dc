// Stand-in for the captcha SDK: only the members that PhoneLoginPresenter.initTuring chains.
package com.bytedance.bdturing;

public class a_2 {
    private static final a_2 instance = new a_2();
    private c_2 config;

    public static a_2 a() {
        return instance;
    }

    public a_2 a(c_2 config) {
        this.config = config;
        return this;
    }
}
