/*
 * Fixed integer resource id of the integer that PlayConst reads as cacheLimit.
 */
package com.netease.cloudmusic.common;

public final class DimenRes2 {
    public static final int playCacheLimit = 2131886139;
}
