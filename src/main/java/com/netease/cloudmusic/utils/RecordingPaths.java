package com.netease.cloudmusic.utils;

/**
 * PCM helpers of the fingerprint recorder.
 */
public final class RecordingPaths {
    private RecordingPaths() {
    }

    /** 16-bit little-endian PCM bytes from offset, length bytes long, as samples. */
    public static short[] toShortArray(byte[] buf, int offset, int length) {
        short[] samples = new short[length / 2];
        for (int i = 0; i < samples.length; i++) {
            int at = offset + i * 2;
            samples[i] = (short) ((buf[at] & 0xff) | (buf[at + 1] << 8));
        }
        return samples;
    }
}
