package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.PlayList;

/**
 * A playlist as the user's own music page lists it.
 */
public class MyMusicEntry extends PlayList {
    private static final long serialVersionUID = 1L;

    /** The entry kind; the own-music page lists kinds 5 and 6 (PlaylistOperator). */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
