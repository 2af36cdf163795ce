package com.netease.cloudmusic.network.cache;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.model.BatchChildRequest;
import com.netease.cloudmusic.network.params.RequestParams;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.request.BatchRequest;
import com.netease.iot.base.cache.CachedResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The API response cache as the requests and interceptors use it: which paths are cached (the
 * cache provider's whitelist), the stored bodies by cache key, a batch request's cached children,
 * and the server's "local first" answer (header X-Local-First: 1 means the cached copy is to be
 * used, one value for a single API, a JSON object keyed by child path for a batch).
 */
public class CacheHelper {
    /** No local-first answer from the server. */
    public static final int NO_SERVER_VALUE = -100;

    private static final String HEADER_LOCAL_FIRST = "X-Local-First";

    @Nullable
    private static CacheProvider provider() {
        NetworkManager manager = NetworkManager.getInstance();
        return manager != null ? manager.getConfig().getCacheProvider() : null;
    }

    /** The path as the cache keys use it; null reads as the empty path. */
    public static String checkPath(String path) {
        return path == null ? "" : path;
    }

    public static boolean isWhitelisted(String path) {
        CacheProvider provider = provider();
        return provider != null && provider.isWhitelisted(path);
    }

    /** Whether the response of path (a batch request: of its child path) is stored. */
    public static boolean shouldCache(String path, BaseRequest<?> request) {
        if (request instanceof BatchRequest) {
            BatchChildRequest child = ((BatchRequest) request).getRequests().get(path);
            if (child != null && child.isCacheDisabled()) {
                return false;
            }
        }
        return isWhitelisted(path);
    }

    /** Whether a Retrofit call's cache is used: it carries a cacheable tag that asks for no refresh. */
    public static boolean isCacheHit(String path, @Nullable CacheableRequest<?> request) {
        return request != null && !request.getForceRefresh() && isWhitelisted(path);
    }

    @Nullable
    private static String getBody(String key) {
        CacheProvider provider = provider();
        if (provider == null) {
            return null;
        }
        CachedResponse cached = provider.getCacheStore().get(key);
        return cached != null ? cached.getBody() : null;
    }

    private static void remove(String key) {
        CacheProvider provider = provider();
        if (provider != null) {
            provider.getCacheStore().remove(key);
        }
    }

    @Nullable
    public static String getCachedValue(Uri uri, Map<String, Object> params) {
        if (!isWhitelisted(uri.getPath())) {
            return null;
        }
        return getBody(CacheKeys.buildKeyWithParams(uri, params));
    }

    @Nullable
    public static String getCachedByUri(Uri uri, RequestParams params) {
        if (!isWhitelisted(uri.getPath())) {
            return null;
        }
        return getBody(CacheKeys.buildKey(uri, params));
    }

    public static void removeByUri(Uri uri, RequestParams params) {
        remove(CacheKeys.buildKey(uri, params));
    }

    /**
     * The cache key of a batch child: the batch's host with the child path, and the child's own
     * parameters (a map, or the JSON text of one).
     */
    public static String buildParamKey(BaseRequest<?> request, String key, Map<String, Object> params) {
        Uri uri = Uri.parse(request.getUrl()).buildUpon().encodedPath(key).encodedQuery(null).build();
        Object value = params != null ? params.get(key) : null;
        Map<String, Object> childParams = null;
        if (value instanceof Map) {
            childParams = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                childParams.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof String && ((String) value).trim().startsWith("{")) {
            childParams = JSON.parseObject((String) value);
        }
        return CacheKeys.buildKeyWithParams(uri, childParams);
    }

    /**
     * A batch response made of the cached children ({"code":200, path: body ...}), or null when
     * no child has a cached body.
     */
    @Nullable
    public static String buildCachedJson(BaseRequest<?> request, RequestParams params) {
        Map<String, Object> map = params.getParams();
        JSONObject json = new JSONObject();
        boolean found = false;
        for (String key : map.keySet()) {
            if (!shouldCache(key, request)) {
                continue;
            }
            String body = getBody(buildParamKey(request, key, map));
            if (body != null && isSuccessJson(body)) {
                json.put(key, JSON.parseObject(body));
                found = true;
            }
        }
        if (!found) {
            return null;
        }
        json.put("code", 200);
        return json.toJSONString();
    }

    public static void removeCached(BaseRequest<?> request, RequestParams params) {
        Map<String, Object> map = params.getParams();
        for (String key : map.keySet()) {
            remove(buildParamKey(request, key, map));
        }
    }

    /** A JSON object whose code is 200. */
    public static boolean isSuccessJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            return object != null && object.getIntValue("code") == 200;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static int parseLocalFirstValue(Response response) {
        String value = response.header(HEADER_LOCAL_FIRST);
        if (TextUtils.isEmpty(value)) {
            return NO_SERVER_VALUE;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return NO_SERVER_VALUE;
        }
    }

    public static Map<String, Integer> parseLocalFirstMap(Response response) {
        Map<String, Integer> map = new HashMap<>();
        String value = response.header(HEADER_LOCAL_FIRST);
        if (TextUtils.isEmpty(value)) {
            return map;
        }
        try {
            JSONObject object = JSON.parseObject(value);
            for (String key : object.keySet()) {
                map.put(key, object.getIntValue(key));
            }
        } catch (RuntimeException ignored) {
            // not a per-child answer: no child has one
        }
        return map;
    }

    /**
     * The response with body in place of its own (same media type); contentChanged sets the new
     * Content-Length, asSuccess answers 200.
     */
    public static Response rewriteResponse(Response response, String body, boolean contentChanged, boolean asSuccess) {
        ResponseBody original = response.body();
        MediaType mediaType = original != null ? original.contentType() : null;
        ResponseBody newBody = ResponseBody.create(mediaType, body);
        Response.Builder builder = response.newBuilder().body(newBody);
        if (contentChanged) {
            builder.header("Content-Length", String.valueOf(newBody.contentLength()));
        }
        if (asSuccess) {
            builder.code(200);
        }
        return builder.build();
    }
}
