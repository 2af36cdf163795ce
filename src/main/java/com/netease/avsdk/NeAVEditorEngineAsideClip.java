/*
 * Wraps an aside audio clip: each public method gets the clip's native handle from
 * getNativeClipHandle and passes it, with its arguments, to a matching static native method.
 * Settings such as volume, speed, fades and lyrics are therefore read and written on the native
 * side, not held in Java fields. Only getAsideId and getAsidePath check the handle first. When it
 * is 0 they return the constructor's id or null instead of calling native code. Every other method
 * passes the handle through unchecked, so it should only be called once a native clip exists.
 */
package com.netease.avsdk;

/**
 * 伴音音频片段，继承自 NeAVEditorEngineClip
 */
public class NeAVEditorEngineAsideClip extends NeAVEditorEngineClip {

    /**
     * 伴音音频片段ID
     */
    private String mAsideId;

    /**
     * 构造函数
     */
    public NeAVEditorEngineAsideClip(String asideId, String path) {
        // Both in and out times are passed as 0, and the aside's length is set separately through
        // setAsideDuration.
        super(path, 0, 0);
        mAsideId = asideId;
        // Type code 6 is assigned after super() returns, so it replaces any value the superclass
        // constructor put in mClipType.
        mClipType = 6;
    }

    /**
     * 更换伴音资源
     *
     * @return boolean 是否更换成功
     */
    public boolean changeAsideResource(String path, String param) {
        // Returns the native success flag unchanged, and the new path travels in the native
        // parameter named index.
        return changeAsideResource(getNativeClipHandle(), path, param);
    }

    /**
     * 获取伴音时长
     */
    public long getAsideDuration() {
        return getAsideDuration(getNativeClipHandle());
    }

    /**
     * 获取伴音ID，未创建原生片段时返回构造时传入的ID
     */
    public String getAsideId() {
        // A handle of 0 means no native clip yet, so the stored id is returned. Once a handle
        // exists, the native side is queried instead.
        if (getNativeClipHandle() != 0) {
            return getAsideId(getNativeClipHandle());
        }
        return mAsideId;
    }

    /**
     * 获取伴音路径，未创建原生片段时返回null
     */
    public String getAsidePath() {
        // The path is held only by the superclass and native code, not in a field here, so the
        // result is null until a native handle exists.
        if (getNativeClipHandle() != 0) {
            return getAsidePath(getNativeClipHandle());
        }
        return null;
    }

    /**
     * 获取音频时长
     */
    public long getAudioDuration() {
        return getAudioDuration(getNativeClipHandle());
    }

    /**
     * 获取音频淡入时长
     */
    public long getFadeInDuration() {
        return getFadeInDuration(getNativeClipHandle());
    }

    /**
     * 获取音频淡出时长
     */
    public long getFadeOutDuration() {
        return getFadeOutDuration(getNativeClipHandle());
    }

    /**
     * 获取是否启用音调
     */
    public boolean isEnablePitch() {
        return isEnablePitch(getNativeClipHandle());
    }

    /**
     * 获取倍速
     */
    public float getSpeed() {
        return getSpeed(getNativeClipHandle());
    }

    /**
     * 获取音量
     */
    public int getVolume() {
        return getVolume(getNativeClipHandle());
    }

    /**
     * 设置伴音音频时长
     */
    public void setAsideDuration(long duration) {
        setAsideDuration(getNativeClipHandle(), duration);
    }

    /**
     * 设置是否启用音调
     */
    public void setEnablePitch(boolean enable) {
        setEnablePitch(getNativeClipHandle(), enable);
    }

    /**
     * 设置音频淡入时长
     */
    public void setFadeInDuration(long duration) {
        setFadeInDuration(getNativeClipHandle(), duration);
    }

    /**
     * 设置音频淡出时长
     */
    public void setFadeOutDuration(long duration) {
        setFadeOutDuration(getNativeClipHandle(), duration);
    }

    /**
     * 设置伴音歌词
     */
    public void setLyrics(String lyrics, boolean useStickerLyrics) {
        setLyrics(getNativeClipHandle(), lyrics, useStickerLyrics);
    }

    /**
     * 设置音频路径
     *
     * @param path 音频路径
     */
    public void setMusicPath(String path) {
        setMusicPath(getNativeClipHandle(), path);
    }

    /**
     * 设置音频速度
     */
    public void setSpeed(float speed) {
        setSpeed(getNativeClipHandle(), speed);
    }

    /**
     * 设置音量
     */
    public void setVolume(int volume) {
        setVolume(getNativeClipHandle(), volume);
    }

    /**
     * The natives are static and take the handle as an explicit argument, so each wrapper above
     * must supply getNativeClipHandle() itself. The overloads are told apart by their extra long
     * parameter.
     */
    static private native boolean changeAsideResource(long handle, String index, String param);
    static private native long getAsideDuration(long handle);
    static private native String getAsideId(long handle);
    static private native String getAsidePath(long handle);
    static private native long getAudioDuration(long handle);
    static private native long getFadeInDuration(long handle);
    static private native long getFadeOutDuration(long handle);
    static private native boolean isEnablePitch(long handle);
    static private native float getSpeed(long handle);
    static private native int getVolume(long handle);
    static private native void setAsideDuration(long handle, long duration);
    static private native void setEnablePitch(long handle, boolean enable);
    static private native void setFadeInDuration(long handle, long duration);
    static private native void setFadeOutDuration(long handle, long duration);
    static private native void setLyrics(long handle, String lyrics, boolean useStickerLyrics);
    static private native void setMusicPath(long handle, String path);
    static private native void setSpeed(long handle, float speed);
    static private native void setVolume(long handle, int volume);
}
