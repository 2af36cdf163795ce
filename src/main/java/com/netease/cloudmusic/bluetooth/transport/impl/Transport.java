/*
 * Contract shared by the packet and pass-through transports: a command-tagged string send with a
 * completion callback, a listener for received command-tagged bytes, and a config setter.
 */
package com.netease.cloudmusic.bluetooth.transport.impl;

import com.netease.cloudmusic.module.bluetooth.transport.model.TransConfig;

public interface Transport {

    void setConfig(TransConfig config);

    public interface DataListener {
        void onData(int cmd, byte[] data);
    }

    public interface SendCallback {

        void onSuccess();

        void onFailure(int code, String msg);
    }

    void send(int cmd, String data, SendCallback callback);

    void setDataListener(DataListener listener);
}
