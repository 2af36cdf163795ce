/*
 * Fallback TagStyle that ignores the tag view it is given and always returns opaque black text, a
 * fully transparent stroke and fill, and zero stroke width.
 */
package com.netease.cloudmusic.theme.ui;

public final class DefaultThemeColors implements TagStyle {
    @Override
    public int getTextColor(ThemedTagView tagView) {
        return 0xff000000;
    }

    @Override
    public int getStrokeColor(ThemedTagView tagView) {
        return 0x00000000;
    }

    @Override
    public float getStrokeSize(ThemedTagView tagView) {
        return 0f;
    }

    @Override
    public int getSolidColor(ThemedTagView tagView) {
        return 0x00000000;
    }
}
