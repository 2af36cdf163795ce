/*
 * Rebuilds framed packets from the arbitrary byte chunks a BluetoothLink delivers. Every chunk is
 * queued to a private HandlerThread, so the parsing state is touched and listener callbacks run
 * only on that thread. handleHeader starts a frame from its 12-byte header, and appendData fills a
 * buffer of the declared length. parseBuffer then either forwards an ack frame or checks sequence
 * and integrity, replies with an ack, and queues data packets until seq 0xFF arrives, when
 * assemblePackets joins their payloads into one message.
 */
package com.netease.cloudmusic.bluetooth.transport.impl.receiver;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.netease.cloudmusic.bytes.ByteArrayUtils;
import com.netease.cloudmusic.iot.spp.link.BluetoothLink;
import com.netease.cloudmusic.module.bluetooth.transport.model.Packet;
import com.netease.cloudmusic.module.bluetooth.transport.model.TransConfig;
import com.netease.cloudmusic.utils.IotLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙接收模块:
 * 1.负责拆包:(1).packet拼接
 * 2.负责ACK收发:(1).ACK单独frame
 * 3.数据及ACK回调
 */

public class PacketReceiver implements BluetoothLink.ReceiveListener, Handler.Callback {

    private static final String TAG = "TransReceiver";
    private static final int WHAT_RECEIVE_PACKET_ACK = 10;
    private static final int WHAT_RECEIVE_PACKET = 11;
    private static final int PACKET_HEADER_LENGTH = 12;
    /**
     * 1024 bytes: a 12-byte header plus up to 1012 payload bytes, the same chunk size PacketSender
     * splits with.
     */
    private static final int MAX_PACKET_LENGTH = PACKET_HEADER_LENGTH + 1012;

    public interface ReceiverListener {
        void onData(int cmd, byte[] data);

        void onAck(int seq, int ackCode);
    }

    private TransConfig config;
    private List<Packet> packets = new ArrayList<>();
    private ReceiverListener listener;
    private ByteBuffer buffer;
    private int receivedLength;
    private int expectedLength;
    /**
     * Seq of the last accepted data packet; 0 means the next message must begin at seq 1.
     */
    private int lastSeq;
    /**
     * Bytes of a chunk that run past the current frame's end, to be put in front of the next chunk
     * handleHeader sees.
     */
    private byte[] pending;
    private boolean receiving;
    private BluetoothLink link;
    private Handler handler;
    private HandlerThread thread;

    public PacketReceiver(BluetoothLink link) {
        this.config = new TransConfig.Builder().build();
        this.link = link;
        this.link.setDataListener(this);

        thread = new HandlerThread("TransReceiver");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    private void notifyAck(int seq, int ackCode) {
        if (listener != null) {
            listener.onAck(seq, ackCode);
        }
    }

    private void notifyData(int cmd, byte[] data) {
        if (listener != null) {
            listener.onData(cmd, data);
        }
    }

    private void parseBuffer() {
        int errorCode = 0;
        byte[] data = buffer.array();

        int seq = ByteArrayUtils.toUnsigned(data[3]);

        //丢包
        if (!Packet.isAck(data) && seq != lastSeq + 1 && seq != 0xFF) {
            // Error code 7 covers a data packet that is neither next in order nor the final 0xFF
            // one, for example lastSeq 1 and seq 3. It is acked with the error, and the partial
            // message is dropped so the next must restart at seq 1.
            errorCode = 7;
            sendAck(seq, errorCode);
            reset();
            packets.clear();
            lastSeq = 0;
            return;
        }

        //ack
        if (Packet.isAck(data)) {
            // Ack frames reach handleAck through the queue, not inline, and no ack is sent back
            // for an ack.
            handler.obtainMessage(WHAT_RECEIVE_PACKET_ACK, data).sendToTarget();
            reset();
            // An empty chunk is queued so handleHeader runs again and consumes any pending bytes
            // left after this frame without waiting for new link data.
            handler.obtainMessage(WHAT_RECEIVE_PACKET, new byte[0]).sendToTarget();
            return;
        }

        //校验
        if (!Packet.checkPacket(data)) {
            // Code 3 marks a frame that fails Packet.checkPacket. It is still acked, but its data
            // is dropped and lastSeq is unchanged, so a resent copy with the same seq is accepted.
            errorCode = 3;
        }

        //发送ack
        sendAck(seq, errorCode);
        reset();
        handler.obtainMessage(WHAT_RECEIVE_PACKET, new byte[0]).sendToTarget();

        if (errorCode == 0) {
            lastSeq = seq;
            Packet packet = new Packet(data);
            packets.add(packet);

            //拼包
            if (packet.getSeq() == 0xFF) {
                // A complete message resets the sequence so the next one again starts at seq 1;
                // for example, seqs 1, 2 and 0xFF form one message.
                lastSeq = 0;
                assemblePackets();
            }
        }
    }

    /**
     * Joins the queued payloads in arrival order and reports them with the first non-zero command.
     * Each packet adds its length minus the 12-byte header, so frames of 1024, 1024 and 488 give
     * 2500 bytes.
     */
    private void assemblePackets() {
        int totalLen = 0;
        int cmd = 0;
        for (Packet packet : packets) {
            if (cmd == 0) {
                cmd = packet.getCmd();
            }

            totalLen += packet.getLength() - 12;
        }

        ByteBuffer buffer = ByteBuffer.allocate(totalLen).order(ByteOrder.LITTLE_ENDIAN);
        for (Packet packet : packets) {
            buffer.put(packet.getPayload());
        }

        packets.clear();
        notifyData(cmd, buffer.array());
    }

    private void handleAck(byte[] bytes) {
        IotLogger.recordDebug(TAG, String.format("PACKET_ACK: ackBytes: 0x%s", ByteArrayUtils.toHexString(bytes)));

        if (!Packet.checkPacket(bytes)) {
            IotLogger.debug(TAG, String.format("PACKET_ACK: check fail"));
        } else {
            IotLogger.recordDebug(TAG, String.format("PACKET_ACK: check success"));
            int seq = ByteArrayUtils.toUnsigned(bytes[3]);
            int ackCode = ByteArrayUtils.toUnsigned(bytes[12]);

            notifyAck(seq, ackCode);
        }
    }

    private void appendData(byte[] bytes) {
        // Example: with expectedLength 30, receivedLength 20 and a 16-byte chunk, the first 10
        // bytes complete the frame and the other 6 become pending.
        if (receivedLength + bytes.length > expectedLength) {
            byte[] right = ByteArrayUtils.subBytes(bytes, 0, expectedLength - receivedLength);
            pending = ByteArrayUtils.subBytes(bytes, expectedLength - receivedLength, receivedLength + bytes.length - expectedLength);
            bytes = right;
        }

        buffer.put(bytes);
        receivedLength += bytes.length;

        if (receivedLength == expectedLength) {
            parseBuffer();
        }
    }

    private void handleHeader(byte[] bytes) {
        if (pending != null) {
            byte[] temp = new byte[bytes.length + pending.length];
            System.arraycopy(pending, 0, temp, 0, pending.length);
            System.arraycopy(bytes, 0, temp, pending.length, bytes.length);
            pending = null;
            bytes = temp;
        }

        // Outside a frame, a chunk must begin with a response header and hold the whole 12-byte
        // header, or it is dropped along with any pending bytes merged into it.
        if (!receiving) {
            if (!Packet.hasRespHeader(bytes)) {
                return;
            }
            if (bytes.length < PACKET_HEADER_LENGTH) {
                return;
            }
            // The four bytes from offset 8 give the whole frame length, header included; values
            // outside 12..1024 drop the chunk.
            int length = ByteArrayUtils.bytesToInt(ByteArrayUtils.subBytes(bytes, 8, 4));
            if (length < PACKET_HEADER_LENGTH || length > MAX_PACKET_LENGTH) {
                IotLogger.debug(TAG, String.format("invalid packet length: %d", length));
                return;
            }
            //上报数据
            receiving = true;
            receivedLength = 0;
            expectedLength = length;
            buffer = ByteBuffer.allocate(expectedLength).order(ByteOrder.LITTLE_ENDIAN);
        }

        appendData(bytes);
    }

    private void reset() {
        receivedLength = 0;
        expectedLength = 0;
        receiving = false;
    }

    private void sendAck(int seq, int errorCode) {
        byte[] data = new byte[1];
        data[0] = (byte) errorCode;
        // Built with the data packet's seq, command 0xE001 and the error code as a one-byte
        // payload, and written with no completion callback.
        Packet ack = new Packet(seq, 0xE001, data);
        link.sendBytes(ack.toBytes(), null);
    }

    @Override
    public void onDataReceived(byte[] data) {
        IotLogger.recordDebug(TAG, String.format("onReceive: 0x%s", ByteArrayUtils.toHexString(data)));
        handler.obtainMessage(WHAT_RECEIVE_PACKET, data).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_RECEIVE_PACKET:
                byte[] data = (byte[]) msg.obj;
                handleHeader(data);
                break;
            case WHAT_RECEIVE_PACKET_ACK:
                byte[] ackBytes = (byte[]) msg.obj;
                handleAck(ackBytes);
                break;
        }
        return true;
    }

    public void setConfig(TransConfig config) {
        this.config = config;
    }

    public void setListener(ReceiverListener listener) {
        this.listener = listener;
    }
}
