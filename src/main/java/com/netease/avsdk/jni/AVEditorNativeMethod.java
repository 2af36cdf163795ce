/*
 * Loads the SDK's native libraries once and declares the static native entry points for engine
 * start-up, face detection, segmentation and touch gestures.
 */
package com.netease.avsdk.jni;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import nativeload.support.relink.NativeLibraryLoader;

import java.nio.ByteBuffer;

public class AVEditorNativeMethod {

    /**
     * Set only after all five libraries have loaded; a failed load leaves it false so a later call
     * tries again.
     */
    public static boolean bLoad = false;

    public static void loadLibrary(Context context) {
        if (bLoad) return;

        boolean load_success = false;
        // A null context skips the context-based loader and goes straight to System.loadLibrary.
        if (context != null) {
            try {
                NativeLibraryLoader.loadLibrary(context, "c++_shared");
                NativeLibraryLoader.loadLibrary(context, "ffmpeg");
                NativeLibraryLoader.loadLibrary(context, "YUV");

                NativeLibraryLoader.loadLibrary(context, "neaveditorutility");
                NativeLibraryLoader.loadLibrary(context, "NeAVEditorTimeline");
                // load_success stays false if any of the five calls throws an Exception, even
                // after some libraries have loaded; the catch does not cover Error, which
                // propagates past the fallback.
                load_success = true;
            } catch (Exception e) {
            }
        }
        // fall back to the system loader when the context-based loading failed
        if (!load_success) {
            // Loads all five again in the same order, including any the first path already loaded;
            // System.loadLibrary does nothing for a library already loaded by the same class
            // loader.
            System.loadLibrary("c++_shared");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("YUV");

            System.loadLibrary("neaveditorutility");
            System.loadLibrary("NeAVEditorTimeline");
        }
        bLoad = true;
    }

    public static native void setCallback(AVEditorJniCallback cb);
    public static native int getVersion();
    public static native int startEngine(Context context, String util_license, boolean is_in_company);
    public static native void terminateEngine();
    public static native int detectFace(Bitmap bmp, int detectConfig, int orient, ByteBuffer faceBuffer);

    public static native int createFaceHandleFromAsset(AssetManager assetManager,String model, int algorithm, String filter);
    public static native void setDeviceInfo(float[] devinfo);

    public static native void onTouchScale(float scale, float ptX, float ptY);

    public static native int createSegmentHandleFromAsset(AssetManager assetManager, String model, int algorithm);

    public static native int segmentDetect(Bitmap bmp, int orient, Bitmap bitmapMask);

    /**
     * The Java side keeps no state between onGrabBegin, onGrabUpdate and onGrabEnd, so their order
     * is left to the caller.
     */
    public static native void onGrabBegin(float ptX, float ptY, boolean rotate);

    public static native void onGrabUpdate(float ptX, float ptY);

    public static native void onGrabEnd();
}
