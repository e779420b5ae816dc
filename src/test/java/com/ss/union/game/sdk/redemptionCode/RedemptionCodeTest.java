/*
 * Checks the answers of the redemption-code service. It first checks the refusals before init, for
 * an empty code and with nobody logged in, then runs against the in-process AccountServer with a
 * guest logged in. Both callback kinds write text into results, and each failure adds the last
 * RedemptionCodeStat line. So the expected strings also prove that this line is logged before the
 * callback fires.
 */
package com.ss.union.game.sdk.redemptionCode;

import static com.ss.union.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribemex.sdk.R;
import com.pribemex.server.AccountServer;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The first test needs the SDK not yet initialised, so the order is fixed. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class RedemptionCodeTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    /** Records each answer, and the last statistics line logged before it. */
    private class Recorder implements LGRedemptionCodeConfirmCallback, LGRedemptionCodeInquireCallback {
        @Override
        public void onSuccess(String msg) {
            results.add("ok " + msg);
        }

        @Override
        public void onFail(int code, String msg) {
            List<ShadowLog.LogItem> stats = ShadowLog.getLogsForTag("RedemptionCodeStat");
            // With no RedemptionCodeStat line yet, get(-1) throws.
            results.add("fail " + code + " " + msg + " after " + stats.get(stats.size() - 1).msg);
        }
    }


    @Test
    public void a_refusesBeforeInitWithoutCodeAndWhenLoggedOut() {
        IRedemptionCodeService service = RedemptionCodeImpl.getInstance();
        // A null callback gets no answer and no statistics line.
        service.confirmRedeemCode("GIFT888", null);
        assertTrue(ShadowLog.getLogsForTag("RedemptionCodeStat").isEmpty());
        service.confirmRedeemCode("GIFT888", new Recorder());
        LGSDKCore.init(RuntimeEnvironment.getApplication());
        service.inquireRedeemCode("", new Recorder());
        service.confirmRedeemCode("GIFT888", new Recorder());
        // Logged out with an empty code gives 3, not 2, so the empty-code check comes before the
        // login check.
        assertEquals(List.of(
                "fail -204 SDK还未初始化完成 after redeem_confirm_fail code=-204",
                "fail 3 空的兑换码 after redeem_inquire_fail code=3",
                "fail 2 用户没有登录 after redeem_confirm_fail code=2"), results);
    }

    @Test
    public void b_redeemsAGoodCodeOnceAndRefusesUnknownOnes() throws Exception {
        SdkTestSupport.initWithServer();
        try {
            SdkTestSupport.loginNormal(SdkTestSupport.launchGame().get()).findViewById(R.id.lg_guest_login).performClick();
            await(LGAccountDataUtil::isLogined);
            IRedemptionCodeService service = RedemptionCodeImpl.getInstance();
            service.inquireRedeemCode("GIFT888", new Recorder());
            // Answers arrive asynchronously. Waiting for each answer keeps the calls in order, so
            // the second confirm sees the use recorded by the first.
            await(() -> results.size() == 1);
            service.confirmRedeemCode("GIFT888", new Recorder());
            await(() -> results.size() == 2);
            service.confirmRedeemCode("GIFT888", new Recorder());
            await(() -> results.size() == 3);
            service.inquireRedeemCode("NOSUCHCODE", new Recorder());
            await(() -> results.size() == 4);
            // The server keys uses by user id and code. So an inquiry never consumes a use, and
            // only the repeat confirm gets 40002.
            assertEquals(List.of(
                    "ok 可兑换：金币x888",
                    "ok 兑换成功：金币x888",
                    "fail 40002 兑换码已使用 after redeem_confirm_fail code=40002",
                    "fail 40001 兑换码不存在 after redeem_inquire_fail code=40001"), results);
        } finally {
            // Runs even when an assert fails.
            AccountServer.stop();
        }
    }
}
