/*
 * Wraps one native sticker clip, tagged with clip type 5 and built with start and end at 0. Every
 * method forwards getNativeClipHandle() to a static native counterpart, and only the id and path
 * getters check for a zero handle.
 */
package com.netease.avsdk;

public class NeAVEditorEngineStickerClip extends NeAVEditorEngineClip {
    /**
     * Constructor id, returned by getStickerId only while the handle is 0.
     */
    private String mStickerId;

    public NeAVEditorEngineStickerClip(String id, String path) {
        super(path, 0, 0);
        mClipType = 5;
        mStickerId = id;
    }

    /**
     * Returns the native call's boolean unchanged.
     */
    public boolean changeStickerResource(String oldFile, String newFile) {
        return changeStickerResource(getNativeClipHandle(), oldFile, newFile);
    }

    public float getAlphaFade() {
        return getAlphaFade(getNativeClipHandle());
    }

    public int getAlphaMode() {
        return getAlphaMode(getNativeClipHandle());
    }

    public String getStickerId() {
        if (getNativeClipHandle() == 0) {
            return mStickerId;
        } else {
            return getStickerId(getNativeClipHandle());
        }
    }

    /**
     * Returns an empty string, not null, before binding; unlike the multi-text clip, this class
     * does not keep the constructor path.
     */
    public String getStickerPath() {
        if (getNativeClipHandle() == 0) {
            return "";
        }
        return getStickerPath(getNativeClipHandle());
    }

   public void setAlphaFade(float alphaFade) {
        setAlphaFade(getNativeClipHandle(), alphaFade);
    }

    public void setAlphaMode(int mode) {
        setAlphaMode(getNativeClipHandle(), mode);
    }

    private static native boolean changeStickerResource(long handle, String oldFile, String newFile);
    private static native float getAlphaFade(long handle);
    private static native int getAlphaMode(long handle);
    private static native String getStickerId(long handle);
    private static native String getStickerPath(long handle);
    private static native void setAlphaFade(long handle, float alphaFade);
    private static native void setAlphaMode(long handle, int alphaMode);
}
