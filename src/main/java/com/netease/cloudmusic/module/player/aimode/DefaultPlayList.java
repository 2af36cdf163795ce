/*
 * A SequentialPlayList built from a song list and a starting song, adding nothing of its own.
 */
package com.netease.cloudmusic.module.player.aimode;

import com.netease.cloudmusic.meta.MusicInfo;

import java.util.List;

public class DefaultPlayList extends SequentialPlayList {
    public DefaultPlayList(List<MusicInfo> musicInfoList, MusicInfo musicInfo) {
        super(musicInfoList, musicInfo);
    }
}
