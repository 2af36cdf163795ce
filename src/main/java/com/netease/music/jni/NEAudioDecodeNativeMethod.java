/*
 * Declares the native audio decoding entry points. Loading the class loads both libraries first,
 * and createDecoder returns a long handle that every other method here takes as its first
 * argument.
 */
package com.netease.music.jni;

public class NEAudioDecodeNativeMethod {

    static {
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("NeFPAudioDecode");
    }

    public static native long createDecoder();

    public static native int init(long decoder, String filePath);

    public static native void setOutConfig(
        long decoder,
        int channel,
        int sampleRate,
        int sampleBits
    );

    public static native int getAudioPCM(long decoder, short[] PCM, int readSize, float startTime,
                                         float endTime);

    public static native void destroy(long decoder);

    public static native float getTotalTime(long decoder);
}
