/*
 * A serializable holder for a live-broadcast message, built from a JSON string by fromJson through
 * fastjson. Any key missing from the JSON leaves its string field null and liveType at 0.
 */
package com.netease.cloudmusic.meta;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class LiveMessage implements Serializable {
    private static final long serialVersionUID = -1832385970306349492L;

    /**
     * The body text of the message.
     */
    private String msg;

    private int liveType;

    private String coverUrl;

    private String webUrl;

    private String nativeUrl;

    /**
     * 标题
     */
    private String title;
    /**
     * 副标题
     */
    private String subTitle;
    /**
     * These fields have no defaults, so they are null unless the JSON or a setter supplies them.
     */
    private String noticeMsg;
    private String briefContent;
    private String inboxBriefContent;

    public static LiveMessage fromJson(String src) {
        // Binds JSON keys to the matching properties. fastjson throws on malformed input.
        return JSON.parseObject(src, LiveMessage.class);
    }

    public String getBriefContent() {
        return briefContent;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getInboxBriefContent() {
        return inboxBriefContent;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getMsg() {
        return msg;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setInboxBriefContent(String inboxBriefContent) {
        this.inboxBriefContent = inboxBriefContent;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
