/*
 * Models a song request with its requester, song, request text and comment thread. parseJson fills
 * it from a JSON object with a "song" part and an "orderSongInfo" part; likedCount, commentCount,
 * doILiked and rcmdAlg are not read there and stay at their defaults until a setter runs. isEmpty
 * and getUserId both depend on whether a user profile has been set.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.relay.api.MusicRepository;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点歌
 */
public class SongOrder implements Serializable {

    private static final long serialVersionUID = 8477555921427730494L;

    private long id;
    private String title;
    private int likedCount;
    private int commentCount;
    private long createTime;
    private String commentThreadId;
    private boolean doILiked;

    private Profile user;
    private MusicInfo musicInfo;
    private String rcmdAlg;

    /**
     * The song comes from "song" and everything else from "orderSongInfo"; the opt* getters give 0
     * or an empty string for missing keys. "orderSongInfo" must be present, because its object is
     * used directly for each field read.
     */
    public static SongOrder parseJson(JSONObject jo) throws JSONException {
        SongOrder so = new SongOrder();
        JSONObject jsonSong = jo.optJSONObject("song");
        MusicInfo mi = MusicRepository.parseMusicInfo(jsonSong);
        JSONObject jo_info = jo.optJSONObject("orderSongInfo");
        so.setMusicInfo(mi);
        so.setId(jo_info.optLong("orderId"));
        so.setTitle(jo_info.optString("orderText"));
        // The requester profile is nested one level deeper, under "orderUser" inside
        // "orderSongInfo".
        so.setUser(MusicRepository.parseProfile(jo_info.optJSONObject("orderUser")));
        so.setCommentThreadId(jo_info.optString("threadId"));
        so.setCreateTime(jo_info.optLong("orderTime"));
        return so;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCommentThreadId() {
        return commentThreadId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public String getRcmdAlg() {
        return rcmdAlg;
    }

    public String getTitle() {
        return title;
    }

    public Profile getUser() {
        return user;
    }

    /**
     * Returns 0 when no user is set, so callers get a number without a null check.
     */
    public long getUserId(){
        return user != null ? user.getUserId():0;
    }

    public boolean isDoILiked() {
        return doILiked;
    }

    /**
     * An order counts as empty only by its missing user, regardless of id, title or song.
     */
    public boolean isEmpty(){
        return user == null;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
    public void setCommentThreadId(String commentThreadId) {
        this.commentThreadId = commentThreadId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDoILiked(boolean doILiked) {
        this.doILiked = doILiked;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }
    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUser(Profile user) {
        this.user = user;
    }
}
