/*
 * Wraps a Header and an optional payload into one frame, and offers static checks that classify
 * raw received bytes. Outgoing frames are built from seq, cmd and data, with Header computing
 * length and checksum, and toBytes serializes them. Incoming bytes are split at
 * Header.HEADER_LENGTH into a parsed Header and a Payload. checkPacket validates a whole frame by
 * magic, reserved byte, declared length and recomputed checksum, while isAck, isHeader and
 * hasRespHeader only inspect fixed header offsets.
 */
package com.netease.cloudmusic.module.bluetooth.transport.model;

import com.netease.cloudmusic.bytes.ByteArrayUtils;

import java.nio.ByteBuffer;

public class Packet {
    /**
     * An ack frame is a header plus one payload byte, thirteen bytes in all.
     */
    public static final int ACK_PACKET_LENGTH = Header.HEADER_LENGTH + 1;
    public static final int PACKET_LENGTH = 1024;
    public static final int MAX_SLICE_LENGTH = 20;
    /**
     * Equals the largest sequence number, since Header masks seq to one byte.
     */
    public static final int LAST_SEQ = 0xff;

    private Header mHeader;
    private Payload mPayload;

    public Packet(int seq, int cmd, byte[] data) {
        mHeader = new Header(seq, cmd, data);
        // Null data leaves mPayload null, so getLength, getPayload and toBytes fall back to
        // header-only output.
        if (data != null) {
            mPayload = new Payload(data);
        }
    }

    public Packet(byte[] data) {
        byte[] headerData = ByteArrayUtils.subBytes(data, 0, Header.HEADER_LENGTH);
        byte[] payloadData = ByteArrayUtils.tailBytes(data, Header.HEADER_LENGTH);
        // Header(byte[]) throws IllegalStateException unless the header slice is exactly
        // HEADER_LENGTH bytes.
        mHeader = new Header(headerData);
        // Unlike the other constructor, this one always creates a Payload, even when nothing
        // follows the header.
        mPayload = new Payload(payloadData);
    }

    public int getCmd() {
        return mHeader.getCmd();
    }

    public int getLength() {
        return (mPayload != null) ? Header.HEADER_LENGTH + mPayload.getLength() : Header.HEADER_LENGTH;
    }

    public byte[] getPayload() {
        if (mPayload == null) return null;
        else return mPayload.toBytes();
    }

    public int getSeq() {
        return mHeader.getSeq();
    }

    public byte[] toBytes() {
        // The buffer is sized to exactly header plus payload, so array() returns the whole frame
        // with no spare bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(getLength());
        byteBuffer.put(mHeader.toBytes());
        if (mPayload != null) byteBuffer.put(mPayload.toBytes());
        return byteBuffer.array();
    }

    // 16-bit sum of all bytes, returned unsigned to match the value parsed from a header
    public static int checksum(byte[] header, byte[] data) {
        // Adding into a short wraps the sum modulo 65536, and masking makes each byte count as
        // 0..255; for bytes 0xff and 0x01 the sum is 255 + 1 = 256.
        short checksumValue = 0;
        if (header != null) for (byte b : header) checksumValue += b & 0xff;
        if (data != null) for (byte b : data) checksumValue += b & 0xff;
        return checksumValue & 0xffff;
    }


    public static boolean isAck(byte[] data) {
        boolean result = false;
        if (data != null && data.length == ACK_PACKET_LENGTH) {
            // The command sits at offsets 4..5 and the total length at 8..11, the same layout
            // Header writes.
            int cmd = ByteArrayUtils.bytesToInt(ByteArrayUtils.subBytes(data, 4, 2));
            int length = ByteArrayUtils.bytesToInt(ByteArrayUtils.subBytes(data, 8, 4));
            // Only the magic, the reserved byte, one fixed command value and a declared length of
            // 13 are compared; the version byte and the checksum are not read.
            if (data[0] == Header.HEADER_MAGIC && data[2] == Header.HEADER_REV
                    && cmd == 57346 && length == ACK_PACKET_LENGTH) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isHeader(byte[] data) {
        boolean result = false;
        // Accepts only a bare twelve-byte header whose magic and reserved bytes match; the version
        // is not compared.
        if (data != null && data.length == Header.HEADER_LENGTH
                && data[0] == Header.HEADER_MAGIC && data[2] == Header.HEADER_REV) {
            result = true;
        }
        return result;
    }

    public static boolean checkPacket(byte[] data) {
        boolean result = false;
        if (data != null && data.length >= Header.HEADER_LENGTH) {
            byte[] headerData = new byte[Header.HEADER_LENGTH];
            System.arraycopy(data, 0, headerData, 0, Header.HEADER_LENGTH);
            if (!isHeader(headerData)) return false;

            Header header = new Header(headerData);
            // The declared length must equal the bytes received, so a header claiming 20 bytes on
            // an 18-byte array fails here.
            if (header.getLength() != data.length) return false;

            byte[] payloadData = ByteArrayUtils.tailBytes(data, Header.HEADER_LENGTH);
            // Re-serializing the parsed header with a zeroed checksum rebuilds what the sender
            // summed, so the comparison below matches when header and payload arrived unchanged.
            byte[] headerDataNoCRC = header.toBytesWithEmptyChecksum();
            int checksum = checksum(headerDataNoCRC, payloadData);
            if (header.getChecksum() == checksum) {
                result = true;
            }
        }

        return result;
    }

    public static boolean hasRespHeader(byte[] data) {
        boolean result = false;
        if (data != null && data.length >= Header.HEADER_LENGTH) {
            int length = ByteArrayUtils.bytesToInt(ByteArrayUtils.subBytes(data, 8, 4));
            int cmd = ByteArrayUtils.bytesToInt(ByteArrayUtils.subBytes(data, 4, 2));
            // Passes any array of at least twelve bytes with matching magic and reserved byte, a
            // command other than one fixed value, and a declared length of at least a header; the
            // array's real size is not compared to that length.
            if (data[0] == Header.HEADER_MAGIC && data[2] == Header.HEADER_REV
                    && cmd != 57345 && length >= Header.HEADER_LENGTH) {
                result = true;
            }
        }
        return result;
    }
}
