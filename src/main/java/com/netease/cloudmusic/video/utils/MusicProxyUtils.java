/*
 * Builds HTTP URLs that route media requests through a local proxy server. The port comes from a
 * multi-process shared preference, and the host is either the fixed loopback address or the
 * address returned by getLocalHost. Video details, resource types and paths travel as query
 * parameters, and RES_TYPE limits type arguments to the three resource constants.
 */
package com.netease.cloudmusic.video.utils;

import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.StringDef;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.video.iface.IVideoInfo;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Music proxy utils.
 */
@SuppressWarnings({"DefaultFileTemplate", "unused"})
public class MusicProxyUtils {

    // Source-retention StringDef: lint checks type arguments against RES_VIDEO, RES_GIF and
    // RES_IMAGE, with no runtime effect.
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({RES_IMAGE, RES_GIF, RES_VIDEO})
    public @interface RES_TYPE {

    }

    private static final String TAG = "MusicProxyUtils";
    private static final String PROXY_HOST = "127.0.0.1";
    public static final String RES_VIDEO = "video";
    public static final String RES_GIF = "gif";
    public static final String RES_IMAGE = "image";
    public static final String ID = "id";
    public static final String LENGTH = "length";
    public static final String BITRATE = "bitrate";
    public static final String TYPE = "type";
    private static final String COMMON_RES_REQUEST_PREFIX = "common_res_path=";
    private static final String COMMON_RES_REQUEST_TYPE = "type=";
    private static final String COMMON_RES_REQUEST_SIGN = "sign=";

    public static int getLocalPort() {
        return getServerLocalPort();
    }

    public static String getLocalHost(boolean crop) {
        return NeteaseMusicUtils.getLocalHostAddress(crop);
    }

    public static String getProxyUrl(String id) {
        return String.format(Locale.US, "http://%s:%d/%s", PROXY_HOST, getLocalPort(), id);
    }

    public static String getProxyUrl(String id, @RES_TYPE String type, String resUrl) {
       Uri queryUri = Uri.parse(id)
                .buildUpon()
                .appendQueryParameter(TYPE, type)
                .appendQueryParameter(ID, resUrl)
                .build();
        return String.format(Locale.US, "http://%s:%d/%s", PROXY_HOST, getLocalPort(), queryUri.toString());
    }

    // Returns 0 until SERVER_LOCALPORT has been written, and that 0 then appears as the port in
    // every URL built here.
    public static int getServerLocalPort() {
        SharedPreferences preferences = CommonPreferenceUtils.getMultiProcessPreferences();
        return preferences.getInt("SERVER_LOCALPORT", 0);
    }

    // Null input gives null; numbers become strings by concatenation, giving a relative URI of the
    // form video?id=X&bitrate=X&length=X&type=X&videoUrl=X with each value encoded.
    public static Uri getMusicProxyRequestUri(IVideoInfo playUrlInfo) {
        if (playUrlInfo == null) {
            return null;
        }

        return Uri.parse(RES_VIDEO)
                .buildUpon()
                .appendQueryParameter(ID, playUrlInfo.getVideoUUId())
                .appendQueryParameter(BITRATE, playUrlInfo.getBr() + "")
                .appendQueryParameter(LENGTH, playUrlInfo.getLength() + "")
                .appendQueryParameter(TYPE, playUrlInfo.getVideoType() + "")
                .appendQueryParameter("videoUrl",playUrlInfo.getPlayUrl())
                .build();
    }

    public static String getCommonResFileRequestUrl(String encodePath, @RES_TYPE String type) {
        String pathEncode = "";
        try {
            pathEncode = URLEncoder.encode(encodePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "http://" + getLocalHost(false) + ":" + getLocalPort() + "/res?"
                + COMMON_RES_REQUEST_PREFIX + pathEncode + "&" + COMMON_RES_REQUEST_TYPE + type + "&" + COMMON_RES_REQUEST_SIGN;
    }
}
