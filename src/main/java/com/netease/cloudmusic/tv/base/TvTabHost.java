package com.netease.cloudmusic.tv.base;

import android.view.View;

/**
 * A host whose tab strip its pages link their grids to.
 */
public interface TvTabHost {
    View getTabView();
}
