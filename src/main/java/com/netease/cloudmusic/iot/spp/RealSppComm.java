/*
 * Connects one RFCOMM device to the packet transport layer. The constructor wraps the device in an
 * SppTransport, puts a transport chosen by protocol type on top of it, and registers itself for
 * incoming packets. Outgoing data goes through sendData and incoming data through onData, and both
 * hand their results to callers on the main thread.
 */
package com.netease.cloudmusic.iot.spp;

import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.bluetooth.transport.config.PacketTransportConfig;
import com.netease.cloudmusic.bluetooth.transport.config.TransportConfig;
import com.netease.cloudmusic.iot.spp.link.BluetoothLink;
import com.netease.cloudmusic.iot.spp.link.rfcomm.ConnectedDevice;
import com.netease.cloudmusic.iot.spp.link.rfcomm.SppTransport;
import com.netease.cloudmusic.bluetooth.transport.impl.Transport;
import com.netease.cloudmusic.module.bluetooth.transport.model.TransConfig;

public class RealSppComm extends BaseTransport implements Transport.DataListener {
    private BluetoothLink spp;
    private Transport transport;
    private PacketTransportConfig device;
    /**
     * Taken once from the config in the constructor; the parser, by contrast, is read from the
     * config on every incoming message.
     */
    private TransportConfig.Listener dataListener;

    public RealSppComm(final ConnectedDevice dev, PacketTransportConfig device) {
        this.device = device;
        this.dataListener = device.getListener();
        this.spp = new SppTransport(dev);
        this.transport = createTransport(device.getProtocolType(), spp);
        transport.setConfig(new TransConfig.Builder().disableSlice().build());
        transport.setDataListener(this);
    }

    @Override
    public void onData(final int path, final byte[] data) {
        // Parsing happens inside the posted task, on the main thread, and is skipped entirely when
        // the config had no listener.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    TransportConfig.DataParser parser = device.getParser();
                    dataListener.onResult(path, parser.parse(data));
                }
            }
        });
    }

    public void sendData(final int cmd_id, String data, final SendCallback callback) {
        if (transport == null) {
            LogUtil.e("RealSppComm", "sendData, but mTransport is null");
            return;
        }
        // Each outcome is logged first and then re-posted to the main thread; a null callback is
        // allowed and simply receives nothing.
        transport.send(cmd_id, data, new Transport.SendCallback() {
            @Override
            public void onSuccess() {
                LogUtil.e("RealSppComm", String.format("onSendSuccess"));
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSendSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int i, final String s) {
                LogUtil.e("RealSppComm", String.format("onSendFailure errCode: " + i + ", " + s));
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSendFailure(i, s);
                        }
                    }
                });
            }
        });
    }
}
