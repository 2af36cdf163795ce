package com.netease.cloudmusic;

public final class ResourceIdsExtra {
    /**
     * Larger than every ResourceIds value, so no constant there equals it.
     */
    public static final int resId = 2132345817;
}
