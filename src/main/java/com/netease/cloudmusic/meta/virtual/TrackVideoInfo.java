package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

/**
 * The video of a user track that a banner can carry in its object slot (Banner.getTrackVideoInfo);
 * its UUID stands for the banner in logs.
 */
public class TrackVideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String videoUUId;

    public String getVideoUUId() {
        return videoUUId;
    }

    public void setVideoUUId(String videoUUId) {
        this.videoUUId = videoUUId;
    }
}
