/*
 * Decodes a fixed-layout block of face-detection results from a ByteBuffer into Java arrays, and
 * allocates direct buffers of the matching size. The constructor reads the fields in declaration
 * order, so the byte layout, the read order and FACEBUFFER_SIZE must change together.
 */
package com.netease.avsdk.jni;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVEditorFaceBuffer {
    // 注意修改这些变量后FACEBUFFER_SIZE也要改
    public int mFaceCount;
    public float[] mPoints; //212 * 2 * 2
    public int[] mRects; // 4 * 4
    public float[] mOrients; // 4 * 3
    public int[] mFaceAge; // 4
    public int[] mFaceGender; //4
    public int[] mFaceBeauty; // 4
    public float[] mRatios; // 4

    /**
     * Counts 893 four-byte values: 1 + 848 + 16 + 12 + 4 + 4 + 4 inside the bracket, plus the 4
     * ratio floats written as 4*4 bytes, giving 3572 bytes.
     */
    public static final int FACEBUFFER_SIZE = ((1 +212*2*2 + 4*4 + 4*3 + 4 + 4 + 4) * 4 + 4*4);
    public AVEditorFaceBuffer(ByteBuffer buffer) {
        ((Buffer) buffer).rewind();
        mFaceCount = buffer.getInt();
        mPoints = new float[212*2*2];
        for (int i=0; i<mPoints.length; i++) {
            mPoints[i] = buffer.getFloat();
        }
        mRects = new int[4*4];
        for (int i=0; i<mRects.length; i++) {
            mRects[i] = buffer.getInt();
        }
        mOrients = new float[4*3];
        for (int i=0; i<mOrients.length; i++) {
            mOrients[i] = buffer.getFloat();
        }
        mFaceAge = new int[4];
        for (int i=0; i<mFaceAge.length; i++) {
            mFaceAge[i] = buffer.getInt();
        }

        mFaceGender = new int[4];
        for (int i=0; i<mFaceGender.length; i++) {
            mFaceGender[i] = buffer.getInt();
        }

        mFaceBeauty = new int[4];
        for (int i=0; i<mFaceBeauty.length; i++) {
            mFaceBeauty[i] = buffer.getInt();
        }

        mRatios = new float[4];
        for (int i=0; i<mRatios.length; i++) {
            mRatios[i] = buffer.getFloat();
        }
    }

    public static ByteBuffer CreateFaceBuffer() {
        ByteBuffer faceBuffer = ByteBuffer.allocateDirect(FACEBUFFER_SIZE);
        // The constructor reads in the buffer's own byte order, so a buffer made here is decoded
        // in native byte order.
        faceBuffer.order(ByteOrder.nativeOrder());
        return faceBuffer;
    }
}
