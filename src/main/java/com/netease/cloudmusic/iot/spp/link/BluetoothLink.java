/*
 * Byte-level link under a transport: sendBytes reports each send's outcome through a
 * SliceCallback, and received bytes go to one ReceiveListener.
 */
package com.netease.cloudmusic.iot.spp.link;

public interface BluetoothLink {
    void sendBytes(byte[] bytes, SliceCallback callback);
    void setDataListener(ReceiveListener listener);

    interface SliceCallback {
        void onSendSuccess();
        void onSendFailure(int errCode, String errMsg);
    }

    interface ReceiveListener {
        void onDataReceived(byte[] bytes);
    }
}
