/*
 * Callback that reports a scroll distance together with the maximum distance.
 */
package com.netease.cloudmusic.app.listener;

public interface ScrollListener {
    void onScroll(float distance,float maxDistance);
}
