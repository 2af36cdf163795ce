package com.netease.cloudmusic.module.bluetooth.channel.ble.connection;

import com.netease.cloudmusic.module.bluetooth.channel.ble.BleDevice;
import com.netease.cloudmusic.module.bluetooth.channel.ble.callback.NotifyCallback;
import com.netease.cloudmusic.module.bluetooth.channel.ble.callback.WriteCallback;
import com.netease.cloudmusic.module.bluetooth.channel.ble.result.BleGattResult;

/**
 * Stand-in for a GATT link to a BLE earphone: there is no BLE radio in this build, so writes and
 * notification requests fail with a result the callbacks report.
 */
public class BleConnection {

    private final BleDevice device;
    private boolean connected = true;

    public BleConnection(BleDevice device) {
        this.device = device;
    }

    public String getName() {
        return device != null ? device.getName() : null;
    }

    public boolean isConnected() {
        return connected;
    }

    // hex is the payload as hex digits, e.g. "010101".
    public void write(String hex, WriteCallback callback) {
        if (callback != null) {
            callback.onWriteFailure(new BleGattResult(-1, "no GATT link for " + hex));
        }
    }

    public void enableNotify(NotifyCallback callback) {
        if (callback != null) {
            callback.onNotifyFailure(new BleGattResult(-1, "no GATT link"));
        }
    }

    public void disconnect() {
        connected = false;
    }
}
