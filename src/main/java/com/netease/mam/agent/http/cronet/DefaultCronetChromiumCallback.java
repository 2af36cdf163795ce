/*
 * Wraps a Cronet request callback so that each started request can be traced. onStartCall binds
 * the request to a new tracer record in a static concurrent map, but only when the agent is
 * running and the request's URL passes UrlUtils.isUrlLegal. injectRequestMetrics later looks that
 * record up and removes it. Every UrlRequest.Callback event is forwarded to the wrapped callback
 * when there is one. The URL and the request headers are read by reflection from private fields of
 * CronetUrlRequest. Each Field is built once by a LazyValue supplier and shared by every instance.
 */
package com.netease.mam.agent.http.cronet;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.tracer.ITracerRecord;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.Logger;
import com.netease.mam.agent.util.UrlUtils;

import app.util.EmptyChecks;
import app.function.ResultSupplier;
import app.kit.common.core.lazy.LazyValue;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.chromium.net.CronetException;
import org.chromium.net.impl.CronetUrlRequest;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class DefaultCronetChromiumCallback extends UrlRequest.Callback {
    private static final String TAG = "[" + DefaultCronetChromiumCallback.class.getSimpleName() + "]";
    private static final int DEFAULT_MAP_SIZE = 16;
    /**
     * Static, so records bound by one callback instance live in a map shared by all instances and
     * threads. Entries are keyed by the request object passed to onStartCall and
     * injectRequestMetrics, so both calls must receive the same object for the lookup to hit.
     */
    private static final Map<UrlRequest, ITracerRecord<UrlRequest, UrlRequest, UrlResponseInfo, String>> mRecords =
            new ConcurrentHashMap<>(DEFAULT_MAP_SIZE);
    /**
     * Null when the no-argument constructor is used; every forwarding override checks it before
     * calling through.
     */
    @Nullable
    private UrlRequest.Callback impl;
    @SuppressWarnings("unchecked")
    private static final LazyValue<Field> FIELD_URL_CHAIN = new LazyValue<>(new ResultSupplier<Field>() {
        @Override
        public Field call() {
            try {
                Field urlChain = CronetUrlRequest.class.getDeclaredField("i");
                urlChain.setAccessible(true);
                return urlChain;
            } catch (Throwable throwable) {
                Logger.error(TAG + "inject callback error: " + throwable.getMessage());
            }
            return null;
        }
    });
    /**
     * Same pattern for the private field w, whose value recordRequestHeaders casts to an ArrayList
     * of header entries. A null Field here surfaces as an exception that is caught in that method.
     */
    private static final LazyValue<Field> FIELD_REQUEST_HEADERS = new LazyValue<>(new ResultSupplier<Field>() {
        @Override
        public Field call() {
            try {
                Field requestHeaderField = CronetUrlRequest.class.getDeclaredField("w");
                requestHeaderField.setAccessible(true);
                return requestHeaderField;
            } catch (Throwable throwable) {
                Logger.error(TAG + "inject callback error: " + throwable.getMessage());
            }
            return null;
        }
    });
    private static final String FIELD_NAME_URL_CHAIN = "mUrlChain";
    private static final String FIELD_NAME_REQUEST_HEADERS = "mRequestHeaders";

    /**
     * With no wrapped callback, events reach only the base class, and only onCanceled calls it.
     */
    public DefaultCronetChromiumCallback() {
        this(null);
    }

    public DefaultCronetChromiumCallback(@Nullable UrlRequest.Callback callback) {
        this.impl = callback;
    }

    /**
     * A null request is ignored. So is a request whose URL is rejected by UrlUtils.isUrlLegal,
     * which can happen when getUrlFromCallEntry returns null for a non-Cronet request or a failed
     * reflective read. Such a request gets no record, and injectRequestMetrics later finds nothing
     * for it.
     */
    private void bindRequest(@Nullable UrlRequest request) {
        if (request == null) {
            return;
        }
        String url = getUrlFromCallEntry(request);
        if (isUrlLegal(url)) {
            TransactionState.Builder builder = new TransactionState.Builder();
            // A fresh builder per request keeps the traces of concurrent requests apart. callStart
            // runs before the put, so the record already carries the hash code and URL when
            // another thread can see it.
            ITracerRecord<UrlRequest, UrlRequest, UrlResponseInfo, String> record = new MamCronetTracerRecordImpl(builder);
            record.callStart(request);
            mRecords.put(request, record);
        }
    }

    private ITracerRecord<UrlRequest, UrlRequest, UrlResponseInfo, String> getTracerRecord(UrlRequest request) {
        return mRecords.get(request);
    }

    private boolean isUrlLegal(String url) {
        return UrlUtils.isUrlLegal(url);
    }


    /**
     * Logs at debug level and returns when the builder is null or the metrics are null.
     */
    private void recordMetrics(RequestFinishedInfo.Metrics metrics, TransactionState.Builder builder) {
        if (builder == null) {
            Logger.debug(TAG + "recordMetrics, builder is null !");
            return;
        }
        if (metrics != null) {
            builder.getTimeRecord();
            // always ends in a NullPointerException
            throw null;
        } else {
            Logger.debug(TAG + "recordMetrics, metrics is null !");
        }
    }

    /**
     * Reads the reflected header list and treats each element as a Map.Entry of strings. Entries
     * with a null or empty key are skipped, because TextUtils.isEmpty covers both. Any Exception,
     * such as a ClassCastException or a null Field, is logged at debug level and swallowed, so
     * header capture does not stop the caller.
     */
    private void recordRequestHeaders(TransactionState.Builder builder, UrlRequest request) {
        if (builder == null) {
            Logger.debug(TAG + "recordRequestHeaders, builder is null !");
            return;
        }
        if (request == null) {
            Logger.debug(TAG + "recordRequestHeaders, request is null !");
            return;
        }
        try {
            ArrayList list = (ArrayList) FIELD_REQUEST_HEADERS.get().get(request);
            if(list == null || list.size() <= 0){
                return;
            }
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry< String, String >)iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if(!TextUtils.isEmpty(key)){
                    builder.requestHeader(key, value);
                }
            }

        } catch (Exception e) {
            Logger.debug(TAG + "recordRequestHeaders, error: " + e.getMessage());
            return;
        }
    }

    /**
     * Copies the final URL, status code and negotiated protocol into the builder, then every
     * response header with a non-empty key. The byte count is written only when it is positive: a
     * response reporting 0 bytes leaves any value already set on the builder. A null or empty
     * header list returns after the scalar fields are already set.
     */
    private void recordResponseInfo(TransactionState.Builder builder, UrlResponseInfo responseInfo) {
        if (builder == null) {
            Logger.debug(TAG + "recordResponseInfo, builder is null !");
            return;
        }
        if (responseInfo == null) {
            Logger.debug(TAG + "recordResponseInfo, responseInfo is null !");
            return;
        }
        Logger.logTagged(TAG , "responseInfo.getUrl: " + responseInfo.getUrl());

        builder.url(responseInfo.getUrl());
        builder.statusCode(responseInfo.getHttpStatusCode());
        long receivedByteCount = responseInfo.getReceivedByteCount();
        if (receivedByteCount > 0) {
            builder.receivedBytes(receivedByteCount);
        }

        Logger.logTagged(TAG , "responseInfo.getProxyServer: " + responseInfo.getProxyServer());
        builder.protocolVersion(responseInfo.getNegotiatedProtocol());

        Iterator iterator = null;
        List<Map.Entry<String, String>> responseHeaders = responseInfo.getAllHeadersAsList();
        if(responseHeaders == null || responseHeaders.size() <= 0){
            return;
        }
        iterator = responseHeaders.iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> entry = (Map.Entry< String, String >) iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if(!TextUtils.isEmpty(key)){
                builder.responseHeader(key, value);
            }
        }

    }

    /**
     * Callers must pass a non-null request, because ConcurrentHashMap.remove throws
     * NullPointerException on a null key.
     */
    private void unbindRequest(UrlRequest request) {
        mRecords.remove(request);
    }


    /**
     * Returns the last entry of the reflected URL list: for a list [a, b] it returns b. It returns
     * null for a non-Cronet request, a null or empty list, or any reflection failure.
     */
    protected String getUrlFromCallEntry(UrlRequest callEntry) {
        if (!(callEntry instanceof CronetUrlRequest)) {
            return null;
        }

        CronetUrlRequest urlRequest = (CronetUrlRequest) callEntry;
        try {
            List<String> urlChain = (List<String>) FIELD_URL_CHAIN.get().get(urlRequest);
            if (!EmptyChecks.isEmptyCollection(urlChain)) {
                return urlChain.get(urlChain.size() - 1);
            }
        } catch (Throwable throwable) {
            Logger.error(TAG + "getUrlFromCallEntry error: " + throwable.getMessage());
        }
        return null;
    }


    /**
     * The record is fetched and then unbound before it is used, so the map entry is removed even
     * if a later step throws. The null check up front matters because both the map get and the map
     * remove reject null keys. The record is null when bindRequest skipped the request, for
     * example because the agent was not started.
     */
    public void injectRequestMetrics(UrlRequest request, RequestFinishedInfo info) {
        if (request == null) {
            Logger.debug(TAG + "injectRequestMetrics request is null !");
            return;
        }
        Logger.debug(TAG + "injectRequestMetrics start! request: " + request.toString());
        ITracerRecord<UrlRequest, UrlRequest, UrlResponseInfo, String> record = getTracerRecord(request);
        unbindRequest(request);
        Logger.debug(TAG + "injectRequestMetrics unbind request");
        if (record != null) {
            TransactionState.Builder builder = record.getTransactionStateBuilder();
            if (builder != null) {
                recordRequestHeaders(builder, request);
                // always ends in a NullPointerException
                throw null;
            } else {
                Logger.debug(TAG + "injectRequestMetrics build is null !");
            }
        }
    }

    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        // The base class runs first, then this call is forwarded to impl.
        super.onCanceled(request, info);
        if (impl != null) {
            impl.onCanceled(request, info);
        }
    }

    /**
     * This and the following event overrides only forward to impl. Trace data reaches the record
     * through injectRequestMetrics, which the finished listener installed by MamCronetRequest
     * calls.
     */
    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        if (impl != null) {
            impl.onFailed(request, info, error);
        }
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception {
        if (impl != null) {
            impl.onReadCompleted(request, info, byteBuffer);
        }
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl)
            throws Exception {
        Logger.debug(TAG + "onRedirectReceived, newLocationUrl: " + newLocationUrl);
        if (impl != null) {
            impl.onRedirectReceived(request, info, newLocationUrl);
        }
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception {
        if (impl != null) {
            impl.onResponseStarted(request, info);
        }
    }

    /**
     * Binding happens only when an agent instance exists and reports started; otherwise no record
     * is created for this request.
     */
    public void onStartCall(UrlRequest request) {
        if (MamAgent.get() != null && MamAgent.get().isStart()) {
            bindRequest(request);
        }
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        if (impl != null) {
            impl.onSucceeded(request, info);
        }
    }
}
