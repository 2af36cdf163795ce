/*
 * Process-wide registry of RFCOMM devices and the entry point for connecting to them.
 * connectDevice creates a ConnectedDevice and starts its connect; the device itself calls
 * addDevice once connected and removeDevice on disconnect, so a device enters the list when its
 * connection comes up. Lookups by name read a sorted snapshot from DeviceList.
 */
package com.netease.cloudmusic.iot.spp.link.rfcomm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.netease.cloudmusic.bluetooth.transport.callback.ConnectCallback;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.List;

public class PeripheralConnectionManager {
    private static volatile PeripheralConnectionManager instance;
    private BluetoothAdapter adapter;
    private DiscoveryReceiver discoveryReceiver;
    private DeviceList deviceList;
    private SppConfig config;

    private PeripheralConnectionManager() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        discoveryReceiver = new DiscoveryReceiver(adapter);

        // initConfig runs last, and it is what creates deviceList, through setConfig.
        initConfig();
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock keeps two threads from both constructing one.
     */
    public static PeripheralConnectionManager getInstance() {
        if (instance == null) {
            synchronized (PeripheralConnectionManager.class) {
                if (instance == null) {
                    instance = new PeripheralConnectionManager();
                }
            }
        }

        return instance;
    }

    private void initConfig() {
        SppConfig.Builder builder = SppConfig.builder();
        // The thread count of 7 becomes the DeviceList capacity through setConfig.
        builder.threadCount(7).timeout(5000).retries(5);
        setConfig(builder.build());
    }

    public void addDevice(ConnectedDevice device) {
        deviceList.add(device);
    }

    public void connectDevice(BluetoothDevice device, ConnectCallback callback) {
        // The new device is not listed yet; it joins the list only when its client reports message
        // 4.
        ConnectedDevice connectedDevice = new ConnectedDevice(device);
        connectedDevice.setSendListener(callback);
        connectedDevice.connect();
    }

    public ConnectedDevice findDevice(String deviceName) {
        if (deviceList == null || deviceName == null) {
            return null;
        }

        List<ConnectedDevice> devices = deviceList.getAll();
        // Scans a sorted copy, skips blank names and matches case-sensitively, so "Speaker" does
        // not find "speaker".
        for (ConnectedDevice device : devices) {
            if (device == null || StringUtils.isBlank(device.getDeviceName())) {
                continue;
            }

            if(deviceName.equals(device.getDeviceName())) {
                return device;
            }
        }

        return null;
    }

    public List<ConnectedDevice> getDevices() {
        return deviceList == null ? null : deviceList.getAll();
    }

    public boolean hasDevice(String deviceName) {
        return findDevice(deviceName) != null;
    }

    public void removeDevice(ConnectedDevice device) {
        deviceList.remove(device);
    }

    /**
     * Replaces the device list with an empty one, so devices registered before a config change are
     * no longer found.
     */
    public void setConfig(SppConfig config) {
        this.config = config;
        this.deviceList = new DeviceList(config.getThreadCount());
    }

    public static class SppConfig {
        private int retryCount;
        private int timeoutMillis;
        private int threadCount;

        public static Builder builder() {
            return new Builder();
        }

        private SppConfig(Builder builder) {
            retryCount = builder.retryCount;
            timeoutMillis = builder.timeoutMillis;
            threadCount = builder.threadCount;
        }

        public int getThreadCount() {
            // An unset or zero thread count falls back to 7.
            return threadCount == 0 ? 7 : threadCount;
        }

        public static class Builder {
            private int retryCount;
            private int timeoutMillis;
            private int threadCount;

            public SppConfig build() {
                return new SppConfig(this);
            }

            public Builder threadCount(int threadCount) {
                this.threadCount = threadCount;
                return this;
            }

            public Builder timeout(int timeoutMillis) {
                this.timeoutMillis = timeoutMillis;
                return this;
            }

            public Builder retries(int retryCount) {
                this.retryCount = retryCount;
                return this;
            }
        }
    }
}
