/*
 * Wraps one native plain text clip, tagged with clip type 4 and created with a null path and
 * caller-supplied start and end times. Every public method forwards getNativeClipHandle() to a
 * private static native method, with no zero-handle checks. Text, font, spacing, color, outline,
 * shadow, style and sticker-layer state therefore lives in native code keyed by the handle. Color
 * setters flatten a NeAVColor into four floats, and getters return NeAVColor or NeAVPoint objects
 * built natively, so nothing is cached on the Java side.
 */
package com.netease.avsdk;

import com.netease.avsdk.type.NeAVDataType.NeAVColor;
import com.netease.avsdk.type.NeAVDataType.NeAVPoint;

public class NeAVEditorEngineTextClip extends NeAVEditorEngineClip {

    public NeAVEditorEngineTextClip(long start, long end) {
        // No path and no id are stored, so unlike the other clips in this document no getter has a
        // fallback for use before binding.
        super(null, start, end);
        mClipType = 4;
    }

    /**
     * Alignment is an int mode, forwarded unchanged to and from native code.
     */
    public int getAlign() {
        return getAlign(getNativeClipHandle());
    }

    public NeAVColor getBackgroundColor() {
        return getBackgroundColor(getNativeClipHandle());
    }

    public boolean getBold() {
        return getBold(getNativeClipHandle());
    }

    public NeAVColor getColor() {
        return getColor(getNativeClipHandle());
    }

    public  String getFontId() {
        return getFontId(getNativeClipHandle());
    }

    public String getFontName() {
        return getFontName(getNativeClipHandle());
    }

    public String getFontPath() {
        return getFontPath(getNativeClipHandle());
    }

    /**
     * Font scale is a float and letter spacing is an int; each goes to native code untouched, with
     * no range clamp in Java.
     */
    public float getFontScale() {
        return getFontScale(getNativeClipHandle());
    }

    public int getLetterSpace() {
        return getLetterSpace(getNativeClipHandle());
    }

    public float getLineSpace() {
        return getLineSpace(getNativeClipHandle());
    }

    public NeAVColor getOutlineColor() {
        return getOutlineColor(getNativeClipHandle());
    }

    public float getOutlineWidth() {
        return getOutlineWidth(getNativeClipHandle());
    }

    public  NeAVColor getShadowColor() {
        return getShadowColor(getNativeClipHandle());
    }

    /**
     * The offset comes back as a NeAVPoint, but setShadowOffset takes x and y as separate floats.
     */
    public  NeAVPoint getShadowOffset() {
        return getShadowOffset(getNativeClipHandle());
    }

    public float getShadowRadius() {
        return getShadowRadius(getNativeClipHandle());
    }

    /**
     * Pairs with setStickerLayer and removeStickerLayer, which act on the same handle.
     */
    public String getStickerLayerId() {
        return getStickerLayerId(getNativeClipHandle());
    }

    public String getStyleId() {
        return getStyleId(getNativeClipHandle());
    }

    public String getText() {
        return getText(getNativeClipHandle());
    }

    public boolean getUnderline() {
        return getUnderline(getNativeClipHandle());
    }

    /**
     * Separate from removeStyle; each is its own native call.
     */
    public void removeStickerLayer() {
        removeStickerLayer(getNativeClipHandle());
    }

    public void removeStyle() {
        removeStyle(getNativeClipHandle());
    }

    public void setAlign(int align) {
        setAlign(getNativeClipHandle(), align);
    }

    /**
     * color must be non-null, because its fields are read in Java and null throws
     * NullPointerException before native code runs. Channels go in red, green, blue, alpha order.
     */
    public void setBackgroundColor(NeAVColor color) {
        setBackgroundColor(getNativeClipHandle(), color.red, color.green, color.blue, color.alpha);
    }

    public void setBold(boolean bold) {
        setBold(getNativeClipHandle(), bold);
    }

    public void setColor(NeAVColor color) {
        setColor(getNativeClipHandle(), color.red, color.green, color.blue, color.alpha);
    }

    /**
     * The three strings go to native code in one call, while getFontId, getFontName and
     * getFontPath read them back one at a time.
     */
    public void setFont(String fontId, String fontName, String fontPath) {
        setFont(getNativeClipHandle(), fontId, fontName, fontPath);
    }

    public void setFontScale(float fontScale) {
        setFontScale(getNativeClipHandle(), fontScale);
    }

    public void setLetterSpace(int letterSpace) {
        setLetterSpace(getNativeClipHandle(), letterSpace);
    }

    public void setLineSpace(float lineSpace) {
        setLineSpace(getNativeClipHandle(), lineSpace);
    }

    public void setOutlineColor(NeAVColor color) {
        setOutlineColor(getNativeClipHandle(), color.red, color.green, color.blue, color.alpha);
    }

    public void setOutlineWidth(float outlineWidth) {
        setOutlineWidth(getNativeClipHandle(), outlineWidth);
    }

    public void setShadowColor(NeAVColor color) {
        setShadowColor(getNativeClipHandle(), color.red, color.green, color.blue, color.alpha);
    }

    /**
     * Example: setShadowOffset(2f, -3f) sends 2 as x and -3 as y in a single native call.
     */
    public void setShadowOffset(float x, float y) {
        setShadowOffset(getNativeClipHandle(), x, y);
    }

    public void setShadowRadius(float shadowRadius) {
        setShadowRadius(getNativeClipHandle(), shadowRadius);
    }

    public void setStickerLayer(String id, String layer) {
        setStickerLayer(getNativeClipHandle(), id, layer);
    }

    /**
     * styleId and style are forwarded as given; removeStyle acts on the same handle.
     */
    public void setStyle(String styleId, String style) {
        setStyle(getNativeClipHandle(), styleId, style);
    }

    public void setText(String text) {
        setText(getNativeClipHandle(), text);
    }

    public void setUnderline(boolean underline) {
        setUnderline(getNativeClipHandle(), underline);
    }

    /**
     * All natives are static with an explicit handle, so the Java object itself is never handed to
     * native code.
     */
    private static native int getAlign(long handle);
    private static native NeAVColor getBackgroundColor(long handle);
    private static native boolean getBold(long handle);
    private static native NeAVColor getColor(long handle);
    private static native String getFontId(long handle);
    private static native String getFontName(long handle);
    private static native String getFontPath(long handle);
    private static native float getFontScale(long handle);
    private static native int getLetterSpace(long handle);
    private static native float getLineSpace(long handle);
    private static native NeAVColor getOutlineColor(long handle);
    private static native float getOutlineWidth(long handle);
    private static native NeAVColor getShadowColor(long handle);
    private static native NeAVPoint getShadowOffset(long handle);
    private static native float getShadowRadius(long handle);
    private static native String getStickerLayerId(long handle);
    private static native String getStyleId(long handle);
    private static native String getText(long handle);
    private static native boolean getUnderline(long handle);
    private static native void removeStickerLayer(long handle);
    private static native void removeStyle(long handle);
    private static native void setAlign(long handle, int mode);
    private static native void setBackgroundColor(long handle, float r, float g, float b, float a);
    private static native void setBold(long handle, boolean state);
    private static native void setColor(long handle, float r, float g, float b, float a);
    private static native void setFont(long handle, String id, String name, String path);
    private static native void setFontScale(long handle, float scale);
    private static native void setLetterSpace(long handle, int letterSpace);
    private static native void setLineSpace(long handle, float lineSpace);
    private static native void setOutlineColor(long handle, float r, float g, float b, float a);
    private static native void setOutlineWidth(long handle, float width);
    private static native void setShadowColor(long handle, float r, float g, float b, float a);
    private static native void setShadowOffset(long handle, float x, float y);
    private static native void setShadowRadius(long handle, float radius);
    private static native void setStickerLayer(long handle, String id, String layer);
    private static native void setStyle(long handle, String styleId, String style);
    private static native void setText(long handle, String text);
    private static native void setUnderline(long handle, boolean state);
}
