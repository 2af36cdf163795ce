/*
 * Wraps an audio-track clip that has real in and out times. Each public method passes the handle
 * from getNativeClipHandle to a matching static native method, so path, fade, loop, speed, volume
 * and pitch settings live on the native side. No method here checks the handle before the native
 * call, so each assumes the native clip already exists.
 */
package com.netease.avsdk;

/**
 * 音频轨中的音频对象，继承自 NeAVEditorEngineClip
 */
public class NeAVEditorEngineAudioClip extends NeAVEditorEngineClip {

    /**
     * 构造函数
     */
    public NeAVEditorEngineAudioClip(String path, long inTime, long outTime) {
        // The caller's in and out times are forwarded as given. mClipType is then set to 2 after
        // super(), so that value wins over any assignment made there.
        super(path, inTime, outTime);
        mClipType = 2;
    }

    /**
     * 更改片段的媒体文件路径
     *
     * @param path 新的媒体文件路径
     * @return boolean 是否操作成功
     */
    public boolean changeClipPath(String path) {
        // The native result is returned directly, and no Java-side field is updated, so the
        // superclass's own path is left as constructed.
        return changeClipPath(getNativeClipHandle(), path);
    }

    /**
     * @return long 获取淡入时长
     */
    public long getFadeInDuration() {
        return getFadeInDuration(getNativeClipHandle());
    }

    /**
     * @return long 获取淡出时长
     */
    public long getFadeOutDuration() {
        return getFadeOutDuration(getNativeClipHandle());
    }

    /**
     * 获取循环播放次数
     *
     * @return int 循环播放次数
     */
    public int getLoop() {
        return getLoop(getNativeClipHandle());
    }

    /**
     * @return long 获取原音时长
     */
    public long getOriginalAudioDuration() {
        return getOriginalAudioDuration(getNativeClipHandle());
    }

    /**
     * @return float 获取整体倍速
     */
    public float getSpeed() {
        return getSpeed(getNativeClipHandle());
    }

    /**
     * @return int 获取该音频的音量
     */
    public int getVolume() {
        return getVolume(getNativeClipHandle());
    }

    /**
     * @return boolean 是否启用音频升降调
     */
    public boolean isEnablePitch() {
        return isEnablePitch(getNativeClipHandle());
    }

    /**
     * 设置是否启用音频升降调
     */
    public void setEnablePitch(boolean enable) {
        setEnablePitch(getNativeClipHandle(), enable);
    }

    /**
     * 设置音频片段的淡入时长
     */
    public void setFadeInDuration(long duration) {
        setFadeInDuration(getNativeClipHandle(), duration);
    }

    /**
     * 设置音频片段的淡出时长
     */
    public void setFadeOutDuration(long duration) {
        setFadeOutDuration(getNativeClipHandle(), duration);
    }

    /**
     * 设置循环播放次数
     *
     * @param loop 循环次数
     */
    public void setLoop(int loop) {
        // The loop count is not validated here, so zero or negative values go straight to native
        // code.
        setLoop(getNativeClipHandle(), loop);
    }

    /**
     * 设置整体倍速
     */
    public void setSpeed(float speed) {
        // No range check is made, so a zero or negative speed reaches native code unchanged.
        setSpeed(getNativeClipHandle(), speed);
    }

    /**
     * 设置该音频的音量
     */
    public void setVolume(int volume) {
        setVolume(getNativeClipHandle(), volume);
    }

    /**
     * These overloads take the handle explicitly, and the public wrappers of the same name resolve
     * to them by their leading long parameter.
     */
    static private native boolean changeClipPath(long handle, String path);
    static private native long getFadeInDuration(long handle);
    static private native long getFadeOutDuration(long handle);
    static private native int getLoop(long handle);
    static private native long getOriginalAudioDuration(long handle);
    static private native boolean isEnablePitch(long handle);
    static private native float getSpeed(long handle);
    static private native int getVolume(long handle);
    static private native void setEnablePitch(long handle, boolean enable);
    static private native void setFadeInDuration(long handle, long duration);
    static private native void setFadeOutDuration(long handle, long duration);
    static private native void setLoop(long handle, int loop);
    static private native void setSpeed(long handle, float speed);
    static private native void setVolume(long handle, int volume);
}
