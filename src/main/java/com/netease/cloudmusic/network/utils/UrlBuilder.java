package com.netease.cloudmusic.network.utils;

import android.net.Uri;

import com.netease.cloudmusic.network.ApiClient;
import com.netease.cloudmusic.network.HttpsSettings;
import com.netease.cloudmusic.network.headers.HttpHeaders;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DomainConfig;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Builds request URLs (query parameters, log upload URLs) and request headers.
 */
public class UrlBuilder {

    /**
     * Whether bodies are sent and answered encrypted; debuggable builds follow the saved switch.
     */
    public static boolean isEnabled() {
        return DomainConfig.isPacketEncryptionEnabled();
    }

    public static boolean isEncryptResponse() {
        return isEnabled();
    }

    public static String build(String url) {
        return url;
    }

    /**
     * The upload URL of a log, on the log host.
     */
    public static String buildUrl(String logName) {
        boolean https = !AppUtils.isDebuggable() || HttpsSettings.isApiHttpsEnabled();
        return ApiClient.getInstance().getConfig().buildBiLogUrl(https, false, logName);
    }

    public static String buildUrlWithParam(String logName, String key, String value) {
        return addParam(buildUrl(logName), key, value);
    }

    public static String addParam(String url, String key, String value) {
        return appendQueryParam(url, key, value);
    }

    public static String addParams(String url, String... keyValues) {
        return appendParams(url, keyValues);
    }

    public static String appendQueryParam(String url, String key, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    public static String appendParams(String url, String... keyValues) {
        return appendMap(url, stringsToParams(keyValues));
    }

    public static String appendParams(String url, Map<String, String> params) {
        return appendMap(url, params);
    }

    public static String appendQueryParams(String url, Map<String, String> params) {
        return appendMap(url, params);
    }

    /**
     * Appends each entry as a query parameter, values by their string form; a null value is left out.
     */
    public static String appendMap(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * Pairs key, value, key, value … into a map; an odd last key is dropped.
     */
    public static Map<String, String> stringsToParams(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static Map<String, Object> objectsToParams(Object... keyValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return params;
    }

    public static Request.Builder headersToBuilder(HttpHeaders headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null && headers.headersMap != null) {
            for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                builder.header(entry.getKey(), HttpHeaders.escapeUnicode(entry.getValue()));
            }
        }
        return builder;
    }

    /**
     * The body's charset, UTF-8 when its type names none.
     */
    public static Charset getCharset(ResponseBody body) {
        MediaType type = body != null ? body.contentType() : null;
        return type != null ? type.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
    }

    /**
     * The system HTTP proxy as host:port, empty when none is set.
     */
    public static String getProxyInfo() {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return "";
        }
        return host + ":" + System.getProperty("http.proxyPort", "");
    }

    /**
     * The name of an active VPN interface (tun, ppp), empty when there is none.
     */
    public static String getVpnInfo() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return name;
                }
            }
        } catch (SocketException | NullPointerException e) {
            NetLog.logException(e);
        }
        return "";
    }
}
