/*
 * Exposes two private static boolean flags through @JvmStatic getters, so Java callers can read
 * them as plain static methods without going through INSTANCE.
 */
package com.netease.cloudmusic.core.json;

import kotlin.jvm.JvmStatic;

/**
 * Both flags start false.
 */
public final class FeatureFlags {

    public static final FeatureFlags INSTANCE = new FeatureFlags();

    private static boolean primaryActive;

    private static boolean fallbackActive;

    private FeatureFlags() {
    }

    @JvmStatic
    public static final boolean isPrimaryActive() {
        return primaryActive;
    }

    @JvmStatic
    public static final boolean isFallbackActive() {
        return fallbackActive;
    }
}
