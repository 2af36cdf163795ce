/*
 * Transport without packet framing. send writes the string's bytes straight to the BluetoothLink
 * and relays that write's result to the SendCallback. Every chunk the link delivers goes to the
 * DataListener as it arrives, tagged with command 0.
 */
package com.netease.cloudmusic.bluetooth.transport.impl;

import com.netease.cloudmusic.iot.spp.link.BluetoothLink;
import com.netease.cloudmusic.module.bluetooth.transport.model.TransConfig;

public class SimpleTransport implements Transport, BluetoothLink.ReceiveListener {

    private BluetoothLink link;
    private Transport.DataListener listener;
    private TransConfig config;

    public SimpleTransport(BluetoothLink link) {
        this.link = link;
        link.setDataListener(this);
    }

    @Override
    public void onDataReceived(byte[] data) {
        listener.onData(0, data);
    }

    @Override
    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    @Override
    public void setConfig(TransConfig config) {
        this.config = config;
    }

    @Override
    public void send(int cmd, String data, final SendCallback callback) {
        // The cmd argument is not written, and String.getBytes uses the platform default charset,
        // so both ends must agree on that charset.
        this.link.sendBytes(data.getBytes(), new BluetoothLink.SliceCallback() {
            @Override
            public void onSendSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onSendFailure(int errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg);
                }
            }
        });
    }
}
