/*
 * Exposes one editor video clip to Java by forwarding each property read or write to the native
 * engine. Every public method asks the base class for the clip's native handle at call time and
 * passes it, with its arguments, to a private static native method of the same role. All clip
 * state (speed, fades, crop, background, filter, thumbnails) therefore lives on the native side,
 * and this class keeps no copies. Only getImageByTime and getThumbNailImage do work in Java. Both
 * turn raw pixel byte arrays from native code into ARGB_8888 Bitmaps, and getImageByTime also
 * rotates the frame by an angle the native call reports.
 */
package com.netease.avsdk;

import android.graphics.Bitmap;

import com.netease.avsdk.type.NeAVDataType;

public class NeAVEditorEngineVideoClip extends NeAVEditorEngineClip {
	/**
	 * Resize mode codes: -1 marks an undefined mode, and 0 to 6 name the defined modes.
	 */
	public static final int NeAVEResizeUndefined = -1;
	public static final int NeAVEResizeNormal = 0;
	public static final int NeAVEResizeNo = 1;
	public static final int NeAVEResizeFit = 2;
	public static final int NeAVEResizeStretch = 3;
	public static final int NeAVEResizeFitSize = 4;
	public static final int NeAVEResizeStretchSize = 5;
	public static final int NeAVEResizeFitEx = 6;

	/**
	 * Background mode codes. setBackgroundMode and getBackgroundMode move a plain int to and from
	 * native code, so nothing here checks that a value is one of these three.
	 */
	public static final int NeAVEBackgroundModeColorSolid = 0;
	public static final int NeAVEBackgroundModeBlur = 1;
	public static final int NeAVEBackgroundModeImg = 2;

	/**
	 * Passes the file path and the start and end values straight to the base clip, then overwrites
	 * the inherited clip type with 1.
	 */
	public NeAVEditorEngineVideoClip(String vidoeClipPath, long start, long end) {
		super(vidoeClipPath, start, end);
		mClipType = 1;
	}

	/**
	 * 获取视频文件原始帧顺时针旋转角度
	 */
	private static native int getCustomRotation(long Handle);

	/**
	 * 设置视频文件原始帧顺时针旋转角度
	 */
	private static native void setCustomRotation(long Handle, int customOrientation);

	/**
	 * 获取视频文件重复播放次数
	 */
	private static native int getLoop(long Handle);

	/**
	 * 设置视频文件重复播放次数
	 */
	private static native void setLoop(long Handle, int loop);

	/**
	 * 获取视频文件原始分辨率
	 */
	private static native NeAVDataType.NeAVPoint getOriginalVideoWxH(long handle);

	/**
	 * 获取视频的播放速度
	 */
	private static native float getSpeed(long Handle);

	/**
	 * 设置视频的播放速度
	 */
	private static native void setSpeed(long Handle, float Speed);

	/**
	 * 获取视频文件原始视频时长
	 */
	private static native long getOriginalVideoDuration(long handle);

	/**
	 * 获取视频文件原始音频时长
	 */
	private static native long getOriginalAudioDuration(long handle);

	/**
	 * 视频变声设置
	 */
	private static native void setEnablePitch(long handle, boolean adjustPitch);

	/**
	 * 视频变声查询
	 */
	private static native boolean isEnablePitch(long handle);


	/**
	 * 设置视频Fade out的时间
	 */
	private static native void setFadeOutDuration(long handle, long fadeout);

	/**
	 * 获取视频Fade out的时间
	 */
	private static native long getFadeOutDuration(long handle);

	/**
	 * 设置视频Fade in的时间
	 */
	private static native void setFadeInDuration(long handle, long fadein);

	/**
	 * 获取视频Fade in的时间
	 */
	private static native long getFadeInDuration(long handle);

	/**
	 * 设置视频填充黑边的透明度
	 */
	private static native void setAlphaFade(long handle, float alpha);

	/**
	 * 获取视频填充黑边的透明度
	 */
	private static native float getAlphaFade(long handle);

	/**
	 * Alpha mode is an int passed through unchecked in both directions.
	 */
	private static native int getAlphaMode(long handle);

	private static native void setAlphaMode(long handle, int alphaModel);

	/**
	 * 设置视频音量
	 */
	private static native void setVolume(long handle, int volume);

	/**
	 * 获取视频音量
	 */
	private static native int getVolume(long handle);

	/**
	 * 设置视频裁切比例
	 */
	private static native void setCropRatio(long handle, float cropratio);

	/**
	 * 获取视频裁切比例
	 */
	private static native float getCropRatio(long handle);

	/**
	 * 设置视频裁切中心点
	 */
	private static native void setCropPosition(long handle, float x, float y);

	/**
	 * 获取视频裁切中心点
	 */
	private static native NeAVDataType.NeAVPoint getCropPosition(long handle);

	/**
	 * 设置视频裁切旋转角度
	 */
	private static native void setCropRotation(long handle, float angle);

	/**
	 * 获取视频裁切旋转角度
	 */
	private static native float getCropRotation(long handle);

	/**
	 * 设置视频裁切缩放比例
	 */
	private static native void setCropScale(long handle, float x, float y);

	/**
	 * 获取视频裁切缩放比例
	 */
	private static native NeAVDataType.NeAVPoint getCropScale(long handle);

	/**
	 * 设置视频背景颜色
	 */
	private static native void setBackgroundColor(long handle, float r, float g, float b, float a);

	/**
	 * 获取视频背景颜色
	 */
	private static native NeAVDataType.NeAVColor getBackgroundColor(long handle);

	/**
	 * Background alpha, image, mode and blur ratio are set and read one at a time with no
	 * Java-side checks. The image path is write-only, as no getter is declared for it.
	 */
	private static native float getBackgroundAlpha(long handle);

	private static native void setBackgroundAlpha(long handle, float alpha);

	private static native void setBackgroundImg(long handle, String imagePath);

	private static native int getBackgroundMode(long handle);

	private static native void setBackgroundMode(long handle, int backgroundMode);

	private static native float getBackgroundBlurRatio(long handle);

	private static native void setBackgroundBlurRatio(long handle, float blurRatio);

	/**
	 * 视频截图
	 * 
	 * @param time
	 *            视频时间戳
	 * @param outwidth
	 *            视频图片宽度
	 * @param outheidht
	 *            视频图片高度
	 * @param outAngle
	 *            顺时针旋转角度
	 */
	private static native byte[] getImage(long handle, long time, int[] outwidth, int[] outheidht, int[] outAngle);

	/**
	 * 视频提取的缩略图片宽度
	 */
	private static native int getThumbNailWidth(long handle);

	/**
	 * 视频提取的缩略图片高度
	 */
	private static native int getThumbNailHeight(long handle);

	/**
	 * 设置缩略图缩放比例
	 */
	private static native void setThumbNailScale(long handle, float scale);

	/**
	 * 开启缩略图提取线程
	 */
	private static native void startThumbNailCache(long handle);

	/**
	 * 设置工作线程，提取视频缩略图
	 * 
	 * @param outPath
	 *            视频图片路径
	 * @param duration
	 *            视频时长
	 * @param interval
	 *            图片与图片之间的时间间隔
	 */
	private static native void setThumbNailCachePath(long handle, String outPath, long duration, long interval);

	/**
	 * 得到指定时间戳的缩略图
	 * 
	 * @param srcDate
	 *            时间戳
	 */
	private static native byte[] getThumbNailData(long handle, long srcDate);

	/**
	 * 更换视频文件路径
	 * 
	 * @param file_path
	 *            文件路径
	 */
	private static native boolean changeClipPath(long handle, String file_path);

  /**
   * A filter's id, resource path and int type are set together in one call, while its intensity
   * and id can be read back separately.
   */
  private static native void setCurrentFilter(long handle, String pFiltersId, String pFilterPath, int iFilterType);

  private static native void removeCurrentFilter(long handle);

  private static native void setFilterIntensity(long handle, float fFilterIntensity);

  private static native float getFilterIntensity(long handle);

  private static native String getFilterId(long handle);

	/**
	 * Durations are returned exactly as native code reports them, with no unit conversion in Java.
	 */
	public long getOriginalVideoDuration() {
		return getOriginalVideoDuration(getNativeClipHandle());
	}

	public long getOriginalAudioDuration() {
		return getOriginalAudioDuration(getNativeClipHandle());
	}

	public void setVolume(int volume) {
		setVolume(getNativeClipHandle(), volume);
	}

	public int getVolume() {
		return getVolume(getNativeClipHandle());
	}


    public void setCurrentFilter(String pFiltersId, String pFiltersPath, int iFilterType){
        setCurrentFilter(getNativeClipHandle(), pFiltersId, pFiltersPath, iFilterType);
    }

    public void removeCurrentFilter(){
        removeCurrentFilter(getNativeClipHandle());
    }

    public void setFilterIntensity(float fFilterIntensity){
        setFilterIntensity(getNativeClipHandle(), fFilterIntensity);
    }

    public float getFilterIntensity(){
      return getFilterIntensity(getNativeClipHandle());
    }

    public String getFilterId(){
      return getFilterId(getNativeClipHandle());
    }

	/**
	 * Returns the native boolean directly, so a false from native code reaches the caller
	 * unchanged.
	 */
	public boolean changeClipPath(String vidoeClipPath) {
		return changeClipPath(getNativeClipHandle(), vidoeClipPath);
	}

	public NeAVDataType.NeAVPoint getOriginalVideoWxH() {
		return getOriginalVideoWxH(getNativeClipHandle());
	}

	public float getSpeed() {
		return getSpeed(getNativeClipHandle());
	}

	/**
	 * The float is forwarded as is; Java does not check for zero, negative or NaN speeds.
	 */
	public void setSpeed(float Speed) {
		setSpeed(getNativeClipHandle(), Speed);
	}

	public void setEnablePitch(boolean adjustPitch) {
		setEnablePitch(getNativeClipHandle(), adjustPitch);
	}

	public boolean isEnablePitch() {
		return isEnablePitch(getNativeClipHandle());
	}

	public void setFadeOutDuration(long fadeout) {
		setFadeOutDuration(getNativeClipHandle(), fadeout);
	}

	public long getFadeOutDuration() {
		return getFadeOutDuration(getNativeClipHandle());
	}

	public void setFadeInDuration(long fadein) {
		setFadeInDuration(getNativeClipHandle(), fadein);
	}

	public long getFadeInDuration() {
		return getFadeInDuration(getNativeClipHandle());
	}

	public void setAlphaFade(float alpha) {
		setAlphaFade(getNativeClipHandle(), alpha);
	}

	public float getAlphaFade() {
		return getAlphaFade(getNativeClipHandle());
	}

	public void setAlphaMode(int alphaModel) {
		setAlphaMode(getNativeClipHandle(), alphaModel);
	};
	public int getAlphaMode() {
		return getAlphaMode(getNativeClipHandle());
	}

	public void setCustomRotation(int customOrientation) {
		setCustomRotation(getNativeClipHandle(), customOrientation);
	}

	public int getCustomRotation() {
		return getCustomRotation(getNativeClipHandle());
	}

	public void setLoop(int loop) {
		setLoop(getNativeClipHandle(), loop);
	}

	public int getLoop() {
		return getLoop(getNativeClipHandle());
	}

	public void setCropRatio(float cropratio) {
		setCropRatio(getNativeClipHandle(), cropratio);
	}

	public float getCropRatio() {
		return getCropRatio(getNativeClipHandle());
	}

	public void setCropPosition(float x, float y) {
		setCropPosition(getNativeClipHandle(), x, y);
	}

	public NeAVDataType.NeAVPoint getCropPosition() {
		return getCropPosition(getNativeClipHandle());
	}

	public void setCropRotation(float angle) {
		setCropRotation(getNativeClipHandle(), angle);
	}

	public float getCropRotation() {
		return getCropRotation(getNativeClipHandle());
	}

	public void setCropScale(float x, float y) {
		setCropScale(getNativeClipHandle(), x, y);
	}

	public NeAVDataType.NeAVPoint getCropScale() {
		return getCropScale(getNativeClipHandle());
	}

	/**
	 * Unpacks the four channel fields, so a null color throws NullPointerException before native
	 * code is reached.
	 */
	public void setBackgroundColor(NeAVDataType.NeAVColor neAVColor) {
		setBackgroundColor(getNativeClipHandle(), neAVColor.red, neAVColor.green, neAVColor.blue, neAVColor.alpha);
	}

	public NeAVDataType.NeAVColor getBackgroundColor() {
		return getBackgroundColor(getNativeClipHandle());
	}

	public void setBackgroundImg(String imagePath) {
		setBackgroundImg(getNativeClipHandle(), imagePath);
	};

	public void setBackgroundAlpha(float alpha) {
		setBackgroundAlpha(getNativeClipHandle(), alpha);
	}

	public float getBackgroundAlpha() {
		return getBackgroundAlpha(getNativeClipHandle());
	}

	public void setBackgroundMode(int backgroundMode) {
		setBackgroundMode(getNativeClipHandle(), backgroundMode);
	}

	public int getBackgroundMode() {
		return getBackgroundMode(getNativeClipHandle());
	}

	public void setBackgroundBlurRatio(float blurRatio) {
		setBackgroundBlurRatio(getNativeClipHandle(), blurRatio);
	}

	public float getBackgroundBlurRatio() {
		return getBackgroundBlurRatio(getNativeClipHandle());
	}

	/**
	 * Grabs the frame at time, lets native code fill in the final size and rotation, and returns
	 * null if no pixel data comes back.
	 */
	public Bitmap getImageByTime(long time, int vidoeImageWidth, int vidoeImageHeigth) {
		// These one-element arrays act as in-out parameters. Width and height go in as the
		// requested size, and after the call the method uses whatever values the arrays hold, so
		// native code may change them.
		int[] outwidth = new int[1];
		int[] outheidht = new int[1];
		int[] outAngle = new int[1];
		outwidth[0] = vidoeImageWidth;
		outheidht[0] = vidoeImageHeigth;
		// The angle starts at 0, so if native code leaves it untouched no rotation is applied.
		outAngle[0] = 0;
		byte[] imageData = getImage(getNativeClipHandle(), time, outwidth, outheidht, outAngle);
		if (imageData == null)
			return null;
		// The bitmap is sized from the values returned in the arrays, not the requested ones.
		// copyPixelsFromBuffer needs at least width times height times 4 bytes and throws if the
		// array is shorter; for example, 320 by 180 needs 230,400 bytes.
		Bitmap outBitmap = Bitmap.createBitmap(outwidth[0], outheidht[0], Bitmap.Config.ARGB_8888);
		// wrap starts the buffer at position 0, and the rewind and position calls keep it there so
		// copying begins with the first byte.
		java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(imageData);
		buffer.rewind();
		buffer.position(0);
		outBitmap.copyPixelsFromBuffer(buffer);
		// A nonzero angle produces a second, rotated bitmap with filtering on. For example, at 90
		// degrees a 320 by 180 frame becomes 180 by 320.
		if (outAngle[0] != 0) {
			android.graphics.Matrix m = new android.graphics.Matrix();
			m.postRotate(outAngle[0]);
			return android.graphics.Bitmap.createBitmap(outBitmap, 0, 0, outBitmap.getWidth(), outBitmap.getHeight(), m, true);
		}
		return outBitmap;
	}

	/**
	 * Thumbnail setup takes three calls: the scale, the output path with duration and interval,
	 * then the native extraction start. Java enforces no order among these three calls.
	 */
	public void setThumbNailScale(float scale) {
		setThumbNailScale(getNativeClipHandle(), scale);
	}

	public void setThumbNailCachePath(String outPath, long duration, long interval) {
		setThumbNailCachePath(getNativeClipHandle(), outPath, duration, interval);
	}

	public void startThumbNailCache() {
		startThumbNailCache(getNativeClipHandle());
	}

	/**
	 * Builds a thumbnail Bitmap for timePoint using the size native code currently reports. Unlike
	 * getImageByTime, it applies no rotation.
	 */
	public Bitmap getThumbNailImage(long timePoint) {
		int vidoeImageWidth = getThumbNailWidth(getNativeClipHandle());
		int vidoeImageHeigth = getThumbNailHeight(getNativeClipHandle());
		// A width or height of 0 or less returns null before any bitmap is allocated, for example
		// when native code reports 0 for the width.
		if (vidoeImageWidth <= 0 || vidoeImageHeigth <= 0)
			return null;

		// The bitmap is allocated before the data is fetched, so a null data result simply drops
		// it and returns null.
		Bitmap outBitmap = Bitmap.createBitmap(vidoeImageWidth, vidoeImageHeigth, Bitmap.Config.ARGB_8888);
		byte[] imageData = getThumbNailData(getNativeClipHandle(), timePoint);
		if (imageData == null)
			return null;
		// Copying assumes the data holds width times height times 4 bytes; a shorter array makes
		// copyPixelsFromBuffer throw.
		java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(imageData);
		buffer.rewind();
		buffer.position(0);
		outBitmap.copyPixelsFromBuffer(buffer);
		return outBitmap;
	}

}
