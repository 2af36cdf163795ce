/*
 * Wraps a visualize clip whose music path, duration and id live in native code, reached through
 * the base class's clip handle. The base clip gets the visualize path with a start and end of 0.
 * The combine id given to the constructor is kept only in Java, as a fallback.
 */
package com.netease.avsdk;

public class NeAVEditorEngineVisualizeClip extends NeAVEditorEngineClip {
	/**
	 * This id is returned by getVisualizeId while the native handle is 0.
	 */
	private String mCombineId;

	public NeAVEditorEngineVisualizeClip(String combineId, String visualizePath) {
		super(visualizePath, 0, 0);
		mClipType = 11;
		mCombineId = combineId;
	}

	/**
	 * 获取Visualize id
	 */
	private static native String getVisualizeId(long visualizeId);

	/**
	 * 获取music
	 */
	private static native String getMusicPath(long visualizeId);

	/**
	 * 设置musicpath
	 */
	private static native void setMusicPath(long visualizeId, String musicPath);

	/**
	 * 获取背景视频播放时长
	 */
	private static native long getVisualizeDuration(long visualizeId);

	/**
	 * 修改背景视频播放时长
	 */
	private static native void setVisualizeDuration(long visualizeId, long duration);

	/**
	 * 更换音乐文件和Visualize路径
	 */
	private static native boolean changeVisualizePath(long visualizeId, String musicFilePath, String visualizePngSequencePath);

	/**
	 * Changes the music file and the visualize image sequence path in one native call and returns
	 * that call's boolean result.
	 */
	public boolean changeVisualizePath(String musicFilePath, String visualizePngSequencePath) {
		return changeVisualizePath(getNativeClipHandle(), musicFilePath, visualizePngSequencePath);
	}

	/**
	 * With a nonzero handle the id comes from native code; with a handle of 0, the constructor's
	 * combineId is returned instead.
	 */
	public String getVisualizeId() {
		if (getNativeClipHandle() != 0) {
			return getVisualizeId(getNativeClipHandle());
		} else {
			return mCombineId;
		}
	}

	public void setMusicPath(String musicPath) {
		setMusicPath(getNativeClipHandle(), musicPath);
	}

	public String getMusicPath() {
		return getMusicPath(getNativeClipHandle());
	}

	public void setVisualizeDuration(long visualizeDuration) {
		setVisualizeDuration(getNativeClipHandle(), visualizeDuration);

	}

	public long getVisualizeDuration() {
		return getVisualizeDuration(getNativeClipHandle());

	}
}
