/*
 * Listener for a BLE scan: start, each device found with its signal strength, and stop with a
 * request that can start the scan again.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.callback;

import com.netease.cloudmusic.module.bluetooth.channel.ble.BleDevice;
import com.netease.cloudmusic.module.bluetooth.channel.ble.BleRequest;

public abstract class ScanCallback {
    public ScanCallback() {
    }

    public abstract void onDeviceFound(int rssi, BleDevice bleDevice);

    public abstract void onScanStarted();

    public abstract void onScanStopped(BleRequest request);
}
