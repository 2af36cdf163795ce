/*
 * Packet-based Transport that wires a PacketSender and a PacketReceiver to one BluetoothLink.
 * Outgoing strings go to the sender, and its per-command success or failure is routed to the
 * SendCallback stored for that command. Ack frames parsed by the receiver are passed into the
 * sender so it can advance or resend. Reassembled incoming messages go to the DataListener.
 */
package com.netease.cloudmusic.bluetooth.transport.impl;

import android.util.SparseArray;

import com.netease.cloudmusic.bluetooth.transport.impl.receiver.PacketReceiver;
import com.netease.cloudmusic.bluetooth.transport.impl.sender.PacketSender;
import com.netease.cloudmusic.iot.spp.link.BluetoothLink;
import com.netease.cloudmusic.module.bluetooth.transport.model.TransConfig;

public class BluetoothTransport implements Transport, PacketSender.SenderCallback, PacketReceiver.ReceiverListener {

    private PacketReceiver receiver;
    private PacketSender sender;
    private DataListener listener;
    private TransConfig config;

    /**
     * Keyed by command, so a second send with the same cmd replaces the stored callback.
     */
    private SparseArray<SendCallback> callbacks = new SparseArray<>();

    public BluetoothTransport(BluetoothLink link) {
        sender = new PacketSender(link);
        sender.setCallback(this);
        receiver = new PacketReceiver(link);
        receiver.setListener(this);
    }

    @Override
    public void onData(int cmd, byte[] data) {
        if (listener != null) {
            listener.onData(cmd, data);
        }
    }

    @Override
    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    @Override
    public void setConfig(TransConfig config) {
        this.config = config;
        if (sender != null) {
            sender.setConfig(config);
        }
        if (receiver != null) {
            receiver.setConfig(config);
        }
    }

    @Override
    public void onAck(int seq, int ackCode) {
        // Without this forwarding, every packet would sit in the sender's ack wait until its
        // timeout and then be resent.
        sender.onAckReceived(seq, ackCode);
    }

    @Override
    public void send(int cmd, String data, SendCallback callback) {
        if (callback != null) {
            // Stored before sendData because a busy sender reports failure synchronously through
            // onFailure, which looks the callback up here.
            callbacks.put(cmd, callback);
        }

        sender.sendData(cmd, data);
    }

    @Override
    public void onFailure(int cmd, int code, String msg) {
        // Removed before invoking, so each stored callback fires at most once.
        SendCallback cb = callbacks.get(cmd);
        callbacks.remove(cmd);

        if (cb != null) {
            cb.onFailure(code, msg);
        }
    }

    @Override
    public void onSuccess(int cmd) {
        SendCallback cb = callbacks.get(cmd);
        callbacks.remove(cmd);

        if (cb != null) {
            cb.onSuccess();
        }
    }
}
