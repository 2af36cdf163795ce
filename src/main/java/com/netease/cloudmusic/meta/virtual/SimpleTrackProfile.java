/*
 * Extends the base profile with recommendation data: a like count, reason, alg, scene, friend
 * type, videos and avatar detail. It is built either empty or from a Profile, taking that
 * profile's simple form plus its alg. getSocondReason turns the like count into one of two display
 * strings.
 */
package com.netease.cloudmusic.meta.virtual;

import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.tv.podcast.detail.bean.AvatarDetail;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.Video;

import java.util.List;

public class SimpleTrackProfile extends SimpleProfile {

    private static final int LIKE_NUM_LIMIT = 1000;
    private static final long serialVersionUID = 4361178731772318632L;
    private int likeNum;
    private String reason, alg, scene;
    private int friendType;
    private List<Video> videos;
    private AvatarDetail avatarDetail;

    public SimpleTrackProfile(Profile profile) {
        super();
        // Copies the base fields from the simple profile that Profile produces; profile must be
        // non-null. Of this class's own fields, only alg is taken from it.
        clone(profile.toSimpleProfile());
        alg = profile.getAlg();
    }

    public String getAlg() {
        return alg;
    }

    public String getAliasNone() {
        String alias = getAlias();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the nickname,
        // which may itself be null or empty.
        if (TextUtils.isEmpty(alias)) {
            alias = getNickname();
        }

        return alias;
    }

    public AvatarDetail getAvatarDetail() {
        return avatarDetail;
    }

    public int getFriendType() {
        return friendType;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getReason() {
        return reason;
    }

    public String getScene() {
        return scene;
    }

    public String getSocondReason() {
        // Below 1000 likes the plain string is used; from 1000 on, the count is formatted into the
        // other string. For example, likeNum 999 gives the plain string, and 1000 gives the string
        // with 1000 inserted.
        if (likeNum < LIKE_NUM_LIMIT) {
            return NeteaseMusicApplication.getInstance().getString(ResourceIds.secondReason);
        }
        return NeteaseMusicApplication.getInstance().getString(ResourceIds.secondReasonWithLikes, likeNum);
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setAvatarDetail(AvatarDetail avatarDetail) {
        this.avatarDetail = avatarDetail;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public SimpleTrackProfile() {
    }
}
