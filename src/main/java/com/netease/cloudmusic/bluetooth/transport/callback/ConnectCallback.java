/*
 * Callback interface with two hooks, one handed a BluetoothDevice and one handed a
 * ConnectedDevice.
 */
package com.netease.cloudmusic.bluetooth.transport.callback;

import android.bluetooth.BluetoothDevice;

import com.netease.cloudmusic.iot.spp.link.rfcomm.ConnectedDevice;

public interface ConnectCallback {

    void connect(BluetoothDevice bluetoothDevice);

    void setStateCallback(ConnectedDevice connectedDevice);
}
