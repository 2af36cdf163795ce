/*
 * Wraps a clip whose work is done in native code: each public method reads the handle from
 * getNativeClipHandle() and passes it, first, to a static native method of the same or similar
 * name. Most methods do nothing, or return an empty string, -1, 0, false or null, while the handle
 * is zero, so they take effect only after bindNativeClipHandle has supplied a real handle. Two
 * settings survive that gap: integer parameters set before binding are held in mParamsSetting, and
 * the original-size value is held in mnOriginalSize. Both are pushed to the native clip whenever a
 * nonzero handle is bound.
 */
package com.netease.avsdk;

import android.graphics.Bitmap;

import com.netease.avsdk.jni.AVEditorJniCallback;
import com.netease.avsdk.type.NeAVDataType;
import com.netease.avsdk.type.NeClipInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NeAVEditorEngineKSongClip extends NeAVEditorEngineClip
{
	/**
	 * Receives video frames as a texture id with width, height and a float timestamp; an instance
	 * reaches native code only through setVideoFrameOutputCallback, and only while a handle is
	 * bound.
	 */
	public interface OnVideoFrameTexCapturedListener {
		public void onVideoFrameTexCaptured(int nTextureId, int nWidth, int nHeight, float timestamp);
	}

	/**
	 * Each state is a distinct single bit (1, 2, 4, 8), so the values never overlap and can be
	 * combined or tested with bitwise operations.
	 */
	public final static int NeAVGestureStateStart  = 0x01;
	public final static int NeAVGestureStateMove   = 0x02;
	public final static int NeAVGestureStateEnd    = 0x04;
	public final static int NeAVGestureStateCancel = 0x08;

	/**
	 * Id given at construction; getKSongId returns it only while no native handle is bound, and
	 * reports the native clip's id after that.
	 */
	private final String mKSongId;

	/**
	 * Passes the path to the base constructor with both numeric arguments zero and sets the clip
	 * type code; no native method of this class is called here.
	 */
	public NeAVEditorEngineKSongClip(String strKSongId, String strPath)
	{
		super(strPath, 0, 0);
		mKSongId = strKSongId;
		mClipType = 15;
	}

	/**
	 * The base class stores the handle first, then the replay below passes the clip argument
	 * straight to the natives. A zero handle skips the replay and leaves the cached values in
	 * place for a later bind.
	 */
	@Override
	public void bindNativeClipHandle(final long clip)
	{
		super.bindNativeClipHandle(clip);
		if (clip != 0)
		{
			// apply settings that were cached before the native clip existed
			for (Iterator<Map.Entry<String, Integer>> it = mParamsSetting.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry<String, Integer> entry = it.next();
				setParamsSetting(clip, entry.getKey(), entry.getValue(), true);
			}
			// Sent on every nonzero bind, so the default 0 reaches the native clip even if
			// setKeepOriginalSize was never called.
			setKeepOriginalSize(clip, mnOriginalSize);
		}
	}

	public String getKSongId()
	{
		if (getNativeClipHandle() != 0)
			return getKSongId(getNativeClipHandle());

		return mKSongId;
	}

	public void setLyricsLanguageName(String strName)
	{
		if (getNativeClipHandle() != 0)
			setLyricsLanguageName(getNativeClipHandle(), strName);
	}

	public void removeSource(String strSourceIds)
	{
		if (getNativeClipHandle() != 0)
			removeSource(getNativeClipHandle(), strSourceIds);
	}
	
	public void switchCoverList(boolean bOn)
	{
		if (getNativeClipHandle() != 0)
			switchCoverList(getNativeClipHandle(), bOn);
	}

	/**
	 * Returns the native string result, or an empty string while unbound. clipInfo is read only
	 * inside the bound branch, so a null clipInfo is ignored while unbound but throws
	 * NullPointerException once bound. Fields go in the order trimIn, trimOut, inPoint, then the
	 * loop, audio and hide flags.
	 */
	public String addVideoSource(int nIndex, NeClipInfo clipInfo)
	{
		if (getNativeClipHandle() != 0)
			return addVideoSource(getNativeClipHandle(), nIndex, clipInfo.m_srcPath,
					clipInfo.m_trimIn, clipInfo.m_trimOut, clipInfo.m_inPoint,
					clipInfo.m_bLoop, clipInfo.m_bAudio, clipInfo.m_bHide);

		return "";
	}
	
	public void setVideoSourceRotation(String sourceId, int orientation)
	{
		if (getNativeClipHandle() != 0)
			setVideoSourceRotation(getNativeClipHandle(), sourceId, orientation);
	}

	/**
	 * Returns -1 while unbound without reading pos; once bound, pos.X and pos.Y are sent and the
	 * native int result is returned unchanged.
	 */
	public int playerHitTest(NeAVDataType.NeAVPoint pos)
	{
		if (getNativeClipHandle() != 0)
			return playerHitTest(getNativeClipHandle(), pos.X, pos.Y);
		
		return -1;
	}

	public void setLyricsEnable(boolean bLyricsEnable)
	{
		if (getNativeClipHandle() != 0)
			setLyricsEnable(getNativeClipHandle(), bLyricsEnable);
	}
	
	public void setLyricsSex(int nType, int nSex)
	{
		if (getNativeClipHandle() != 0)
			setLyricsSex(getNativeClipHandle(), nType, nSex);
	}

	public void setLyricsOffset(long offset, long start, long end)
	{
		if (getNativeClipHandle() != 0)
			setLyricsOffset(getNativeClipHandle(), offset, start, end);
	}

	public void setFastRenderFlag(boolean bFast)
	{
		if (getNativeClipHandle() != 0)
			setFastRenderFlag(getNativeClipHandle(), bFast);
	}
	
	/**
	 * Unlike the other setters, the value is stored even when bound, so bindNativeClipHandle can
	 * send it again to a newly bound handle; while unbound the call only records it.
	 */
	public void setKeepOriginalSize(int nOriginalSize)
	{
		if (getNativeClipHandle() != 0)
			setKeepOriginalSize(getNativeClipHandle(), nOriginalSize);
		mnOriginalSize = nOriginalSize;
	}

	public void setBackgroundMode(boolean bBackground)
	{
		if (getNativeClipHandle() != 0)
			setBackgroundMode(getNativeClipHandle(), bBackground);
	}
	
	/**
	 * No zero check is made here: the current handle, zero included, goes straight to native code
	 * and its answer is returned.
	 */
	public boolean supportDownScale()
	{
		return supportDownScale(getNativeClipHandle());
	}
	
	public void setCropSize(int nCropWidth, int nCropHeight)
	{
		if (getNativeClipHandle() != 0)
			 setCropSize(getNativeClipHandle(), nCropWidth, nCropHeight);
	}
	
	public void setSrcVolume(String sourceId, int nPercent)
	{
		if (getNativeClipHandle() != 0)
			setSrcVolume(getNativeClipHandle(), sourceId, nPercent);
	}

	/**
	 * Returns the native success flag, or false while unbound; a false result alone does not tell
	 * the two cases apart.
	 */
	public boolean setTemplate(String configPath)
	{
		if (getNativeClipHandle() != 0)
			return setTemplate(getNativeClipHandle(), configPath);
		
		return false;
	}
	
	public boolean setExtraTemplate(String configPath, int templateType)
	{
		if (getNativeClipHandle() != 0)
			return setExtraTemplate(getNativeClipHandle(), configPath, templateType);
		
		return false;
	}
	
	/**
	 * Returns null while unbound, so callers must check for null before reading the resolution.
	 */
	public NeAVEditorEngineClient.NeVideoRes getVideoResolution()
	{
		if (getNativeClipHandle() != 0)
			return getVideoResolution(getNativeClipHandle());
		
		return null;
	}

	public void seekLyrics(long pts)
	{
		if (getNativeClipHandle() != 0)
			seekLyrics(getNativeClipHandle(), pts);
	}

	public void updateCoverInfo(NeAVDataType.NeAudioMediaInfo[] covers)
	{
		if (getNativeClipHandle() != 0)
			updateCoverInfo(getNativeClipHandle(), covers);
	}
	
	/**
	 * Forwards whatever the handle value is, without the zero check most methods use.
	 */
	public void setInfoById(String infoId, String strInfo)
	{
		setInfoById(getNativeClipHandle(), infoId, strInfo);
	}
	
	public void setTemplateColor(float[] defaultColor, float[] focusColor, float[] selectedColor)
	{
		if (getNativeClipHandle() != 0)
			setTemplateColor(getNativeClipHandle(), defaultColor, focusColor, selectedColor);
	}
	
	public void setTitleAndAuthor(String strTitle, String strAuthor)
	{
		if (getNativeClipHandle() != 0)
			setTitleAndAuthor(getNativeClipHandle(), strTitle, strAuthor);
	}

	public void setApiRes(String jsonString)
	{
		if (getNativeClipHandle() != 0)
			setApiRes(getNativeClipHandle(), jsonString);
	}

	/**
	 * Follows the pattern of addVideoSource: the native string result, or an empty string while
	 * unbound. Only path, trim range, in-point and loop flag are read from clipInfo.
	 */
	public String addMusic(NeClipInfo clipInfo)
	{
		if (getNativeClipHandle() != 0)
			return addMusic(getNativeClipHandle(), clipInfo.m_srcPath, clipInfo.m_trimIn, clipInfo.m_trimOut, clipInfo.m_inPoint, clipInfo.m_bLoop);

		return "";
	}

	/**
	 * Only singer, lyrics writer, song writer and album are read from the NeMusicInfo, and only
	 * when bound.
	 */
	public void setMusicInfo(NeAVDataType.NeMusicInfo faceInfo)
	{
		if (getNativeClipHandle() != 0)
			setMusicInfo(getNativeClipHandle(), faceInfo.m_mainSinger, faceInfo.m_lyricsWriter, faceInfo.m_songWriter, faceInfo.m_Album);
	}

	public void setPlayStatus(int status, int state)
	{
		if (getNativeClipHandle() != 0)
			setPlayStatus(getNativeClipHandle(), status, state);
	}

	public void onFFTData(float[] fftData, int size, float audioRate)
	{
		if (getNativeClipHandle() != 0)
			onFFTData(getNativeClipHandle(), fftData, size, audioRate);
	}

	/**
	 * Returns 0 while unbound; callers that must tell that apart from a native result of 0 should
	 * check the handle themselves.
	 */
	public int getDetectFlag()
	{
		if (getNativeClipHandle() != 0)
			return getDetectFlag(getNativeClipHandle());

		return 0;
	}

	public void activeAnimation(String AnimationName) {
		if (getNativeClipHandle() != 0)
			activeAnimation(getNativeClipHandle(), AnimationName);
	}

	/**
	 * Bound: sent at once with force false and not cached. Unbound: cached, replacing any earlier
	 * value for the same key, and sent later by bindNativeClipHandle with force true. Example:
	 * setParamsSetting("a", 1) then setParamsSetting("a", 2) before binding sends only a=2 at bind
	 * time.
	 */
	public void setParamsSetting(String key, int value) {
		if (getNativeClipHandle() != 0)
			setParamsSetting(getNativeClipHandle(), key, value, false);
		else
			mParamsSetting.put(key, value);
	}
	public void setParamsConfig(String jsonPath, boolean isCloudRes) {
		if (getNativeClipHandle() !=0)
			setParamsConfig(getNativeClipHandle(), jsonPath, isCloudRes);
	}
	public void setUserInfo(String uid, String nickname, String avatar, String extra, String songName) {
		if (getNativeClipHandle() !=0)
			setUserInfo(getNativeClipHandle(), uid, nickname, avatar, extra, songName);
	}

	public void manualCover(float time)
	{
		if (getNativeClipHandle() != 0)
			manualCover(getNativeClipHandle(), time);
	}

	public void manualCoverEnd(boolean enable)
	{
		if (getNativeClipHandle() != 0)
			manualCoverEnd(getNativeClipHandle(), enable);
	}

	public void setRequestResult(String key, String result) {
		if (getNativeClipHandle() != 0)
			setRequestResult(getNativeClipHandle(), key, result);
	}

	public void setPlaybackPosition(long pos) {
		if (getNativeClipHandle() != 0)
			setPlaybackPosition(getNativeClipHandle(), pos);
	}

	/**
	 * A null bitmap is ignored. Otherwise the bitmap is cached in AVEditorJniCallback under the
	 * fixed key "upic_00", and the same string is then used as both id and info, so the info slot
	 * names the cache entry. The cache step runs even without a handle, and the info call uses the
	 * current handle, zero included.
	 */
	public void setCoverBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			AVEditorJniCallback.getInstance().addCache("upic_00", bitmap);
			setInfoById(getNativeClipHandle(), "upic_00", "upic_00");
		}
	}

	/**
	 * Returns null while unbound; the index is forwarded without any range check on the Java side.
	 */
	public NeAVDataType.NeCropInfo getMaterialCropInfoByIndex(int index) {
		if (getNativeClipHandle() != 0)
			return getMaterialCropInfoByIndex(getNativeClipHandle(), index);
		return null;
	}

	public boolean setMaterialCropInfoByIndex(NeAVDataType.NeCropInfo crop, int index) {
		if (getNativeClipHandle() != 0)
			return setMaterialCropInfoByIndex(getNativeClipHandle(), crop, index);
		return false;
	}

	/**
	 * Forwards to the native addMaterials; nothing is kept while unbound, so the call must come
	 * after binding.
	 */
	public void setMaterials(NeClipInfo[] materials) {
		if (getNativeClipHandle() != 0)
			addMaterials(getNativeClipHandle(), materials);
	}


	public boolean setMaterialByIndex(NeClipInfo material, int index) {
		if (getNativeClipHandle() != 0)
			return setMaterialByIndex(getNativeClipHandle(), material ,index);
		return false;
	}

	public boolean isBrightColor() {
		return isBrightColor(getNativeClipHandle());
	}

	public void setMultiOutput(int enable) {
		if (getNativeClipHandle() != 0)
			setMultiOutput(getNativeClipHandle(), enable);
	}

	public void changeToParams(String materialPath, int width, int height, int index) {
		if (getNativeClipHandle() != 0)
			changeToParams(getNativeClipHandle(), materialPath, width, height, index);
	}

	public long getLyricsTime() {
		if (getNativeClipHandle() != 0)
			return getLyricsTime(getNativeClipHandle());
		return  0;
	}

	public void changeSrcTime(String streamId, long trimIn, long trimOut, long trimStart) {
		if (getNativeClipHandle() != 0)
			changeSrcTime(getNativeClipHandle(), streamId, trimIn, trimOut, trimStart);
	}

	public void setPlayList(String[] playList, int start, int recordEnableLast, int audioAccompany) {
		if (getNativeClipHandle() != 0)
			setPlayList(getNativeClipHandle(), playList, start, recordEnableLast, audioAccompany);
	}

	public void setPlayPageIndex(int index, boolean isEdit) {
		if (getNativeClipHandle() != 0)
			setPlayPageIndex(getNativeClipHandle(), index, isEdit);
	}

	public void setLyrics(String type, boolean highlight) {
		if (getNativeClipHandle() != 0)
			setLyrics(getNativeClipHandle(), type, highlight);
	}

	public void setInfos(String infos, boolean refresh) {
		if (getNativeClipHandle() != 0)
			setInfos(getNativeClipHandle(), infos, refresh);
	}

	public void setBpmValue(int value) {
		if (getNativeClipHandle() != 0)
			setBpmValue(getNativeClipHandle(), value);
	}

	public void setPlayBarPosition(long position) {
		if (getNativeClipHandle() != 0) {
			setPlayBarPosition(getNativeClipHandle(), position);
		}
	}

	/**
	 * The listener is handed to native code only when bound and is not stored in Java, so a call
	 * made before binding is dropped and must be repeated after bindNativeClipHandle.
	 */
	public void setVideoFrameOutputCallback(OnVideoFrameTexCapturedListener listener) {
		if (getNativeClipHandle() != 0) {
			setVideoFrameOutputCallback(getNativeClipHandle(), listener);
		}
	}

	/**
	 * The event code and both point pairs go to native code unchanged; no gesture state is kept on
	 * the Java side.
	 */
	public void onPanGesture(int event, float startX, float startY, float x, float y) {
		if (getNativeClipHandle() != 0) {
			onPanGesture(getNativeClipHandle(), event, startX, startY, x, y);
		}
	}

	public void setAudioInfo(long sampleNum, long sampleRate){
		if (getNativeClipHandle() != 0) {
			setAudioInfo(getNativeClipHandle(), sampleNum, sampleRate);
		}
	}

	/**
	 * The buffer is passed to native code as given, and nothing is queued while unbound, so audio
	 * sent before binding is lost.
	 */
	public void addExternalAudioData(ByteBuffer data, int sampleNum, float audioDuration) {
		if (getNativeClipHandle() != 0) {
			addExternalAudioData(getNativeClipHandle(), data, sampleNum, audioDuration);
		}
	}

	public void resetInnerTimer() {
		if (getNativeClipHandle() != 0) {
			resetInnerTimer(getNativeClipHandle());
		}
	}

	/**
	 * No zero check: the current handle goes straight to the native GetMaterials and its array is
	 * returned as is.
	 */
	public NeClipInfo[] getMaterials() {
		return GetMaterials(getNativeClipHandle());
	}

	private boolean mbSwitched = false;
	/**
	 * Integer parameters set before binding, keyed by name; filled only by setParamsSetting while
	 * unbound and read only by bindNativeClipHandle.
	 */
	private Map<String, Integer> mParamsSetting = new HashMap<String, Integer>();
	/**
	 * Last value given to setKeepOriginalSize, starting at 0; sent on every nonzero bind.
	 */
	private int mnOriginalSize = 0;

	/**
	 * All natives are static and take the native clip handle as the first argument; the wrappers
	 * above decide whether they are reached with a zero handle.
	 */
	private static native void removeSource(final long nativeClip, String soundURL);
	private static native void switchCoverList(final long nativeClip, boolean bOn);
	private static native String addVideoSource(final long nativeClip, int index, String videoUrl, long trim_in, long trim_out, long start_position, boolean reverse, boolean useAudio, boolean hide);
	private static native String getKSongId(final long nativeClip);
	private static native void setVideoSourceRotation(final long nativeClip, String videoURL, int orientation);
	private static native int playerHitTest(final long nativeClip, float x, float y);
	private static native void setFastRenderFlag(final long nativeClip, boolean bFast);
	private static native void setLyricsEnable(final long nativeClip, boolean bLyricsEnable);
	private static native void setLyricsSex(final long nativeClip, int nType, int nSex);
	private static native void setLyricsOffset(final long nativeClip, long offset, long start, long end);
	private static native void setBackgroundMode(final long nativeClip, boolean bBackground);
	private static native boolean supportDownScale(final long nativeClip);
	private static native void setCropSize(final long nativeClip, int nCropWidth, int nCropHeight);
	private static native boolean setTemplate(final long nativeClip, String configPath);
	private static native boolean setExtraTemplate(final long nativeClip, String configPath, int templateType);
	private static native NeAVEditorEngineClient.NeVideoRes getVideoResolution(long nativeClip);
	private static native void setTemplateColor(final long nativeClip, float[] defaultColor, float[] focusColor, float[] selectedColor);
	private static native void setTitleAndAuthor(final long nativeClip, String strTitle, String strAuthor);
	private static native void setLyricsLanguageName(final long nativeClip, String strName);
	private static native void setSrcVolume(final long nativeClip, String sourceId, int nPercent);
	private static native void seekLyrics(final long nativeClip, long timeStampUs);
	private static native void updateCoverInfo(final long nativeClip,  NeAVDataType.NeAudioMediaInfo[] coverInfos);
	private static native void setInfoById(final long nativeClip, String infoId, String info);
	private static native void setApiRes(final long nativeClip, String jsonString);
	private static native String addMusic(final long nativeClip, String musicURL, long trim_in, long trim_out, long start_position, boolean reverse);
	private static native void setMusicInfo(final long nativeClip, String mainSinger, String lyricsWriter, String songWriter, String album);
	private static native void onFFTData(final long nativeClip, float[] fftData, int size, float audioRate);
	private static native void activeAnimation(final long nativeClip, String animationName);
	private static native void manualCover(final long nativeClip, float time);
	private static native void manualCoverEnd(final long nativeClip, boolean enable);
	private static native int getDetectFlag(final long nativeClip);
	private static native void setPlayStatus(final long nativeClip, int status, int state);
	private static native void setKeepOriginalSize(final long nativeClip, int  originalSize);
	private static native void setParamsSetting(final long nativeClip, String key, int value, boolean force);
	private static native void setPlaybackPosition(final long nativeClip, long pts);
	private static native void setParamsConfig(final long nclip, String jsonPath, boolean isCloudRes);
	private static native void setRequestResult(long nClip, String key, String result);
	private static native void setUserInfo(final long nclip, String uid, String nickname, String avatar, String extra, String songName);

	private static native NeClipInfo[] GetMaterials(final long nativeClipHandle);
	private static native NeAVDataType.NeCropInfo getMaterialCropInfoByIndex(long clip, int index);
	private static native boolean  setMaterialCropInfoByIndex(long clip, NeAVDataType.NeCropInfo crop, int index);
	private static native void addMaterials(long clip, NeClipInfo[] materials);
	private static native boolean setMaterialByIndex(long clip, NeClipInfo material, int index);
	private static native boolean  isBrightColor(long clip);
	private static native void setMultiOutput(long clip, int count);
	private static native void changeToParams(long clip, String materialPath, int width, int height, int index);
	private static native long getLyricsTime(long clip);
	private static native void changeSrcTime(long clip, String streamId, long trim_in, long trim_out, long trim_start);
	private static native void setPlayList(long clip, String []playList, int start, int recordEnableLast, int audioAccompany) ;
	private static native void setPlayPageIndex(long clip, int index, boolean isEdit);
	private static native void setLyrics(long clip, String type, boolean highlight);
	private static native void setInfos(long clip,String infos,boolean refresh);
	private static native void setBpmValue(long clip, int value);
	private static native void setPlayBarPosition(long clip, long time);
	private static native void setVideoFrameOutputCallback(final long nativeClip, OnVideoFrameTexCapturedListener listener);
	private static native void onPanGesture(final long nativeClip, int event, float startX, float startY, float x, float y);
	private static native void setAudioInfo(final long nativeClip, long sampleNum, long sampleRate);
	private static native void addExternalAudioData(final long nativeClipHandle, ByteBuffer data, int sampleNum, float audioDuration);
	private static native void resetInnerTimer(final long nativeClipHandle);

}
