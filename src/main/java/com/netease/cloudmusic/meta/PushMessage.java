package com.netease.cloudmusic.meta;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
	private int at;
	private int notice;
	private int msg;
	private int follow;
	private String pushMsg;
	private int comment;
	private int event;
	private int celebrityCount;
	private boolean hasNewTheme;
	private int count;
	private int newSongCount;

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public int getAt() {
		return at;
	}


	public int getNotice() {
		return notice;
	}

	public int getFollow() {
		return follow;
	}


	public int getComment() {
		return comment;
	}

	public int getEvent() {
		return event;
	}


	public int getCelebrityCount() {
		return celebrityCount;
	}

	public boolean isHasNewTheme() {
		return hasNewTheme;
	}

	public int getNewSongCount() {
		return newSongCount;
	}

	public void setNewSongCount(int newSongCount) {
		this.newSongCount = newSongCount;
	}

	public void setAt(int at) {
		this.at = at;
	}

	public void setNotice(int notice) {
		this.notice = notice;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public String getPushMsg() {
		return pushMsg;
	}

	public void setPushMsg(String pushMsg) {
		this.pushMsg = pushMsg;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public void setCelebrityCount(int celebrityCount) {
		this.celebrityCount = celebrityCount;
	}

	public void setHasNewTheme(boolean hasNewTheme) {
		this.hasNewTheme = hasNewTheme;
	}

	/**
	 * 从JSONObject中解析对象并赋值到push中，push为空时新建
	 */
	public static PushMessage fromJson(JSONObject obj, PushMessage push) {
		// Merges into push. Only keys present with a non-null value overwrite a field, and absent
		// keys keep earlier values. On a JSONException, fields set before the bad key stay
		// updated, the rest are skipped, and push is still returned. event, celebrityCount,
		// hasNewTheme, count and newSongCount are never read here.
		try {
			if(push == null)
				push = new PushMessage();

			if (!obj.isNull("comment"))
				push.setComment(obj.getInt("comment"));

			if (!obj.isNull("follow"))
				push.setFollow(obj.getInt("follow"));

			if(!obj.isNull("msg"))
				push.setMsg(obj.getInt("msg"));

			// The JSON key "forward" fills the at count.
			if(!obj.isNull("forward"))
				push.setAt(obj.getInt("forward"));

			if (!obj.isNull("notice"))
				push.setNotice(obj.getInt("notice"));

			if(!obj.isNull("pushMsg"))
				push.setPushMsg(obj.getString("pushMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return push;
	}
	
	/**
	 * 获取新的粉丝数
	 */
	public int getNewFiendCount(){
		// Backed by the count field, not by follow.
		return count;
	}
	
	public void setNewFiendCount(int count){
		this.count = count;
	}
	
	/**
	 * 获取消息盒子里未读的数目
	 */
	public int getNewMessageBoxCount(){
		// follow, event, celebrityCount and count are not part of this sum. For example, comment
		// 2, at 1, notice 0, msg 3 and newSongCount 1 give 7.
		int count = getComment() + getAt() + getNotice() + getMsg() + getNewSongCount();
		return count;
	}
	
	/**
	 * 消息盒子未读数与新关注数之和
	 */
	public int getTotalMoreCount(){
		// For example, a box count of 7 plus follow 4 gives 11. count is not added.
		int count = getNewMessageBoxCount() + getFollow();
		return count;
	}

	@Override
	public String toString() {
		return "PushMessage{" +
				"at=" + at +
				", notice=" + notice +
				", msg=" + msg +
				", follow=" + follow +
				", pushMsg='" + pushMsg + '\'' +
				", comment=" + comment +
				", event=" + event +
				", celebrityCount=" + celebrityCount +
				", hasNewTheme=" + hasNewTheme +
				", count=" + count +
				", newSongCount=" + newSongCount +
				'}';
	}
}
