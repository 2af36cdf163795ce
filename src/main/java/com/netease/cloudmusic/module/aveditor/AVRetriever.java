/*
 * Wraps a native reader of audio or video files behind a handle created in the constructor, with
 * the native libraries loaded when the class is first initialized. A caller opens a file with
 * openAudio or openVideo, then reads info with getMediaInfo or pulls ARGB pixel arrays with
 * getFrame or getFrames. getFrameBitmap turns one frame into a Bitmap, rotated if asked. Every
 * public method checks the handle and returns -1 or null, or does nothing, when it is zero, and
 * finalize releases the native instance once.
 */
package com.netease.cloudmusic.module.aveditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.nis.bugrpt.user.ReLinker;

public class AVRetriever {

    private static final String TAG = "AVRetriever";

    public static void loadAVLib()
    {
        // avbase is loaded before AVEditor; only IllegalArgumentException is caught and logged, so
        // other errors propagate out of class initialization.
        try {
            ReLinker.loadLibrary(ApplicationWrapper.getInstance(),"avbase");
            ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "AVEditor");
        }catch (IllegalArgumentException e){
            NeteaseMusicUtils.d0(TAG,"lib avbase AVEditor load error");
            e.printStackTrace();
        }

    }

    static {
        // Runs on first use of the class, so the libraries are loaded before the constructor's
        // init call.
        loadAVLib();
    }

    /**
     * Receives frames from native getFrames as an index, a time in microseconds and an ARGB int
     * array, going by its parameters.
     */
    interface IFrameReceiver {
        void receiveFrame(int index, long timeUs, int[] argb);
    }

    /**
     * Values for the mode argument of getFrames, which its Javadoc describes as accurate or not.
     */
    public static final int GET_FRAMES_MODE_FAST = 0;

    public static final int GET_FRAMES_MODE_ACCURATE = 1;

    /**
     * Passed as open's media_type by openAudio and openVideo respectively.
     */
    private static final int AVRETRIEVER_MEDIA_TYPE_AUDIO = 0;
    private static final int AVRETRIEVER_MEDIA_TYPE_VIDEO = 1;

    /**
     * Native handle; zero means none, and every wrapper checks for it before calling through.
     */
    private long mNativeAVRetriever = 0;

    public AVRetriever() {
        mNativeAVRetriever = init();
    }

    /**
     * Does not zero the handle, so finalize still passes it to finalizer later.
     */
    public void close() {
        if (mNativeAVRetriever != 0) {
            close(mNativeAVRetriever);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The field is cleared before finalizer runs, so this path releases the native instance at
        // most once.
        if (mNativeAVRetriever != 0) {
            long inst = mNativeAVRetriever;
            mNativeAVRetriever = 0;
            finalizer(inst);
        }
    }

    public int[] getFrame(long timeUs, int dstWidth, int dstHeight) {
        if (mNativeAVRetriever != 0) {
            return getFrame(mNativeAVRetriever, timeUs, dstWidth, dstHeight);
        }
        return null;
    }

    /**
     * For 90 or 270 the width and height are swapped before decoding so the frame is fetched
     * unrotated: a 720x1280 request with rotation 90 decodes 1280x720, and rotating by 90 yields
     * 720x1280.
     */
    public Bitmap getFrameBitmap(long timeUs, int dstWidth, int dstHeight, int rotation) {
        int frameWidth = dstWidth;
        int frameHeight = dstHeight;
        if (rotation == 90 || rotation == 270) {
            frameWidth = dstHeight;
            frameHeight = dstWidth;
        }

        long a = System.currentTimeMillis();
        int[] data = getFrame(timeUs, frameWidth, frameHeight);
        NeteaseMusicUtils.d0(TAG, "get frame consume time: " + (System.currentTimeMillis() - a));
        // A null or empty array gives null; setPixels reads frameWidth*frameHeight values row by
        // row with stride frameWidth, so the array must hold at least that many.
        if (data != null && data.length > 0) {
            Bitmap bmp = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            if (bmp != null) {
                bmp.setPixels(data, 0, frameWidth, 0, 0, frameWidth, frameHeight);
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    // postRotate takes degrees, and any nonzero value rotates here, not only 90,
                    // 180 or 270.
                    matrix.postRotate(rotation);
                    Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    return rotatedBmp;
                } else {
                    return bmp;
                }
            }
        }
        return null;
    }

    /**
     * 获取一个指定区间的帧
     *
     * @param fromTimeUs
     * @param toTimeUs
     * @param dstWidth
     * @param dstHeight
     * @param num
     * @param mode       获取的帧的模式：精确或者不精确
     * @param receiver
     */
    public void getFrames(long fromTimeUs, long toTimeUs, int dstWidth, int dstHeight, int num, int mode, IFrameReceiver receiver) {
        // With no handle nothing happens and the receiver is never called; the native int result
        // is dropped either way.
        if (mNativeAVRetriever != 0) {
            getFrames(mNativeAVRetriever, fromTimeUs, toTimeUs, dstWidth, dstHeight, num, mode, receiver);
        }
    }

    /**
     * Passes mediaInfo to native code and returns its int result, or -1 with no handle.
     */
    public int getMediaInfo(AVMediaInfo mediaInfo) {
        if (mNativeAVRetriever != 0) {
            return getMediaInfo(mNativeAVRetriever, mediaInfo);
        }
        return -1;
    }

    public int openAudio(String filepath) {
        // A null or empty path, or no handle, returns -1 without calling native open.
        if (!TextUtils.isEmpty(filepath) && mNativeAVRetriever != 0) {
            return open(mNativeAVRetriever, filepath, AVRETRIEVER_MEDIA_TYPE_AUDIO);
        }
        return -1;
    }

    public int openVideo(String filepath) {
        if (!TextUtils.isEmpty(filepath) && mNativeAVRetriever != 0) {
            return open(mNativeAVRetriever, filepath, AVRETRIEVER_MEDIA_TYPE_VIDEO);
        }
        return -1;
    }

    private native long init();

    private native int open(long inst, String filepath, int media_type);

    private native int[] getFrame(long inst, long timeUs, int dstWidth, int dstHeight);

    private native int getFrames(long inst, long fromTimeUs, long toTimeUs, int dstWidth, int dstHeight, int num, int mode, IFrameReceiver receiver);

    private native int getMediaInfo(long inst, Object mediaInfo);

    private native void finalizer(long inst);

    private native void close(long inst);
}
