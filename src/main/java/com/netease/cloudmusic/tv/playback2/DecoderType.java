/*
 * Decoder kind chosen for playback; resolveDecoderType never returns UNKNOWN.
 */
package com.netease.cloudmusic.tv.playback2;

public enum DecoderType {
    HARDWARE,
    SOFTWARE,
    UNKNOWN
}
