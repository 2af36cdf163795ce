/*
 * Runs after the network call in an OkHttp chain and, for requests tagged as API or plain requests
 * that the cache helpers select, either saves successful JSON bodies into the configured cache
 * store or swaps stored bodies into the response. A per-response value read by CacheHelper picks
 * the branch. With -100 the fresh body is kept and saved, and a stored one is used instead on
 * failure when the path allows fallback. With 1 the stored body is served. Batch and compressed
 * API requests are handled per parameter key and merged back into one JSON object. Writes run on a
 * background thread, while reads and removals happen inline.
 */
package com.netease.cloudmusic.network.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.cache.CacheHelper;
import com.netease.cloudmusic.network.cache.CacheKeys;
import com.netease.cloudmusic.network.cache.CacheProvider;
import com.netease.cloudmusic.network.cache.CacheableRequest;
import com.netease.iot.base.cache.CacheMeta;
import com.netease.iot.base.cache.CachedResponse;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.request.BatchRequest;
import com.netease.cloudmusic.network.utils.JsonKeyNormalizer;
import com.netease.cloudmusic.network.utils.UrlBuilder;
import com.netease.cloudmusic.utils.AppUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

public class CacheInterceptor implements Interceptor {
    /**
     * Sets force refresh on a request whose callback is about to receive a stored body; it is
     * called only from the branch that serves a cached entry.
     */
    private static void setCacheFallback(@NonNull CacheableRequest<?> request) {
        request.setForceRefresh(true);
    }

    /**
     * Marks an API request as prefetched when its handler is about to receive a stored body; it
     * plays the same role as setCacheFallback for ApiRequest tags.
     */
    private static void disableCache(@NonNull ApiRequest request) {
        request.markPrefetched();
    }

    /**
     * Stores the body off the calling thread. The cache provider is looked up when the task runs,
     * and the entry's meta records the path or batch key it came from.
     */
    private static void saveCacheAsync(@NonNull final String key, @NonNull final String path, @NonNull final String body) {
        ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                CacheProvider cacheProvider = NetworkManager.getInstance().getConfig().getCacheProvider();
                CachedResponse cacheEntry = new CachedResponse();
                cacheEntry.setMeta(new CacheMeta(path));
                cacheEntry.setBody(body);
                cacheProvider.getCacheStore().put(key, cacheEntry);
            }
        });
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Object data = request.tag();
        CacheProvider cacheProvider = NetworkManager.getInstance().getConfig().getCacheProvider();

        // The request is sent before any cache decision, so the server's reply and its headers
        // decide which branch is taken below.
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();

        if (responseBody == null) {
            return response;
        }

        // Only ApiRequest and PlainRequest tags take part; any other tag, or none, leaves the
        // response untouched.
        boolean retryAwareTag = data instanceof ApiRequest || data instanceof com.netease.cloudmusic.network.retrofit.interceptor.PlainRequest;
        if (!retryAwareTag) {
            return response;
        }

        // Batch requests and compressed API requests carry several sub-responses in one body and
        // go to the per-key branch after this block.
        boolean isMultiple = data instanceof BatchRequest ||
                (data instanceof ApiRequest && ((ApiRequest) data).isCompressed());

        if (!isMultiple) {
            String path = request.url().encodedPath();
            CacheableRequest<?> cacheableRequest = request.tag(CacheableRequest.class);
            // API tags decide by path and request object; other tags decide by path and the
            // CacheableRequest tag attached to the OkHttp request.
            boolean isCacheHit = data instanceof ApiRequest ? CacheHelper.shouldCache(path, (ApiRequest) data) : CacheHelper.isCacheHit(path, cacheableRequest);

            if (!isCacheHit) {
                return response;
            }

            boolean hasCallBack;
            boolean isCacheApi = data instanceof ApiRequest;

            // The key combines the request URL with its parameters, so the same path with
            // different parameters gets separate entries.
            String cacheKey;
            if (isCacheApi) {
                ApiRequest apiRequest = (ApiRequest) data;
                hasCallBack = apiRequest.hasResponseHandler();
                cacheKey = CacheKeys.buildKey(Uri.parse(apiRequest.getUrl()), apiRequest.getParams());
            } else {
                hasCallBack = cacheableRequest.hasCallback();
                cacheKey = CacheKeys.buildKeyWithParams(Uri.parse(request.url().toString()), cacheableRequest.getParams());
            }

            int serverValue = CacheHelper.parseLocalFirstValue(response);
            if (serverValue == -100) {
                // Reading the body consumes it, so every return in this branch rebuilds the
                // response from the string instead of passing the original through.
                byte[] responseBodyBytes = responseBody.bytes();
                String responseBodyString = new String(responseBodyBytes, UrlBuilder.getCharset(responseBody));
                // The fresh body is saved only when it is non-empty, the status is 2xx and
                // CacheHelper accepts it as success JSON; a 500 reply or an error JSON skips the
                // save.
                if (!TextUtils.isEmpty(responseBodyString) && response.isSuccessful() && CacheHelper.isSuccessJson(responseBodyString)) {
                    saveCacheAsync(cacheKey, path, responseBodyString);
                    return CacheHelper.rewriteResponse(response, responseBodyString, false, false);
                } else if (cacheProvider.isCacheFallback(path)) {
                    // In debuggable builds, a fallback path combined with a cache callback is
                    // rejected with an exception; release builds continue.
                    if (hasCallBack && AppUtils.isDebuggable()) {
                        throw new IllegalStateException("If the api has cache fallback, do not use Cache callback in advance");
                    }

                    CachedResponse cacheEntry = cacheProvider.getCacheStore().get(cacheKey);
                    // With no stored entry, the fresh body is returned as it is, rebuilt from the
                    // already-read string.
                    if (cacheEntry == null) {
                        return CacheHelper.rewriteResponse(response, responseBodyString, false, false);
                    }
                    String cacheString = cacheEntry.getBody();
                    // An entry that no longer passes the success check is deleted before the fresh
                    // body is returned, so later calls stop reading it.
                    if (!CacheHelper.isSuccessJson(cacheString)) {
                        cacheProvider.getCacheStore().remove(cacheKey);
                        return CacheHelper.rewriteResponse(response, responseBodyString, false, false);
                    }
                    // Serves the stored body in place of the failed fresh one, passing true for
                    // both flags where the fresh paths pass false.
                    return CacheHelper.rewriteResponse(response, cacheString, true, true);
                } else {
                    return CacheHelper.rewriteResponse(response, responseBodyString, false, false);
                }
            } else if (serverValue == 1) {
                // For the value 1, the stored body replaces the network body whenever a valid
                // entry exists.
                CachedResponse cacheEntry = cacheProvider.getCacheStore().get(cacheKey);
                // The body has not been read at this point, so returning the original response
                // keeps the network body intact when no usable entry exists.
                if (cacheEntry == null) {
                    return response;
                }
                String cacheString = cacheEntry.getBody();
                if (!CacheHelper.isSuccessJson(cacheString)) {
                    cacheProvider.getCacheStore().remove(cacheKey);
                    return response;
                }
                // Reads the network body to its end and discards it before the response is rebuilt
                // around the cached string.
                responseBody.bytes();
                // A request with its own callback is marked before the stored body is returned:
                // prefetched for API tags, force refresh otherwise.
                if (hasCallBack) {
                    if (isCacheApi) {
                        disableCache((ApiRequest) data);
                    } else {
                        setCacheFallback(cacheableRequest);
                    }
                }
                return CacheHelper.rewriteResponse(response, cacheString, true, true);
            }
            // Any other value leaves the response as the server sent it.
            return response;
        }


        // For a batch, the parameter map's keys are the sub-request paths. Each key is checked,
        // cached and looked up on its own, and its value in the per-key map from CacheHelper picks
        // the branch.
        BaseRequest httpRequest = (BaseRequest) data;
        Map<String, Object> realParams = httpRequest.getParams().getParams();
        Map<String, Integer> serverValueMap = CacheHelper.parseLocalFirstMap(response);

        byte[] responseBodyBytes = responseBody.bytes();
        String responseBodyString = new String(responseBodyBytes, UrlBuilder.getCharset(responseBody));


        // A failed or non-success batch reply is passed through with its body rebuilt, and no key
        // is cached or substituted.
        if (!TextUtils.isEmpty(responseBodyString) && response.isSuccessful() && CacheHelper.isSuccessJson(responseBodyString)) {
            JSONObject jsonObject = JSON.parseObject(responseBodyString);
            boolean hasCacheData = false;
            for (String key : realParams.keySet()) {
                if (!CacheHelper.shouldCache(key, httpRequest)) {
                    continue;
                }

                String cacheKey = CacheHelper.buildParamKey(httpRequest, key, realParams);

                // A key missing from the map counts as -100. For example, keys /a and /b with the
                // map {/b=1} save the fresh /a item and replace /b with its stored body.
                Integer serverValueInteger = serverValueMap.get(key);
                int serverValue;
                if (serverValueInteger == null) {
                    serverValue = -100;
                } else {
                    serverValue = serverValueInteger;
                }
                if (serverValue == -100) {
                    JSONObject item = jsonObject.getJSONObject(key);
                    // A sub-result that is not success JSON counts as absent, which sends the key
                    // to the fallback branch below.
                    if (item != null && !CacheHelper.isSuccessJson(item.toString())) {
                        item = null;
                    }
                    if (item != null) {
                        try {
                            // The X-Bth-Shd header holds a JSON object keyed like the body. The
                            // matching entry's x-traceid, read after its keys are lowercased, is
                            // copied into the saved item as cacheXTraceId unless the item already
                            // has one.
                            String xBshHeader = response.header("X-Bth-Shd");
                            if (!TextUtils.isEmpty(xBshHeader)) {
                                org.json.JSONObject bshJsonObject = new org.json.JSONObject(xBshHeader);
                                if (bshJsonObject.has(key)) {
                                    org.json.JSONObject bshItemObject = JsonKeyNormalizer.lowerCaseKeys(bshJsonObject.getJSONObject(key));
                                    if (bshItemObject != null && bshItemObject.has("x-traceid")) {
                                        String realXTraceId = bshItemObject.getString("x-traceid");
                                        String cacheXTraceIdKey = "cacheXTraceId";
                                        if (!item.containsKey(cacheXTraceIdKey)) {
                                            item.put(cacheXTraceIdKey, realXTraceId);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed header only loses the trace id; the item is still saved
                            // below.
                            e.printStackTrace();
                        }
                        // Null values are written out, so the stored item keeps every field of the
                        // server's sub-result.
                        saveCacheAsync(cacheKey, key, JSON.toJSONString(item, SerializerFeature.WriteMapNullValue));
                    } else if (cacheProvider.isCacheFallback(key)) {
                        CachedResponse cacheEntry = cacheProvider.getCacheStore().get(cacheKey);
                        if (cacheEntry == null) {
                            continue;
                        }
                        String cacheString = cacheEntry.getBody();
                        if (!CacheHelper.isSuccessJson(cacheString)) {
                            cacheProvider.getCacheStore().remove(cacheKey);
                            continue;
                        }
                        // The stored item replaces the failed one in the merged object, and
                        // hasCacheData records that at least one key came from cache.
                        jsonObject.put(key, JSON.parseObject(cacheString));
                        hasCacheData = true;
                    }
                } else if (serverValue == 1) {
                    CachedResponse cacheEntry = cacheProvider.getCacheStore().get(cacheKey);
                    if (cacheEntry == null) {
                        continue;
                    }
                    String cacheString = cacheEntry.getBody();
                    if (!CacheHelper.isSuccessJson(cacheString)) {
                        cacheProvider.getCacheStore().remove(cacheKey);
                        continue;
                    }
                    jsonObject.put(key, JSON.parseObject(cacheString));
                    hasCacheData = true;
                }
            }

            // The merged object is serialized back as the body. The third argument is true if any
            // key was served from cache, and the fourth is false on this path.
            return CacheHelper.rewriteResponse(response, JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue), hasCacheData, false);
        } else {
            return CacheHelper.rewriteResponse(response, responseBodyString, false, false);
        }
    }
}
