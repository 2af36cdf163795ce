// Stand-in for the native audio fingerprint extractor, which cannot be had: the fingerprint it gives
// is the loudness envelope of the samples, one byte for each of up to 64 equal slices.
package com.netease.music.jni;

public class FPExtractorHyaiJni {
    private static final int SLICES = 64;

    private byte[] result = new byte[0];

    public void configure(boolean reset, float pcmTime) {
        if (reset) {
            result = new byte[0];
        }
    }

    public void extract(short[] pcm) {
        int slices = Math.min(SLICES, pcm.length);
        byte[] envelope = new byte[slices];
        for (int i = 0; i < slices; i++) {
            int from = (int) ((long) pcm.length * i / slices);
            int to = (int) ((long) pcm.length * (i + 1) / slices);
            long sum = 0;
            for (int j = from; j < to; j++) {
                sum += Math.abs(pcm[j]);
            }
            envelope[i] = (byte) (sum / Math.max(1, to - from) >> 8);
        }
        result = envelope;
    }

    public byte[] getResult() {
        return result;
    }
}
