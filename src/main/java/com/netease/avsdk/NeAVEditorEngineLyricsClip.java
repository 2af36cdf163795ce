/*
 * Wraps a native lyrics clip: the constructor stores a string as the lyrics id and sets the clip
 * type, and the methods forward to static natives that take the handle first. The getters for id,
 * time, music id, lyrics info and template return the constructor id, 0 or an empty string while
 * the handle is zero. The time-info, item-info, info-by-id, resource, seek-free setter and
 * lyrics-info methods pass the current handle through without that check.
 */
package com.netease.avsdk;

import com.netease.avsdk.type.NeAVDataType;

public class NeAVEditorEngineLyricsClip extends NeAVEditorEngineClip
{
	/**
	 * The first argument is stored only as mLyricsId and is not sent to native code here.
	 */
	public NeAVEditorEngineLyricsClip(String lyrics_timeinfo_json_string, String path)
	{
		super(path, 0, 0);
		mClipType = 14;
		mLyricsId = lyrics_timeinfo_json_string;
	}

	public void setLyricsTimeInfo(NeAVDataType.NeAVLyricsTimeInfo lyricsTimeInfo)
	{
		setLyricsTimeInfo(getNativeClipHandle(), lyricsTimeInfo);
	}

	/**
	 * Prefers the native id once bound; before that the constructor string is returned.
	 */
	public String getLyricsId()
	{
		if (getNativeClipHandle() != 0)
			return getLyricsId(getNativeClipHandle());

		return mLyricsId;
	}

	public NeAVDataType.NeAVLyricsTimeInfo getLyricsTimeInfo()
	{
		return NeAVEditorEngineLyricsClip.getLyricsTimeInfo(getNativeClipHandle());
	}

	public NeAVDataType.NeAVItemInfo[] getItemInfos()
	{
		return NeAVEditorEngineLyricsClip.getItemInfos(getNativeClipHandle());
	}

	public void setInfoById(String infoId, String strInfo)
	{
		setInfoById(getNativeClipHandle(), infoId, strInfo);
	}
	
	public String getInfoById(String infoId)
	{
		return getInfoById(getNativeClipHandle(), infoId);
	}

	public void changeLyricsResource(String path, String fontPath)
	{
		changeLyricsResource(getNativeClipHandle(), path, fontPath);
	}
	
	public long getLyricsTime()
	{
		if (getNativeClipHandle() != 0)
			return getLyricsTime(getNativeClipHandle());

		return 0;
	}
	public void seekLyrics(long pts)
	{
		if (getNativeClipHandle() != 0)
			seekLyrics(getNativeClipHandle(), pts);
	}

	public void setLyricsInfo(String lyricsInfo, String musicId, boolean force)
	{
		setLyricsInfo(getNativeClipHandle(), lyricsInfo, musicId, force);
	}

	public String getMusicId()
	{
		if (getNativeClipHandle() != 0)
			return getMusicId(getNativeClipHandle());

		return "";
	}

	/**
	 * Backed by the native getLyricsInfo; returns an empty string while unbound.
	 */
	public String getLyricsTInfo()
	{
		if (getNativeClipHandle() != 0)
			return getLyricsInfo(getNativeClipHandle());

		return "";
	}

	public String getLyricsTemplate()
	{
		if (getNativeClipHandle() != 0)
			return getLyricsTemplate(getNativeClipHandle());

		return "";
	}
	/**
	 * Constructor value, returned by getLyricsId until a handle is bound.
	 */
	private String mLyricsId;
	private static native String getLyricsId(final long nativeClip);
	private static native void setLyricsTimeInfo(final long nativeClip, NeAVDataType.NeAVLyricsTimeInfo lyricsTimeInfo);
	private static native NeAVDataType.NeAVLyricsTimeInfo getLyricsTimeInfo(final long nativeClip);
	private static native NeAVDataType.NeAVItemInfo[] getItemInfos(final long nativeClip);
	private static native void setInfoById(final long nativeClip, String infoId, String info);
	private static native String getInfoById(final long nativeClip, String infoId);
	private static native void changeLyricsResource(final long nativeClip, String timeInfoJsonString, String fontPath);
	private static native long getLyricsTime(final long nativeClip);
    private static native void seekLyrics(final long nativeClip, long timeStampUs);
	private static native void setLyricsInfo(final long nativeClip, String lyricsInfo, String musicId, boolean force);
	private static native String getMusicId(long clip);
	private static native String getLyricsInfo(long clip);
	private static native String getLyricsTemplate(long clip);
}
