/*
 * Holds one video's fields as plain mutable values behind the IVideoInfo getters; each setter
 * stores its argument unchanged and no value is checked.
 */
package com.netease.cloudmusic.video.meta;

import com.netease.cloudmusic.video.iface.IVideoInfo;

/**
 * A video the system player fetches through the music proxy: id, bit rate, length, address and
 * whether the file is local.
 */
public class VideoInfo implements IVideoInfo {

    /**
     * Returned unchanged by getVideoUUId; null until setVideoUUId is called.
     */
    private String videoUUId;
    private int br;
    /**
     * Kept as a long, so values beyond the int range fit.
     */
    private long length;
    private String videoType;
    private String playUrl;
    /**
     * Reported by isLocal(); false until setIsLocal is called.
     */
    private boolean isLocal;

    @Override
    public String getVideoUUId() {
        return videoUUId;
    }

    public void setVideoUUId(String videoUUId) {
        this.videoUUId = videoUUId;
    }

    @Override
    public int getBr() {
        return br;
    }

    public void setBr(int br) {
        this.br = br;
    }

    @Override
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public String getVideoType() {
        return videoType;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }
}
