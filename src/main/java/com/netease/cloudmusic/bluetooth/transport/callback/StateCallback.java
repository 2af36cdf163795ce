/*
 * Callback pair, with no arguments, for a connection being made or lost.
 */
package com.netease.cloudmusic.bluetooth.transport.callback;

public interface StateCallback {

    void onConnected();

    void onDisconnected();
}
