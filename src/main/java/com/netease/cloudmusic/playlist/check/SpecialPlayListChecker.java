/*
 * Reports whether a playlist is non-null and has special type 200.
 */
package com.netease.cloudmusic.playlist.check;

import com.netease.cloudmusic.meta.PlayList;

public final class SpecialPlayListChecker {

    public static final boolean isSpecialPlayList(PlayList playList) {
        return playList != null && playList.getSpecialType() == 200;
    }

}
