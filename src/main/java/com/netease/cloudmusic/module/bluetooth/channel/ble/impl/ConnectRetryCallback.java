/*
 * Connection listener that keeps a BLE link alive by retrying. A failed connect posts a new
 * connect with this same callback after five seconds on the main looper, up to the manager's
 * maximum reconnect count. A success enables notifications with a StarMusicNotifyCallback and
 * resets the counter. A disconnect, when the adapter is on and profile 2 reports connected, hands
 * the device to a ProfileServiceListener. That listener shares retryCount and handler with this
 * class to schedule its own delayed reconnect.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.impl;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.module.bluetooth.channel.ble.BleDevice;
import com.netease.cloudmusic.module.bluetooth.channel.ble.BleManager;
import com.netease.cloudmusic.module.bluetooth.channel.ble.callback.ConnectCallback;
import com.netease.cloudmusic.module.bluetooth.channel.ble.connection.BleConnection;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

@TargetApi(18)
public class ConnectRetryCallback extends ConnectCallback {

    /**
     * Raised here and in ProfileServiceListener, so connect failures and disconnect reconnects
     * draw on one budget.
     */
    public int retryCount;
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onStartConnect() {
        NeteaseMusicUtils.log("BluetoothGattTest", "onStartConnect");
    }

    @Override
    public void onConnectFailed(final BleDevice device, int errorCode) {
        NeteaseMusicUtils.log("BluetoothGattTest", "onConnectFailed: " + errorCode);
        // With a maximum of 3, failures seen at counts 0, 1 and 2 each schedule a retry; the
        // fourth failure sees 3 and gives up.
        if (retryCount < BleManager.getInstance().getOptions().getMaxReconnectCount()) {
            retryCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NeteaseMusicUtils.log("BluetoothGattTest", "onConnectFailed reconnect " + retryCount);
                    BleManager.getInstance().connect(device, ConnectRetryCallback.this);
                }
            }, 5000);
        }
    }

    @Override
    public void onConnectSuccess(BleConnection bleConnection) {
        NeteaseMusicUtils.log("BluetoothGattTest", "onConnectSuccess");
        bleConnection.enableNotify(new StarMusicNotifyCallback());
        retryCount = 0;
    }

    @Override
    public void onDisconnected(final BleDevice device) {
        NeteaseMusicUtils.log("BluetoothGattTest", "onDisconnected");
        try {
            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (bluetoothAdapter.getProfileConnectionState(2) != BluetoothProfile.STATE_CONNECTED) {
                    return;
                }
                bluetoothAdapter.getProfileProxy(NeteaseMusicApplication.getInstance(), new ProfileServiceListener(this, device), 2);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
