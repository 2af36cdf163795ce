/*
 * Builds a live-room feed item from a JSON object and exposes its fields through plain accessors.
 * parseJsonObject takes the item's type from the top level and reads everything else from a nested
 * "liveRoom" object. That object holds a second "liveRoom" object with the room details and a
 * "liveUser" object that becomes a Profile. A missing section leaves its fields at Java defaults
 * (null or 0). A missing key inside a present section gets org.json's opt default: 0 for numbers
 * and an empty string for text.
 */
package com.netease.cloudmusic.meta;

import org.json.JSONObject;

public class GenericVideoLive extends GenericVideo {

    private static final long serialVersionUID = -7552518241125856437L;

    private int livetype;
    private String alg;
    private String dynamicCover;
    private String reason;
    private long liveRoomNo;
    private String title;
    private int popularity;
    private int livestatus;
    private long liveId;

    private Profile user;

    public static GenericVideoLive parseJsonObject(JSONObject o) {
        GenericVideoLive vl = new GenericVideoLive();
        // The type is read even when "liveRoom" is absent, so a bare object still yields an
        // instance with only its type set.
        vl.setType(o.optInt("type"));
        JSONObject liveRoom = o.optJSONObject("liveRoom");
        if (liveRoom != null) {
            vl.setLivetype(liveRoom.optInt("type"));
            vl.setAlg(liveRoom.optString("alg"));
            // dynamicCover is set only when the key exists and holds an object. Otherwise it stays
            // null instead of becoming an empty string like the other text fields.
            if (liveRoom.has("dynamicCover")) {
                JSONObject dynamicCover = liveRoom.optJSONObject("dynamicCover");
                if (dynamicCover != null) {
                    vl.setDynamicCover(dynamicCover.optString("playUrl"));
                }
            }
            vl.setReason(liveRoom.optString("reason"));

            // This inner "liveRoom" has the same key name as the outer one. It carries the room
            // number, title, cover, popularity, status and live id.
            JSONObject liveRoomInfo = liveRoom.optJSONObject("liveRoom");
            if (liveRoomInfo != null) {
                vl.setLiveRoomNo(liveRoomInfo.optLong("liveRoomNo"));
                vl.setTitle(liveRoomInfo.optString("title"));
                // The cover URL goes to the inherited setter, not to a field declared in this
                // class.
                vl.setCoverUrl(liveRoomInfo.optString("coverUrl"));
                vl.setPopularity(liveRoomInfo.optInt("popularity"));
                vl.setLivestatus(liveRoomInfo.optInt("liveStatus"));
                vl.setLiveId(liveRoomInfo.optLong("liveId"));
            }
            JSONObject liveUser = liveRoom.optJSONObject("liveUser");
            if (liveUser != null) {
                Profile user = new Profile();
                user.setUserId(liveUser.optLong("userId"));
                // The JSON key is "nickName" with a capital N, mapped onto setNickname.
                user.setNickname(liveUser.optString("nickName"));
                user.setArtistName(liveUser.optString("artistName"));
                user.setAvatarUrl(liveUser.optString("avatarUrl"));
                user.setUserType(liveUser.optInt("userType"));
                user.setAuthStatus(liveUser.optInt("authStatus"));
                // user stays null when "liveUser" is missing, so callers of getUser must handle
                // null.
                vl.setUser(user);
            }
        }
        return vl;
    }

    public int getLivetype() {
        return livetype;
    }

    public void setLivetype(int livetype) {
        this.livetype = livetype;
    }

    /**
     * Overrides the parent accessors and keeps alg in this class's own field.
     */
    @Override
    public String getAlg() {
        return alg;
    }

    @Override
    public void setAlg(String alg) {
        this.alg = alg;
    }
    public String getDynamicCover() {
        return dynamicCover;
    }

    public void setDynamicCover(String dynamicCover) {
        this.dynamicCover = dynamicCover;
    }
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
    /**
     * 主播信息
     */
    public Profile getUser() {
        return user;
    }

    public void setUser(Profile user) {
        this.user = user;
    }

    public long getLiveRoomNo() {
        return liveRoomNo;
    }

    public void setLiveRoomNo(long liveRoomNo) {
        this.liveRoomNo = liveRoomNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(int livestatus) {
        this.livestatus = livestatus;
    }


    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    /**
     * Returns a fixed code for this subtype, replacing whatever the parent returns.
     */
    @Override
    public int getResourceType() {
        return 20;
    }
}
