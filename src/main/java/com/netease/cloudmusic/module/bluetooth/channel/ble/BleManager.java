/*
 * One shared instance, reached through getInstance, answers scan and connect requests and keeps a
 * connection list under its own lock. A scan reports its start at once and its stop after the
 * request's timeout, posted on the main looper. A connect reports its start and then its failure
 * at once, on the caller's thread.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble;

import android.os.Handler;
import android.os.Looper;

import com.netease.cloudmusic.module.bluetooth.channel.ble.callback.ConnectCallback;
import com.netease.cloudmusic.module.bluetooth.channel.ble.callback.ScanCallback;
import com.netease.cloudmusic.module.bluetooth.channel.ble.connection.BleConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BLE earphone layer (scan, connect, keep the links). There is no BLE radio in
 * this build: a scan finds nothing and stops when its timeout ends, and a connect fails, so the
 * callers' retry limits run out as they would with no earphone nearby.
 */
public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleConnection> connections = new ArrayList<>();
    private final Options options = new Options();
    private int rssi;
    private Runnable pendingStop;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public Options getOptions() {
        return options;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public synchronized void startScan(final BleRequest request, final ScanCallback callback) {
        // Cancels any earlier scan's pending stop first, so only one stop is ever queued and a
        // replaced scan never gets onScanStopped.
        stopScan();
        if (callback == null) {
            return;
        }
        callback.onScanStarted();
        pendingStop = new Runnable() {
            @Override
            public void run() {
                synchronized (BleManager.this) {
                    // Cleared under the lock before the callback runs, so a scan that the callback
                    // starts keeps its own pending stop.
                    pendingStop = null;
                }
                callback.onScanStopped(request);
            }
        };
        // A null request gives a delay of 0, so the stop still arrives, but on a later main-loop
        // turn rather than inside this call.
        handler.postDelayed(pendingStop, request != null ? request.getTimeout() : 0);
    }

    public synchronized void stopScan() {
        if (pendingStop != null) {
            handler.removeCallbacks(pendingStop);
            pendingStop = null;
        }
    }

    public void connect(BleDevice device, ConnectCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onStartConnect();
        callback.onConnectFailed(device, -1);
    }

    public synchronized List<BleConnection> getConnections() {
        return new ArrayList<>(connections);
    }

    /**
     * Returns the first connection whose name equals name, or null for a null name or no match.
     */
    public synchronized BleConnection getConnection(String name) {
        for (BleConnection connection : connections) {
            if (name != null && name.equals(connection.getName())) {
                return connection;
            }
        }
        return null;
    }

    public synchronized void removeConnection(BleConnection connection) {
        connections.remove(connection);
    }

    public boolean isConnected(String name) {
        BleConnection connection = getConnection(name);
        return connection != null && connection.isConnected();
    }

    public static class Options {
        private int maxReconnectCount = 3;

        public int getMaxReconnectCount() {
            return maxReconnectCount;
        }
    }
}
