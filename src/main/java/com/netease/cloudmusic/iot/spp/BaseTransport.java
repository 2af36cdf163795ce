/*
 * Shared base for transports that must hand results to callers on the Android main thread:
 * runOnMainThread moves callbacks there, and createTransport picks the framing layer placed on top
 * of a BluetoothLink.
 */
package com.netease.cloudmusic.iot.spp;

import android.os.Handler;
import android.os.Looper;

import com.netease.cloudmusic.bluetooth.transport.config.TransportConfig;
import com.netease.cloudmusic.iot.spp.link.BluetoothLink;
import com.netease.cloudmusic.bluetooth.transport.impl.BluetoothTransport;
import com.netease.cloudmusic.bluetooth.transport.impl.SimpleTransport;
import com.netease.cloudmusic.bluetooth.transport.impl.Transport;

public abstract class BaseTransport {
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task inline when already on the main looper, so it finishes before this returns;
     * from any other thread it is posted and runs later.
     */
    protected void runOnMainThread(Runnable task) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(task);
        } else {
            task.run();
        }
    }

    protected Transport createTransport(TransportConfig.ProtocolType protocolType, BluetoothLink link) {
        // A null protocol type throws NullPointerException from the switch; every type other than
        // PROTOCOL_PACKET gets a SimpleTransport.
        switch (protocolType) {
            case PROTOCOL_PACKET:
                return new BluetoothTransport(link);
            default:
                return new SimpleTransport(link);
        }
    }

    public interface SendCallback {
        void onSendSuccess();
        void onSendFailure(int errCode, String errMsg);
    }
}
