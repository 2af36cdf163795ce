package com.netease.cloudmusic.video.iface;

/**
 * A video as the player fetches it: its id, bit rate, length, type, address and whether the file
 * is local.
 */
public interface IVideoInfo {

    String getVideoUUId();

    int getBr();

    long getLength();

    String getVideoType();

    String getPlayUrl();

    boolean isLocal();
}
