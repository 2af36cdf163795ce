/*
 * Plain result holder that detectDecoderInfo fills and returns.
 */
package com.netease.cloudmusic.media.audio;

public class DolbyDecoderInfo {
    public float gain;
    public float peak;
    public int channels;
    public long channelLayout;
}
