/*
 * Adapts a ConnectedDevice to the BluetoothLink interface. It registers itself as the device's
 * read and write listener, forwards received bytes to the ReceiveListener, and turns write results
 * into SliceCallback success or failure.
 */
package com.netease.cloudmusic.iot.spp.link.rfcomm;

import com.netease.cloudmusic.iot.spp.link.BluetoothLink;
import com.netease.cloudmusic.bluetooth.transport.callback.DataCallback;
import com.netease.cloudmusic.bluetooth.transport.callback.StateCallback;

public class SppTransport implements BluetoothLink, StateCallback, DataCallback {
    private BluetoothLink.SliceCallback sendCallback;
    private BluetoothLink.ReceiveListener dataListener;
    private ConnectedDevice chat;

    public SppTransport(ConnectedDevice device) {
        bindChat(device);
    }

    @Override
    public void onData(byte[] data) {
        if (dataListener != null) {
            dataListener.onDataReceived(data);
        }
    }

    @Override
    public void setDataListener(ReceiveListener listener) {
        this.dataListener = listener;
    }

    @Override
    public void onConnected() {
        if (sendCallback != null) {
            sendCallback.onSendSuccess();
        }
    }

    @Override
    public void onDisconnected() {
        if (sendCallback != null) {
            sendCallback.onSendFailure(201, "发送失败");
        }
    }

    public void bindChat(ConnectedDevice device) {
        chat = device;

        device.setReadListener(this);
        chat.setWriteListener(this);
    }

    @Override
    public void sendBytes(byte[] bytes, SliceCallback callback) {
        // Only the latest callback is kept, so a write's result reaches whichever callback was set
        // last.
        sendCallback = callback;

        chat.send(bytes);
    }
}
