/*
 * Delayed task posted by ProfileServiceListener after a disconnect. When run, it logs the shared
 * retry count and asks the BLE manager to connect the listener's device again. It reuses the same
 * ConnectRetryCallback, so the retry count carries over.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.impl;

import com.netease.cloudmusic.module.bluetooth.channel.ble.BleManager;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

class DisconnectReconnectTask implements Runnable {
    final ProfileServiceListener profileServiceListener;

    DisconnectReconnectTask(ProfileServiceListener profileServiceListener) {
        this.profileServiceListener = profileServiceListener;
    }

    @Override
    public void run() {
        NeteaseMusicUtils.log("BluetoothGattTest", "onDisconnected reconnect " + profileServiceListener.connectRetryCallback.retryCount);
        BleManager.getInstance().connect(profileServiceListener.bleDevice, profileServiceListener.connectRetryCallback);
    }
}
