/*
 * Holds a playlist's offline-song tip state: check time, whether to show a tip, whether to force
 * it, and a url. It converts that state to and from a JSON string. fromJson reads each key only
 * when it is present and non-null. toJson writes time, show and url but not the forced flag.
 * isSamePersistentData compares exactly those written fields, so it tells whether persisting again
 * would change the stored data.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import com.netease.cloudmusic.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListOfflineSongInfo {

    //播歌时的检查时间
    private long checkTime;
    //此时是否应该弹tip
    private boolean showTip;
    //是否强制显示tip
    private boolean forceShowTip;

    private String url;

    public boolean isForceShowTip() {
        return forceShowTip;
    }

    public void setForceShowTip(boolean forceShowTip) {
        this.forceShowTip = forceShowTip;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null for null input or when a present key has the wrong type, since getLong and
     * getBoolean then throw JSONException. Absent keys keep their defaults: 0, false, false and
     * null.
     */
    public static PlayListOfflineSongInfo fromJson(JSONObject json) {
        if (null == json) {
            return null;
        }

        try {
            PlayListOfflineSongInfo playListOfflineSongInfo = new PlayListOfflineSongInfo();
            if (!json.isNull("time")) {
                playListOfflineSongInfo.setCheckTime(json.getLong("time"));
            }
            if (!json.isNull("show")) {
                playListOfflineSongInfo.setShowTip(json.getBoolean("show"));
            }
            if (!json.isNull("forceState")) {
                playListOfflineSongInfo.setForceShowTip(json.getBoolean("forceState"));
            }
            if (!json.isNull("url")) {
                playListOfflineSongInfo.setUrl(json.getString("url"));
            }

            return playListOfflineSongInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty input gives null without parsing; malformed JSON is logged and also gives null.
     */
    public static PlayListOfflineSongInfo fromJson(String jsonString) {
        if (StringUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            return fromJson(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // time is written only when positive, so a checkTime of 0 is omitted and fromJson
            // later reads it back as 0.
            if (checkTime > 0) {
                jsonObject.put("time", checkTime);
            }
            // show is always written; forceShowTip is never written, so it does not survive a
            // round trip.
            jsonObject.put("show", showTip);

            if (StringUtils.isNotBlank(url)) {
                jsonObject.put("url", url);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure this returns an empty string, which fromJson(String) maps back to null.
            return "";
        }
    }

    public boolean isSamePersistentData(PlayListOfflineSongInfo playListOfflineSongInfo) {
        if (playListOfflineSongInfo == null) {
            return false;
        }
        // forceShowTip is not compared, matching toJson. TextUtils.equals treats two null urls as
        // equal.
        return checkTime == playListOfflineSongInfo.checkTime
                && showTip == playListOfflineSongInfo.showTip
                && TextUtils.equals(url, playListOfflineSongInfo.url);
    }
}
