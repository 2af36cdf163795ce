/*
 * Declares the Java side of a native audio/video processor. Every method is native and, except
 * init, takes a long instance handle as its first argument, while init returns that handle. No
 * field here stores the handle, so subclasses or callers in this package must keep the value from
 * init and pass it back to each setter, process, getProcessProgress, reset and finalizer.
 */
package com.netease.cloudmusic.module.aveditor;

import android.annotation.SuppressLint;

@SuppressLint("IllegalNamingError")
public class AVProcessor {

    /**
     * Four corner constants; setWatermarkSource takes its cornerType as a plain int, so a caller
     * converts these to ints itself.
     */
    public enum CornerType {
        CORNER_TYPE_LEFT_TOP,
        CORNER_TYPE_LEFT_BOTTOM,
        CORNER_TYPE_RIGHT_TOP,
        CORNER_TYPE_RIGHT_BOTTOM
    }

    /**
     * Quarter-turn rotation constants; setVideoRotation also takes a plain int type rather than
     * this enum.
     */
    public enum RotationType {
        ROTATION_TYPE_NONE,
        ROTATION_TYPE_90,
        ROTATION_TYPE_180,
        ROTATION_TYPE_270
    }

    protected native long init();

    protected native void setOutputSource(long instance, String src);

    protected native void setThreadCount(long instance, int count);

    protected native void setFramerate(long instance, double framerate);

    protected native void setVideoScale(long instance, int width, int height);

    protected native void setVideoRotation(long instance, int type);

    protected native void setVideoCrop(long instance, int xOffset, int yOffset, int newWidth, int newHeight);

    protected native void setVideoTrimDuration(long instance, int start, int end);

    protected native void setVideoSource(long instance, String src, int index, int startTime, int endTime);

    protected native void setBackgroundVideo(long instance, int offsetX, int offsetY, int width, int height, int blur);

    protected native void setCrf(long instance, int crf);

    protected native void setPasslogPrefix(long instance, String prefixFile);

    protected native void setBackgroundAudioDelay(long instance, int mills);

    protected native void setBackgroundAudioLoop(long instance, int count);

    protected native void setBackgroundAudioTrimDuration(long instance, int start, int end);

    protected native void setBackgroundAudioVolume(long instance, double volume);

    protected native void setBackgroundAudioFadeInDuration(long instance, int start, int duration);

    protected native void setBackgroundAudioFadeOutDuration(long instance, int start, int duration);

    protected native void setBackgroundAudioSource(long instance, String src, int duration);

    protected native void setForegroundAudioVolume(long instance, double volume);

    protected native void setForegroundAudioDisable(long instance, int disable);

    protected native void setWatermarkScale(long instance, int scaleWidth, int scaleHeight);

    protected native void setWatermarkSource(long instance, String path, int cornerType, int paddingWidth, int paddingHeight);

    /**
     * The start and end window and the target size are given per call here, unlike the other
     * settings, which go through separate setters on the same handle; the result is an int.
     */
    protected native int process(long instance, int startMills, int endMills, int targetWidth, int targetHeight);

    protected native int getProcessProgress(long instance);

    /**
     * Takes the handle explicitly; this class has no finalize, so whoever holds the handle from
     * init is the one to pass it here.
     */
    protected native void finalizer(long instance);

    protected native void reset(long instance);
}
