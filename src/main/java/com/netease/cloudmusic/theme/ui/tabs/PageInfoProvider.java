/*
 * Supplies an optional title, icon and description for the page at a given position; any of them
 * may be null.
 */
package com.netease.cloudmusic.theme.ui.tabs;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface PageInfoProvider {

    @Nullable
    CharSequence getPageTitle(int position);

    @Nullable
    Drawable getPageIcon(int position);

    @Nullable
    CharSequence getPageDescription(int position);
}
