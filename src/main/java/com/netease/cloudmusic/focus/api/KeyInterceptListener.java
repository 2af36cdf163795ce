package com.netease.cloudmusic.focus.api;

import android.view.KeyEvent;

/**
 * Receives each key event first. Returning true intercepts it.
 */
public interface KeyInterceptListener {
    /**
     * @param event 拦截到的Key事件
     * @return true if intercept
     */
    boolean onInterceptKeyEvent(KeyEvent event);
}
