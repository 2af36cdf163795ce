/*
 * Translates Bluetooth discovery broadcasts into DiscoveryListener calls: the inner receiver maps
 * device-found, discovery-started and discovery-finished intents onto the matching listener
 * method.
 */
package com.netease.cloudmusic.iot.spp.link.rfcomm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DiscoveryReceiver {
    private BluetoothAdapter adapter;
    private DiscoveryListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each branch checks the listener first, so with no listener every broadcast is
            // dropped; any other action is ignored.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // The found device comes from the EXTRA_DEVICE parcelable extra and is passed on
                // as is, even when the extra is absent.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (listener != null) {
                    listener.onDeviceFound(device);
                }
            } else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (listener != null) {
                    listener.onDiscoveryStarted();
                }
            } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (listener != null) {
                    listener.onDiscoveryFinished();
                }
            }

        }
    };

    public DiscoveryReceiver(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public interface DiscoveryListener {
        void onDiscoveryStarted();
        void onDeviceFound(BluetoothDevice device);
        void onDiscoveryFinished();
    }
}
