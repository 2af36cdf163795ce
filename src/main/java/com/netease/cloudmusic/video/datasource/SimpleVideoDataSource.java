package com.netease.cloudmusic.video.datasource;

import android.text.TextUtils;

import com.netease.cloudmusic.media.player.IMediaDataSource;

/**
 * One video for the player: its id, remote url, size in bytes, local file path (empty when it is
 * not on the device) and bitrate. The player opens the local file when there is one, else the url.
 */
public class SimpleVideoDataSource implements IMediaDataSource {
    private final String videoId;
    private final String url;
    private final long size;
    private final String localPath;
    private final int bitrate;

    public SimpleVideoDataSource(String videoId, String url, long size, String localPath, int bitrate) {
        this.videoId = videoId;
        this.url = url;
        this.size = size;
        this.localPath = localPath;
        this.bitrate = bitrate;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isLocal() {
        return !TextUtils.isEmpty(localPath);
    }

    /** A source that reads the local file. */
    public IMediaDataSource newInstanceFile() {
        return () -> localPath;
    }

    /** A source that reads the remote url. */
    public IMediaDataSource newInstanceHttp() {
        return () -> url;
    }

    @Override
    public String getPath() {
        return isLocal() ? localPath : url;
    }
}
