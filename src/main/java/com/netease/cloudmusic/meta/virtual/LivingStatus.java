/*
 * Describes a user's live-stream status parsed from server JSON. fromJson copies each present,
 * non-null key onto a new object, accepts alternate key names for status, room number and
 * popularity, and leaves absent fields at 0 or null. The isLiving, isListenPlaying and
 * isVideoPlaying checks compare the parsed status and type with the values in LiveStatus and
 * LiveType.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

import org.json.JSONObject;

public class LivingStatus implements Serializable {
    private static final long serialVersionUID = -6726881549189569218L;
    private String alg;
    private long anchorId;
    private String avatarUrl;
    private String coverUrl;
    private long liveId;
    private int liveType;
    private int livingStatus;
    private String nickName;
    private long popularity;
    private int position;
    private long roomNo;
    private String roomTitle;
    private long startTime;
    private long userId;

    /**
     * Values stored in livingStatus; of these, the predicates below check only PLAYING (1).
     */
    public interface LiveStatus {
        int NOT_PLAYING = 0;
        int PLAYING = 1;
        int PLAY_BAN = -10;
    }

    /**
     * Values stored in liveType: isListenPlaying matches LISTEN_PLAYLIVE (2) and isVideoPlaying
     * matches VIDEO_PLAYLIVE (1).
     */
    public interface LiveType {
        int LISTEN_PLAYLIVE = 2;
        int PARTY_PLAYLIVE = 3;
        int VIDEO_PLAYLIVE = 1;
    }

    /**
     * A null object gives null, not an empty status. isNull is true both for a missing key and for
     * a JSON null, so either one leaves the field at its default.
     */
    public static LivingStatus fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        LivingStatus livingStatus = new LivingStatus();
        // "livingStatus" wins over "liveStatus": the second key is read only when the first is
        // missing or null, so a payload that has both uses livingStatus.
        if (!object.isNull("livingStatus")) {
            livingStatus.setLivingStatus(object.optInt("livingStatus"));
        } else if(!object.isNull("liveStatus")) {
            livingStatus.setLivingStatus(object.optInt("liveStatus"));
        }

        if (!object.isNull("liveId")) {
            livingStatus.setLiveId(object.optLong("liveId"));
        }
        if (!object.isNull("roomTitle")) {
            livingStatus.setRoomTitle(object.optString("roomTitle"));
        }
        if (!object.isNull("userId")) {
            livingStatus.setUserId(object.optLong("userId"));
        }
        if (!object.isNull("roomNo")) {
            livingStatus.setRoomNo(object.optLong("roomNo"));
        }
        // This runs after "roomNo", so when both keys are present the "liveRoomNo" value is the
        // one kept.
        if (!object.isNull("liveRoomNo")) {
            livingStatus.setRoomNo(object.optLong("liveRoomNo"));
        }
        if (!object.isNull("liveType")) {
            livingStatus.setLiveType(object.optInt("liveType"));
        }
        if (!object.isNull("coverUrl")) {
            livingStatus.setCoverUrl(object.optString("coverUrl"));
        }
        if (!object.isNull("avatarUrl")) {
            livingStatus.setAvatarUrl(object.optString("avatarUrl"));
        }
        if (!object.isNull("nickName")) {
            livingStatus.setNickName(object.optString("nickName"));
        }
        if (!object.isNull("alg")) {
            livingStatus.setAlg(object.optString("alg"));
        }
        if (!object.isNull("position")) {
            livingStatus.setPosition(object.optInt("position"));
        }
        if (!object.isNull("startTime")) {
            livingStatus.setStartTime(object.optLong("startTime"));
        }
        if (!object.isNull("hotValue")) {
            livingStatus.setPopularity(object.optLong("hotValue"));
        }
        // Same override order as the room number: "popularity" replaces any "hotValue" read just
        // above, so hotValue 10 with popularity 25 yields 25.
        if (!object.isNull("popularity")) {
            livingStatus.setPopularity(object.optLong("popularity"));
        }
        if (!object.isNull("anchorId")) {
            livingStatus.setAnchorId(object.optLong("anchorId"));
        }
        return livingStatus;
    }

    /**
     * Builds a fixed sample with status PLAYING, type LISTEN_PLAYLIVE and a set room number, so
     * isListenPlaying returns true for it.
     */
    public static LivingStatus test() {
        LivingStatus livingStatus = new LivingStatus();
        livingStatus.setLivingStatus(1);
        livingStatus.setLiveType(2);
        livingStatus.setRoomNo(8160324L);
        return livingStatus;
    }

    public String getAlg() {
        return this.alg;
    }

    public long getAnchorId() {
        return this.anchorId;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public long getLiveId() {
        return this.liveId;
    }

    public int getLiveType() {
        return this.liveType;
    }

    public int getLivingStatus() {
        return this.livingStatus;
    }

    public String getNickName() {
        return this.nickName;
    }

    public long getPopularity() {
        return this.popularity;
    }

    public int getPosition() {
        return this.position;
    }

    public long getRoomNo() {
        return this.roomNo;
    }

    public String getRoomTitle() {
        return this.roomTitle;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getUserId() {
        return this.userId;
    }

    /**
     * True only when the status is PLAYING (1) and the type is LISTEN_PLAYLIVE (2); a PLAY_BAN
     * status gives false whatever the type.
     */
    public boolean isListenPlaying() {
        return this.livingStatus == 1 && this.liveType == 2;
    }

    /**
     * Any live type counts here; a status of NOT_PLAYING or PLAY_BAN gives false.
     */
    public boolean isLiving() {
        return this.livingStatus == 1;
    }

    public boolean isVideoPlaying() {
        return this.livingStatus == 1 && this.liveType == 1;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setLivingStatus(int livingStatus) {
        this.livingStatus = livingStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPopularity(long popularity) {
        this.popularity = popularity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRoomNo(long roomNo) {
        this.roomNo = roomNo;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
