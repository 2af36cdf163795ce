package com.netease.cloudmusic.focus.api;

import android.view.KeyEvent;

/**
 * Receives key events left unhandled. Returning true consumes them.
 */
public interface UnhandledKeyListener {

    /**
     * @param event 无法处理的Key事件
     * @return true if intercept and consume
     */
    boolean onUnhandledKey(KeyEvent event);

}
