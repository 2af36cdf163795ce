package com.netease.cloudmusic.module.player.singlemusic;

import com.netease.cloudmusic.meta.MusicInfo;

/**
 * Lets a play request decide for itself whether a track counts as playable, in place of the
 * track's own privilege flags.
 */
public interface LocalPlayChecker {

    boolean canPlay(MusicInfo musicInfo);

    boolean canPlayLocal(MusicInfo musicInfo);

    boolean isPlayable(MusicInfo musicInfo);
}
