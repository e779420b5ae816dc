package com.ss.union.game.sdk.account.login;

import static com.ss.union.game.sdk.SdkTestSupport.await;
import static com.ss.union.game.sdk.SdkTestSupport.loginNormal;
import static com.ss.union.game.sdk.SdkTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pribemex.sdk.R;
import com.pribemex.server.AccountServer;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    private Activity game;
    /**
     * Records whether the server is still running, so tearDown doesn't stop it a second time.
     */
    private boolean serverUp = true;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.initWithServer();
        game = SdkTestSupport.launchGame().get();
    }

    @After
    public void tearDown() {
        if (serverUp) AccountServer.stop();
    }

    private LGLoginActivity guestLogin() throws InterruptedException {
        LGLoginActivity page = loginNormal(game);
        page.findViewById(R.id.lg_guest_login).performClick();
        // Ends when the page closes on success or shows a status containing 失败 on failure.
        await(() -> page.isFinishing() || status(page).contains("失败"));
        return page;
    }

    /**
     * Reads the stored guest record again on every call, so it reflects the latest login.
     */
    private static VisitorUser saved() {
        return LGAccountDataUtil.readUserDataFromSD(GlobalApplicationUtils.getContext());
    }

    @Test
    public void firstLoginCreatesAGuestAndTheNextReusesItsToken() throws Exception {
        assertTrue(guestLogin().isFinishing());
        assertTrue(LGAccountDataUtil.isLogined());
        assertEquals("guest", LGAccountDataUtil.getLoginType());
        User first = LGAccountDataUtil.getLoginUser();
        // After success the stored record is marked valid and holds the logged-in user's token.
        assertTrue(saved().tokenValid);
        assertEquals(first.token, saved().user.token);

        assertTrue(guestLogin().isFinishing());
        // The same userId shows that the second login reused the saved token rather than creating
        // a guest.
        assertEquals(first.userId, LGAccountDataUtil.getLoginUser().userId);
    }

    @Test
    public void refusedTokenFallsBackToAFreshGuest() throws Exception {
        User stale = new User();
        // A token the server never issued is stored as valid, so the page tries it first.
        stale.token = "not-issued";
        LGAccountDataUtil.saveUserData2SD(GlobalApplicationUtils.getContext(), new VisitorUser(stale, true));

        assertTrue(guestLogin().isFinishing());
        assertNotEquals("not-issued", LGAccountDataUtil.getLoginUser().token);
        // The new guest's token is also the one saved, replacing the refused one.
        assertEquals(LGAccountDataUtil.getLoginUser().token, saved().user.token);
    }

    @Test
    public void unreachableServerShowsTheNetworkErrorOnBothPaths() throws Exception {
        AccountServer.stop();
        serverUp = false;
        User known = new User();
        known.token = "t";
        // An invalid stored token leads to a guest login and a valid one to a token login; both
        // fail with code -1 while the server is down.
        LGAccountDataUtil.saveUserData2SD(GlobalApplicationUtils.getContext(), new VisitorUser(known, false));
        LGLoginActivity page = guestLogin();
        assertEquals("登录失败(-1)：网络请求失败，请重试", status(page));
        assertFalse(page.isFinishing());

        LGAccountDataUtil.saveUserData2SD(GlobalApplicationUtils.getContext(), new VisitorUser(known, true));
        page = guestLogin();
        assertEquals("登录失败(-1)：网络请求失败，请重试", status(page));
        assertFalse(page.isFinishing());
        // A network failure leaves the stored token marked valid.
        assertTrue(saved().tokenValid);
    }

    @Test
    public void guestLoginSwitchedOffOnlyToasts() throws Exception {
        // With LG_ALLOW_GUEST_LOGIN false, the tap shows only a toast, and the status and page are
        // left untouched.
        SdkTestSupport.appMetaData().putBoolean("LG_ALLOW_GUEST_LOGIN", false);
        LGLoginActivity page = loginNormal(game);
        page.findViewById(R.id.lg_guest_login).performClick();
        assertEquals("游戏暂不支持游客登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", status(page));
        assertFalse(page.isFinishing());
    }
}
