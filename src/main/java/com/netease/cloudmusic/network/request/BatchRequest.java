/*
 * Bundles several child API requests into one batch call and routes each child's slice of the
 * combined JSON reply to that child's own callback. Children are registered with add2, which keys
 * them by API url in insertion order and merges their parameters into this request's parameters.
 * executeWithCallback first serves any cached batch reply through the handler of the request held
 * in tag. It then runs the network call through executeJson, checks the top-level code, and hands
 * the reply to dispatchResults. An optional BatchResultParser turns the per-child result map into
 * one return value, and the cacheCallback processor is the other way to deliver cached replies;
 * the two cannot be combined.
 */
package com.netease.cloudmusic.network.request;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.cache.CacheHelper;
import com.netease.cloudmusic.network.callback.BatchCacheProcessor;
import com.netease.cloudmusic.network.callback.BatchCallback;
import com.netease.cloudmusic.network.callback.BatchChildHandler;
import com.netease.cloudmusic.network.callback.BatchResultParser;
import com.netease.cloudmusic.network.callback.ResultConsumer;
import com.netease.cloudmusic.network.exception.CodedException;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.batch.BatchRequestExecutor;
import com.netease.cloudmusic.network.model.BatchChildRequest;
import com.netease.cloudmusic.network.model.BatchChildResult;
import com.netease.cloudmusic.network.model.BatchResultMap;
import com.netease.cloudmusic.network.callback2.ResponseDispatcher;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public class BatchRequest extends ApiRequest {

    private static final String TAG = "BatchRequest";

    /**
     * Processor for cached replies: when set, handleCacheResults feeds each child's cache handler,
     * and if all of them succeed executeWithCallback delivers cacheCallback.get(). It cannot be
     * combined with a BatchResultParser in executeWithCallback.
     */
    private BatchCacheProcessor cacheCallback;

    /**
     * Child requests keyed by their API url.
     */
    private Map<String, BatchChildRequest> requests = new LinkedHashMap<>();

    /**
     * An empty or null page gives the path batch; otherwise the page is appended as a query, e.g.
     * page home gives batch?page=home.
     */
    public BatchRequest(String page) {
        super(TextUtils.isEmpty(page) ? "batch" : String.format("batch?page=%s", page));
    }

    /**
     * Throws CodedException(2) for a failed child whose code is 300 to 304. This happens only when
     * the remote config entry network#batch_bussiness_config has switch true and no blacklist
     * entry is a substring of the child's API url. It returns quietly when the config service or
     * entry is absent.
     */
    @SuppressLint("MagicNumberError")
    private void checkBatchError(BatchChildResult result) {
        boolean batchBsnsSwitch = false;
        try {
            ICustomConfig customConfig = ServiceFacade.get(ICustomConfig.class);
            if (customConfig != null) {
                JSONObject json = customConfig.getMainAppCustomConfig(new JSONObject(), "network#batch_bussiness_config");
                if (json != null) {
                    batchBsnsSwitch = json.getBooleanValue("switch");
                    // A blacklist match turns the switch off for this child only; e.g. entry abc
                    // matches the url x/abc/y.
                    JSONArray blackListJSON = json.getJSONArray("blacklist");
                    if (blackListJSON != null) {
                        String backlistItem;
                        String apiUrl;
                        for (int i = 0; i < blackListJSON.size(); i++) {
                            backlistItem = blackListJSON.getString(i);
                            apiUrl = result.getApiUrl();
                            if (backlistItem != null && apiUrl != null) {
                                if (apiUrl.contains(backlistItem)) {
                                    batchBsnsSwitch = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!batchBsnsSwitch) {
            return;
        }

        int code = result.getCode();
        org.json.JSONObject resJson = result.getJSONResult();
        if (code == 300 || code == 301 || code == 302 || code == 303 || code == 304) {
            throw new CodedException(2,
                    formatCodeMessage(code, extractMessage(resJson)));
        }
    }

    /**
     * Debug builds only: logs the child result and posts a status-bar notification on the main
     * thread showing the child's exception class, or its code when there is no exception, plus its
     * API url. Release builds do nothing here.
     */
    public static void notifyException(final BatchChildResult result) {
        if (AppUtils.isDebuggable()) {
            NetLog.debugWithTag(TAG, result.toString());
            RequestFactory.getNetworkManager().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    NotificationManager notificationManager
                            = (NotificationManager) ApplicationWrapper.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationWrapper.getInstance(), "netease_music")
                            .setGroup("com.netease.cloudmusic.user")
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                    builder.setSmallIcon(DeviceUtils.getChannelId()).setTicker("Exception In Batch");
                    if (result.getException() != null) {
                        builder.setContentText("Exception: " + result.getException().getClass().getSimpleName() + "; API:" + result.getApiUrl());
                    } else {
                        builder.setContentText("Code: " + result.getCode() + "; API:" + result.getApiUrl());
                    }
                    builder.setAutoCancel(true).setOngoing(false);
                    // A fixed notification id means each new failure replaces the previous
                    // notification instead of stacking.
                    notificationManager.notify(19, builder.build());
                }
            });
        }
    }

    /**
     * Runs the cache handler of every child that has one against the cached reply. Returns true
     * only if each such child succeeded and its handler did not throw JSONException. Children
     * without a handler are skipped, so an empty request set returns true. A JSONException is
     * stored on the child result rather than rethrown.
     */
    private boolean handleCacheResults(org.json.JSONObject resJson) {
        BatchResultMap resultMap = new BatchResultMap(requests.size());
        boolean result = true;
        for (Map.Entry<String, BatchChildRequest> requestEntry : requests.entrySet()) {
            String key = requestEntry.getKey();
            BatchChildRequest request = requestEntry.getValue();
            BatchChildHandler cacheCallback = request.getBatchCacheCallback();
            BatchChildResult batchResult = request.getBatchChildResult(resJson);
            resultMap.put(key, batchResult);
            if (cacheCallback != null) {
                try {
                    if (!batchResult.isSuccess()) {
                        result = false;
                    } else {
                        cacheCallback.handle(batchResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = false;
                    batchResult.setException(e);
                }
            }
        }

        return result;
    }

    @SuppressLint("MagicNumberError")
    private BatchResultMap dispatchResults(final org.json.JSONObject resJson) {
        BatchResultMap resultMap = new BatchResultMap(requests.size());
        for (Map.Entry<String, BatchChildRequest> requestEntry : requests.entrySet()) {
            String key = requestEntry.getKey();
            BatchChildRequest request = requestEntry.getValue();
            BatchCallback singleRequestCallback = request.getBatchSingleRequestCallback();
            BatchChildResult batchResult = request.getBatchChildResult(resJson);
            resultMap.put(key, batchResult);
            if (singleRequestCallback != null) {
                NetLog.debugWithTag(TAG, "Result：" + "\n" + batchResult.toString());
                boolean isKey = request.isKeyRequest();

                if (batchResult.isSuccess()) {
                    try {
                        singleRequestCallback.onRequestSuccess(batchResult);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        batchResult.setException(e);
                        notifyException(batchResult);
                        if (isKey) {
                            throw new HttpCodeException(1, e);
                        }
                    }
                } else {
                    // Codes the child declares it cares about go to onCareCode and skip all the
                    // error handling below.
                    if (batchResult.isMyDamnCareCode()) {
                        singleRequestCallback.onCareCode(batchResult, batchResult.getCode());
                    } else {
                        int code = batchResult.getCode();
                        org.json.JSONObject json = batchResult.getJSONResult();
                        if (json != null) {
                            // Non-null error bodies reach the shared ResponseDispatcher before any
                            // exception can be thrown.
                            ResponseDispatcher.INSTANCE.dispatchJson(code, json, null);
                        }

                        // May throw, in which case notifyException and onRequestFailure do not run
                        // for this child.
                        checkBatchError(batchResult);
                        notifyException(batchResult);
                        if (isKey) {
                            // A failed result whose code is still 200 is reported with the
                            // exception stored on it; other codes go through checkResponseError
                            // with the body's message and the child url.
                            if (code == 200) {
                                throw new HttpCodeException(1, batchResult.getException());
                            } else {
                                checkResponseError(code, extractMessage(json), request.getApiUrl());
                            }
                        } else {
                            // Non-key children report failures through their callback instead of
                            // an exception.
                            singleRequestCallback.onRequestFailure(batchResult);
                        }
                    }
                }
            }
        }
        return resultMap;
    }

    @Nullable
    @Override
    public org.json.JSONObject executeJson() {
        if (NetworkManager.getInstance().getConfig().getSwitchConfig().isBatchExecutorEnabled()) {
            return BatchRequestExecutor.executeBatch(this, true);
        }
        return super.executeJson();
    }

    @SuppressWarnings({"unused", "unchecked"})
    public <T extends Object> BatchRequest add2(@NonNull BatchChildRequest<T> batchRequest) {
        if (TextUtils.isEmpty(batchRequest.getApiUrl()) && AppUtils.isDebuggable()) {
            throw new RuntimeException("no url play what?");
        }

        String url = batchRequest.getApiUrl();
        requests.put(url, batchRequest);
        params.addAll(batchRequest.getParams());
        return this;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it affect dispatch.
     */
    public Map<String, BatchChildRequest> getRequests() {
        return requests;
    }

    @SuppressWarnings("unchecked")
    public <T extends Object> T execute5() {
        return executeWithCallback(null);
    }

    @SuppressWarnings({"unchecked", "unused"})
    @SuppressLint("MagicNumberError")
    public <T extends Object> T executeWithCallback(@Nullable BatchResultParser<T> resultCallback) {
        // Debug builds throw when the merged parameters hold exactly one entry; release builds
        // proceed.
        if (AppUtils.isDebuggable() && params.getParams().size() == 1) {
            String msg = "DO NOT USE BATCH REQUEST WHEN ONLY ONE REQUEST";
            Log.w(TAG, msg);
            throw new RuntimeException(msg);
        }
        try {
            org.json.JSONObject resultJson;
            Object resultObj;

            ResultConsumer callback = null;
            // The cached-reply path runs only when tag is a BaseRequest that carries a response
            // handler.
            if (tag instanceof BaseRequest) {
                callback = ((BaseRequest) tag).responseHandler;
            }

            if (cacheCallback != null && resultCallback != null) {
                throw new RuntimeException("BatchResultCallback and CacheProcessor can not be used together");
            }

            if (callback != null) {
                String cachedJson = CacheHelper.buildCachedJson(this, getParams());
                // An empty cache skips straight to the network call.
                if (!TextUtils.isEmpty(cachedJson)) {
                    try {
                        resultJson = new org.json.JSONObject(cachedJson);
                        if (resultCallback != null) {
                            resultObj = resultCallback.parse(dispatchResults(resultJson));
                            callback.accept(resultObj);
                        } else {
                            if (cacheCallback != null) {
                                boolean result = handleCacheResults(resultJson);
                                // The processor's value is delivered only if every child with a
                                // cache handler handled its part.
                                if (result) {
                                    callback.accept(cacheCallback.get());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CacheHelper.removeCached(this, getParams());
                    }
                }
            }

            resultJson = executeJson();
            if (resultJson != null) {
                // A missing code reads as 0 and is handled like any other non-200 code.
                int code = resultJson.optInt("code");
                // Code 601 is turned into HttpCodeException(13) before the general error handling.
                if (code == 601) {
                    throw new HttpCodeException(13, formatCodeMessage(code, null));
                } else if (code != 200) {
                    String msg = extractMessage(resultJson);
                    // If handleErrorCode returns without throwing, the reply is still dispatched
                    // to the children.
                    handleErrorCode(code, msg);
                }

                return processResults(resultJson, resultCallback);
            }
        } catch (JSONException e) {
            // JSON errors from processResults are wrapped as HttpCodeException(1); the
            // cached-reply path catches its own.
            throw new HttpCodeException(1, e);
        }
        return null;
    }

    @Override
    @SuppressLint("ForbidDeprecatedUsageError")
    public org.json.JSONObject executeForJson() {
        if (NetworkManager.getInstance().getConfig().getSwitchConfig().isBatchExecutorEnabled()) {
            return BatchRequestExecutor.executeBatch(this, true);
        }
        return super.executeForJson();
    }

    @Override
    protected int defaultFlags() {
        // Adds bit 0x10 to the inherited flags and keeps the other inherited bits.
        return super.defaultFlags() | 0x10;
    }

    private <T extends Object> T processResults(org.json.JSONObject resultJson, @Nullable BatchResultParser<T> resultCallback) throws JSONException {
        // Dispatch happens even without a parser, so child callbacks always run; the parser only
        // shapes the return value.
        BatchResultMap results = dispatchResults(resultJson);
        return resultCallback != null ? resultCallback.parse(results) : null;
    }

    @Override
    public boolean isCompressed() {
        // Batch requests always report themselves as compressed, whatever the inherited setting.
        return true;
    }
}
