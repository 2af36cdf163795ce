/*
 * Wraps a native reader that opens an audio file by path and returns its duration as an int and an
 * array of count floats. The static block loads only AVEditor before the constructor's init
 * creates the handle. Calls with a zero handle return -1 or null or do nothing, and finalize
 * releases the native instance.
 */
package com.netease.cloudmusic.module.aveditor;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.nis.bugrpt.user.ReLinker;

public class AudioWaver {
    private static final String TAG = "AudioWaver";

    static {
        ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "AVEditor");
    }

    private long mNativeAudioWaver = 0;

    public AudioWaver() {
        mNativeAudioWaver = init();
    }

    public void close() {
        if (mNativeAudioWaver != 0) {
            close(mNativeAudioWaver);
        }
    }

    public int getDuration() {
        if (mNativeAudioWaver != 0) {
            return getDuration(mNativeAudioWaver);
        }
        return -1;
    }

    /**
     * count is passed straight to native code with no range check; null comes back when there is
     * no handle.
     */
    public float[] getSamples(int count) {
        if (mNativeAudioWaver != 0) {
            return getSamples(mNativeAudioWaver, count);
        }
        return null;
    }

    public int open(String filepath) {
        // A null or empty path, or no handle, returns -1 without calling native open.
        if (!TextUtils.isEmpty(filepath) && mNativeAudioWaver != 0) {
            return open(mNativeAudioWaver, filepath);
        }
        return -1;
    }

    private native long init();

    private native int open(long inst, String filepath);

    private native float[] getSamples(long inst, int count);

    private native int getDuration(long inst);

    private native void finalizer(long inst);

    private native void close(long inst);

    @SuppressLint("TryCatchExceptionError")
    @Override
    protected void finalize() throws Throwable {
        // Releases the native instance first, then always calls super.finalize.
        try {
            if (mNativeAudioWaver != 0) {
                finalizer(mNativeAudioWaver);
            }
        }
        finally {
            // Any Throwable from super.finalize is printed and swallowed, so this method does not
            // rethrow it.
            try {
                super.finalize();
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
