/*
 * Holds one recommendation item: a numeric type code, a raw song id, MV info, a third-party song,
 * a type description and a map of extra strings. The type gates the song id: getSongId and
 * getSongIdL expose it only for TYPE_ONE_MUSIC, while getRawSongId returns it for any type.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class NoCopyrightRcmd implements Serializable{

    private static final long serialVersionUID = 3439449894625291937L;

    /**
     * Codes that type is compared against; this class checks only TYPE_ONE_MUSIC.
     */
    public static final int TYPE_ONE_MUSIC = 1;
    public static final int TYPE_TWO_MUSIC = 2;
    public static final int TYPE_TWO_MV = 3;
    public static final int TYPE_TWO_VIDEO = 4;
    public static final int TYPE_TWO_DJ = 5;
    public static final int TYPE_MG = 6;

    private Map<String, String> expInfo;
    private NoCopyrightMvInfo mvInfo;
    private String songId;
    private int type;
    private NoCopyrightThirdPartySong thirdPartySong;
    private String typeDesc;

    public Map<String, String> getExpInfo() {
        return expInfo;
    }

    public NoCopyrightMvInfo getMvInfo() {
        return mvInfo;
    }

    public String getRawSongId() {
        return songId;
    }

    /**
     * Returns "" for every other type; for type 1 it returns songId as stored, which may be null.
     */
    public String getSongId() {
        return type == TYPE_ONE_MUSIC ? songId : "";
    }

    /**
     * Returns 0 when getSongId is empty or null, or when it is not a valid long. For example, type
     * 1 with "123" gives 123, type 2 with "123" gives 0, and type 1 with "abc" prints a stack
     * trace and gives 0.
     */
    public long getSongIdL() {
        if (!TextUtils.isEmpty(getSongId())) {
            try {
                return Long.parseLong(getSongId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public NoCopyrightThirdPartySong getThirdPartySong() {
        return thirdPartySong;
    }

    public int getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setExpInfo(Map<String, String> expInfo) {
        this.expInfo = expInfo;
    }

    public void setMvInfo(NoCopyrightMvInfo mvInfo) {
        this.mvInfo = mvInfo;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setThirdPartySong(NoCopyrightThirdPartySong thirdPartySong) {
        this.thirdPartySong = thirdPartySong;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

}
