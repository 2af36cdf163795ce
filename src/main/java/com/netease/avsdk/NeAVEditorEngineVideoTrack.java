/*
 * Exposes the transition and overlay settings of one video track. Each call is forwarded, with the
 * track's native handle from the base class, to a private static native method. Transitions are
 * addressed by an int position, and all transition state stays in native code.
 */
package com.netease.avsdk;

public class NeAVEditorEngineVideoTrack extends NeAVEditorEngineTrack {

	/**
	 * Passes the handle to the base track, then sets the inherited track type to 0.
	 */
	public NeAVEditorEngineVideoTrack(long inNativeTrackHandle) {
		super(inNativeTrackHandle);
		mTrackType = 0;
	}

	/**
	 * 设置transition
	 */
	private static native boolean setTransition(long handle, int position, String filePath, String filePathId, long duration, boolean bUseAlphaFill);

	/**
	 * 设置transition 持续时间
	 */
	private static native boolean setTransitionDuration(long handle, int position, long duration);

	/**
	 * 获取transition 持续时间
	 */
	private static native long getTransitionDuration(long handle, int position);

	/**
	 * 获取transtion filePath
	 */
	private static native String getTransitionFilePath(long handle, int position);

	/**
	 * 获取transition FilePathId
	 */
	private static native String getTransitionId(long handle, int position);

	/**
	 * 获取transition identifier
	 */
	private static native String getTransitionIdentifier(long handle, int position);

	/**
	 * 移除某个transition
	 */
	private static native boolean removeTransition(long handle, int position);

	/**
	 * 移除所有transition
	 */
	private static native void removeAllTransition(long handle);

	/**
	 * 获取是否设置了片头片尾
	 */
	private static native boolean getOverlayer(long handle);

	/**
	 * 设置或清空片头片尾
	 */
	private static native void setOverlayer(long handle, boolean bSetOverlayer);

	/**
	 * Same as the five-argument overload with bUseAlphaFill set to true. It returns true whatever
	 * the native call reports.
	 */
	public boolean setTransition(int position, String filePath, String filePathId, long duration) {
		setTransition(getNativeTrackHandle(), position, filePath, filePathId, duration, true);
		return true;
	}

	public boolean setTransition(int position, String filePath, String filePathId, long duration, boolean bUseAlphaFill) {
		setTransition(getNativeTrackHandle(), position, filePath, filePathId, duration, bUseAlphaFill);
		return true;
	}

	/**
	 * Returns true whatever the native result is; removeTransition below behaves the same way.
	 */
	public boolean setTransitionDuration(int position, long duration) {
		setTransitionDuration(getNativeTrackHandle(), position, duration);
		return true;
	}

	public long getTransitionDuration(int position) {
		return getTransitionDuration(getNativeTrackHandle(), position);
	}

	public String getTransitionFilePath(int position) {
		return getTransitionFilePath(getNativeTrackHandle(), position);
	}

	/**
	 * Exposed as getTransitionSrcId but backed by the native getTransitionId.
	 */
	public String getTransitionSrcId(int position) {
		return getTransitionId(getNativeTrackHandle(), position);
	}

	public String getTransitionIdentifier(int position) {
		return getTransitionIdentifier(getNativeTrackHandle(), position);
	}

	public boolean removeTransition(int position) {
		removeTransition(getNativeTrackHandle(), position);
		return true;
	}

	public void removeAllTransition() {
		removeAllTransition(getNativeTrackHandle());
	}

	/**
	 * Sets or clears the track's opening and ending overlay in native code; getOverlayer reads the
	 * flag back.
	 */
	public void setOverlayer(boolean bSetOverlayer) {
		setOverlayer(getNativeTrackHandle(), bSetOverlayer);
	}

	public boolean getOverlayer() {
		return getOverlayer(getNativeTrackHandle());
	}

}
