/*
 * API request whose parameters are packed into one JSON payload with a header object. When
 * encrypted play is enabled, that payload is replaced by a single serialized "params" value.
 * getRequestConfig builds the payload from a copy of the params plus the URL query, then
 * addEncryptedParams decides on encryption and calls serialData. setUri rewrites scheme and path
 * before the base constructor stores the result. Error replies read "msg" or "message", and HTTP
 * 400 and 500 both become HttpCodeException(12, ...).
 */
package com.netease.cloudmusic.network.request;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.cookie.store.NetworkCookieJar;
import com.netease.cloudmusic.network.domain.DomainConfig;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.params.RequestParams;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.network.utils.NetworkLogHolder;
import com.netease.cloudmusic.service.api.AntiSpamService;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.ServerUrls;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.json.JSONObject;

public class EapiRequest extends ApiRequest {
    private NetworkCookieJar cookieStore;
    private AntiSpamService antiSpamService2;

    protected EapiRequest() {
        super(null);
    }

    /**
     * Example: {"msg":"null","message":"busy"} gives "busy"; when both keys are missing the result
     * is null.
     */
    public static String getErrorMessage(JSONObject jsonObject) {
        String optString = jsonObject.optString("msg", null);
        if (TextUtils.isEmpty(optString) || optString.equals("null")) {
            optString = jsonObject.optString("message", null);
        }
        return optString;
    }

    /**
     * Serializes through NeteaseMusicUtils.serialdatanew only when needsEncryption() holds, and
     * otherwise uses the parent's form. The plain and serialized text are logged when network
     * logging is on and the result is not empty.
     */
    @Override
    public String serialData(String path, String plain) {
        String encrypted;
        if (!needsEncryption()) {
            encrypted = super.serialData(path, plain);
        } else {
            encrypted = NeteaseMusicUtils.serialdatanew(0, path, plain);
        }

        NetworkLogHolder.Companion companion = NetworkLogHolder.Companion;
        if (companion.isEnabled() && !TextUtils.isEmpty(encrypted)) {
            companion.logParamsEncrypt(path, plain, encrypted);
        }
        return encrypted;
    }

    /**
     * Gives "e_r" for requests needing encryption; addEncryptedParams uses this as the key that
     * records its choice in the payload.
     */
    @Override
    public String getRequestTag() {
        if (!needsEncryption()) {
            return super.getRequestTag();
        }
        return "e_r";
    }

    @Override
    protected String extractMessage(JSONObject jo) {
        String msg = null;
        if (jo != null) {
            msg = getErrorMessage(jo);
        }

        return msg;
    }

    @Override
    protected void handleErrorCode(int code, String errorMsg) {
        if (code == 400) {
            throw new HttpCodeException(12, errorMsg);
        }
        if (code == 500) {
            throw new HttpCodeException(12, errorMsg);
        }
        super.handleErrorCode(code, errorMsg);
    }

    /**
     * header here is the whole payload from getRequestConfig. Without the tag key, the
     * encrypted-play setting decides, drives retain-cookies and is recorded as "true" or "false".
     * With the key present, its value only drives retain-cookies and nothing is serialized. When
     * serializing, all params are cleared and replaced by "params", serialized under the path with
     * its first "/eapi/" turned into "/api/" (e.g. "/eapi/song/x" to "/api/song/x"). A null path
     * leaves params as they are.
     */
    protected void addEncryptedParams(com.alibaba.fastjson.JSONObject header, String path, RequestParams params) {
        boolean usingPlay;
        if (!header.containsKey(getRequestTag())) {
            usingPlay = ServerUrls.isEncryptPlayEnabled();
            setRetainCookies(usingPlay);
            header.put(getRequestTag(), usingPlay + "");
        } else {
            setRetainCookies(header.getBoolean(getRequestTag()));
            usingPlay = false;
        }
        if (usingPlay && path != null) {
            params.clear();
            path = path.replaceFirst("/eapi/", "/api/");
            String serial = serialData(path, header.toString());
            params.addParam("params", serial);
        }
    }

    /**
     * False only when the URL contains "mlivestream" and not the default play domain; a null uri
     * counts as needing encryption.
     */
    public boolean needsEncryption() {
        if (uri == null) {
            return true;
        }

        if (uri.toString().contains(ServerUrls.defaultPlayDomain)) {
            return true;
        }

        if (!uri.toString().contains("mlivestream")) {
            return true;
        }
        return false;
    }

    @Override
    public Uri setUri(String url) {
        Uri uri = Uri.parse(url);
        boolean useHttps = AppUtils.isDebuggable() ? false : isAutoRetry() || ServerUrls.isSupported();
        boolean usingPlay = ServerUrls.isEncryptPlayEnabled();
        if (uri.isAbsolute()) {
            //绝对路径
            if (useHttps) {
                url = url.replace("http://", "https://");
            }
            if (usingPlay) {
                url = url.replace("/api/", "/eapi/");
            }
        } else {
            //相对路径
            DomainConfig settings = NetworkManager.getInstance().getApiSettings();
            if (useHttps) {
                if (usingPlay) {
                    url = settings.buildLookApiUrl(true, true, url);
                } else {
                    url = settings.buildLookApiUrl(true, false, url);
                }
            } else {
                if (usingPlay) {
                    url = settings.buildLookApiUrl(false, true, url);
                } else {
                    url = settings.buildLookApiUrl(false, false, url);
                }
            }
        }
        return Uri.parse(url);
    }

    @Override
    public CookieJar getCookieJar() {
        return cookieStore;
    }

    /**
     * Returns this.params as it is when uri is null; otherwise it fills copyOf(params) and returns
     * that.
     */
    @Override
    protected RequestParams getRequestConfig() {
        if (uri == null) {
            return this.params;
        }
        RequestParams copy = RequestParams.copyOf(params);
        // The query is read before cache_key is appended to the URI, so cache_key moves out of the
        // payload into the URL and does not come back in.
        String query = uri.getQuery();
        String originPath = this.uri.getPath();
        Map<String, Object> params = copy.getParams();
        //读取cache_key
        Object cache_key = params.remove("cache_key");
        if (cache_key != null) {
            this.uri = this.uri.buildUpon().appendQueryParameter("cache_key", cache_key.toString()).build();
        }
        try {
            if (query != null) {
                // Each pair is split on "=": "a=1" gives a:1, "flag" gives flag:null, and for
                // "k=a=b" only "a" is kept.
                for (String eachInfo : query.split("&")) {
                    String[] entry = eachInfo.split("=");
                    params.put(entry[0], entry.length > 1 ? entry[1] : null);
                }
            }
            //append ydToken,注意在加密前append
            if (this.antiSpamService2 != null) {
                antiSpamService2.appendLiveYdTokenWithUrl(this.uri.toString(), params);
            }
            com.alibaba.fastjson.JSONObject jsonParams = (com.alibaba.fastjson.JSONObject) JSON.toJSON(params);
            if (AppUtils.isDebuggable()) {
                NetLog.debug(this.uri.toString() + " ----> jsonParams: \n" + jsonParams.toString());
            }
            // Debuggable builds send the string "{}" as header. Others send an object of the
            // cookies for this URL, name to value, plus requestId as "<millis>_<thread id>".
            if (AppUtils.isDebuggable()) {
                jsonParams.put("header", "{}");
            } else {
                com.alibaba.fastjson.JSONObject header = new com.alibaba.fastjson.JSONObject();
                List<Cookie> cookies = null;
                if (cookieStore != null && HttpUrl.parse(uri.toString()) != null) {
                    cookies = cookieStore.loadForRequest(HttpUrl.parse(uri.toString()));
                }
                if (cookies != null) {
                    for (Cookie cookie : cookies) {
                        String key = cookie.name();
                        String value = cookie.value();
                        header.put(key, value);
                    }
                }
                header.put("requestId", System.currentTimeMillis() + "_" + Thread.currentThread().getId());
                jsonParams.put("header", header);
            }
            //2.filter the params if set eapi
            addEncryptedParams(jsonParams, originPath, copy);
        } catch (JSONException e) {
            // A JSONException here is only printed, and the copy is returned with whatever was
            // filled before it.
            e.printStackTrace();
        }
        return copy;
    }
}
