/*
 * Listener for a write, reporting current and total counts with the bytes just written, or a
 * failure result.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.callback;

import com.netease.cloudmusic.module.bluetooth.channel.ble.result.BleGattResult;

public abstract class WriteCallback extends GattCallbackBase {
    public WriteCallback() {
    }

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleGattResult failure);
}
