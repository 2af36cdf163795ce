/*
 * Keeps the social counters, flags, tags, comment thread id and related songs shared by video and
 * MV resources. Each subclass supplies the available resolutions and the numeric resource type.
 * Fields are protected, so subclasses can fill them directly as well as through the setters.
 * Counts and flags are independent values: setting isLiked does not change likeCount, so callers
 * that toggle a like must update both.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.ResolutionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoAndMVPlayerResource implements Serializable {
    private static final long serialVersionUID = -1193578652247148980L;

    protected long id;
    protected int commentCount;
    protected int shareCount;
    protected int playCount;
    protected int likeCount;
    protected int subCount;
    protected boolean isLiked;
    protected boolean isSubscribed;
    protected ArrayList<VideoTag> group;
    protected String threadId;
    protected List<MusicInfo> relatedSong;

    /**
     * Implemented by subclasses; this base class stores no resolution data of its own.
     */
    public abstract List<ResolutionInfo> getResolutions();

    public abstract int getResType();

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<VideoTag> getGroup() {
        return group;
    }

    public long getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public List<MusicInfo> getRelatedSong() {
        return relatedSong;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getSubCount() {
        return subCount;
    }

    public String getThreadId() {
        return threadId;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setGroup(ArrayList<VideoTag> group) {
        this.group = group;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setRelatedSong(List<MusicInfo> relatedSong) {
        this.relatedSong = relatedSong;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }
}
