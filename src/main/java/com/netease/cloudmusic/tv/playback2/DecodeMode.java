/*
 * Requested decoding policy, which resolveDecoderType maps to a decoder type.
 */
package com.netease.cloudmusic.tv.playback2;

public enum DecodeMode {
    ENGINE_DEFAULT,
    AUTOMATIC,
    PREFER_HARDWARE,
    PREFER_SOFTWARE
}
