package com.netease.cloudmusic.music.base.bridge.member.audioeffect.model;

import java.io.Serializable;

/**
 * One entry of the cached list of recently used device effects; its picture is kept on disk
 * under the effect's id, so it holds no picture url.
 */
public class DeviceAudioEffectRecent implements IDeviceAudioEffect, Serializable {

    private static final long serialVersionUID = 1L;

    private final long aeId;
    private final String title;
    private long timeStamp;
    private final String md5;

    public DeviceAudioEffectRecent(long aeId, String title, long timeStamp, String md5) {
        this.aeId = aeId;
        this.title = title;
        this.timeStamp = timeStamp;
        this.md5 = md5;
    }

    @Override
    public long getAeId() {
        return aeId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getPicUrl() {
        return null;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
