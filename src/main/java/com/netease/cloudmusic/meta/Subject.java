/*
 * Holds a serializable topic-style entry with counts, flags and a creator profile. String fields
 * for ids, URLs and titles start as empty strings rather than null, while summary and alg start as
 * null. Three getters derive values: getCreatorName picks the alias over the nickname,
 * getRectanglePicUrl falls back to coverUrl, and getSubjectTitle adds a localized prefix to the
 * title.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.ResourceIds;

import java.io.Serializable;

public class Subject implements Serializable{

	private static final long serialVersionUID = -9192403960396083081L;
	
	private long id;
	/**
	 * These empty-string defaults hold only until a setter runs; the setters store null as given.
	 */
	private String threadId = "";
	private String url = "";
	private String shareContent = "";
	private String wxTitle = "";
	private String title = "";
	private String mainTitle = "";
	private String coverUrl = "";
    /**
     * The fallback itself happens in getRectanglePicUrl, not in the setter.
     */
    private String rectanglePicUrl = "";//长方形图片，如果没有就是用coverUrl


	private long likedCount;
	private String summary;
	private long addTime;
	private long commentCount;
	private long shareCount;
	private long collectCount;
	private boolean liked;
	private boolean collected;
    private String alg;
    private Profile creator;

	/**
	 * An int, unlike the other counters, which are long.
	 */
	private int readCount;

	public long getAddTime() {
		return addTime;
	}

	public String getAlg() {
		return alg;
	}

	public long getCollectCount() {
		return collectCount;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

    public Profile getCreator() {
        return creator;
    }

    /**
     * Returns the alias when StringUtils.isNotBlank accepts it, otherwise the nickname, which may
     * itself be null; with no creator it returns an empty string.
     */
    public String getCreatorName(){
        if(this.creator != null){
            if (StringUtils.isNotBlank(creator.getAlias())) {
                return creator.getAlias();
            } else {
                return this.creator.getNickname();
            }
        }
        return "";
    }

	public long getId() {
		return id;
	}

	public long getLikedCount() {
		return likedCount;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public int getReadCount() {
		return readCount;
	}

    /**
     * With the default "" or any value isNotBlank rejects, coverUrl is returned, and that may also
     * be "" by default.
     */
    public String getRectanglePicUrl() {
        return StringUtils.isNotBlank(this.rectanglePicUrl)?rectanglePicUrl:this.coverUrl;
    }

	public String getShareContent() {
		return shareContent;
	}

	public long getShareCount() {
		return shareCount;
	}

	/**
	 * Joins a localized prefix, a full-width colon and the title: prefix P and title T give "P：T".
	 * It needs the application instance to exist when called.
	 */
	public String getSubjectTitle() {
		return NeteaseMusicApplication.getInstance().getString(ResourceIds.subjectTitlePrefix) + "：" + title;
	}

	public String getSummary() {
		return summary;
	}

	public String getThreadId() {
		return threadId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getWxTitle() {
		return wxTitle;
	}

	public boolean isCollected() {
		return collected;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setAlg(String alg) {
		this.alg = alg;
	}

	public void setCollectCount(long collectCount) {
		this.collectCount = collectCount;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

    public void setCreator(Profile creator) {
        this.creator = creator;
    }

    public void setId(long id) {
		this.id = id;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void setLikedCount(long likedCount) {
		this.likedCount = likedCount;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public void setRectanglePicUrl(String rectanglePicUrl) {
		this.rectanglePicUrl = rectanglePicUrl;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareCount(long shareCount) {
		this.shareCount = shareCount;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWxTitle(String wxTitle) {
		this.wxTitle = wxTitle;
	}
}
