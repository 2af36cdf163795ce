/*
 * Declares a single completion callback, onComplete, which takes no arguments and returns nothing.
 */
package com.netease.cloudmusic.iot.common;

public interface IotCallback {
    void onComplete();
}
