/*
 * Holds one blacklist delta with plain getters and setters. Nothing here checks the fields or
 * combines them; reading the checkpoint, the reload flag and the four id lists is left to the
 * caller.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The blacklist changes since a checkpoint: the new checkpoint, the song and artist ids added and
 * canceled, or reloadDisliked when the whole lists must be fetched again.
 */
public class BlacklistUpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The checkpoint this delta reaches. It stays 0 until set.
     */
    private long checkPoint;
    /**
     * Defaults to false, so a delta is read as incremental unless this is set.
     */
    private boolean reloadDisliked;
    /**
     * None of the four lists starts initialized, so each getter returns null until its setter
     * runs. The getters hand out the stored list itself and not a copy, so changes a caller makes
     * to it show up in this object.
     */
    private ArrayList<String> dislikeSongAdded;
    private ArrayList<String> dislikeSongCanceled;
    private ArrayList<String> dislikeArtistAdded;
    private ArrayList<String> dislikeArtistCanceled;

    public long getCheckPoint() {
        return checkPoint;
    }

    public void setCheckPoint(long checkPoint) {
        this.checkPoint = checkPoint;
    }

    public boolean isReloadDisliked() {
        return reloadDisliked;
    }

    public void setReloadDisliked(boolean reloadDisliked) {
        this.reloadDisliked = reloadDisliked;
    }

    public ArrayList<String> getDislikeSongAdded() {
        return dislikeSongAdded;
    }

    public void setDislikeSongAdded(ArrayList<String> dislikeSongAdded) {
        this.dislikeSongAdded = dislikeSongAdded;
    }

    public ArrayList<String> getDislikeSongCanceled() {
        return dislikeSongCanceled;
    }

    public void setDislikeSongCanceled(ArrayList<String> dislikeSongCanceled) {
        this.dislikeSongCanceled = dislikeSongCanceled;
    }

    public ArrayList<String> getDislikeArtistAdded() {
        return dislikeArtistAdded;
    }

    public void setDislikeArtistAdded(ArrayList<String> dislikeArtistAdded) {
        this.dislikeArtistAdded = dislikeArtistAdded;
    }

    public ArrayList<String> getDislikeArtistCanceled() {
        return dislikeArtistCanceled;
    }

    public void setDislikeArtistCanceled(ArrayList<String> dislikeArtistCanceled) {
        this.dislikeArtistCanceled = dislikeArtistCanceled;
    }
}
