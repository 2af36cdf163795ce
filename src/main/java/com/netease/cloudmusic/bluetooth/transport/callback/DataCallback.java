/*
 * Single-method callback that receives incoming data as a raw byte array.
 */
package com.netease.cloudmusic.bluetooth.transport.callback;

public interface DataCallback {

    void onData(byte[] bytes);
}
