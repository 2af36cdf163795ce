/*
 * A serializable pair of an offset and a lyric version. The no-arg constructor leaves the defaults
 * -1 and -10000, which mark a record whose values were never supplied.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class LyricAdjustmentRecorder implements Serializable {

    private long offset = -1;
    private int lyricVersion = -10000;

    public LyricAdjustmentRecorder() {
    }

    public LyricAdjustmentRecorder(long offset, int lyricVersion) {
        this.offset = offset;
        this.lyricVersion = lyricVersion;
    }

    private static final long serialVersionUID = -1153172108057134797L;

    public int getLyricVersion() {
        return lyricVersion;
    }

    public long getOffset() {
        return offset;
    }

    public void setLyricVersion(int lyricVersion) {
        this.lyricVersion = lyricVersion;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
