package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * The word-timed lyric a lyric info may carry; the lyric info only keeps it.
 */
public class KaraokLyric implements Serializable {
    private static final long serialVersionUID = 1L;
}
