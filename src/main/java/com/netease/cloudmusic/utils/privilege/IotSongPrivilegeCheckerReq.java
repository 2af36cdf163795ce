/*
 * A mutable bean of one long song id and seven int fields, each with a plain getter and setter and
 * no checks. The fields are primitives, so a field never set reads as 0, not null, and a caller
 * cannot tell "unset" from an explicit 0.
 */
package com.netease.cloudmusic.utils.privilege;

/**
 * One entry of the song privilege check request: the song, its privilege fields and the action
 * the device asks for.
 */
public class IotSongPrivilegeCheckerReq {
    /**
     * A long, so ids beyond the int range fit.
     */
    private long songId;
    private int status;
    private int playBr;
    private int downloadBr;
    private int flag;
    private int operate;
    private int subp;
    private int fee;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlayBr() {
        return playBr;
    }

    public void setPlayBr(int playBr) {
        this.playBr = playBr;
    }

    public int getDownloadBr() {
        return downloadBr;
    }

    public void setDownloadBr(int downloadBr) {
        this.downloadBr = downloadBr;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public int getSubp() {
        return subp;
    }

    public void setSubp(int subp) {
        this.subp = subp;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }
}
