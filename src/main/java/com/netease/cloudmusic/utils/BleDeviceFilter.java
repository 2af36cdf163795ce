package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.module.bluetooth.channel.ble.impl.NeteaseBleHelper;

/**
 * Tells the app's own BLE earphones from other Bluetooth devices by their name.
 */
public final class BleDeviceFilter {

    private BleDeviceFilter() {
    }

    public static boolean isBleDevice(String name) {
        return NeteaseBleHelper.extractTrailingCode(name) != null;
    }
}
