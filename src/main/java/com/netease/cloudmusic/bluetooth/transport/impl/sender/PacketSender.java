/*
 * Sends one command-tagged string at a time as a stop-and-wait packet stream on a private
 * HandlerThread. sendData claims the idle state and posts the job, and splitPackets cuts the bytes
 * into packets of up to 1012 payload bytes. Each packet is cut into slices that are written one by
 * one, with each write result posted back to go on. After the last slice the sender waits up to 3
 * seconds for the ack with that seq. A zero ack moves to the next packet, while a non-zero ack, a
 * failed write or a timeout resends the whole packet. finish reports the outcome to the
 * SenderCallback and returns to idle.
 */
package com.netease.cloudmusic.bluetooth.transport.impl.sender;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.bytes.ByteArrayUtils;
import com.netease.cloudmusic.iot.spp.link.BluetoothLink;
import com.netease.cloudmusic.module.bluetooth.transport.model.Packet;
import com.netease.cloudmusic.module.bluetooth.transport.model.TransConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * 蓝牙发送模块:
 * 1.负责拆分包:(1)分包(2)切片(MTU)
 * 2.负责ACK收发:(1)ACK回调(2)ACK检测(3)超时重传
 * 3.发送回调
 */

public class PacketSender implements Handler.Callback, BluetoothLink.SliceCallback {

    private static final String TAG = "TransSender";
    private static final int WHAT_SEND_DATA = 10;
    private static final int WHAT_RECEIVE_PACKET_ACK = 11;
    private static final int WHAT_TIMEOUT_WAIT_PACKET_ACK = 12;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PACKET_SENDING = 1;
    private static final int STATE_PACKET_ACK_WAITING = 2;
    private static final int STATE_SLICE_SENDING = 3;

    public interface SenderCallback {

        void onSuccess(int cmd);

        void onFailure(int cmd, int code, String msg);
    }

    private TransConfig config;

    private BluetoothLink link;

    private SenderCallback callback;
    private List<Packet> packets;
    private List<byte[]> slices;
    private Packet currentPacket;
    private HandlerThread thread;
    private Handler handler;

    /**
     * Volatile because sendData and the link and ack callbacks read it on other threads while the
     * worker thread changes it.
     */
    private volatile int state = STATE_IDLE;

    /**
     * Resends of currentPacket so far, reset to 0 for each new packet.
     */
    private int retryCount;
    private int command;

    public PacketSender(BluetoothLink link) {
        this.config = new TransConfig.Builder().build();
        this.link = link;
        thread = new HandlerThread("TransWorker");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * Code 0 reports success and any other code reports failure, both with the stored command;
     * going idle afterwards lets the next sendData through.
     */
    private void finish(int code, String msg) {
        if (code == 0) {
            if (callback != null) {
                callback.onSuccess(command);
            }
        } else {
            if (callback != null) {
                callback.onFailure(command, code, msg);
            }
        }

        setState(STATE_IDLE);
    }

    private void sendPacket() {
        // The list is empty once the last packet is acked, which ends the message with success.
        if (packets == null || packets.isEmpty()) {
            finish(0, "");
            return;
        }

        retryCount = 0;
        currentPacket = packets.remove(0);

        LogUtil.e(TAG, String.format("Packet: 0x%s", ByteArrayUtils.toHexString(currentPacket.toBytes())));

        setState(STATE_SLICE_SENDING);
    }

    /**
     * Example: 2500 bytes give count 2 and remainder 476, so seq 1 and seq 2 of 1012 bytes and a
     * final seq 255 of 476. 2024 bytes give seq 1 and seq 255 of 1012 bytes each. Null or empty
     * data gives one seq 255 packet with a null payload.
     */
    private void splitPackets(int cmd, String data) {
        if (packets == null) {
            packets = new LinkedList<>();
        } else {
            packets.clear();
        }

        byte[] bytes = data == null ? null : data.getBytes();
        if (bytes != null && bytes.length > 0) {
            int len = bytes.length;
            int count = len / 1012;
            // True when the length is not a multiple of 1012, so a shorter last packet is needed.
            boolean totalPacketNoPad = (len % 1012) > 0;
            if (totalPacketNoPad) {
                byte[] temp;
                for (int i = 0; i < count + 1; i++) {
                    if (i == count) {
                        temp = new byte[len % 1012];
                    } else {
                        temp = new byte[1012];
                    }
                    System.arraycopy(bytes, i * 1012, temp, 0, temp.length);
                    Packet packet;
                    if (i == count) {
                        packet = new Packet(255, cmd, temp);
                    } else {
                        packet = new Packet(i + 1, cmd, temp);
                    }
                    packets.add(packet);
                }
            } else {
                byte[] temp = new byte[1012];
                for (int i = 0; i < count; i++) {
                    System.arraycopy(bytes, i * 1012, temp, 0, temp.length);
                    Packet packet;
                    if (i == count - 1) {
                        packet = new Packet(255, cmd, temp);
                    } else {
                        packet = new Packet(i + 1, cmd, temp);
                    }
                    packets.add(packet);
                }
            }
        } else {
            Packet packet = new Packet(255, cmd, null);
            packets.add(packet);
        }
    }

    private void splitSlices() {
        if (slices == null) {
            slices = new LinkedList<>();
        } else {
            slices.clear();
        }

        if (currentPacket == null) {
            return;
        }

        byte[] bytes = currentPacket.toBytes();
        if (bytes != null && bytes.length > 0) {
            // Slices are 20 bytes unless slicing is disabled, in which case they are 1024 bytes, a
            // whole packet. For example, a 1024-byte packet with 20-byte slices gives 51 slices of
            // 20 bytes and one of 4.
            int mtu = config.isDisableSlice() ? 1024 : 20;

            int sliceCount = bytes.length / mtu;

            for (int i = 0; i < sliceCount; i++) {
                byte[] data = new byte[mtu];
                System.arraycopy(bytes, i * mtu, data, 0, data.length);
                slices.add(data);
            }

            int leftCount = bytes.length % mtu;
            if (leftCount > 0) {
                byte[] data = new byte[leftCount];
                System.arraycopy(bytes, sliceCount * mtu, data, 0, leftCount);
                slices.add(data);
            }
        }
    }


    /**
     * Entering a state runs its action at once, so calls chain synchronously on the worker thread.
     * For example, PACKET_SENDING takes the next packet and moves to SLICE_SENDING, which writes
     * its first slice.
     */
    private void setState(int state) {
        this.state = state;

        switch (state) {
            case STATE_PACKET_SENDING:
                LogUtil.e(TAG, "STATE_PACKET_SENDING");

                sendPacket();
                break;
            case STATE_PACKET_ACK_WAITING:
                LogUtil.e(TAG, "STATE_PACKET_ACK_WAITING");

                // Unless a matching ack cancels it first, this message triggers a resend after 3
                // seconds.
                scheduleTimeout(WHAT_TIMEOUT_WAIT_PACKET_ACK, 3 * 1000);
                break;
            case STATE_SLICE_SENDING:
                LogUtil.e(TAG, "STATE_SLICE_SENDING");

                splitSlices();
                sendSlice();
                break;
            case STATE_IDLE:
                LogUtil.e(TAG, "STATE_IDLE");
                break;
        }
    }

    private void scheduleTimeout(int what, long delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }

    private void cancelTimeout(int what) {
        handler.removeMessages(what);
    }

    /**
     * Allows three resends. retryCount goes from 0 to 3 over three failures, and the fourth
     * failure of the same packet ends the message with code 1002.
     */
    private void retry() {
        if (retryCount <= 2) {
            LogUtil.e(TAG, "retrySendPacket: " + retryCount);

            if (currentPacket != null) {
                retryCount ++;
                // The packet is split into slices again and resent from its first slice.
                setState(STATE_SLICE_SENDING);
            }
        } else {
            LogUtil.e(TAG, "retrySendPacket times up");
            finish(1002, "发送数据包失败");
        }
    }

    private void sendSlice() {
        // Every slice has been written, so the sender now waits for the packet's ack.
        if (slices == null || slices.isEmpty()) {
            setState(STATE_PACKET_ACK_WAITING);
            return;
        }

        byte[] slice = slices.remove(0);


        LogUtil.e(TAG, String.format("Slice: 0x%s", ByteArrayUtils.toHexString(slice)));

        // The link reports this write through onSendSuccess or onSendFailure below.
        link.sendBytes(slice, this);
    }

    @Override
    public void onSendSuccess() {
        // Results that arrive outside SLICE_SENDING are ignored; the next step is posted so it
        // runs on the worker thread, not the link's.
        if (state == STATE_SLICE_SENDING) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendSlice();
                }
            });
        }
    }

    @Override
    public void onSendFailure(int errorCode, String msg) {
        if (state == STATE_SLICE_SENDING) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    retry();
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_SEND_DATA:
                int cmd = msg.arg1;
                command = cmd;
                String data = (String) msg.obj;

                LogUtil.e(TAG, String.format("WHAT_SEND_DATA: cmd: %s, data: %s", Integer.toHexString(cmd), data));

                splitPackets(command, data);

                setState(STATE_PACKET_SENDING);
                break;
            case WHAT_RECEIVE_PACKET_ACK:
                int seq = msg.arg1;
                int errorCode = msg.arg2;

                LogUtil.e(TAG, String.format("WHAT_RECEIVE_PACKET_ACK: seq: %s, ackCode: %d",
                        Integer.toHexString(seq), errorCode));

                // An ack for another seq leaves the timeout running.
                if (currentPacket == null || currentPacket.getSeq() != seq) {
                    return false;
                }

                cancelTimeout(WHAT_TIMEOUT_WAIT_PACKET_ACK);
                if (errorCode == 0) {
                    setState(STATE_PACKET_SENDING);
                } else {
                    retry();
                }
                break;
            case WHAT_TIMEOUT_WAIT_PACKET_ACK:
                LogUtil.e(TAG, "WHAT_TIMEOUT_WAIT_PACKET_ACK");

                retry();
                break;
        }

        return false;
    }

    public void onAckReceived(int seq, int errorCode) {
        // Acks count only while one is awaited; others are dropped on the calling thread.
        if (state != STATE_PACKET_ACK_WAITING) {
            return;
        }

        handler.obtainMessage(WHAT_RECEIVE_PACKET_ACK, seq, errorCode).sendToTarget();
    }

    /**
     * Synchronized so two callers cannot both see idle; a busy call gets code 1001 at once, on its
     * own thread, through the callback.
     */
    public synchronized void sendData(int cmd, String data) {
        if (state != STATE_IDLE) {
            if (callback != null) {
                LogUtil.e(TAG, String.format("setSendData failed, engine busy, cmd: %s, data: %s",
                        Integer.toHexString(command), data));
                callback.onFailure(cmd, 1001, "engine busy");
            }

            return;
        }

        // Set directly, not through setState, so sendPacket does not run on the caller's thread;
        // it runs once WHAT_SEND_DATA is handled.
        state = STATE_PACKET_SENDING;
        handler.obtainMessage(WHAT_SEND_DATA, cmd, 0, data).sendToTarget();
    }

    public void setConfig(TransConfig config) {
        this.config = config;
    }

    public void setCallback(SenderCallback callback) {
        this.callback = callback;
    }
}
