/*
 * Same test as the playlist checker: true only for a non-null playlist whose special type is 200.
 */
package com.netease.cloudmusic.playlist.special;

import com.netease.cloudmusic.meta.PlayList;

public abstract class SpecialPlayListUtils {

    public static boolean isSpecialPlayList(PlayList playList) {
        if (playList != null && playList.getSpecialType() == 200) {
            return true;
        }
        return false;
    }

}
