/*
 * Carries one entry into a player zone: its texts, picture and target URLs, a music id, and a map
 * of logging key/value pairs. The map starts empty, and getLogValueList turns it into a flat list
 * for logging calls.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerZoneEntryInfo {
    private String zone;
    private String description;
    private String title;
    private String picUrl;
    private String targetUrl;
    private long musicId;
    /**
     * Starts empty, so getLogValueList returns an empty list before setLogInfo is called;
     * setLogInfo stores the given map reference in place of this one.
     */
    private Map<String, String> logInfo = new HashMap<>();

    /**
     * Returns an entry filled with fixed sample values and an empty picture URL.
     */
    public static PlayerZoneEntryInfo getMockInfo() {
        PlayerZoneEntryInfo info = new PlayerZoneEntryInfo();
        info.setPicUrl("");
        info.setDescription("汇聚亲子音乐");
        info.setTitle("亲子频道");
        info.setTargetUrl("orpheus://babyhomepage");
        info.setZone("BABY");
        info.setMusicId(123456L);
        return info;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getLogValueList() {
        // Flattens the map into alternating key and value, skipping any pair whose key or value
        // StringUtils.isEmpty reports as empty; for example, {a=1, b=} gives [a, 1]. Pair order
        // follows the HashMap's iteration order.
        List<String> ret = new ArrayList<>();
        for (Map.Entry<String, String> entry : logInfo.entrySet()) {
            if (!StringUtils.isEmpty(entry.getKey()) && !StringUtils.isEmpty(entry.getValue())) {
                ret.add(entry.getKey());
                ret.add(entry.getValue());
            }
        }
        return ret;
    }

    public long getMusicId() {
        return musicId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getZone() {
        return zone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogInfo(Map<String, String> logInfo) {
        this.logInfo = logInfo;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
