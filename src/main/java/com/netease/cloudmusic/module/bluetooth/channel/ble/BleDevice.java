package com.netease.cloudmusic.module.bluetooth.channel.ble;

import android.bluetooth.BluetoothDevice;

/**
 * A BLE peripheral found by a scan, known by its advertised name.
 */
public class BleDevice {

    private final BluetoothDevice device;
    private final String name;

    public BleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
