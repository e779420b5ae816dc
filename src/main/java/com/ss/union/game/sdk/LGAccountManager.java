/*
 * Gives the game one shared AccountService, made when the class loads. Its loginNormal only starts
 * LGLoginActivity, which records a successful login itself, so no result comes back here.
 */
package com.ss.union.game.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ss.union.game.sdk.account.login.LGLoginActivity;

public class LGAccountManager {
    private static final AccountService accountService = new AccountService();

    public static AccountService getAccountService() {
        return accountService;
    }

    public static class AccountService {
        /**
         * Opens the SDK's login page over the given activity.
         */
        public void loginNormal(Activity activity) {
            activity.startActivity(new Intent(activity, LGLoginActivity.class));
        }
    }
}
