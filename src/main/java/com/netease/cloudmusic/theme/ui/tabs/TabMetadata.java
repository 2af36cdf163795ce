/*
 * Describes one tab's optional label, content description and icon; each getter may return null.
 */
package com.netease.cloudmusic.theme.ui.tabs;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface TabMetadata {

    @Nullable
    CharSequence getText();

    @Nullable
    CharSequence getContentDescription();

    @Nullable
    Drawable getIcon();
}
