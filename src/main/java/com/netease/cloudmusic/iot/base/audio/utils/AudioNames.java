/*
 * Maps numeric play-type and play-mode codes to short string labels through two static lookups on
 * a singleton holder. Neither method keeps state, so they can be called in any order and from any
 * caller.
 */
package com.netease.cloudmusic.iot.base.audio.utils;

import kotlin.jvm.JvmStatic;

public final class AudioNames {
    public static final AudioNames INSTANCE = new AudioNames();

    private AudioNames() {
    }

    /**
     * Only the listed codes have a label. Any other value, such as 4, 11 or -1, falls to the
     * default and yields an empty string, while 3 yields "unknown". Callers therefore cannot treat
     * an empty result and "unknown" as the same case.
     */
    @JvmStatic
    public static final String playType(int mode) {
        String typeName;
        switch(mode) {
        case 0:
            typeName = "normal";
            break;
        case 1:
            typeName = "dj";
            break;
        case 2:
            typeName = "song";
            break;
        case 3:
            typeName = "unknown";
            break;
        case 6:
            typeName = "radio";
            break;
        case 7:
            typeName = "sport_audio";
            break;
        case 8:
            typeName = "vehicle_radio";
            break;
        case 9:
            typeName = "xiao_ice";
            break;
        case 10:
            typeName = "child_music";
            break;
        case 12:
            typeName = "sati";
            break;
        case 13:
            typeName = "classical_radio";
            break;
        case 15:
            typeName = "aidj";
            break;
        case 16:
            typeName = "similar_fm";
            break;
        case 17:
            typeName = "scene_radio";
            break;
        default:
            typeName = "";
            break;
        }

        return typeName;
    }

    /**
     * Codes 1, 2, 3 and 4 map to order, random, one_loop and ai. Every other value, including 0 or
     * 5, also yields order, so the result is never empty.
     */
    @JvmStatic
    public static final String getPlayModeName(int playMode) {
        String modeName;
        if(playMode != 1) {
            if(playMode != 2) {
                if(playMode != 3) {
                    if(playMode != 4) {
                        modeName = "order";
                    } else {
                        modeName = "ai";
                    }
                } else {
                    modeName = "one_loop";
                }
            } else {
                modeName = "random";
            }
        } else {
            modeName = "order";
        }

        return modeName;
    }
}
