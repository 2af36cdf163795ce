package com.netease.cloudmusic.module.aveditor;

/**
 * What the native retriever reads from a media file (AVRetriever.getMediaInfo fills the fields by
 * name); every field stays 0 when nothing was read.
 */
public class AVMediaInfo {
    public int duration;
    public int audio_missing;
    public int video_stream_index;
    public int audio_stream_index;
    public double video_framerate;
    public int audio_bitrate;
    public int audio_samplerate;
}
