/*
 * The example itself serves as the redemption-code callbacks and the IpcCallback, so every SDK
 * answer prints a line and sets answered. A step drives the login page, calls the redemption-code
 * API, or calls the bound AccountIpcService binder directly as the game center would. Steps that
 * get no asynchronous answer set answered themselves. After each step, await blocks until answered
 * is true, and then whoever LGAccountDataUtil says is logged in is printed. The listener added to
 * AccountSwitchManager prints a line each time it is called.
 */
package com.ss.union.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.pribemex.sdk.R;
import com.pribemex.sdk.SDKBaseActivity;
import com.pribemex.server.AccountServer;
import com.ss.union.game.sdk.account.login.LGLoginActivity;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.redemptionCode.RedemptionCodeImpl;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;
import com.ss.union.game.sdk.vcenter.IpcCallback;
import com.ss.union.game.sdk.vcenter.IpcService;
import com.ss.union.game.sdk.vcenter.account.AccountSwitchManager;
import com.ss.union.game.sdk.vcenter.account.ipc.AccountIpcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/**
 * Plays the game's and the game center's part: starts the server stand-in, inits the SDK, launches
 * the game and runs each step of -Dsteps (";"-separated), printing what the SDK answers. Steps:
 * guest | phone AREA NUMBER [CODE] (without CODE, the code of the SMS) | inquire CODE | confirm CODE
 * | auth JSON | authfail | bind JSON | continue | guestnormal | forcelogout | change | serverdown.
 * Not run by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample implements LGRedemptionCodeConfirmCallback, LGRedemptionCodeInquireCallback, IpcCallback {
    /**
     * Reset before every step. It is set by whichever callback or branch ends the step and polled
     * by await.
     */
    private boolean answered;

    @Test
    public void run() throws Exception {
        SdkTestSupport.initWithServer();
        ActivityController<SDKBaseActivity> game = SdkTestSupport.launchGame();
        // Binds in-process by calling onBind directly and casting the binder it returns to
        // IpcService.
        IpcService ipc = (IpcService) Robolectric.buildService(AccountIpcService.class).create().get().onBind(new Intent());
        AccountSwitchManager.getInstance().addListener(() -> System.out.println("  game listener: account changed"));
        // With no -Dsteps, a single guest step runs.
        for (String step : System.getProperty("steps", "guest").split(";")) {
            // Only the first space separates the step name from its argument, so JSON arguments
            // may contain spaces.
            String[] words = step.trim().split(" ", 2);
            String arg = words.length > 1 ? words[1] : "";
            System.out.println("> " + step.trim());
            answered = false;
            switch (words[0]) {
                case "guest":
                    // Opens the login page the way the game does and taps guest login; finish then
                    // waits for the outcome.
                    LGLoginActivity page = SdkTestSupport.loginNormal(game.get());
                    page.findViewById(R.id.lg_guest_login).performClick();
                    finish(page);
                    break;
                case "phone":
                    phoneLogin(game.get(), arg.split(" "));
                    break;
                case "inquire":
                    RedemptionCodeImpl.getInstance().inquireRedeemCode(arg, this);
                    break;
                case "confirm":
                    RedemptionCodeImpl.getInstance().confirmRedeemCode(arg, this);
                    break;
                case "auth":
                    // The argument is the authorization JSON, and the result arrives through
                    // onResult.
                    ipc.onAuthorizationSuccess(arg, this);
                    break;
                case "authfail":
                    // A failed authorization gets no callback here, so the latest account log line
                    // is printed and the step ends at once.
                    ipc.onAuthorizationFail(1001, "用户取消授权", "");
                    List<ShadowLog.LogItem> told = ShadowLog.getLogsForTag("VApp-Account");
                    System.out.println("  SDK: " + told.get(told.size() - 1).msg);
                    answered = true;
                    break;
                case "bind":
                    ipc.onAuthorizationBind(arg, this);
                    break;
                case "continue":
                    ipc.onContinueAutoLogin(this);
                    break;
                case "guestnormal":
                    ipc.onGuestNormalLogin(this);
                    break;
                case "forcelogout":
                    // Robolectric only records a kill, so the run continues and can print whether
                    // this process was targeted.
                    ipc.onForceLogout();
                    System.out.println("  process killed: " + ShadowProcess.wasKilled(Process.myPid()));
                    answered = true;
                    break;
                case "change":
                    // Reports a change the game didn't cause. It then pauses and resumes the game
                    // so whatever the game opens on resume can be printed.
                    AccountSwitchManager.getInstance().handleAccountChange(false);
                    game.pause().resume();
                    Intent opened = shadowOf(game.get()).getNextStartedActivity();
                    System.out.println("  opened: " + (opened == null ? "nothing" : opened.getComponent().getShortClassName()));
                    answered = true;
                    break;
                case "serverdown":
                    // Later steps meet an unreachable server, since nothing starts it again.
                    AccountServer.stop();
                    answered = true;
                    break;
                default:
                    System.out.println("  unknown step");
                    answered = true;
            }
            // Fails the run if no answer arrives within about ten seconds.
            SdkTestSupport.await(() -> answered);
            User user = LGAccountDataUtil.getLoginUser();
            // Prints nobody when no user is saved.
            System.out.println("  logged in: " + (user == null ? "nobody" : user.loginType + " user " + user.userId + " mobile " + user.mobile));
        }
    }

    /**
     * areaNumberCode holds the area code, the number and an optional code; a missing number is
     * entered as empty.
     */
    private void phoneLogin(SDKBaseActivity game, String[] areaNumberCode) throws InterruptedException {
        LGLoginActivity page = SdkTestSupport.loginNormal(game);
        ((TextView) page.findViewById(R.id.lg_area_code)).setText(areaNumberCode[0]);
        ((TextView) page.findViewById(R.id.lg_phone)).setText(areaNumberCode.length > 1 ? areaNumberCode[1] : "");
        page.findViewById(R.id.lg_send_code).performClick();
        System.out.println("  page: " + SdkTestSupport.status(page));
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("BDAccount");
        // Without a CODE, the last SMS line logged under BDAccount is used. The greedy pattern
        // strips everything up to its last ": ", so "x: y: 1234" gives "1234". When nothing was
        // logged the code is empty.
        String code = areaNumberCode.length > 2 ? areaNumberCode[2] : sms.isEmpty() ? "" : sms.get(sms.size() - 1).msg.replaceAll(".*: ", "");
        ((TextView) page.findViewById(R.id.lg_code)).setText(code);
        // The button is tapped only when enabled. A bad number or code leaves the page open, and
        // finish prints its status.
        if (page.findViewById(R.id.lg_phone_login).isEnabled()) {
            page.findViewById(R.id.lg_phone_login).performClick();
        }
        finish(page);
    }

    private void finish(LGLoginActivity page) throws InterruptedException {
        // Waits until the page closes or its status no longer starts with 加载中, meaning the request
        // has been answered.
        SdkTestSupport.await(() -> page.isFinishing() || !SdkTestSupport.status(page).startsWith("加载中"));
        System.out.println("  page: " + (page.isFinishing() ? "closed" : SdkTestSupport.status(page)));
        answered = true;
    }

    /**
     * Serves both the inquire and the confirm redemption-code callbacks.
     */
    @Override
    public void onSuccess(String msg) {
        System.out.println("  callback onSuccess: " + msg);
        answered = true;
    }

    @Override
    public void onFail(int code, String msg) {
        System.out.println("  callback onFail: " + code + " " + msg);
        answered = true;
    }

    @Override
    public void onResult(boolean success, int code, String msg) {
        System.out.println("  IpcCallback onResult: " + success + " " + code + " " + msg);
        answered = true;
    }
}
