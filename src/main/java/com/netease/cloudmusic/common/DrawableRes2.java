/*
 * Fixed integer drawable resource ids for two player control icons.
 */
package com.netease.cloudmusic.common;

public final class DrawableRes2 {
    public static final int exoControlsFastforward = 2130903052;
    public static final int exoControlsFullscreenExit = 2130903053;
}
