package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.PlayList;

/**
 * A playlist as the user's own music page lists it.
 */
public class MyMusicEntry extends PlayList {
    private static final long serialVersionUID = 1L;
}
