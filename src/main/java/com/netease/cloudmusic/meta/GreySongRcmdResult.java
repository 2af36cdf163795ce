/*
 * Holds one song-recommendation result: the song it started from, plus slots for a matched song,
 * MV, program, similar song, related video or MLOG. type holds an int code from the constants
 * declared here. The class only stores values, and nothing in it checks that type agrees with
 * which slot is filled.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class GreySongRcmdResult implements Serializable {

    /**
     * Negative, so it cannot collide with the positive kind codes below.
     */
    public static final int TYPE_NONE = -1;

    public static final int TYPE_PROGRAM = 1; // 节目
    public static final int TYPE_SONG = 4;    // 歌曲
    public static final int TYPE_MV = 5;      // MV
    public static final int TYPE_VIDEO = 62;  // 视频动态（相关视频）
    public static final int TYPE_MLOG = 63;   // MLOG
    public static final int TYPE_SIM_SONG = 64;   // 相似曲
    /**
     * Fixed so serialized instances keep matching this class. Changing it makes previously
     * serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;
    private MusicInfo originSong;
    private MusicInfo matchSong;
    private MV matchMv;
    private Program matchRadio;
    private MusicInfo simSong;
    private SongRelatedVideo video;
    private SongRelatedVideo mlog;
    /**
     * A new instance holds 0 here, which matches none of the constants, not even TYPE_NONE, until
     * setType is called.
     */
    private int type;

    public MV getMatchMv() {
        return this.matchMv;
    }

    public Program getMatchRadio() {
        return this.matchRadio;
    }

    public MusicInfo getMatchSong() {
        return this.matchSong;
    }

    public SongRelatedVideo getMlog() {
        return this.mlog;
    }

    public MusicInfo getOriginSong() {
        return this.originSong;
    }

    public MusicInfo getSimSong() {
        return this.simSong;
    }

    public int getType() {
        return this.type;
    }

    public SongRelatedVideo getVideo() {
        return this.video;
    }

    public void setMatchMv(MV matchMv) {
        this.matchMv = matchMv;
    }

    public void setMatchRadio(Program matchRadio) {
        this.matchRadio = matchRadio;
    }

    public void setMatchSong(MusicInfo matchSong) {
        this.matchSong = matchSong;
    }

    public void setMlog(SongRelatedVideo mlog) {
        this.mlog = mlog;
    }

    public void setOriginSong(MusicInfo originSong) {
        this.originSong = originSong;
    }

    public void setSimSong(MusicInfo simSong) {
        this.simSong = simSong;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(SongRelatedVideo video) {
        this.video = video;
    }
}
