/*
 * Holds a single integer resource id constant.
 */
package com.netease.cloudmusic.tv.player;

public final class PlayerIds {

    public static final int resourceId = 2132345510;

}
