/*
 * Listener for one characteristic read, receiving either the bytes read or a failure result.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.callback;

import com.netease.cloudmusic.module.bluetooth.channel.ble.result.BleGattResult;

public abstract class ReadCallback {
    public ReadCallback() {
    }

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleGattResult failure);
}
