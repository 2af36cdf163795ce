// Stand-in for the editing engine's clip base (no engine library here): it keeps the source path, trim range and the native handle a subclass binds (0 while unbound).
package com.netease.avsdk;

public class NeAVEditorEngineClip {

    protected int mClipType;
    protected final String mPath;
    protected final long mTrimIn;
    protected final long mTrimOut;
    private long mNativeClipHandle;

    public NeAVEditorEngineClip(String path, long trimIn, long trimOut) {
        mPath = path;
        mTrimIn = trimIn;
        mTrimOut = trimOut;
    }

    public void bindNativeClipHandle(long clip) {
        mNativeClipHandle = clip;
    }

    public long getNativeClipHandle() {
        return mNativeClipHandle;
    }
}
