/*
 * Models a promotional banner parsed from JSON. innerGetBanners walks an array, keeps only entries
 * whose targetType passes isNotValidBannerType, and builds each one through parseBanner. A
 * placeholder banner is marked by a sentinel in both id and targetId and is recognised later by
 * isPlaceHolderBanner. typeTitle defaults to an empty string and titleColor to RED.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseBanner implements Serializable {
    /**
     * Sentinel stored in both id and targetId of a placeholder; isPlaceHolderBanner requires both
     * to match, so a real banner equal in only one of them is not treated as a placeholder.
     */
    private static final long PLACE_HOLDER_BANNER_ID = -1048576L;
    private static final long serialVersionUID = -8616582297747346257L;
    private long id;
    private long targetId;
    private int targetType;
    private String name;
    private String desc;
    private String activityUrl;
    private String imageUrl;
    private String typeTitle = "";
    /**
     * Used when a banner is built directly, and also by parseBanner when the JSON lacks
     * titleColor.
     */
    private String titleColor = RED;

    public static final String RED = "red";
    public static final String BLUE = "blue";

    /**
     * Codes compared against the JSON targetType field; isNotValidBannerType accepts exactly these
     * values.
     */
    public interface TYPE {
        int MUSIC = 1;
        int ALBUM = 10;
        int ARTIST = 100;
        int PLAYLIST = 1000;
        int PROGRAME = 1001;
        int PROFILE = 1002;
        @Deprecated
        int AD = 1003;
        int MV = 1004;
        int SPECIAL = 1005;
        int ORPHEUS = 1006;
        int RADIO = 1009;
        int RESOURCE_DEBUT = 2009;
        int LOTTERY = 2007;
        int FRIEND_TICKET = 2008;
        int ACTIVITY = 3000;
        int LIVE = 3001;
        int TRACK_ACTIVITY = 4001;
        int TRACK = 5001;
        int RADIO_ACTIVITY = 60004;
        int RADIO_TRACK_ACTIVITY = 60002;
        int RADIO_SUBJECT = 60003;
        int RADIO_PROGRAM = 60001;
        int RADIO_RADIO = 60000;
        int VIDEO = 6001;
    }

    /**
     * Returns a new mutable one-element list. The banner's other fields keep their defaults: null
     * name and image URL, an empty typeTitle and RED as titleColor.
     */
    public static List<BaseBanner> createPlaceHolderBanner() {
        List<BaseBanner> list = new ArrayList<>(1);
        BaseBanner banner = new BaseBanner();
        banner.setId(PLACE_HOLDER_BANNER_ID);
        banner.setTargetId(PLACE_HOLDER_BANNER_ID);
        list.add(banner);
        return list;
    }

    public static ArrayList<BaseBanner> innerGetBanners(JSONArray array) {
        ArrayList<BaseBanner> result = new ArrayList<BaseBanner>();
        // A null array yields an empty list, never null.
        if (array == null)
            return result;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonn = array.getJSONObject(i);
                // A missing targetType reads as Integer.MIN_VALUE, which matches no accepted type,
                // so the entry is dropped.
                int type = jsonn.optInt("targetType", Integer.MIN_VALUE);
                // The type is checked here before parseBanner checks it again, so parseBanner's
                // null return is never added to the result.
                if (!isNotValidBannerType(type)) {
                    result.add(parseBanner(jsonn));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns false only for the listed cases, which cover all 24 TYPE constants including the
     * deprecated AD. Any other value, such as 7, returns true and is rejected.
     */
    public static boolean isNotValidBannerType(int type) {
        switch (type) {
            // The default label's position has no effect; Java still matches every case label
            // before falling to default.
            default:
                return true;
            case TYPE.ALBUM:
            case TYPE.ARTIST:
            case TYPE.MUSIC:
            case TYPE.PLAYLIST:
            case TYPE.SPECIAL:
            case TYPE.MV:
            case TYPE.AD:
            case TYPE.PROFILE:
            case TYPE.PROGRAME:
            case TYPE.RADIO:
            case TYPE.RESOURCE_DEBUT:
            case TYPE.ACTIVITY:
            case TYPE.TRACK:
            case TYPE.TRACK_ACTIVITY:
            case TYPE.RADIO_ACTIVITY:
            case TYPE.RADIO_PROGRAM:
            case TYPE.RADIO_SUBJECT:
            case TYPE.RADIO_TRACK_ACTIVITY:
            case TYPE.RADIO_RADIO:
            case TYPE.LOTTERY:
            case TYPE.FRIEND_TICKET:
            case TYPE.LIVE:
            case TYPE.ORPHEUS:
            case TYPE.VIDEO:
                return false;
        }
    }

    public static BaseBanner parseBanner(JSONObject json) {
        int type = json.optInt("targetType", Integer.MIN_VALUE);
        if (isNotValidBannerType(type)) {
            // Returns null for an unaccepted type, so callers outside innerGetBanners must check
            // the result.
            return null;
        }
        BaseBanner banner = new BaseBanner();
        // A missing targetId becomes Long.MIN_VALUE, a missing id becomes 0, and missing strings
        // become empty except titleColor, which falls back to RED. The JSON keys pic and url fill
        // imageUrl and activityUrl.
        banner.setTargetId(json.optLong("targetId", Long.MIN_VALUE));
        banner.setId(json.optLong("id"));
        banner.setTargetType(type);
        banner.setName(json.optString("name", ""));
        banner.setDesc(json.optString("desc", ""));
        banner.setImageUrl(json.optString("pic", ""));
        banner.setActivityUrl(json.optString("url", ""));
        banner.setTypeTitle(json.optString("typeTitle", ""));
        banner.setTitleColor(json.optString("titleColor", RED));
        return banner;
    }

    /**
     * @return the typeTitle
     */
    public String getTypeTitle() {
        return typeTitle;
    }

    /**
     * @param typeTitle the typeTitle to set
     */
    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    /**
     * @return the titleColor
     */
    public String getTitleColor() {
        return titleColor;
    }

    /**
     * @param titleColor the titleColor to set
     */
    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    /**
     * 判断一个banner是否是占位banner，通过判断他的ID和targetId内容。
     *
     * @return 如果id和targetId等于Placeholder的，返回true，否则返回false
     */
    public boolean isPlaceHolderBanner() {
        return getId() == PLACE_HOLDER_BANNER_ID && getTargetId() == PLACE_HOLDER_BANNER_ID;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTargetId(long targetID) {
        this.targetId = targetID;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

}
