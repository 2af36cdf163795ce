/*
 * Java front end to a native media library, whose libraries are loaded once in the static block.
 * An instance holds the native context handle returned by create(). Each instance method passes
 * that handle to the static native function of the same purpose. The handle is 0 until create()
 * runs and again after release().
 */
package com.netease.cloudmusic.gift;

import android.content.Context;
import android.content.res.AssetManager;

import com.netease.cloudmusic.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

//
// 描述:  音视频编辑SDK
//
public class MediaGiftClient {
    static {
        // Catching UnsatisfiedLinkError lets class initialization finish even if a library is
        // missing; the failure then surfaces at the first native call.
        try {
            System.loadLibrary("necmMediaCommon");
            System.loadLibrary("necmMediaInfo");
            System.loadLibrary("necmMP3Dec");
            System.loadLibrary("necmAACDec");
            System.loadLibrary("necmH264Dec");
            System.loadLibrary("necmH265Dec");
            System.loadLibrary("necmMediaGift");
        } catch  (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
    }
    // 编译该sdk的版本
    private static String sdksVersion = "1.0.0.0";

    /**
     * Opaque native handle; 0 means no context has been created, or it has been released.
     */
    public long MediaEditContext = 0;

    public static native long nativeCreate(Object handle);
    public static native void nativeRelease(long MediaEditContext);
    public static native void nativeReleaseFinal(long MediaEditContext);
    public static native int nativeSetVideoMp4SrcPath(String srcCacheFilePath, int isAssetWR, long MediaEditContext);
    public static native int nativeSetMediaDataSource(byte datas[], int srcCacheDataSize, long MediaEditContext);

    public static native void close(long MediaEditContext);
    public static native long getTimeReview(long MediaEditContext);
    public static native int open(long MediaEditContext);
    public static native int pauseReview(long MediaEditContext);
    public static native int resumeReview(long MediaEditContext);
    public static native void setReviewMode(int nIsAutoLoop, long MediaEditContext);
    public static native void setVolume(float value, long MediaEditContext);
    public static native int setVideoViewInfo(int X, int Y, Object Window, long MediaEditContext);
    public static native int startReview(long MediaEditContext);
    public static native int stopReview(long MediaEditContext);
    public static native int getVideoHeight(long MediaEditContext);
    public static native int getVideoWidth(long MediaEditContext);
    public static native long getVideoDuration(long MediaEditContext);

    /**
     * Each nonzero constant is a distinct single bit, from 1 up to 0x200000, while ImageBase is 0.
     */
    public static int ImageBase = 0;
    public static int Beautify = 1;
    public static int Yuv420 = 2;
    public static int Lookup = 4;
    public static int Blending= 8;
    public static int ABGR = 0X00000010;
    public static int Magic = 0x00100000;
    public static int Shake = 0x00200000;

    /**
     * Values for the nIsAutoLoop argument of setReviewMode.
     */
    public static int NoAutoLoop = 0;
    public static int AutoLoop = 1;
    public static int Beautify_Level = 1;

    public MediaGiftClient() {
    }

    /**
     * 获取该SDK的版本号
     *
     * @return 版本号
     */
    public String getSDKVersion() {
        return sdksVersion;
    }

    public void create(Object handle) {
        MediaEditContext = nativeCreate(handle);
    }

    public long getMediaEditContext() {
        return MediaEditContext;
    }

    public int setVideoViewInfo(int viewX, int viewY, Object Surface) {
        return setVideoViewInfo(viewX, viewY, Surface, MediaEditContext);
    }
    /**
     * Identical to setVideoViewInfo; both forward to the same native call.
     */
    public int setVideoViewSurface(int viewX, int viewY, Object Surface) {
        return setVideoViewInfo(viewX, viewY, Surface, MediaEditContext);
    }
    public void setReviewMode(int nIsAutoLoop) {
        setReviewMode(nIsAutoLoop, MediaEditContext);
    }
    /**
     * Reads the whole asset into memory and hands the bytes and their length to the native
     * data-source call. On an IOException the native call still runs, with a null array and size
     * 0.
     */
    public int SetVideoMp4SrcFromAssets(String srcCacheFilePath, int isAssetWR, Context context) {
        InputStream input = null;
        byte bstr[] = null;
        int iFileSize = 0;
        AssetManager mgr = context.getResources().getAssets();
        try {
            input = mgr.open(srcCacheFilePath);
            // available() can under-report, so the asset is read to its end.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            IoUtils.copyStream(input, bytes, null);
            bstr = bytes.toByteArray();
            iFileSize = bstr.length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return nativeSetMediaDataSource(bstr, iFileSize, MediaEditContext);
    }
    public int SetVideoMp4SrcPath(String srcCacheFilePath, int isAssetWR) {
        return nativeSetVideoMp4SrcPath(srcCacheFilePath, isAssetWR, MediaEditContext);
    }

    public void setVolume(float value) {
        setVolume(value, MediaEditContext);
    }
    /**
     * 打开SDK处理对象
     */
    public int init() {
        return open(MediaEditContext);
    }

    /**
     * 停止回放
     */
    public int stopReview() {
        return  stopReview(MediaEditContext);
    }

    /**
     * 释放SDK处理对象
     *
     */
    public void unInit() {
        close(MediaEditContext);
    }

    /**
     * 暂停回放
     */
    public int pauseReview() {
        return pauseReview(MediaEditContext);
    }

    /**
     * 继续回放
     */
    public int resumeReview() {
        return resumeReview(MediaEditContext);
    }
    /**
     * 开始回放
     */
    public int startReview() {
        return startReview(MediaEditContext);
    }
    public int getVideoHeight() {
        return getVideoHeight(MediaEditContext);
    }
    public int getVideoWidth() {
        return getVideoWidth(MediaEditContext);
    }
    public long getVideoDuration() {
        return getVideoDuration(MediaEditContext);
    }
    /**
     * 释放该对象
     */
    public void release() {
        // The handle is zeroed after release, so later wrapper calls pass 0 instead of a freed
        // context.
        nativeRelease(MediaEditContext);
        MediaEditContext = 0;
    }
}
