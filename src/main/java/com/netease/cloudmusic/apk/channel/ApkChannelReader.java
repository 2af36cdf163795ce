/*
 * Finds an APK's channel by walking back from the end of the ZIP. The end-of-central-directory
 * record gives the central directory offset, and the signing block footer just before it gives the
 * block size. The block's ID-value pairs are then scanned for the channel ID. read parses that
 * value as JSON and keeps "channel" apart from the other keys; a missing piece, a bad size or any
 * exception gives null.
 */
package com.netease.cloudmusic.apk.channel;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel that the packer wrote into an APK's signing block: the ID-value pair
 * 0x71777777 holds a JSON object whose "channel" names it. An APK without one gives null.
 */
public class ApkChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIZE = 22;

    public static ApkChannelInfo read(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            String json = readChannelBlock(file);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, object.optString(key));
            }
            String channel = values.remove("channel");
            return channel == null ? null : new ApkChannelInfo(channel, values);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(RandomAccessFile file) throws IOException {
        long centralDirOffset = findCentralDirOffset(file);
        // A block needs its 8-byte size field plus the 24-byte footer, so any offset below 32,
        // including the -1 of a missing record, leaves no room for one.
        if (centralDirOffset < 32) {
            return null;
        }
        // The signing block ends just before the central directory with its size and magic.
        ByteBuffer footer = readBuffer(file, centralDirOffset - 24, 24);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        // The size counts every byte after the leading size field. Example: central directory at
        // 10000 and blockSize 4096 give blockStart 5896, so the pairs run from 5904 for 4072 bytes
        // and end at 9976, where the footer begins.
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        ByteBuffer pairs = readBuffer(file, blockStart + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            // Each pair's length covers its 4-byte id and its value, so a length longer than the
            // bytes left means the block is malformed.
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            int valueLength = (int) (length - 4);
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    /** Finds the end-of-central-directory record (after an optional comment) and its offset field. */
    private static long findCentralDirOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_SIZE) {
            return -1;
        }
        int maxComment = (int) Math.min(0xFFFF, length - EOCD_SIZE);
        ByteBuffer tail = readBuffer(file, length - EOCD_SIZE - maxComment, EOCD_SIZE + maxComment);
        // Starts with the record that has no comment and moves back one byte at a time; a
        // candidate counts only if its comment length field equals the bytes after it.
        for (int i = maxComment; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50 && (tail.getShort(i + 20) & 0xFFFF) == maxComment - i) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer readBuffer(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        // ZIP and signing block fields are little-endian.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
