/*
 * The table is filled once in the static block, so it is complete before any lookup. Constants not
 * assigned there keep Java's default of 0.
 */
package com.netease.cloudmusic.tv.playback;

/**
 * Maps {@link PlayResourceTask.ResourceType} ordinals to switch case indices.
 */

public final class PlayTypeSwitchMap {
    /**
     * Sized from values().length so that every ordinal is a valid index.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[PlayResourceTask.ResourceType.values().length];

    static {
        $EnumSwitchMapping$0[PlayResourceTask.ResourceType.PLAY_LIST.ordinal()] = 1;
        $EnumSwitchMapping$0[PlayResourceTask.ResourceType.ALBUM.ordinal()] = 2;
        $EnumSwitchMapping$0[PlayResourceTask.ResourceType.PODCAST.ordinal()] = 3;
        $EnumSwitchMapping$0[PlayResourceTask.ResourceType.PROGRAM_LIST.ordinal()] = 4;
        $EnumSwitchMapping$0[PlayResourceTask.ResourceType.MUSIC_LIST.ordinal()] = 5;
    }
}
