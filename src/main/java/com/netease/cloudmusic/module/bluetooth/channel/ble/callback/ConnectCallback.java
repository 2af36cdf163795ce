/*
 * Abstract listener for one BLE connection attempt: start, failure with an error code, success
 * handing over the live connection, and a later disconnect.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.callback;

import com.netease.cloudmusic.module.bluetooth.channel.ble.BleDevice;
import com.netease.cloudmusic.module.bluetooth.channel.ble.connection.BleConnection;

public abstract class ConnectCallback {
    public ConnectCallback() {
    }

    public abstract void onStartConnect();

    public abstract void onConnectFailed(BleDevice device, int errorCode);

    public abstract void onConnectSuccess(BleConnection bleConnection);

    public abstract void onDisconnected(BleDevice device);
}
