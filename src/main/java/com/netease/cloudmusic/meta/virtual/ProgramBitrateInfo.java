/*
 * Mutable holder pairing a program's bitrate with its size. The constructor sets both values, and
 * the setters can change either one afterwards.
 */
package com.netease.cloudmusic.meta.virtual;

/**
 * 节目码率信息
 */
public class ProgramBitrateInfo {
    private int mBitrate;
    private long mSize;

    public ProgramBitrateInfo(int bitrate, long size) {
        mBitrate = bitrate;
        mSize = size;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public long getSize() {
        return mSize;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setSize(long size) {
        mSize = size;
    }
}
