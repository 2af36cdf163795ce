/*
 * Receives the integer state codes that AbsLifecycleFragment sends from each lifecycle callback.
 */
package com.netease.cloudmusic.common.framework.lifecycle;

public interface LifecycleListener {
    void onStateChanged(int i);
}
