/*
 * Holds one style ID as a literal constant, which the compiler inlines into callers.
 */
package com.netease.cloudmusic.focus.constants;

public final class StyleIds {
    public static final int styleId = 2130970515;
}
