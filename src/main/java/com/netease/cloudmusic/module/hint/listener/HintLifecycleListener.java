/*
 * Three no-argument callbacks, one each for show, hide and dismiss.
 */
package com.netease.cloudmusic.module.hint.listener;

public interface HintLifecycleListener {
    void onShow();
    void onHide();
    void onDismiss();
}
