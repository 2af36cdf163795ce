package com.netease.cloudmusic;

public final class ResourceIds {
    public static final int resourceId;

    static {
        // Assigned once when the class loads and never changed afterwards.
        resourceId = 2132082690;
    }
}
