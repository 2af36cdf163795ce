/*
 * Profile proxy listener used after a BLE disconnect. On service connect it searches the profile's
 * connected devices for one that passes the name check and whose name contains the lost device's
 * name, then closes the proxy. If such a device exists but the manager has no BLE connection under
 * that name, it posts a DisconnectReconnectTask after five seconds on the retry callback's
 * handler, within the shared retry budget.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.netease.cloudmusic.module.bluetooth.channel.ble.BleDevice;
import com.netease.cloudmusic.module.bluetooth.channel.ble.BleManager;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

// Reconnects over BLE when the device is still connected through the profile but no longer known to the BLE manager.
class ProfileServiceListener implements BluetoothProfile.ServiceListener {
    final ConnectRetryCallback connectRetryCallback;
    final BleDevice bleDevice;

    ProfileServiceListener(ConnectRetryCallback connectRetryCallback, BleDevice device) {
        this.connectRetryCallback = connectRetryCallback;
        this.bleDevice = device;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        BluetoothDevice curDevice = null;
        for (BluetoothDevice dev : proxy.getConnectedDevices()) {
            if (NeteaseBleHelper.isNeteaseDevice(dev) && dev.getName().contains(bleDevice.getName())) {
                curDevice = dev;
                break;
            }
        }
        // The proxy is closed before either early return, so it is released whether or not a
        // device matched.
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
        if (curDevice == null) {
            return;
        }
        boolean hasConnected = NeteaseBleHelper.isConnectedByName(curDevice.getName());
        if (!hasConnected) {
            // Uses the counter shared with ConnectRetryCallback; at the limit it only logs, and no
            // further reconnect is scheduled from here.
            if (connectRetryCallback.retryCount < BleManager.getInstance().getOptions().getMaxReconnectCount()) {
                connectRetryCallback.retryCount++;
                connectRetryCallback.handler.postDelayed(new DisconnectReconnectTask(this), 5000L);
            } else {
                NeteaseMusicUtils.log("BluetoothGattTest", "reconnectCount up to limit " + connectRetryCallback.retryCount);
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }
}
