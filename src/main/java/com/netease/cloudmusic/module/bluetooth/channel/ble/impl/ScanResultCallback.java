/*
 * Scan listener that connects to every device reported, each with a fresh ConnectRetryCallback,
 * and records the reported RSSI on the manager. If a scan stops with no device found, it restarts
 * the same request after ten seconds. This happens at most three times over this object's life.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble.impl;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloudmusic.module.bluetooth.channel.ble.BleDevice;
import com.netease.cloudmusic.module.bluetooth.channel.ble.BleManager;
import com.netease.cloudmusic.module.bluetooth.channel.ble.BleRequest;
import com.netease.cloudmusic.module.bluetooth.channel.ble.callback.ScanCallback;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

@TargetApi(18)
public class ScanResultCallback extends ScanCallback {

    private int reScanCount = 0;
    /**
     * Reset at each scan start, so each stop judges only its own scan.
     */
    private boolean deviceFound;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onScanStarted() {
        deviceFound = false;
        NeteaseMusicUtils.log("BluetoothGattTest", "onScanStarted");
    }

    @Override
    public void onDeviceFound(int rssi, BleDevice bleDevice) {
        deviceFound = true;
        NeteaseMusicUtils.log("BluetoothGattTest", "onDeviceFounded " + bleDevice.getName());
        BleManager.getInstance().setRssi(rssi);
        BleManager.getInstance().connect(bleDevice, new ConnectRetryCallback());
    }

    @Override
    public void onScanStopped(final BleRequest request) {
        if (!deviceFound && reScanCount < 3) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().startScan(request, ScanResultCallback.this);
                }
            }, 10000);
            // Counted when the rescan is scheduled, not when it runs; counts 0, 1 and 2 pass, so
            // there are at most three rescans.
            reScanCount++;
        }
        NeteaseMusicUtils.log("BluetoothGattTest", "device found " + deviceFound + " mReScanCount " + reScanCount);
        NeteaseMusicUtils.log("BluetoothGattTest", "onScanStopped");
    }
}
