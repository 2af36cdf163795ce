/*
 * Wraps a native audio processor behind a handle from the constructor. Setters hand the native
 * instance input and output sample formats, source and output paths and a trim window in seconds;
 * process runs with an output quality and getProcessProgress reads an int progress from the same
 * handle. Each wrapper skips the native call when the handle is zero, with process and
 * getProcessProgress returning -1, and finalize releases the instance.
 */
package com.netease.cloudmusic.module.aveditor;

import android.text.TextUtils;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.nis.bugrpt.user.ReLinker;

public class AudioProcessor {

    /**
     * Sample format codes for setInputFormat and setOutputFormat: NONE is -1, and 0 to 5 name
     * unsigned 8-bit, signed 16, 24 and 32-bit little-endian and 32 and 64-bit float little-endian
     * PCM.
     */
    public static final int AUDIO_SAMPLE_FORMAT_NONE = -1;
    public static final int AUDIO_SAMPLE_FORMAT_PCM_U8 = 0;
    public static final int AUDIO_SAMPLE_FORMAT_PCM_S16LE = 1;
    public static final int AUDIO_SAMPLE_FORMAT_PCM_S24LE = 2;
    public static final int AUDIO_SAMPLE_FORMAT_PCM_S32LE = 3;
    public static final int AUDIO_SAMPLE_FORMAT_PCM_F32LE = 4;
    public static final int AUDIO_SAMPLE_FORMAT_PCM_F64LE = 5;

    static {
        // Three libraries loaded in this order with no catch, so any exception from loadLibrary
        // propagates out of class initialization before init can run.
        ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "AVEditor");
        ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "avbase");
        ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "ffmpeg");
    }

    /**
     * Native handle; checked against zero by every wrapper and never cleared in this class.
     */
    private long mNativeAudioProcessor = 0;

    public AudioProcessor() {
        mNativeAudioProcessor = init();
    }

    public int getProcessProgress() {
        if (mNativeAudioProcessor != 0) {
            return getProcessProgress(mNativeAudioProcessor);
        }
        else {
            return -1;
        }
    }

    public int process(int outputQuality) {
        if (mNativeAudioProcessor != 0) {
            return process(mNativeAudioProcessor, outputQuality);
        }
        else {
            return -1;
        }
    }

    public void reset() {
        if (mNativeAudioProcessor != 0) {
            reset(mNativeAudioProcessor);
        }
    }

    /**
     * Forwards to native setFormat, the input counterpart of setOutputFormat.
     */
    public void setInputFormat(int sampleFormat, int channelCount, int sampleRate) {
        if (mNativeAudioProcessor != 0) {
            setFormat(mNativeAudioProcessor, sampleFormat, channelCount, sampleRate);
        }
    }

    public void setOutputFormat(int sampleFormat, int channelCount, int srampleRate) {
        if (mNativeAudioProcessor != 0) {
            setOutputFormat(mNativeAudioProcessor, sampleFormat, channelCount, srampleRate);
        }
    }

    public void setOutputSource(String path) {
        // A null or empty path is ignored silently; no native call is made.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (mNativeAudioProcessor != 0) {
            setOutputSource(mNativeAudioProcessor, path);
        }
    }

    public void setSource(String path) {
        // Same guard as setOutputSource: null or empty input paths are dropped without a native
        // call.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (mNativeAudioProcessor != 0) {
            setSource(mNativeAudioProcessor, path);
        }
    }

    public void setTrimDuration(float startSec, float endSec) {
        // A reversed range such as 10.0 to 5.0 is dropped without error, while equal bounds are
        // still passed on.
        if (startSec > endSec) {
            return;
        }

        if (mNativeAudioProcessor != 0) {
            setTrimDuration(mNativeAudioProcessor, startSec, endSec);
        }
    }

    private native long init();

    private native int getProcessProgress(long inst);

    private native int process(long inst, int outputQuality);

    private native void reset(long inst);

    private native void setFormat(long inst, int sampleFormat, int channelCount, int sampleRate);

    private native void setOutputFormat(long inst, int sampleFormat, int channelCount, int sampleRate);

    private native void setOutputSource(long inst, String outputPath);

    private native void setSource(long inst, String inputPath);

    private native void setTrimDuration(long inst, float startSec, float endSec);

    private native void finalizer(long inst);

    @Override
    protected void finalize() throws Throwable {
        // The finally block makes super.finalize run even if the native release throws; the handle
        // is not zeroed afterwards, unlike in AVRetriever.
        try {
            if (mNativeAudioProcessor != 0) {
                finalizer(mNativeAudioProcessor);
            }
        }
        finally {
            super.finalize();
        }
    }
}
