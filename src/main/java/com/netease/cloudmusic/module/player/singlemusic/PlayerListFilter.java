package com.netease.cloudmusic.module.player.singlemusic;

import com.netease.cloudmusic.meta.MusicInfo;

/**
 * The play lists' filter: a track plays as its own privilege and local file allow.
 */
public class PlayerListFilter implements LocalPlayChecker {
    @Override
    public boolean canPlay(MusicInfo musicInfo) {
        return musicInfo.canPlayMusic();
    }

    @Override
    public boolean canPlayLocal(MusicInfo musicInfo) {
        return musicInfo.canPlayMusicLocal();
    }

    @Override
    public boolean isPlayable(MusicInfo musicInfo) {
        return musicInfo.canPlayMusic();
    }
}
