package com.netease.cloudmusic.theme.core;

/**
 * A theme that can be listed and picked; ThemeInfo is one.
 */
public interface ThemeItem {
}
