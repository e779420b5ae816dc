/*
 * Reacts to account-change notifications by waiting until the next activity resumes. It then runs
 * the default listener, which by default opens normal login on the top activity, and then every
 * registered listener. The accountSwitching flag drops repeat notifications while one is pending.
 * Notifications are also ignored when dialog login is not configured, or when the game's own
 * switch/bind action caused the change. One shared instance is created eagerly.
 */
package com.ss.union.game.sdk.vcenter.account;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.account.callback.GameCenterAccountService;
import com.ss.union.game.sdk.vcenter.account.callback.IGameCenterAccountChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收摸摸鱼的ipc，通知游戏账户变化了的管理器。
 */
public class AccountSwitchManager implements GameCenterAccountService {
    private static AccountSwitchManager INSTANCE = new AccountSwitchManager();
    /**
     * True from the moment a lifecycle callback is registered until the first resumed activity
     * handles it. While it is true, further handleAccountChange calls return early.
     */
    private boolean accountSwitching = false;

    private List<IGameCenterAccountChangeListener> listeners = new ArrayList<>();

    @Override
    public void removeListener(IGameCenterAccountChangeListener l) {
        listeners.remove(l);
    }

    @Override
    public void addListener(IGameCenterAccountChangeListener l) {
        listeners.add(l);
    }

    public static AccountSwitchManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaceable through setDefaultListener. If no activity is on top when it runs, nothing
     * happens.
     */
    private IGameCenterAccountChangeListener defaultListener = new IGameCenterAccountChangeListener() {
        @Override
        public void onAccountChange() {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity != null) LGAccountManager.getAccountService().loginNormal(topActivity);
        }
    };

    @Override
    public void setDefaultListener(IGameCenterAccountChangeListener listener) {
        this.defaultListener = listener;
    }


    @Override
    public void reset() {
    }

    @Override
    public void handleAccountChange(boolean accountChangeFromGameAction) {
        if (accountSwitching) {
            VLog.Account.d("账号已经切换了,return");
            return;
        }
        if (!ConfigManager.LoginConfig.isDialogLogin()) {
            VLog.Account.d("游戏没有使用正式登录体系，return");
            return;
        }
        // Changes caused by the game itself already arrive through the normal IPC callbacks, so
        // only outside changes are handled here.
        if (accountChangeFromGameAction) {
            VLog.Account.d("游戏点击切换/绑定操作，导致摸摸鱼账号改变了");
            VLog.Account.d("走正常的ipc回调即可，return");
            return;
        }
        accountSwitching = true;
        // Requires the global context to be the Application object; otherwise the cast throws.
        Application app = (Application) GlobalApplicationUtils.getContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                try {
                    // 等到有Activity恢复时才处理账号变化，且只处理一次
                    app.unregisterActivityLifecycleCallbacks(this);
                    // The flag is cleared before any listener runs, so a notification arriving
                    // during or after them can register a new callback.
                    accountSwitching = false;
                    // sdk内部用来处理拉起登录页面的监听器
                    AccountSwitchManager.this.defaultListener.onAccountChange();
                    // 上层游戏的接口
                    for (IGameCenterAccountChangeListener l : listeners.toArray(new IGameCenterAccountChangeListener[0])) {
                        // The loop walks an array copy, so a listener may add or remove listeners
                        // without breaking iteration.
                        l.onAccountChange();
                    }
                } catch (Throwable e) {
                    // An exception from one listener is printed and swallowed. Listeners after it
                    // in the loop are skipped, but lifecycle dispatch keeps working.
                    e.printStackTrace();
                }
            }

            // The other lifecycle hooks are deliberately empty; only a resume triggers handling.
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }
}
