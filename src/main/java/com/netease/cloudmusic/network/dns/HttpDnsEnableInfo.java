/*
 * Holds the HttpDNS switches read from the cloud config as a bean with a getter and setter per
 * property. Every boolean starts false and blackList starts null, so any key the config leaves out
 * reads as off or absent.
 */
package com.netease.cloudmusic.network.dns;

import com.netease.cloudmusic.INoProguard;

import java.util.List;

/**
 * The cloud switches of HttpDNS ("iot#car_httpdns_enable"): on or off, per kind of host (API, BI,
 * APM, picture, music and video CDN), and the channels that never use it.
 */
public class HttpDnsEnableInfo implements INoProguard {
    /**
     * Stays false unless the config sets it, which keeps HttpDNS off when the config is missing.
     */
    private boolean enable;
    private boolean apiEnable;
    private boolean biEnable;
    private boolean apmEnable;
    private boolean pictureCDNEnable;
    private boolean musicCDNEnable;
    private boolean videoCDNEnable;
    /**
     * Stays null, not empty, when the config gives no list, so readers must check for null.
     */
    private List<String> blackList;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean getApiEnable() {
        return apiEnable;
    }

    public void setApiEnable(boolean apiEnable) {
        this.apiEnable = apiEnable;
    }

    public boolean getBiEnable() {
        return biEnable;
    }

    public void setBiEnable(boolean biEnable) {
        this.biEnable = biEnable;
    }

    public boolean getApmEnable() {
        return apmEnable;
    }

    public void setApmEnable(boolean apmEnable) {
        this.apmEnable = apmEnable;
    }

    public boolean getPictureCDNEnable() {
        return pictureCDNEnable;
    }

    public void setPictureCDNEnable(boolean pictureCDNEnable) {
        this.pictureCDNEnable = pictureCDNEnable;
    }

    public boolean getMusicCDNEnable() {
        return musicCDNEnable;
    }

    public void setMusicCDNEnable(boolean musicCDNEnable) {
        this.musicCDNEnable = musicCDNEnable;
    }

    public boolean getVideoCDNEnable() {
        return videoCDNEnable;
    }

    public void setVideoCDNEnable(boolean videoCDNEnable) {
        this.videoCDNEnable = videoCDNEnable;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }
}
