/*
 * Holds one commodity card's picture, title, subtitle, text lines, link and activity id, with
 * isValid telling whether any of the displayable fields is filled.
 */
package com.netease.cloudmusic.meta.virtual;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CommodityInfo implements Serializable {
    private String picUrl;
    private String subTitle;
    private List<String> text;
    private String title;
    private String url;
    private long actId;

    public long getActId() {
        return actId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<String> getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True when at least one of picUrl, url, title or subTitle is non-empty. The text list and
     * actId are ignored, so an item holding only text lines counts as invalid. TextUtils.isEmpty
     * treats null and an empty string alike.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(picUrl) || !TextUtils.isEmpty(url) || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(subTitle);
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
