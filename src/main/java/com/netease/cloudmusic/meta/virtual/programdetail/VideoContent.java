package com.netease.cloudmusic.meta.virtual.programdetail;

/**
 * Video item in a program detail list: its cover image with size, its length and the video's id.
 */
public class VideoContent extends ImageContent {
    private static final long serialVersionUID = 1L;
    private int duration;
    private String videoUUId;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideoUUId() {
        return videoUUId;
    }

    public void setVideoUUId(String videoUUId) {
        this.videoUUId = videoUUId;
    }
}
