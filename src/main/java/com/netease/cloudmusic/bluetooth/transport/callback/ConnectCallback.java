package com.netease.cloudmusic.bluetooth.transport.callback;

import android.bluetooth.BluetoothDevice;

import com.netease.cloudmusic.bluetooth.transport.link.device.ConnectedDevice;

public interface ConnectCallback {

    /**
     * Two separate hooks: one takes a BluetoothDevice, the other a ConnectedDevice.
     */
    void connect(BluetoothDevice bluetoothDevice);

    void setStateCallback(ConnectedDevice connectedDevice);
}
