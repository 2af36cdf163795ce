package com.netease.cloudmusic;

public final class ResourceIds {
    public static final int resourceId;

    static {
        // Assigned once when the class loads and never changed afterwards.
        resourceId = 2132082690;
    }

    // Names the callers use, as aliases of the generated R so they stay compile-time constants.
    public static final int fmSourceName = R.string.fmSourceName;
}
