/*
 * Extends UserTrack with state for a track that is still being sent: a progress value and a track
 * id, plus its own circle id and track name that the overridden accessors read and write.
 */
package com.netease.cloudmusic.meta;

public class SendingUserTrack extends UserTrack {

    private static final long serialVersionUID = 2809078010466815668L;

    /**
     * Because the accessors are overridden, reads and writes through a UserTrack reference reach
     * these fields rather than the parent's storage.
     */
    private String circleId;
    private String trackName;
    private long trackId;
    /**
     * No range check; any int is stored as progress.
     */
    private int progress;


    @Override
    public String getCircleId() {
        return circleId;
    }

    public int getProgress() {
        return progress;
    }

    public long getTrackId() {
        return trackId;
    }

    @Override
    public String getTrackName() {
        return trackName;
    }

    @Override
    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    @Override
    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }
}
