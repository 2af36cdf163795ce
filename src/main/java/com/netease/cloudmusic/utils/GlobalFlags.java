/*
 * Holds a single static boolean switch that stays false until some caller sets it.
 */
package com.netease.cloudmusic.utils;

import kotlin.jvm.JvmField;

public final class GlobalFlags {
    public static final GlobalFlags INSTANCE = new GlobalFlags();

    private GlobalFlags() {
    }

    @JvmField
    public static boolean enabled = false;
}
