/*
 * Maps the library's HiRequest/HiResponse model onto OkHttp. The constructor builds one
 * OkHttpClient from HttpStackConfig, wiring DNS, cache, timeouts, TLS and two interceptor chains;
 * the host-rewriting interceptors are added only when the persisted domain property is valid.
 * enqueue and execute turn a HiRequest into an OkHttp Request tagged with a RequestTag, register a
 * cancelable, and run the call. When a signer is present, they verify the response and swap the
 * body for the verified text before converting back to a HiResponse. The tag's trace is carried
 * into responses and errors.
 */
package com.ju.lib.datacommunication.network.http.impl;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.ju.lib.datacommunication.network.http.INetworkConnectDetector;
import com.ju.lib.datacommunication.network.http.address.DynamicAddressUseCase;
import com.ju.lib.datacommunication.network.http.core.HiHttpHeaders;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HostInfo;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.core.ICallback;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;
import com.ju.lib.datacommunication.network.http.core.signature.SignatureException;
import com.ju.lib.datacommunication.network.http.impl.interceptor.ConnectionFailedInterceptor;
import com.ju.lib.datacommunication.network.http.impl.interceptor.ContentLengthInterceptor;
import com.ju.lib.datacommunication.network.http.impl.interceptor.DynamicAddressInterceptor;
import com.ju.lib.datacommunication.network.http.impl.interceptor.HostReplaceInterceptor;
import com.ju.lib.datacommunication.network.http.impl.interceptor.HttpsDegradeInterceptor;
import com.ju.lib.datacommunication.network.http.impl.interceptor.RetryInterceptor;
import com.ju.lib.datacommunication.network.http.impl.networkinterceptor.HeadHostReplaceInterceptor;
import com.ju.lib.datacommunication.network.http.impl.networkinterceptor.LogInterceptor;
import com.ju.lib.datacommunication.network.http.impl.networkinterceptor.RedirectHostReplaceInterceptor;
import com.ju.lib.datacommunication.network.http.impl.networkinterceptor.TraceInterceptor;
import com.ju.lib.datacommunication.network.http.utils.CacheUtils;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;
import com.ju.lib.datacommunication.network.http.utils.ReflectUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

/**
 * HTTP 协议栈的 OkHttp 的实现。
 */
public class HttpStackImpl extends HttpStack {

    static final String TAG = "HTTP2.Stack";

    private final OkHttpClient okHttpClient;
    private final Dns customDns;
    private final DynamicAddressUseCase dynamicAddress;
    private final INetworkConnectDetector networkConnectDetector;
    /**
     * Null when the system property is missing or invalid. It gates both HostReplaceInterceptor
     * and RedirectHostReplaceInterceptor.
     */
    private final String hostDomain;



    public HttpStackImpl(HttpStackConfig httpStackConfig, HttpStackImpl oldStack) {
        HttpLog.debug(TAG, httpStackConfig);
        this.config = httpStackConfig;

        OkHttpClient.Builder builder;
        if(null == oldStack) {
            builder = new OkHttpClient.Builder();
        } else {
            // The old client's builder carries over its settings. Its interceptor lists are
            // cleared because addInterceptors and addNetworkInterceptors append fresh instances,
            // and without the clear every interceptor would run twice.
            builder = oldStack.okHttpClient.newBuilder();
            builder.interceptors().clear();
            builder.networkInterceptors().clear();
        }
        // hostDomain, dynamicAddress and customDns must all be assigned before addInterceptors and
        // addNetworkInterceptors run, since both read these fields.
        String domain = getPersistDomain();
        if(! isValidDomain(domain)){
            domain = null;
        }
        this.hostDomain = domain;
        this.dynamicAddress = httpStackConfig.getDynamicAddressUseCase();
        this.networkConnectDetector = httpStackConfig.getNetworkConnectDetector();

        customDns = httpStackConfig.getDns();
        if (customDns != null) {
            builder.dns(toOkHttpDns(customDns));
        } else {
            builder.dns(okhttp3.Dns.SYSTEM);
        }
        if (httpStackConfig.getCacheDir() != null && httpStackConfig.getCacheSize()>0) {
            builder.cache(CacheUtils.createCache(httpStackConfig.getCacheDir(), httpStackConfig.getCacheSize()));
        } else {
            // The cache is set explicitly to null so that a cache inherited from an old client is
            // dropped when the new config has none.
            builder.cache(null);
        }

        // A zero or negative timeout leaves the builder's current value in place, whether that is
        // OkHttp's default or the old client's setting.
        if(httpStackConfig.getConnectTimeout() > 0) {
            builder.connectTimeout(httpStackConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if(httpStackConfig.getReadTimeout() > 0) {
            builder.readTimeout(httpStackConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        // Both the socket factory and the trust manager are needed; if either is missing, the TLS
        // setting is left untouched.
        if(null != httpStackConfig.getSslSocketFactory() && null != httpStackConfig.getTrustManager()) {
            builder.sslSocketFactory(httpStackConfig.getSslSocketFactory(), httpStackConfig.getTrustManager());
        }
        if (null != httpStackConfig.getHostnameVerifier()) {
            builder.hostnameVerifier(httpStackConfig.getHostnameVerifier());
        }

        addInterceptors(httpStackConfig, builder);
        addNetworkInterceptors(httpStackConfig, builder);
        okHttpClient = builder.build();
    }

    private HiResponse.Body toHiResponseBody(ResponseBody body) {
        if (null == body) {
            return null;
        }
        return new HiResponseBody(body);
    }

    private HiResponse toHiResponse(Response okHttpResponse, HiRequest hiRequest) {
        HiResponse.Builder builder = new HiResponse.Builder();
        builder.request(hiRequest)
            .code(okHttpResponse.code())
            .message(okHttpResponse.message());

        Headers headers = okHttpResponse.headers();
        // Every header is copied in order, including repeated names.
        for(int i = 0, count = headers.size(); i < count; ++ i) {
            builder.addHeader(headers.name(i), headers.value(i));
        }

        // The trace comes from the RequestTag attached in toOkHttpRequest, using whatever the tag
        // holds when the response is converted.
        Object tag = okHttpResponse.request().tag();
        if(tag instanceof RequestTag) {
            builder.trace(((RequestTag)tag).trace); // append trace from request.
        }

        if(null != okHttpResponse.body()) {
            builder.body(toHiResponseBody(okHttpResponse.body()));
        }
        return builder.build();
    }


    private okhttp3.Dns toOkHttpDns(final HttpStack.Dns dns) {

        return new okhttp3.Dns() {
            @Override
            public List<InetAddress> lookup(String host) throws UnknownHostException {

                // A null HostInfo or an empty primary list becomes UnknownHostException, which
                // OkHttp treats as a failed lookup.
                HostInfo hostInfo = dns.resolve(host);
                if (hostInfo == null) {
                    throw new UnknownHostException(host);
                }
                List<InetAddress> inetAddresseslist = hostInfo.getInetAddresses();
                if (inetAddresseslist == null || inetAddresseslist.isEmpty()) {
                    throw new UnknownHostException(host);
                }
                List<InetAddress> inetAddresses2 = hostInfo.getBackupInetAddresses();
                if (inetAddresses2 != null && ! inetAddresses2.isEmpty()) {
                    // Backup addresses are appended after the primaries, so they are only reached
                    // after the primary addresses.
                    inetAddresseslist.addAll(inetAddresses2);
                }
                HttpLog.debug(TAG, "inetAddresseslist=", inetAddresseslist);
                return inetAddresseslist;
            }
        };
    }

    private Request toOkHttpRequest(HiRequest hiRequest) {
        // The RequestTag lets response conversion and the error paths recover the original
        // HiRequest and its trace from the OkHttp request.
        Request.Builder builder = new Request.Builder()
                .url(hiRequest.getUrl())
                .tag(new RequestTag(hiRequest));

        HiHttpHeaders hiHeaders = hiRequest.getHeaders();
        for(int i = 0, count = hiHeaders.size(); i < count; ++ i) {
            builder.addHeader(hiHeaders.name(i), hiHeaders.value(i));
        }

        switch (hiRequest.getMethod()) {
            case GET:
                builder.get();
                break;
            case POST:
                builder.post(toOkHttpRequestBody(hiRequest.getBody()));
                break;
            case HEAD:
                builder.head();
                break;
            case PUT:
                builder.put(toOkHttpRequestBody(hiRequest.getBody()));
                break;
            case DELETE:
                builder.delete(toOkHttpRequestBody(hiRequest.getBody()));
                break;
            case PATCH:
                builder.patch(toOkHttpRequestBody(hiRequest.getBody()));
                break;
            default:
                // Any method outside these six throws IllegalArgumentException here. In execute
                // this call sits outside the try, so the exception reaches the caller unwrapped.
                throw new IllegalArgumentException("METHOD = " + hiRequest.getMethod());
        }

        return builder.build();
    }

    private RequestBody toOkHttpRequestBody(HiRequest.Body hiRequestBody) {
        if (null == hiRequestBody) {
            return null;
        }
        return new OkHttpRequestBody(hiRequestBody);
    }


    /**
     * Appends a marker to the exception's own message, but only when a detector exists and reports
     * no connection. Example: "timeout" becomes "timeout ;; LOCAL_NETWORK_NOT_CONNECTED", and a
     * null message becomes "null ;; LOCAL_NETWORK_NOT_CONNECTED".
     */
    private void markLocalNetworkError(IOException e) {
        if (e == null) {
            return;
        }
        if (networkConnectDetector == null) {
            return;
        }
        if (networkConnectDetector.isConnected()) {
            return;
        }

        String detailMessage = e.getMessage();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(detailMessage).append(" ;; LOCAL_NETWORK_NOT_CONNECTED");
        try {
            // Throwable has no message setter, so the private field is written by reflection,
            // letting callers see the marker on the same exception instance. If that fails, the
            // failure is only logged.
            ReflectUtil.setField(Throwable.class, e, "detailMessage", stringBuffer.toString());
        } catch (Exception ex) {
            HttpLog.warn(TAG, ex.getMessage());
        }
    }

    /**
     * Get domain name from system property.
     */
    private String getPersistDomain() {
        // Returns "" when the property is unset; isValidDomain then rejects it.
        String domain = SystemProperties.get("persist.his.domain", "");
        HttpLog.info(TAG, "persist.his.domain = ", domain);
        return domain;
    }
    
    /**
     * Determine whether domain name is valid,return false if not valid.
     */
    private boolean isValidDomain(String domain) {
        // The domain is rejected when it is empty or contains any of these characters, so "a.b/c"
        // fails while dots and hyphens pass.
        String[] validateChar = new String[] {"~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "?", "|",
                "/", ";", ":", ",", "=", "+", "{", "}", "[", "]"};
        
        if(TextUtils.isEmpty(domain)) {
            return false;
        }
        for(int i = 0; i < validateChar.length; ++i){
            if(domain.contains(validateChar[i])){
                return false;
            }
        }
        return true;
    }
    
    private void addInterceptors(HttpStackConfig httpStackConfig, OkHttpClient.Builder builder) {
        List<AbsInterceptor> interceptorList = new ArrayList<>();
        if (null != dynamicAddress) {
            interceptorList.add(new DynamicAddressInterceptor(dynamicAddress));
        }
        if (null != hostDomain) {
            HttpLog.info(TAG, "setInterceptor(), has set host domain");
            interceptorList.add(new HostReplaceInterceptor(hostDomain));
        } else {
            HttpLog.info(TAG, "setInterceptor(), has not set valid host domain");
        }
        interceptorList.add(new HttpsDegradeInterceptor());
        interceptorList.add(new ContentLengthInterceptor());
        if (httpStackConfig.isRetryEnabled()) {
            interceptorList.add(new RetryInterceptor(httpStackConfig.getBackoffRetry()));
        }

        if (customDns != null) {
            interceptorList.add(new ConnectionFailedInterceptor(customDns));
        }

        List<AbsInterceptor> list = httpStackConfig.getInterceptors();
        if (null != list && !list.isEmpty()) {
            for (AbsInterceptor interceptor : list) {
                HttpLog.info(TAG, "interceptor: ", interceptor);
                interceptorList.add(interceptor);
            }
        }

        // Collections.sort is stable, so interceptors with equal priority keep insertion order,
        // with built-ins ahead of config-supplied ones. OkHttp calls application interceptors in
        // list order.
        Collections.sort(interceptorList, new Comparator<AbsInterceptor>() {
            @Override
            public int compare(AbsInterceptor o1, AbsInterceptor o2) {
                return o1.getPriority().compareTo(o2.getPriority());
            }
        });

        builder.interceptors().addAll(interceptorList);
        HttpLog.info(TAG, " interceptors: " + builder.interceptors());
    }

    private void addNetworkInterceptors(HttpStackConfig httpStackConfig, OkHttpClient.Builder builder) {
        // Network interceptors are not sorted; they run in the order added, with config-supplied
        // ones last.
        if(httpStackConfig.isLogEnabled()) {
            builder.addNetworkInterceptor(new LogInterceptor());
        }
        builder.addNetworkInterceptor(new HeadHostReplaceInterceptor());
        builder.addNetworkInterceptor(new TraceInterceptor());

        if (null != hostDomain) {
            HttpLog.info(TAG, "setNetworkInterceptor(), has set host domain");
            builder.addNetworkInterceptor(new RedirectHostReplaceInterceptor(hostDomain));
        } else {
            HttpLog.info(TAG, "setNetworkInterceptor(), has not set valid host domain");
        }

        List<Interceptor> list = httpStackConfig.getNetworkInterceptors();
        if (null != list && !list.isEmpty()) {
            for (Interceptor interceptor : list) {
                HttpLog.info(TAG, "networkInterceptor: ", interceptor);
                builder.addNetworkInterceptor(interceptor);
            }
        }
    }

    @Override
    public void enqueue(final HiRequest hiRequest, final ICallback callback) {
        HttpLog.info(TAG, "enqueue: ", hiRequest.getId(), ", ", hiRequest.getUrl());
        final Request okRequest = toOkHttpRequest(hiRequest);
        Call okHttpCall = okHttpClient.newCall(okRequest);

        // The cancelable is registered before the call is enqueued, so a cancel request issued
        // right away can still find it.
        addCancelable(hiRequest, new CancelableImpl(okHttpCall));
        // With no callback, the response body is closed to release it, and failures are only
        // logged; markLocalNetworkError is not applied on this path.
        if (null == callback) {
            okHttpCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    HttpLog.error(TAG, e, "failure: ", call.request().url());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    HttpLog.info(TAG, "response: ", hiRequest.getId(), ", ", response.code());
                    if (null != response.body()) {
                        response.body().close();
                    }
                }
            });
        } else {
            okHttpCall.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ISignature signer = hiRequest.getSignature();
                        HttpLog.info(TAG, "response: ", hiRequest.getId(), ", ", response.code());
                        // Verification runs only for 2xx responses that have a signer. An
                        // "X-Sign-For" header selects verifySign with that algorithm; otherwise
                        // verifySource is used.
                        if (response.isSuccessful() && null != signer) {
                            String source = response.body().string();
                            String checkedSource;
                            String signAlg = response.header("X-Sign-For");
                            if (TextUtils.isEmpty(signAlg)) {
                                checkedSource = signer.verifySource(source);
                            } else {
                                checkedSource = signer.verifySign(source, signAlg);
                            }

                            // A null or empty verification result counts as a signature failure,
                            // which becomes HttpException 1003 in the handler below.
                            if (TextUtils.isEmpty(checkedSource)) {
                                throw new SignatureException(checkedSource);
                            } else {
                                HttpLog.info(TAG, "Signer checked! ");
                                // string() has already consumed the body, so a new body is built
                                // from the verified text with the original media type.
                                MediaType mediaType = response.body().contentType();
                                response = response.newBuilder()
                                        .body(ResponseBody.create(mediaType, checkedSource))
                                        .build();
                            }
                        }
                        HiResponse hiResponse = toHiResponse(response, hiRequest);
                        callback.handleResponse(hiResponse);
                    } catch (HttpException e) {
                        // An HttpException thrown here, including one raised from the callback's
                        // handleResponse, is only logged, and onFailure is not called.
                        HttpLog.error(TAG, e, "Async http error! ");
                    }  catch (SignatureException e) {
                        Object tag = okRequest.tag();
                        HiResponse.Trace trace = tag instanceof RequestTag ? ((RequestTag) tag).trace : null;
                        callback.onFailure(hiRequest, trace, new HttpException(1003, "Verify signature error! ", e));
                    } catch (Exception e) {
                        Object tag = okRequest.tag();
                        HiResponse.Trace trace = tag instanceof RequestTag ? ((RequestTag) tag).trace : null;
                        callback.onFailure(hiRequest, trace, e);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    HttpLog.error(TAG, e, "failure: ", call.request().url());
                    // The marker is added before the exception reaches the callback, so the
                    // callback already sees it.
                    markLocalNetworkError(e);
                    Object tag = okRequest.tag();
                    HiResponse.Trace trace = tag instanceof RequestTag ? ((RequestTag) tag).trace : null;
                    callback.onFailure(hiRequest, trace, e);
                }
            });
        }
    }

    @Override
    public HiResponse execute(HiRequest hiRequest) throws HttpException {
        String urlPath = hiRequest.getUrl();
        // An empty URL, or one starting with a literal "null" or "NULL", is rejected with code -1
        // before any request is built.
        if (TextUtils.isEmpty(urlPath)
                || urlPath.startsWith("null")
                || urlPath.startsWith("NULL")) {
            throw new HttpException(-1, "url is invalid");
        }
        HttpLog.info(TAG, "execute: ", hiRequest.getId(), ", ", hiRequest.getUrl());
        final Request okRequest = toOkHttpRequest(hiRequest);
        try {
            final Call call = okHttpClient.newCall(okRequest);
            addCancelable(hiRequest, new CancelableImpl(call));
            Response okHttpResponse = call.execute();

            ISignature signer = hiRequest.getSignature();
            HttpLog.info(TAG, "response: ", hiRequest.getId(), ", ", okHttpResponse.code());
            if (okHttpResponse.isSuccessful() && null != signer) {
                String source = okHttpResponse.body().string();
                String checkedSource;
                String signAlg = okHttpResponse.header("X-Sign-For");
                if (TextUtils.isEmpty(signAlg)) {
                    checkedSource = signer.verifySource(source);
                } else {
                    checkedSource = signer.verifySign(source, signAlg);
                }

                if (TextUtils.isEmpty(checkedSource)) {
                    throw new SignatureException(checkedSource);
                } else {
                    HttpLog.info(TAG, "Signer checked! ");
                    MediaType mediaType = okHttpResponse.body().contentType();
                    okHttpResponse = okHttpResponse.newBuilder().body(ResponseBody.create(mediaType, checkedSource)).build();
                }
            }

            // The body is not closed here; it stays readable through the HiResponseBody wrapper.
            return toHiResponse(okHttpResponse, hiRequest);
        } catch (IOException e) {
            // Any IOException, including one from reading the body during verification, becomes
            // code 1001 with the request's trace attached.
            markLocalNetworkError(e);
            HttpException httpException = new HttpException(1001, "Connect error! ", e);
            Object tag = okRequest.tag();
            if(tag instanceof RequestTag) {
                httpException.setTrace(((RequestTag)tag).trace);
            }
            throw httpException;
        }  catch (SignatureException e) {
            // Signature failures become code 1003 and, unlike connect errors, carry no trace.
            throw new HttpException(1003, "Verify signature error! ", e);
        }
    }

    @Override
    public void start() {
        // Only the dynamic address use case is started; the client itself needs no start step.
        if(null != dynamicAddress) {
            dynamicAddress.start();
        }
    }

    //---------------------------------------------------------
    //-------------------REQUEST AND RESPONSE------------------
    //---------------------------------------------------------

    private static final class OkHttpRequestBody extends RequestBody {

        private HiRequest.Body hiBody;

        public OkHttpRequestBody(HiRequest.Body body) {
            this.hiBody = body;
        }

        @Override
        public long contentLength() throws IOException {
            // Delegates to the HiRequest body; OkHttp reads -1 as an unknown length.
            return hiBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            String mediaType = hiBody.contentType();
            if (null == mediaType) {
                return null;
            }
            // MediaType.parse returns null for text it cannot parse, so a null or malformed type
            // both yield no Content-Type.
            return MediaType.parse(mediaType);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The HiRequest body writes through an OutputStream view of OkHttp's sink.
            hiBody.writeTo(sink.outputStream());
        }
    }

    private static final class HiResponseBody extends HiResponse.Body {

        private ResponseBody responseBody;

        public HiResponseBody(ResponseBody responseBody) {
            this.responseBody = responseBody;
        }

        @Override
        public InputStream byteStream() {
            return responseBody.byteStream();
        }

        @Override
        public String string() throws HttpException {
            try {
                return responseBody.string();
            } catch (IOException e) {
                // A read failure maps to code 1001, the same code used for connect errors in
                // execute.
                throw new HttpException(1001, "Connect error! ", e);
            }
        }
    }

    /*
     * 每个请求的Tag 信息。
     */
    public static final class RequestTag {

        /*
         * 属于的请求实例。
         */
        public final HiRequest request;

        /**
         * 跟踪信息。
         */
        public HiResponse.Trace trace;

        /**
         * trace starts as null and is a public, non-final field, so it can be filled in after the
         * tag is attached.
         */
        RequestTag(HiRequest request) {
            this.request = request;
        }
    }

    private static class CancelableImpl implements Cancelable {

        private final Call call;

        CancelableImpl(Call call) {
           this.call = call;
        }
    }
}
