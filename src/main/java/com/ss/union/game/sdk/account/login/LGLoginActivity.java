/*
 * Wires the layout's buttons to the guest and phone presenters. The number and area code that the
 * send-code step reports back are kept in fields for the login step, so phone login needs both
 * steps in order. A successful login is stored through LGAccountDataUtil before finish.
 */
package com.ss.union.game.sdk.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribemex.sdk.R;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * The SDK's login page: guest login and phone login. It is the view of both presenters, shows
 * their progress and errors in one status line, and closes once a login succeeds.
 */
public class LGLoginActivity extends Activity implements AccountContract.AccountContractView, PhoneLoginContract.PhoneLoginContractView {
    private final GuestLoginPresenter guestPresenter = new GuestLoginPresenter();
    private PhoneLoginPresenter phonePresenter;
    private TextView status;
    /**
     * Set only by onCodeSent. It is null until a code has been sent, and after that it holds the
     * number the presenter reported, not the text field's current value.
     */
    private String sentNumber;
    private String sentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lg_login);
        status = findViewById(R.id.lg_status);
        final EditText areaCode = findViewById(R.id.lg_area_code);
        final EditText phone = findViewById(R.id.lg_phone);
        final EditText code = findViewById(R.id.lg_code);
        phonePresenter = new PhoneLoginPresenter(1);
        // Both presenters get this activity as their view before any button can be clicked.
        guestPresenter.attachView(this);
        phonePresenter.attachView(this);
        findViewById(R.id.lg_guest_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestPresenter.login();
            }
        });
        findViewById(R.id.lg_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw field text without checking it here; the area code field goes in
                // as the locale argument.
                phonePresenter.requestSmsCode(phone.getText().toString(), areaCode.getText().toString());
            }
        });
        findViewById(R.id.lg_phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses sentNumber and sentLocale, not the phone fields, so editing those fields
                // after a code was sent does not change which number logs in.
                phonePresenter.loginWithCode(sentNumber, sentLocale, code.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching clears each presenter's mView, so BasePresenter's loading calls made after
        // this skip the destroyed activity.
        guestPresenter.detachView();
        phonePresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        status.setText("加载中…");
    }

    @Override
    public void hideLoading() {
        status.setText("");
    }

    @Override
    public void onLoginSuccess(User user) {
        // Saving comes first, so the login user is set, and a guest is written to its file, before
        // the screen closes.
        LGAccountDataUtil.saveLoginUser(user);
        finish();
    }

    @Override
    public void onLoginFailed(int code, String message) {
        // The code appears in brackets before the message, e.g. code -1 shows (-1) followed by the
        // network error text.
        status.setText("登录失败(" + code + ")：" + message);
    }

    @Override
    public void onLoginRejected() {
        status.setText("该账号已被禁止登录");
    }

    /**
     * The phone login button is enabled only from here, so it always has a number to log in.
     */
    @Override
    public void onCodeSent(String phoneNumberWithoutPrefix, String locale, int waitSeconds) {
        sentNumber = phoneNumberWithoutPrefix;
        sentLocale = locale;
        findViewById(R.id.lg_phone_login).setEnabled(true);
        // The area code is shown after a "+", e.g. locale "86" and number "13812345678" appear as
        // "+86 13812345678".
        status.setText("验证码已发送至 +" + locale + " " + phoneNumberWithoutPrefix + "，" + waitSeconds + "秒后可重新获取");
    }

    @Override
    public void onSendCodeFailed(int code, String message) {
        // Only the message is shown; the code is not displayed.
        status.setText(message);
    }
}
