/*
 * Listener for enabling characteristic notifications: success or failure of the enable step, then
 * each changed value as raw bytes.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.callback;

import com.netease.cloudmusic.module.bluetooth.channel.ble.result.BleGattResult;

public abstract class NotifyCallback extends GattCallbackBase {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleGattResult failure);

    public abstract void onCharacteristicChanged(byte[] data);
}
