/*
 * Holds one pop-up dialog entry parsed from JSON: its id, priority, picture URL and link URLs.
 * innerGetPopUpListData reads each field with optString or optInt, so missing keys become empty
 * strings or 0. The resource URL is reduced to its path before it is stored.
 */
package com.netease.cloudmusic.meta;

import android.net.Uri;

import org.json.JSONObject;

public class PopUpListDialogData {

    private String orpheusUrl;

    private String picUrl;

    private long popUpId;

    private int priority;

    private String realResourceUrl;

    private static String formatLaunchDialogUrl(final String url) {
        final Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path.startsWith("/api/")) {
            path = path.substring(5);
        }
        return path;
    }

    public static PopUpListDialogData innerGetPopUpListData(JSONObject obj) {
        PopUpListDialogData data = new PopUpListDialogData();
        data.setOrpheusUrl(obj.optString("orpheusUrl"));
        // optInt reads the id as an int, which is then widened into the long field.
        data.setPopUpId(obj.optInt("popUpId"));
        data.setRealResourceUrl(formatLaunchDialogUrl(obj.optString("realResourceUrl")));
        data.setPicUrl(obj.optString("picUrl"));
        data.setPriority(obj.optInt("priority"));
        return data;
    }

    public String getOrpheusUrl() {
        return orpheusUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getPopUpId() {
        return popUpId;
    }

    public int getPriority() {
        return priority;
    }

    public String getRealResourceUrl() {
        return realResourceUrl;
    }

    public void setOrpheusUrl(String orpheusUrl) {
        this.orpheusUrl = orpheusUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPopUpId(long popUpId) {
        this.popUpId = popUpId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRealResourceUrl(String realResourceUrl) {
        this.realResourceUrl = realResourceUrl;
    }
}
