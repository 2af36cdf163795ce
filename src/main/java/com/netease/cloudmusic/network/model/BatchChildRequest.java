/*
 * Describes one sub-request inside a batch call, keyed by its API path after normalization.
 * Callers chain the with* setters to set parameters, which are stored as a JSON string under that
 * path in RequestParams, along with a converter, callbacks and flags. After the batch returns,
 * getBatchChildResult must be called with the response JSON before getResult or getResults; those
 * two parse the stored child JSON with the converter. toApiRequest and toLocalApiRequest rebuild
 * the sub-request as a standalone ApiRequest; the local variant reuses the stored parameters and
 * adds the local headers.
 */
package com.netease.cloudmusic.network.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.netease.cloudmusic.network.callback.BatchChildHandler;
import com.netease.cloudmusic.network.callback.BatchCallback;
import com.netease.cloudmusic.network.convert.JsonConverter;
import com.netease.cloudmusic.network.exception.ConverterException;
import com.netease.cloudmusic.network.params.RequestParams;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.network.request.BatchRequest;
import com.netease.cloudmusic.network.request.ThrottleBypassable;
import com.netease.cloudmusic.network.utils.JsonKeyNormalizer;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.DebugUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchChildRequest<T> implements ThrottleBypassable<BatchChildRequest<T>> {
    @NonNull
    private final String apiUrl;
    private final RequestParams httpParams;
    private String mCustomBundleIdentifier;//自定义的本地化存储标识（用于本地化）
    private Map<String, String> localRequestHeader;//走本地化的子请求时加的Header
    /**
     * Assigned only by getBatchChildResult; checkConverter requires it before any parsing.
     */
    private BatchChildResult<T> batchChildResult;
    /**
     * Set by withType or withConverter; the latest call wins, and it is copied into both
     * ApiRequest conversions.
     */
    private JsonConverter<T> converter;
    @Nullable
    private BatchCallback<T> callback;
    @Nullable
    private BatchChildHandler<T> cacheCallback;
    /**
     * Held exactly as passed to withDamnCareCodes (null when never called) and returned unchanged
     * by getMyDamnCareCodes.
     */
    private int[] myDamnCareCodes;

    private boolean keyRequest = false;
    private boolean disableCache = false;
    private boolean mBypassThrottle;

    /**
     * The path is normalized first, so "song/detail" is stored as "/api/song/detail". An empty
     * parameter value is registered under it, so the sub-request has an entry even when no
     * with*Params call follows.
     */
    private BatchChildRequest(@NonNull String apiUrl) {
        this.apiUrl = BatchResultMap.checkIfApiUrl(apiUrl);
        httpParams = new RequestParams();
        httpParams.addParam(this.apiUrl, "");
    }

    /**
     * Precondition for getResult and getResults. A converter must be set, and getBatchChildResult
     * must have produced a successful result with JSON; otherwise a RuntimeException is thrown.
     */
    private void checkConverter() {
        if (converter == null) {
            throw new RuntimeException("no converter can not get Type Result");
        }
        if (batchChildResult == null || batchChildResult.getJSONResult() == null || !batchChildResult.isSuccess()) {
            throw new RuntimeException("no batchChildResult");
        }
    }

    public static <T> BatchChildRequest<T> newRequest(@NonNull String apiUrl) {
        return new BatchChildRequest<>(apiUrl);
    }

    public BatchChildRequest<T> disableCache(boolean disableCache) {
        this.disableCache = disableCache;
        return this;
    }

    @NonNull
    public String getApiUrl() {
        return apiUrl;
    }

    @Nullable
    public BatchChildHandler<T> getBatchCacheCallback() {
        return cacheCallback;
    }

    /**
     * Each call builds a fresh result and replaces the stored one. The child object is looked up
     * under this request's normalized path in the batch JSON, and its "code" field becomes the
     * result code, with 0 when absent.
     */
    public BatchChildResult<T> getBatchChildResult(JSONObject batchResultJson) {
        batchChildResult = new BatchChildResult<>(this);
        batchChildResult.setApiUrl(apiUrl);
        try {
            // getJSONObject throws JSONException when the path key is missing or not an object.
            // The result then keeps no JSON, so checkConverter will later reject it.
            JSONObject batchChildResultJson = batchResultJson.getJSONObject(apiUrl);
            batchChildResult.setJSONResult(batchChildResultJson);
            batchChildResult.setCode(batchChildResultJson.optInt("code"));
            //解析xbatch下的trace id
            if (batchResultJson.has("xBatchHeader")) {
                JSONObject xBatchHeader = batchResultJson.getJSONObject("xBatchHeader");
                if (xBatchHeader != null && xBatchHeader.has(apiUrl)) {
                    // Keys are lower-cased before lookup, so a header sent as "X-TraceId" still
                    // matches "x-traceid".
                    JSONObject xBatchHeaderThis = JsonKeyNormalizer.lowerCaseKeys(xBatchHeader.getJSONObject(apiUrl));
                    if (xBatchHeaderThis.has("x-traceid")) {
                        String xTraceId = xBatchHeaderThis.getString("x-traceid");
                        batchChildResult.setxTraceId(xTraceId);
                    }
                }
            }
            //解析batchChild中的本地化返回的数据
            if (batchChildResultJson.has("cacheXTraceId")) {
                // This runs after the header lookup, so when both exist this trace id overwrites
                // the one from xBatchHeader.
                String cacheXTraceId = batchChildResultJson.getString("cacheXTraceId");
                batchChildResult.setxTraceId(cacheXTraceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The failure is recorded on the result and reported through
            // BatchRequest.notifyException; the result is still returned rather than the exception
            // being rethrown.
            batchChildResult.setException(e);
            BatchRequest.notifyException(batchChildResult);
        }
        return batchChildResult;
    }

    @Nullable
    public BatchCallback<T> getBatchSingleRequestCallback() {
        return callback;
    }

    public String getCustomBundleIdentifier() {
        return mCustomBundleIdentifier;
    }

    @Deprecated
    public String getLocalDataIdentifier() {
        return getCustomBundleIdentifier();
    }

    public int[] getMyDamnCareCodes() {
        return myDamnCareCodes;
    }

    @Nullable
    public RequestParams getParams() {
        return httpParams;
    }

    /**
     * The child JSON is serialized back to text and parsed as a single object. On
     * ConverterException the error is stored, the result callback (if any) gets onRequestFailure,
     * and null is returned.
     */
    public T getResult() {
        checkConverter();
        try {
            return converter.parseObject(batchChildResult.getJSONResult().toString());
        } catch (ConverterException e) {
            e.printStackTrace();
            batchChildResult.setException(e);
            if (callback != null) {
                callback.onRequestFailure(batchChildResult);
            }
            return null;
        }
    }

    /**
     * Same flow as getResult, but the JSON is parsed as a list; a conversion failure also yields
     * null, not an empty list.
     */
    public List<T> getResults() {
        checkConverter();
        try {
            return converter.parseList(batchChildResult.getJSONResult().toString());
        } catch (ConverterException e) {
            e.printStackTrace();
            batchChildResult.setException(e);
            if (callback != null) {
                callback.onRequestFailure(batchChildResult);
            }
            return null;
        }
    }

    @Override
    public boolean isBypassThrottle() {
        return mBypassThrottle;
    }

    public boolean isCacheDisabled() {
        return disableCache;
    }

    public boolean isKeyRequest() {
        return keyRequest;
    }

    public BatchChildRequest<T> localBatchHeader(Map<String, String> localRequestHeader) {
        this.localRequestHeader = localRequestHeader;
        return this;
    }

    /**
     * Delegates to the chained setter and returns this same instance, typed as Object.
     */
    public Object setBypassThrottle(boolean bypassThrottle) {
        return setBypassThrottleChained(bypassThrottle);
    }

    public Object setCustomBundleIdentifier(String customBundleIdentifier) {
        return setCustomBundleIdentifierChained(customBundleIdentifier);
    }

    @Deprecated
    public BatchChildRequest<T> setLocalDataIdentifier(String localDataIdentifier) {
        return setCustomBundleIdentifierChained(localDataIdentifier);
    }

    /**
     * Only the first "/api/" is stripped, e.g. "/api/song/detail" becomes "song/detail". The
     * caller's map is used as the parameters; the stored ones are ignored.
     */
    public ApiRequest toApiRequest(Map<String, String> params) {
        ApiRequest apiRequest = new ApiRequest(apiUrl.replaceFirst("/api/", ""), params);
        apiRequest.setConverter(converter);
        return apiRequest;
    }

    @Nullable
    public ApiRequest toLocalApiRequest() {
        if (httpParams != null && apiUrl != null) {
            // This is the JSON string put there by the constructor, withParams or withJsonParams.
            Object paramValue = httpParams.get(this.apiUrl);

            try {
                Map params = new HashMap<>();
                // An empty stored value leaves the parameters as an empty map; otherwise the JSON
                // text is parsed into a map.
                if (paramValue instanceof String && !TextUtils.isEmpty((String) paramValue)) {
                    params = JSON.parseObject((String) paramValue, new TypeReference<Map<String, Object>>() {
                    });
                }
                ApiRequest localAPIRequest = new ApiRequest(apiUrl.replaceFirst("/api/", ""), params);
                // Headers given to localBatchHeader are added only on this local request, never on
                // the batch entry.
                if (localRequestHeader != null) {
                    for (Map.Entry<String, String> stringStringEntry : localRequestHeader.entrySet()) {
                        localAPIRequest.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                }
                localAPIRequest.setConverter(converter);
                // The bypass flag is carried over so the standalone request gets the same throttle
                // treatment as the batch entry.
                localAPIRequest.setBypassThrottle(isBypassThrottle());
                localAPIRequest.setWriteTimeout(5000).setReadTimeout(5000);
                return localAPIRequest;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public BatchChildRequest<T> withCacheCallBack(BatchChildHandler<T> callback) {
        cacheCallback = callback;
        return this;
    }

    public BatchChildRequest<T> withConverter(JsonConverter jsonConverter) {
        converter = jsonConverter;
        return this;
    }

    public BatchChildRequest<T> withDamnCareCodes(int... damnCareCodes) {
        myDamnCareCodes = damnCareCodes;
        return this;
    }

    /**
     * The text is stored as given, without validation. A null argument throws NullPointerException
     * at the log line after it has been stored.
     */
    public BatchChildRequest<T> withJsonParams(String strJsonParams) {
        httpParams.addParam(this.apiUrl, strJsonParams);
        NetLog.debugWithTag("HttpParams", " \n params:" + strJsonParams.toString());
        return this;
    }

    public BatchChildRequest<T> withKeyRequest(boolean keyRequest) {
        this.keyRequest = keyRequest;
        return this;
    }

    /**
     * Arguments are read as key, value pairs. For example, ("id", 5, "limit") yields {"id":5}: the
     * unpaired trailing element is dropped, and any pair with a null key or value is skipped.
     */
    public BatchChildRequest<T> withParams(Object... bodyParams) {

        if (bodyParams != null && bodyParams.length > 0) {
            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            for (int i = 0; i < bodyParams.length - 1; i += 2) {
                Object value = bodyParams[i + 1];
                Object key = bodyParams[i];
                if (key != null && value != null) {
                    // This type check runs only in debuggable builds; in other builds any value
                    // type is put into the JSON unchecked.
                    if (DebugUtils.isDebuggable()
                            && !(value instanceof Long)
                            && !(value instanceof Integer)
                            && !(value instanceof Double)
                            && !(value instanceof Float)
                            && !(value instanceof String)
                            && !(value instanceof Boolean)) {
                        throw new RuntimeException("value must be long,int,double,float,String,boolean:" + value);
                    }
                    params.put(key.toString(), value);
                }
            }
            // The pairs are serialized to one JSON string under this request's path, the same
            // format that toLocalApiRequest parses back.
            httpParams.addParam(this.apiUrl, params.toString());
            NetLog.debugWithTag("HttpParams", " \n params:" + params.toString());
        } else {
            // With no arguments the value is reset to the empty string, matching the constructor's
            // default.
            NetLog.debugWithTag("HttpParams", " \n params: NO_PARAMS");
            httpParams.addParam(this.apiUrl, "");
        }
        return this;
    }

    public BatchChildRequest<T> withResultCallBack(BatchCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Builds a converter for a single class; it replaces any converter set earlier by
     * withConverter.
     */
    public BatchChildRequest<T> withType(Class<T> clazz) {
        converter = new JsonConverter<>(clazz);
        return this;
    }

    public BatchChildRequest<T> setBypassThrottleChained(boolean bypassThrottle) {
        mBypassThrottle = bypassThrottle;
        return this;
    }

    public BatchChildRequest<T> setCustomBundleIdentifierChained(String customBundleIdentifier) {
        mCustomBundleIdentifier = customBundleIdentifier;
        return this;
    }
}
