/*
 * Supplies a possibly null title for the item at a given position.
 */
package com.netease.cloudmusic.theme.ui.tabs;

import androidx.annotation.Nullable;

public interface TitleProvider {

    @Nullable
    CharSequence getTitle(int position);
}
