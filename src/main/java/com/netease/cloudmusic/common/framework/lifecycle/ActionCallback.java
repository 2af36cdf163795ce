/*
 * Single-method callback whose onTrigger takes no arguments and returns nothing.
 */
package com.netease.cloudmusic.common.framework.lifecycle;

public interface ActionCallback {
    void onTrigger();
}
