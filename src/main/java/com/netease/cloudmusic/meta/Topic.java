/*
 * Serializable topic record with an id, name, cover URL, last update time and two long counters;
 * it has no behavior beyond accessors and a descriptive toString.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class Topic implements Serializable{

	private static final long serialVersionUID = -7964709642163517697L;
	
	private long id;
	private String name;
	private long lastUpdateTime;
	private String coverUrl;
	/**
	 * Both counters are long, wider than the int counts used by several other models.
	 */
	private long commentCount;
	private long topicCount;

	public long getCommentCount() {
		return commentCount;
	}
	
	public String getCoverUrl() {
		return coverUrl;
	}

	public long getId() {
		return id;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public String getName() {
		return name;
	}
	
	
	public long getTopicCount() {
		return topicCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	public void setTopicCount(long topicCount) {
		this.topicCount = topicCount;
	}

	/**
	 * Lists the numeric fields before name and coverUrl; through string concatenation a null name
	 * or coverUrl prints as "null".
	 */
	@Override
	public String toString() {
		return "Topic [id=" + id + ", lastUpdateTime=" + lastUpdateTime
				+ ", commentCount=" + commentCount + ", topicCount="
				+ topicCount + ", name=" + name + ", coverUrl=" + coverUrl
				+ "]";
	}

}
