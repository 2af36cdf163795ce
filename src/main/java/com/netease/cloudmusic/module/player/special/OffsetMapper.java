/*
 * Maps a long source value to another long, chosen by an int type.
 */
package com.netease.cloudmusic.module.player.special;

public interface OffsetMapper {
    long map(long source, int type);
}
