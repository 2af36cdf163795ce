/*
 * A single callback whose boolean argument tells whether the toggle closed.
 */
package com.netease.cloudmusic.module.hint.listener;

public interface HintToggleListener {
    void onToggle(boolean isClose);
}
