/*
 * Builds and parses the fixed twelve-byte little-endian header that comes before a payload. Its
 * fields are magic, version and reserved bytes, a one-byte sequence, a two-byte command, a
 * two-byte checksum and a four-byte total length. The encoding constructor derives length and
 * checksum from the payload, and the decoding constructor reads every field back from raw bytes so
 * Packet can verify them.
 */
package com.netease.cloudmusic.module.bluetooth.transport.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Header {
    public static final byte HEADER_MAGIC = (byte) 0xef;
    public static final byte HEADER_VER = 0x01;
    public static final byte HEADER_REV = 0x00;
    public static final int HEADER_LENGTH = 12;

    private byte magic = HEADER_MAGIC;

    private byte ver = HEADER_VER;

    private byte rev = HEADER_REV;

    private int seq;

    private int cmd;

    private int checksum;

    private int length;

    public Header(int seq, int cmd, byte[] payload) {
        // Masking keeps seq in 0..255 and cmd in 0..65535 so each fits its one- or two-byte field;
        // seq 257, for example, becomes 1.
        this.seq = seq & (0xff);
        this.cmd = cmd & (0xffff);

        // Length counts the header too, so a 5-byte payload gives 17 and a null payload gives 12;
        // it must be set before the checksum line because the checksum covers the serialized
        // length field.
        this.length = HEADER_LENGTH + (payload != null ? payload.length : 0);

        // The sum covers the header with its checksum field written as zero plus the payload,
        // which is exactly what checkPacket recomputes on the receiving side.
        this.checksum = Packet.checksum(toBytesWithEmptyChecksum(), payload);
    }

    public Header(byte[] data) {
        // Any array other than exactly twelve bytes is rejected before a field is read.
        if (data.length != HEADER_LENGTH) {
            throw new IllegalStateException("invalid header");
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

        magic = byteBuffer.get();
        ver = byteBuffer.get();
        rev = byteBuffer.get();
        seq = byteBuffer.get() & 0xff;
        cmd = byteBuffer.getShort() & 0xffff;
        checksum = byteBuffer.getShort() & 0xffff;
        length = byteBuffer.getInt();
    }

    private byte[] toBytes(int checksum){
        ByteBuffer byteBuffer = ByteBuffer.allocate(HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);

        byteBuffer.put(magic);
        byteBuffer.put(ver);
        byteBuffer.put(rev);


        byteBuffer.put((byte) (seq & 0xff));
        byteBuffer.putShort((short) (cmd & 0xffff));
        byteBuffer.putShort((short) (checksum & 0xffff));
        byteBuffer.putInt(length);

        return byteBuffer.array();
    }

    public byte[] toBytes() {
        return toBytes(checksum);
    }

    public int getChecksum() {
        return checksum;
    }

    public int getCmd() {
        return cmd;
    }

    public int getLength() {
        return length;
    }

    public int getSeq() {
        return seq;
    }

    public byte[] toBytesWithEmptyChecksum() {
        return toBytes(0);
    }
}
