/*
 * Contract for registering account-change listeners, setting a default one, resetting, and
 * reporting a change flagged by whether the game's action caused it.
 */
package com.ss.union.game.sdk.vcenter.account.callback;

public interface GameCenterAccountService {
    void addListener(IGameCenterAccountChangeListener listener);

    void removeListener(IGameCenterAccountChangeListener listener);

    void setDefaultListener(IGameCenterAccountChangeListener listener);

    void reset();

    void handleAccountChange(boolean accountChangeFromGameAction);
}
