/*
 * Drives the phone login page under Robolectric: tests type into the area-code, phone and code
 * fields, click send or login, and read the page's status text. Sent codes are read back from the
 * BDAccount log and login results from LGAccountDataUtil. Each test gets a fresh login page from
 * setUp.
 */
package com.ss.union.game.sdk.account.login;

import static com.ss.union.game.sdk.SdkTestSupport.await;
import static com.ss.union.game.sdk.SdkTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pribemex.sdk.R;
import com.pribemex.server.AccountServer;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private LGLoginActivity page;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.initWithServer();
        page = SdkTestSupport.loginNormal(SdkTestSupport.launchGame().get());
    }

    @After
    public void tearDown() {
        // stop closes the listener, but the server's users stay in the static maps, which it
        // leaves in place.
        AccountServer.stop();
    }

    private void type(int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private void sendCode(String area, String number) {
        type(R.id.lg_area_code, area);
        type(R.id.lg_phone, number);
        page.findViewById(R.id.lg_send_code).performClick();
    }

    private void logIn(String code) throws InterruptedException {
        type(R.id.lg_code, code);
        page.findViewById(R.id.lg_phone_login).performClick();
        // A finishing page means success and a status starting with 登录失败 means refusal; the
        // caller's asserts tell which one happened.
        await(() -> page.isFinishing() || status(page).startsWith("登录失败"));
    }

    @Test
    public void ordinaryNumberLogsInWithTheSentCodeOnly() throws Exception {
        sendCode("86", "138 1234 5678");
        assertEquals("验证码已发送至 +86 13812345678，30秒后可重新获取", status(page));
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("BDAccount");
        // The log line names 86-13812345678, so the typed spaces were dropped and the area code
        // joined to the number with a dash. Stripping that prefix leaves the four-digit code.
        String code = sms.get(sms.size() - 1).msg.replace("SMS to 86-13812345678: ", "");

        // Five digits never match, so 1202 comes back. The stub drops a code only on a match, so
        // the right code still works on the next try.
        logIn(code + "0");
        assertEquals("登录失败(1202)：验证码错误", status(page));
        logIn(code);
        assertTrue(page.isFinishing());
        assertEquals("cloud_phone", LGAccountDataUtil.getLoginType());
        assertEquals("138****5678", LGAccountDataUtil.getLoginUser().mobile);
    }

    @Test
    public void virtualNumberGetsNoSmsAndNeedsASixDigitCode() throws Exception {
        sendCode("86", "17012345678");
        assertEquals("验证码已发送至 +86 17012345678，30秒后可重新获取", status(page));
        assertTrue(ShadowLog.getLogsForTag("BDAccount").isEmpty());

        // A code with letters gets -1. 123456 has the six digits that AccountServer's
        // sms_code_login requires.
        logIn("12ab");
        assertEquals("登录失败(-1)：验证码输入错误", status(page));
        logIn("123456");
        assertTrue(page.isFinishing());
        assertEquals("170****5678", LGAccountDataUtil.getLoginUser().mobile);
    }

    @Test
    public void checksTheNumberAndMapsSendFailures() {
        sendCode("86", "");
        assertEquals("手机号不能为空", status(page));
        sendCode("86", "1381234");
        assertEquals("手机号错误", status(page));
        // The status shows 912345678, so the leading 0 was dropped for 886.
        sendCode("886", "0912345678");
        assertEquals("验证码已发送至 +886 912345678，30秒后可重新获取", status(page));
        // A repeat send inside the 30-second window gets 1206, the too-often message.
        sendCode("886", "0912345678");
        assertEquals("验证码发送太频繁,请稍后再试", status(page));
        assertFalse(page.isFinishing());
    }
}
