/*
 * Wraps one native multi-text clip. Every public method reads getNativeClipHandle() from the
 * superclass and passes it, with its other arguments, to a private static native method of the
 * same name, so text, style, color, font, media and lyric state lives natively, keyed by that
 * handle. The only Java-side state is the id and path from the constructor, which getId and
 * getStickerPath return while the handle is 0. The lyric, title and audio setters do nothing while
 * the handle is 0, so calls made before binding are dropped rather than queued.
 */
package com.netease.avsdk;

import com.netease.avsdk.type.NeAVDataType.NeAVColor;
import com.netease.avsdk.type.NeAVDataType.NeAVPoint;

/**
 * The constructor tags this clip with type 9. Each accessor calls getNativeClipHandle() afresh, so
 * results follow whatever handle the superclass holds at that moment.
 */
public class NeAVEditorEngineMultiTextClip extends NeAVEditorEngineClip {

    /**
     * The id given at construction. getId returns it only while no native handle exists, and it is
     * never updated afterwards.
     */
    private String mTextId;
    /**
     * The same path handed to the superclass constructor, kept here as getStickerPath's answer
     * before binding.
     */
    private String mStickerPath;

    public NeAVEditorEngineMultiTextClip(String id, String path, long start, long end) {
        super(path, start, end);
        mTextId = id;
        // This is assigned after super() returns, so it replaces any value the superclass
        // constructor left in mClipType. The scene, sticker and text clips in this document use 8,
        // 5 and 4.
        mClipType = 9;
        mStickerPath = path;
    }

    public  NeAVColor getBackgroundColor() {
        return getBackgroundColor(getNativeClipHandle());
    }
    /**
     * Per-entry form of getBackgroundColor: the id selects which text entry inside the clip is
     * read.
     */
    public  NeAVColor getBgColorById(String id) {
        return getBgColorById(getNativeClipHandle(), id);
    }
    public  boolean getBold() {
        return getBold(getNativeClipHandle());
    }
    public  NeAVColor getColor() {
        return getColor(getNativeClipHandle());
    }
    public  NeAVColor getColorById(String id) {
        return getColorById(getNativeClipHandle(), id);
    }
    /**
     * Index of the currently selected text entry; setCurTexIndex and setCurTexIndexById are the
     * matching setters.
     */
    public int getCurTexIndex() {
        return getCurTexIndex(getNativeClipHandle());
    }
    public  String getFontId() {
        return getFontId(getNativeClipHandle());
    }
    public  String getFontName() {
        return getFontName(getNativeClipHandle());
    }
    public  String getFontPath() {
        return getFontPath(getNativeClipHandle());
    }
    /**
     * While the handle is 0 this returns mTextId. For example, a clip constructed with id "a"
     * returns "a" before binding, and after binding returns the native id even if that differs.
     */
    public  String getId() {
        if (getNativeClipHandle()==0) {
            return  mTextId;
        }
        return getId(getNativeClipHandle());
    }
    public  String getInfoById(String id) {
        return getInfoById(getNativeClipHandle(), id);
    }
    public String getMediaById(String id) {
        return getMediaById(getNativeClipHandle(), id);
    }
    public  String getMediaId() {
        return getMediaId(getNativeClipHandle());
    }
    public  String getMediaPath() {
        return getMediaPath(getNativeClipHandle());
    }

    public  int getMediaType() {
        return getMediaType(getNativeClipHandle());
    }

    /**
     * Origin text of the clip. The ById and ByIndex forms below read a single entry, addressed by
     * id or by position.
     */
    public String getOriginText() {
        return getOriginText(getNativeClipHandle());
    }
    public String getOriginTextById(String id) {
        return getOriginTextById(getNativeClipHandle(), id);
    }
    /**
     * index addresses an entry by position; getTextNum gives how many entries the native clip
     * reports.
     */
    public String getOriginTextByIndex(int index) {
        return getOriginTextByIndex(getNativeClipHandle(), index);
    }
    public NeAVColor getOutlineColor() {
        return getOutlineColor(getNativeClipHandle());
    }
    public float getOutlineWidth() {
        return getOutlineWidth(getNativeClipHandle());
    }
    public  int getProjectFlag() {
        return getProjectFlag(getNativeClipHandle());
    }
    /**
     * Works the same way as getId: before binding it returns the constructor path, and afterwards
     * whatever path native code reports.
     */
    public String getStickerPath() {
        if (getNativeClipHandle()==0) {
            return  mStickerPath;
        }
        return getStickerPath(getNativeClipHandle());
    }
    public  String getStyleId() {
        return getStyleId(getNativeClipHandle());
    }
    public  String getText() {
        return getText(getNativeClipHandle());
    }
    public  String getTextById(String id) {
        return getTextById(getNativeClipHandle(), id);
    }
    public  String getTextByIndex(int index) {
        return getTextByIndex(getNativeClipHandle(), index);
    }
    /**
     * Size and position of one entry come back as separate NeAVPoint objects created by native
     * code, one call each.
     */
    public NeAVPoint getTextDestSizeByIndex(int index){
        return getTextDestSizeByIndex(getNativeClipHandle(), index);
    }
    public  int getTextNum() {
        return getTextNum(getNativeClipHandle());
    }
    public  NeAVPoint getTextPositionByIndex(int index) {
        return getTextPositionByIndex(getNativeClipHandle(), index);
    }
    /**
     * Passes the point to native code and returns its boolean answer unchanged.
     */
    public boolean hitTest(NeAVPoint p) {
        return hitTest(getNativeClipHandle(), p);
    }
    public void removeStyle() {
        removeStyle(getNativeClipHandle());
    }

    /**
     * With handle 0 this returns without effect, so start and end are lost and must be set again
     * after binding. The two values go positionally into the native parameters named index and
     * offset.
     */
    public void setAudioInfo(long start, long end) {
        if (getNativeClipHandle() == 0) {
            return;
        }
        setAudioInfo(getNativeClipHandle(), start, end);
    }
    /**
     * The NeAVColor is flattened into four floats in red, green, blue, alpha order; the native
     * parameter that receives alpha is named border. A null color throws NullPointerException in
     * Java before any native call.
     */
    public void setBackgroundColor(NeAVColor color) {
        setBackgroundColor(getNativeClipHandle(), color.red, color.green, color.blue, color.alpha);
    }
    /**
     * Takes raw floats instead of a NeAVColor. The fourth float lands in the same slot that
     * setBackgroundColor fills with alpha.
     */
    public void setBgColorById(String id, float red, float green, float blue, float border) {
        setBgColorById(getNativeClipHandle(), id, red, green, blue, border);
    }
    public void setBold(boolean bold) {
        setBold(getNativeClipHandle(), bold);
    }
    public void setColor(NeAVColor color) {
        setColor(getNativeClipHandle(), color.red, color.green, color.blue, color.alpha);
    }
    public void setColorById(String id, float red, float green, float blue, float border) {
        setColorById(getNativeClipHandle(), id, red, green, blue, border);
    }
    /**
     * Sends two colors in one native call: the text color's channels first, then the border
     * color's, eight floats in all, each color in red, green, blue, alpha order. A null argument
     * throws NullPointerException before native code runs.
     */
    public void setColorInfo(NeAVColor text, NeAVColor border) {
        setColorInfo(getNativeClipHandle(), text.red, text.green, text.blue, text.alpha, border.red, border.green, border.blue, border.alpha);
    }
    public void setCurTexIndex(int index) {
        setCurTexIndex(getNativeClipHandle(), index);
    }
    /**
     * Id-based counterpart of setCurTexIndex.
     */
    public void setCurTexIndexById(String id) {
        setCurTexIndexById(getNativeClipHandle(), id);
    }
    public void setFont(String id, String name, String path) {
        setFont(getNativeClipHandle(), id, name, path);
    }
    public void setInfoById(String id, String info) {
        setInfoById(getNativeClipHandle(), id, info);
    }

    /**
     * Skipped when the handle is 0, like setAudioInfo, so the lyric file path and voice flag are
     * discarded.
     */
    public void setLyrics(String lrcPath, boolean voice) {
        if (getNativeClipHandle() == 0) {
            return;
        }
        setLyrics(getNativeClipHandle(), lrcPath, voice);
    }
    /**
     * The array reference goes straight to native code; nothing is sent while the handle is 0.
     */
    public void setLyricsList(String[] lrcList) {
        if (getNativeClipHandle() == 0) {
            return;
        }
        setLyricsList(getNativeClipHandle(), lrcList);
    }
    /**
     * The three values are forwarded in order into native parameters named index, offset and
     * entOffset, and the whole call is skipped when the handle is 0.
     */
    public void setLyricsOffset(long start, long end, long offset) {
        if (getNativeClipHandle() == 0) {
            return;
        }
        setLyricsOffset(getNativeClipHandle(), start, end, offset);
    }

    public void setMediaById(String id, String path) {
        setMediaById(getNativeClipHandle(), id, path);
    }
    public void setMediaPath(String path) {
        setMediaPath(getNativeClipHandle(), path);
    }
    public void setOutlineColor(NeAVColor color) {
        setOutlineColor(getNativeClipHandle(), color.red, color.green, color.blue, color.alpha);
    }
    public void setOutlineWidth(float outlineWidth) {
        setOutlineWidth(getNativeClipHandle(), outlineWidth);
    }
    /**
     * Both strings are forwarded as given; the native side names them layer and item.
     */
    public void setStickerLayer(String style, String item) {
        setStickerLayer(getNativeClipHandle(), style, item);
    }
    public void setStyle(String style, String item) {
        setStyle(getNativeClipHandle(), style, item);
    }
    public void setText(String text) {
        setText(getNativeClipHandle(), text);
    }
    /**
     * Skipped while unbound, like the lyric setters.
     */
    public void setTitleAndAuthor(String title, String author) {
        if (getNativeClipHandle() == 0) {
            return;
        }
        setTitleAndAuthor(getNativeClipHandle(), title, author);
    }
    public void setTextById(String id, String text) {
        setTextById(getNativeClipHandle(), id, text);
    }

    /**
     * Every native here is static and takes the handle as its first argument, so no reference to
     * this Java object reaches native code; the handle alone selects the native clip.
     */
    private static native NeAVColor getBackgroundColor(long handle);
    private static native NeAVColor getBgColorById(long handle, String id);
    private static native boolean getBold(long handle);
    private static native NeAVColor getColor(long handle);
    private static native NeAVColor getColorById(long handle, String id);
    private static native int getCurTexIndex(long handle);
    private static native String getFontId(long handle);
    private static native String getFontName(long handle);
    private static native String getFontPath(long handle);
    private static native String getId(long handle);
    private static native String getInfoById(long handle, String id);
    private static native String getMediaById(long handle, String id);
    private static native String getMediaId(long handle);
    private static native String getMediaPath(long handle);
    private static native int getMediaType(long handle);
    private static native String getOriginText(long handle);
    private static native String getOriginTextById(long handle, String id);
    private static native String getOriginTextByIndex(long handle, int index);
    private static native NeAVColor getOutlineColor(long handle);
    private static native float getOutlineWidth(long handle);
    private static native int getProjectFlag(long handle);
    private static native String getStickerPath(long handle);
    private static native String getStyleId(long handle);
    private static native String getText(long handle);
    private static native String getTextById(long handle, String id);
    private static native String getTextByIndex(long handle, int index);
    private static native NeAVPoint getTextDestSizeByIndex(long handle, int index);
    private static native int getTextNum(long handle);
    private static native NeAVPoint getTextPositionByIndex(long handle, int index);
    private static native boolean hitTest(long handle, NeAVPoint p);
    private static native void removeStyle(long handle);
    private static native void setAudioInfo(long handle, long index, long offset);
    private static native void setBackgroundColor(long handle, float red, float green, float blue, float border);
    private static native void setBgColorById(long handle, String id, float red, float green, float blue, float border);
    private static native void setBold(long handle, boolean bold);
    private static native void setColor(long handle, float red, float green, float blue, float border);
    private static native void setColorById(long handle, String id, float red, float green, float blue, float border);
    private static native void setColorInfo(long handle, float r1, float g1, float b1, float a1, float r2, float g2, float b2, float a2);
    private static native void setCurTexIndex(long handle, int index);
    private static native void setCurTexIndexById(long handle, String id);
    private static native void setFont(long handle, String id, String name, String path);
    private static native void setInfoById(long handle, String id, String info);
    private static native void setLyrics(long handle, String path, boolean voice);
    private static native void setLyricsList(long handle, String[] list);
    private static native void setLyricsOffset(long handle, long index, long offset, long entOffset);
    private static native void setMediaById(long handle, String id, String path);
    private static native void setMediaPath(long handle, String path);
    private static native void setOutlineColor(long handle, float red, float green, float blue, float border);
    private static native void setOutlineWidth(long handle, float outlineWidth);
    private static native void setStickerLayer(long handle, String layer, String item);
    private static native void setStyle(long handle, String style, String item);
    private static native void setText(long handle, String text);
    private static native void setTextById(long handle, String id, String text);
    private static native void setTitleAndAuthor(long handle, String name, String author);
}
