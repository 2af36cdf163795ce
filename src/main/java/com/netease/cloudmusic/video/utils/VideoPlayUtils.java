/*
 * Turns video info into a playable URL, direct for local files and through the local proxy
 * otherwise, and picks decoding modes and preload sizes. The decode type comes first from a stored
 * user choice, then from a positive value passed in, then from the API level. getPlayerMode
 * combines that type with the video height to give a player mode number. Download limits step up
 * with bitrate, and the threshold is half the limit.
 */
package com.netease.cloudmusic.video.utils;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.video.iface.IVideoInfo;

/**
 * Video play utils
 */
public class VideoPlayUtils {

    private static final String TAG = "VideoPlayUtils";

    /**
     * Values stored under the videoDecodeType preference and compared in getPlayerMode.
     */
    public static final class VIDEO_DECODE_TYPE {
        public static final int DEFALUT = 0;
        public static final int HARDWARE = 1;
        public static final int SOFTWARE = 2;
        public static final int SYSTEM = 3;
    }

    public static String getVideoToken(String videoId) {
        return NeteaseMusicUtils.getToken(videoId);
    }

    /**
     * Returns an empty string, never null, for null input or when no proxy URI can be built.
     */
    public static String convertToUrlFromPlayUrlInfo(IVideoInfo playUrlInfo) {
        if (playUrlInfo == null) {
            return "";
        }
        String url = "";
        if (playUrlInfo.isLocal()) {
            url = playUrlInfo.getPlayUrl();
        } else {
            Uri uri = MusicProxyUtils.getMusicProxyRequestUri(playUrlInfo);
            if (uri != null) {
                url = MusicProxyUtils.getProxyUrl(uri.toString());
            }
        }
        return url;
    }

    /**
     * A resolved DEFALUT picks mode 1 below height 720 and 2 from 720 up, so 480 gives 1 and 1080
     * gives 2; HARDWARE gives 2, SOFTWARE gives 1, and SYSTEM or any other value gives 0.
     */
    public static int getPlayerMode(int height, int decodeType) {
        int result = 0;
        decodeType = getVideoDecodeType(decodeType);
        if (decodeType == VIDEO_DECODE_TYPE.DEFALUT) {
            return height < 720 ? 1 : 2;
        } else if (decodeType == VIDEO_DECODE_TYPE.HARDWARE) {
            return 2;
        } else if (decodeType == VIDEO_DECODE_TYPE.SOFTWARE) {
            return 1;
        }
        return result;
    }

    /**
     * Any stored choice of 0 or more wins, including DEFALUT; otherwise a positive decodeTypeAB is
     * used, and 0 or a negative value falls back to the API-level default.
     */
    public static int getVideoDecodeType(int decodeTypeAB) {
        int decodeType = VIDEO_DECODE_TYPE.DEFALUT;
        int cachedDecodeType = getCacheVideoDecodeType();
        if (cachedDecodeType >= 0) {
            decodeType = cachedDecodeType;
        } else {
            if (decodeTypeAB > 0) {
                decodeType = decodeTypeAB;
            } else {
                decodeType = getTvDefaultDecode();
            }
        }
        return decodeType;
    }


    public static void saveVideoDecodeType(int type) {
        SharedPreferences sp = CommonPreferenceUtils.getDefaultPreferences();
        sp.edit().putInt("videoDecodeType", type).apply();
    }

    public static boolean hasUserSelectedVideoDecodeType() {
        SharedPreferences sp = CommonPreferenceUtils.getDefaultPreferences();
        return sp.contains("videoDecodeType");
    }

    // -1 when the user has not chosen a decode type
    private static int getCacheVideoDecodeType() {
        SharedPreferences sp = CommonPreferenceUtils.getDefaultPreferences();
        return sp.getInt(videoDecodeType, -1);
    }

    /**
     * API 23 and above default to software decoding, older levels to hardware.
     */
    private static int getTvDefaultDecode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return VIDEO_DECODE_TYPE.SOFTWARE;
        }

        return VIDEO_DECODE_TYPE.HARDWARE;
    }

    private static final String videoDecodeType = "videoDecodeType";

    /**
     * Unlike the private reader, an unset preference gives DEFALUT here instead of -1.
     */
    public static int getVideoDecodeType() {
        SharedPreferences sp = CommonPreferenceUtils.getDefaultPreferences();
        return sp.getInt(videoDecodeType, VIDEO_DECODE_TYPE.DEFALUT);
    }

    /**
     * 预加载大小阈值
     */
    public static long getDownloadThreshold(int bitrate) {
        return getDownloadLimit(bitrate) / 2;
    }

    /**
     * 基于码率范围请求的预加载大小
     */
    public static long getDownloadLimit(int bitrate) {
        // Bitrate 720 falls in the under-1080 band and gets 45 MiB, which makes the threshold
        // 23592960 bytes; every band fits in int arithmetic.
        if (bitrate < 480) {
            return 20 * 1024 * 1024;
        } else if (bitrate < 720) {
            return 30 * 1024 * 1024;
        } else if (bitrate < 1080) {
            return 45 * 1024 * 1024;
        } else {
            return 60 * 1024 * 1024;
        }
    }
}
