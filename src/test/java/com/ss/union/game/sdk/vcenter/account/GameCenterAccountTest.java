/*
 * Plays the game center's side of the account IPC. The service bound from AccountIpcService
 * receives authorization, bind, guest and auto-login events, and each IpcCallback answer is
 * recorded as "success code msg" and read back in order. Login results are checked through
 * LGAccountDataUtil, and failures through the VApp-Account log. The last test drives
 * AccountSwitchManager with a launched game activity to see when the login page opens.
 */
package com.ss.union.game.sdk.vcenter.account;

import static com.ss.union.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.pribemex.sdk.SDKBaseActivity;
import com.pribemex.server.AccountServer;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.account.login.LGLoginActivity;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.vcenter.IpcCallback;
import com.ss.union.game.sdk.vcenter.IpcService;
import com.ss.union.game.sdk.vcenter.account.ipc.AccountIpcService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCenterAccountTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * A successful answer has an empty message, so it reads "true 0 " with a trailing space.
     */
    private final IpcCallback gameCenter = (success, code, msg) -> answers.add(success + " " + code + " " + msg);
    private IpcService ipc;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.initWithServer();
        ipc = (IpcService) Robolectric.buildService(AccountIpcService.class).create().get().onBind(new Intent());
    }

    @After
    public void tearDown() {
        AccountServer.stop();
    }

    private String answer() throws InterruptedException {
        await(() -> !answers.isEmpty());
        // Removes the oldest answer, so each call consumes exactly one answer, in arrival order.
        return answers.remove(0);
    }

    private static boolean sdkToldOfFailure(int code) {
        // The trailing space keeps code 1001 from matching a logged code=10010.
        return ShadowLog.getLogsForTag("VApp-Account").stream().anyMatch(item -> item.msg.contains("code=" + code + " "));
    }

    @Test
    public void authorizationLogsInBindsAndReportsFailures() throws Exception {
        ipc.onAuthorizationSuccess("{\"open_id\":\"gc-1\"}", gameCenter);
        assertEquals("true 0 ", answer());
        User gameCenterUser = LGAccountDataUtil.getLoginUser();
        assertEquals("game_center", gameCenterUser.loginType);

        ipc.onAuthorizationFail(1001, "cancelled", "");
        assertTrue(sdkToldOfFailure(1001));

        // Binding gc-2 keeps the current user, which the user-id check below confirms.
        ipc.onAuthorizationBind("{\"open_id\":\"gc-2\"}", gameCenter);
        assertEquals("true 0 ", answer());
        assertEquals(gameCenterUser.userId, LGAccountDataUtil.getLoginUser().userId);

        ipc.onGuestNormalLogin(gameCenter);
        assertEquals("true 0 ", answer());
        // gc-1 already belongs to the first game_center user, so binding it to the new guest is
        // refused with 20002. This failure goes back only through the callback, not through the
        // VApp-Account log.
        ipc.onAuthorizationBind("{\"open_id\":\"gc-1\"}", gameCenter);
        assertEquals("false 20002 该游戏中心账号已绑定其他用户", answer());
        assertFalse(sdkToldOfFailure(20002));

        ipc.onForceLogout();
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void autoLoginEventsLogInAndAnswer() throws Exception {
        ipc.onGuestNormalLogin(gameCenter);
        assertEquals("true 0 ", answer());
        User guest = LGAccountDataUtil.getLoginUser();
        assertEquals("guest", guest.loginType);

        // Auto-login keeps the logged-in guest rather than making a new user.
        ipc.onContinueAutoLogin(gameCenter);
        assertEquals("true 0 ", answer());
        assertEquals(guest.userId, LGAccountDataUtil.getLoginUser().userId);
    }

    @Test
    public void accountChangeOpensTheLoginPageOnceOnTheNextResume() {
        ActivityController<SDKBaseActivity> game = SdkTestSupport.launchGame();
        List<String> told = new ArrayList<>();
        AccountSwitchManager.getInstance().addListener(() -> told.add("changed"));

        AccountSwitchManager.getInstance().handleAccountChange(true);
        game.pause().resume();
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        AccountSwitchManager.getInstance().handleAccountChange(false);
        AccountSwitchManager.getInstance().handleAccountChange(false);
        game.pause().resume();
        // Two false changes give one login page on the next resume. getNextStartedActivity removes
        // the intent it returns, so the null below shows that the later resume opened no page.
        assertEquals(LGLoginActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        game.pause().resume();
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        // The listener heard exactly once across the true change and both false ones.
        assertEquals(List.of("changed"), told);

        // With LG_DIALOG_LOGIN off in the app meta-data, a change neither opens the login page nor
        // tells the listener.
        SdkTestSupport.appMetaData().putBoolean("LG_DIALOG_LOGIN", false);
        AccountSwitchManager.getInstance().handleAccountChange(false);
        game.pause().resume();
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        assertEquals(1, told.size());
    }
}
