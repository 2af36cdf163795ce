/*
 * Runs the native detector on a file and returns its peak, channels and layout unchanged, plus a
 * gain derived from loudness; it returns null when the native call does.
 */
package com.netease.cloudmusic.media.audio;

public class DolbyDecoderDetector {
    private static final float REF_LOUDNESS = -18;

    public static final String libraryName = "nedolbydecdetector";

    protected static native DolbyDecoderInfoNative detect(String fileName);

    public static DolbyDecoderInfo detectDecoderInfo(String fileName) {
        DolbyDecoderInfoNative ddin = DolbyDecoderDetector.detect(fileName);
        if (ddin == null)
            return null;

        DolbyDecoderInfo ddi = new DolbyDecoderInfo();
        // Gain is the fixed reference minus measured loudness: -23 measured gives +5, and -14
        // gives -4.
        ddi.gain = REF_LOUDNESS - ddin.loudness;
        ddi.peak = ddin.peak;
        ddi.channels = ddin.channels;
        ddi.channelLayout = ddin.channelLayout;
        return ddi;
    }
}
