/*
 * Wraps one native scene clip, built with start and end fixed at 0 and tagged with clip type 8.
 * Each public method passes getNativeClipHandle() and its arguments to a private static native
 * counterpart. Only the id, type and path getters check for a zero handle: the id and type fall
 * back to constructor values, and the path falls back to null. Text and media entries are
 * addressed by id or by index, and setTextByIndex lets entries be rewritten by position.
 */
package com.netease.avsdk;

import com.netease.avsdk.type.NeAVDataType.NeAVPoint;

public class NeAVEditorEngineSceneClip extends NeAVEditorEngineClip {

    /**
     * Named scene type values. The constructor stores sceneType as given without comparing it to
     * these.
     */
    public static final int NeAVEditSceneOpening = 0;

    public static final int NeAVEditSceneClosing = 1;

    /**
     * Scene type from the constructor; getSceneType returns it only before a native handle exists.
     */
    private int mSceneType;

    private String mSceneId;

    public NeAVEditorEngineSceneClip(String id, String path, int sceneType) {
        // Start and end are fixed at 0 here; getSceneDuration asks native code for the length
        // instead.
        super(path, 0, 0);
        mClipType = 8;
        mSceneType = sceneType;
        mSceneId = id;
    }

    public void changeSceneResource(String oldFile, String newFile) {
        changeSceneResource(getNativeClipHandle(), oldFile, newFile);
    }
    public int getCurTexIndex() {
        return getCurTexIndex(getNativeClipHandle());
    }

    public String getInfoById(String id) {
        return getInfoById(getNativeClipHandle(), id);
    }

    public String getMediaById(String id) {
        return getMediaById(getNativeClipHandle(), id);
    }

    public long getSceneDuration() {
        return getSceneDuration(getNativeClipHandle());
    }

    /**
     * Falls back to the constructor id while unbound; once bound, the native id is returned
     * instead.
     */
    public String getSceneId() {
       if (getNativeClipHandle()!=0){
           return getSceneId(getNativeClipHandle());
       }
       return  mSceneId;
    }

    /**
     * Unlike getSceneId, there is no stored fallback. It returns null before binding, even though
     * a path was passed to the constructor.
     */
    public String getScenePath() {
        if (getNativeClipHandle()!=0) {
            return getScenePath(getNativeClipHandle());
        }
        return null;
    }

    /**
     * Example: a clip built with NeAVEditSceneClosing returns 1 while unbound, and whatever native
     * code reports once bound.
     */
    public int getSceneType() {
        if (getNativeClipHandle()!=0) {
            return getSceneType(getNativeClipHandle());
        }
        return  mSceneType;
    }
    public String getTextById(String id) {
        return getTextById(getNativeClipHandle(), id);
    }
    public String getTextByIndex(int index) {
        return getTextByIndex(getNativeClipHandle(), index);
    }

    public NeAVPoint getTextDestSizeByIndex(int index){
        return getTextDestSizeByIndex(getNativeClipHandle(), index);
    }

    public int getTextNum() {
        return getTextNum(getNativeClipHandle());
    }

    public NeAVPoint getTextPositionByIndex(int index) {
        return getTextPositionByIndex(getNativeClipHandle(), index);
    }
    public int getVolume() {
        return getVolume(getNativeClipHandle());
    }

    public boolean hitTest(NeAVPoint p) {
        return hitTest(getNativeClipHandle(), p);
    }

    public void setCurTexIndex(int index) {
        setCurTexIndex(getNativeClipHandle(), index);
    }

    public void setInfoById(String id, String info) {
        setInfoById(getNativeClipHandle(), id, info);
    }

    public void setMediaById(String id, String path) {
        setMediaById(getNativeClipHandle(), id, path);
    }

    public void setTextById(String id, String text) {
        setTextById(getNativeClipHandle(), id, text);
    }

    /**
     * Positional counterpart of setTextById; getTextNum reports how many entries native code
     * holds.
     */
    public void setTextByIndex(int index, String text) {
        setTextByIndex(getNativeClipHandle(), index, text);
    }

    public void setVolume(int volume) {
        setVolume(getNativeClipHandle(), volume);
    }

    private static native void changeSceneResource(long handle, String oldFile, String newFile);
    private static native int getCurTexIndex(long handle);
    private static native String getInfoById(long handle, String id);
    private static native String getMediaById(long handle, String id);
    private static native long getSceneDuration(long handle);
    private static native String getSceneId(long handle);
    private static native String getScenePath(long handle);
    private static native int getSceneType(long handle);
    private static native String getTextById(long handle, String id);
    private static native String getTextByIndex(long handle, int index);
    private static native NeAVPoint getTextDestSizeByIndex(long handle, int index);
    private static native int getTextNum(long handle);
    private static native NeAVPoint getTextPositionByIndex(long handle, int index);
    private static native int getVolume(long handle);
    private static native boolean hitTest(long handle, NeAVPoint p);
    private static native void setCurTexIndex(long handle, int index);
    private static native void setInfoById(long handle, String id, String info);
    private static native void setMediaById(long handle, String id, String path);
    private static native void setTextById(long handle, String id, String text);
    private static native void setTextByIndex(long handle, int index, String text);
    private static native void setVolume(long handle, int volume);
}
