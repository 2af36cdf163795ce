/*
 * Raw values from the native detect call; detectDecoderInfo turns loudness into gain.
 */
package com.netease.cloudmusic.media.audio;

public class DolbyDecoderInfoNative {
    public float loudness;
    public float peak;
    public int channels;
    public long channelLayout;
}
