/*
 * Holds one theme ID as a literal constant, which the compiler inlines into callers.
 */
package com.netease.cloudmusic.focus.constants;

public final class ThemeIds {
    public static final int themeId = 2131623937;
}
