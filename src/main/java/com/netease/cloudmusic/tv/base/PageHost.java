package com.netease.cloudmusic.tv.base;

/**
 * The activity that hosts the home pages.
 */
public interface PageHost extends TvTabHost {
    Boolean isActivityPage();
}
