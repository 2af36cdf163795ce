/*
 * A mutable holder of one program's counters and the viewer's own state toward it. Setters fill it
 * and getters hand the same values back, with no checks or conversion. Each count starts at 0 and
 * each flag at false until set. Nothing limits a count's range, so a negative value is kept as
 * given.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

/**
 * The counters of a program as the resource cache keeps them (the JSON names of
 * ResourceInfoCache.ResourceInfoEditor.ExtraKeys) and as the player shows them.
 */
public class ResourceInfo implements Serializable {
    /**
     * Fixed, so a serialized copy stays readable after fields are added, as long as the existing
     * ones keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    private long resourceId;
    private int commentCount;
    private int praiseCount;
    /**
     * No setter keeps praised and praiseCount in step, so a caller that changes one must change
     * the other itself. For example, a count of 10 with praised false becomes 11 with praised
     * true.
     */
    private boolean praised;
    private int listenCount;
    private int subscribedCount;
    private boolean subscribed;
    private boolean canReward;
    private int rewardCount;
    private long updateTime;

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public int getListenCount() {
        return listenCount;
    }

    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
    }

    public int getSubscribedCount() {
        return subscribedCount;
    }

    public void setSubscribedCount(int subscribedCount) {
        this.subscribedCount = subscribedCount;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isCanReward() {
        return canReward;
    }

    public void setCanReward(boolean canReward) {
        this.canReward = canReward;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
