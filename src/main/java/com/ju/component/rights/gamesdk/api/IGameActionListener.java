/*
 * Callbacks a game registers to learn of start, auth results and status changes.
 */
package com.ju.component.rights.gamesdk.api;

import android.os.Handler;

/**
 * <p>游戏回调</p>
 *
 */

public interface IGameActionListener {

    void onStart();

    void onAuthResult(boolean result);

    Handler getHandler();

    void onStatusChanged(int status);
}
