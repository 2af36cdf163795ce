/*
 * Abstract fluent builder for one OkHttp request: it gathers params, headers, timeouts, two
 * bit-flag words and extra interceptors, and each setter returns the request typed as R for
 * chaining. buildCall runs the subclass's buildBody, wrapBody and buildRequest, then newCall2
 * takes either the shared client from NetworkManager or, once the request is dirty, a client
 * rebuilt by buildClient. Timeouts, interceptors, a socket factory and a non-default secondary
 * flag all mark it dirty. execute3 runs the call synchronously and the executeFor* methods choose
 * the converter first, while setListener enqueues it through a CallWrapper. cancel stops both the
 * OkHttp call and the request given to setCronetRequest.
 */
package com.netease.cloudmusic.network.request;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.cloudmusic.network.NetworkConfig;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.call.CallWrapper;
import com.netease.cloudmusic.network.callback.DefaultResultCallback;
import com.netease.cloudmusic.network.callback.ResultCallback;
import com.netease.cloudmusic.network.callback.ResultConsumer;
import com.netease.cloudmusic.network.convert.JSONObjectConverter;
import com.netease.cloudmusic.network.convert.ResponseConverter;
import com.netease.cloudmusic.network.convert.StringConverter;
import com.netease.cloudmusic.network.cronet.CronetInterceptor;
import com.netease.cloudmusic.network.exception.CacheMissException;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.interceptor.CookieLockInterceptor;
import com.netease.cloudmusic.network.headers.HttpHeaders;
import com.netease.cloudmusic.network.params.RequestParams;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.network.utils.UrlBuilder;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.chromium.net.o;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<R extends BaseRequest> implements ThrottleBypassable<R> {
    /**
     * Bits of the flags word. The SECONDARY_FLAG_* bits belong to secondaryFlags and reuse the
     * same values (both words start at 1 << 0, and 1 << 1 is streaming in one and redirects in the
     * other), so each constant must only be tested or set against its own word. Primary flags are
     * read only by the is* getters here, never by buildClient.
     */
    private static final int FLAG_AUTO_RETRY = 1 << 0;
    private static final int SECONDARY_FLAG_USE_COOKIES = 1 << 0;
    private static final int FLAG_RETAIN_COOKIES = 1 << 2;
    private static final int SECONDARY_FLAG_FOLLOW_REDIRECTS = 1 << 1;
    private static final int FLAG_STREAMING = 1 << 1;
    private static final int SECONDARY_FLAG_NO_PROXY = 1 << 2;
    private static final int FLAG_TRIM_IO = 1 << 3;
    private static final int FLAG_COMPRESSED = 1 << 4;
    private static final int FLAG_KEEP_ALIVE = 1 << 5;
    // default get flags
    private int flags = defaultFlags();
    // default other flags
    private int secondaryFlags = defaultSecondaryFlags();
    protected RequestParams params = new RequestParams();
    protected HttpHeaders headers = new HttpHeaders();
    protected String path;
    /**
     * Timeouts in milliseconds; 0 means unset, and buildClient then keeps the shared client's
     * value.
     */
    protected int connectTimeout;
    protected int writeTimeout;
    protected int readTimeout;
    protected Uri uri = Uri.EMPTY;
    /**
     * Last call made by buildCall; each buildCall replaces it, and cancel and isCanceled look only
     * at this one.
     */
    private Call call;
    protected Request request;
    protected final Object tag;
    protected ResultCallback listener;
    protected ResultConsumer responseHandler;
    protected ResponseConverter converter;
    /**
     * Never reset in this class, so once true, newCall2 builds a private OkHttpClient for every
     * call instead of using the shared one.
     */
    protected boolean dirty = false;
    //list可以保持顺序
    private LinkedHashSet<Interceptor> interceptors;
    /**
     * Classes whose instances buildClient strips from the client's interceptor chain; adding a
     * class twice keeps one entry.
     */
    private LinkedHashSet<Class<Interceptor>> interceptorClasses;
    /**
     * Count of retries taken so far, advanced by nextRetry.
     */
    private int retryCount = 0;
    // Bypass throttle client 限流
    private boolean bypassThrottle;
    //已经预取过了
    protected boolean prefetched = false;
    // 强制走网络
    private boolean forceNetwork = false;
    private SocketFactory socketFactory;
    private o cronetRequest;

    public BaseRequest(String url) {
        this(url, (Map<String, ?>) null);
    }

    /**
     * Config default headers and params go in first and the caller's params after them, so they
     * follow the defaults in order. The result of setUri is assigned here because an override may
     * only return the parsed Uri without storing it, as EapiRequest's does. tag is the request
     * itself, which subclasses put on the OkHttp Request.
     */
    public BaseRequest(String url, Map<String, ?> params) {
        uri = setUri(url);
        if (NetworkManager.getInstance() != null) {
            NetworkConfig config = NetworkManager.getInstance().getConfig();
            //默认的头
            if (config != null && config.getDefaultHeaders() != null) {
                headers.addAll(config.getDefaultHeaders());
            }
            //默认的参数
            if (config != null && config.getDefaultParams() != null) {
                this.params.addAll(config.getDefaultParams());
            }
        }
        //在config中默认参数后面
        addParams(params);
        tag = this;
    }

    private boolean hasFlag(int flags, int testFlag) {
        return (flags & testFlag) != 0;
    }

    /**
     * Sets or clears a bit of the primary word without marking the request dirty, since
     * buildClient reads none of these bits.
     */
    private void setFlag(int mask, boolean value) {
        if (value) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }

    /**
     * Also marks the request dirty when the word then differs from defaultSecondaryFlags().
     * Example: the default is SECONDARY_FLAG_FOLLOW_REDIRECTS (2); setFollowRedirects(false)
     * leaves 0, which differs, so the client will be rebuilt. Setting it back to true gives 2 and
     * marks nothing, but dirty is never cleared, so the request stays dirty.
     */
    private void setSecondaryFlag(int mask, boolean value) {
        if (value) {
            secondaryFlags |= mask;
        } else {
            secondaryFlags &= ~mask;
        }
        if (secondaryFlags != defaultSecondaryFlags()) {
            markDirty();
        }
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public RequestParams getParams() {
        return params;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Reports 10 * 1000 ms (10 s) when no read timeout was set; buildClient applies only values
     * above 0, so the client itself then keeps the shared client's read timeout.
     */
    public int getReadTimeout() {
        if (readTimeout == 0) {
            return 10 * 1000;
        }
        return readTimeout;
    }

    public boolean isCacheAllowed() {
        return false;
    }

    public final String getUrl() {
        // 不带参数的
        return uri.toString();
    }

    public boolean hasResponseHandler() {
        return responseHandler != null;
    }

    public R addHeaders(HttpHeaders headers) {
        this.headers.addAll(headers);
        return (R) this;
    }

    public R addHeader(String key, String value) {
        this.headers.addHeader(key, value);
        return (R) this;
    }

    /**
     * Turning redirects off also lists CookieLockInterceptor, so buildClient strips every
     * interceptor of that class from this request's client. Passing false turns redirects back on
     * but leaves the class listed.
     */
    public R setNoRedirect(boolean noRedirect) {
        setSecondaryFlag(SECONDARY_FLAG_FOLLOW_REDIRECTS, !noRedirect);
        if (noRedirect) {
            addInterceptorClass(CookieLockInterceptor.class);
        }
        return (R) this;
    }

    public boolean isCompressed() {
        return hasFlag(flags, FLAG_COMPRESSED);
    }

    /**
     * Each handle is read into a local once, so the null check and the cancel act on the same
     * object; either may be null when that path was not used.
     */
    public void cancel() {
        Call c = getCall();
        if (c != null) {
            c.cancel();
        }
        o r = cronetRequest;
        if (r != null) {
            r.cancel();
        }
    }

    /**
     * Lets go of the call once the caller is done reading its body.
     */
    public void release() {
        cancel();
    }

    public boolean hasInterceptorClasses() {
        return interceptorClasses != null && interceptorClasses.size() > 0;
    }

    public boolean isKeepAlive() {
        return hasFlag(flags, FLAG_KEEP_ALIVE);
    }

    /**
     * With no call built yet this reports true, so shouldAbort then treats any failure as a
     * cancel.
     */
    public boolean isCanceled() {
        Call call = this.call;
        return call != null ? call.isCanceled() : true;
    }

    public boolean isFollowRedirects() {
        return hasFlag(secondaryFlags, SECONDARY_FLAG_FOLLOW_REDIRECTS);
    }

    public R setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
        markDirty();
        return (R) this;
    }

    /**
     * Adds every entry of params to the existing ones; nothing already present is removed.
     */
    public R setParams(RequestParams params) {
        this.params.addAll(params);
        return (R) this;
    }

    public R setConverter(ResponseConverter converter) {
        this.converter = converter;
        return (R) this;
    }

    /**
     * 添加普通参数
     *
     * @param key   参数键
     * @param value 参数值
     */
    @Deprecated
    public R addParam(String key, Object value) {
        params.addParam(key, value);
        return (R) this;
    }

    /**
     * 最终构造对象
     */
    public final Call buildCall() {
        RequestBody body = buildBody();
        RequestBody wrappedBody = wrapBody(body);
        request = buildRequest(wrappedBody);
        call = newCall2(request);
        return call;
    }

    /**
     * 添加对应Map集合的参数
     *
     * @param params 参数集合
     */
    public R addParams(Map<String, ?> params) {
        this.params.addParams(params);
        return (R) this;
    }

    public boolean isAutoRetry() {
        return hasFlag(flags, FLAG_AUTO_RETRY);
    }

    /**
     * http/1.1 keep-alive
     */
    public R setKeepAlive(boolean isKeepAlive) {
        setFlag(FLAG_KEEP_ALIVE, isKeepAlive);
        return (R) this;
    }

    /**
     * 增加普通参数
     */
    public R addStringParams(String... keyvals) {
        return addParams(UrlBuilder.stringsToParams(keyvals));
    }

    public R setRetainCookies(boolean retainCookies) {
        setFlag(FLAG_RETAIN_COOKIES, retainCookies);
        return (R) this;
    }

    public R addObjectParams(Object... keyvals) {
        return addParams(UrlBuilder.objectsToParams(keyvals));
    }

    /**
     * 制定读取超时时间
     */
    public R setReadTimeout(int timeout) {
        this.readTimeout = timeout;
        markDirty();
        return (R) this;
    }

    @Override
    public final boolean isBypassThrottle() {
        return bypassThrottle;
    }

    public final R setBypassThrottle(boolean bypassThrottle) {
        this.bypassThrottle = bypassThrottle;
        return (R) this;
    }

    protected int defaultFlags() {
        return FLAG_STREAMING;
    }

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    /**
     * Starts the request at once: the listener, or a DefaultResultCallback when it is null, is
     * handed to a new CallWrapper around this request and enqueued, so calling this twice enqueues
     * twice.
     */
    public void setListener(ResultCallback listener) {
        // 设置兜底回调
        this.listener = listener != null ? listener : new DefaultResultCallback();
        final CallWrapper<R> call = new CallWrapper<>((R) this);
        call.enqueue(this.listener);
    }

    /**
     * buildClient matches classes exactly with getClass(), so subclasses of a listed class stay in
     * the chain.
     */
    public R addInterceptorClass(Class interceptorClass) {
        if (interceptorClasses == null) {
            interceptorClasses = new LinkedHashSet<>(1);
        }
        interceptorClasses.add(interceptorClass);
        markDirty();
        return (R) this;
    }

    public R setStreaming(boolean streaming) {
        setFlag(FLAG_STREAMING, streaming);
        return (R) this;
    }

    /**
     * SocketTimeoutException extends InterruptedIOException, so it is excluded to keep timeouts
     * retryable. Other interrupted I/O, or a cancelled or never-built call, stops the retry.
     */
    public boolean shouldAbort(Exception e) {
        return isCanceled() || (e instanceof InterruptedIOException) && !(e instanceof SocketTimeoutException);
    }

    /**
     * Returns the count before incrementing: the first call gives 0, the second 1.
     */
    public int nextRetry() {
        return retryCount++;
    }

    /**
     * Only redirect following is on by default. Subclasses change the start value of each word by
     * overriding this or defaultFlags, which the field initializers call.
     */
    protected int defaultSecondaryFlags() {
        return SECONDARY_FLAG_FOLLOW_REDIRECTS;
    }

    //是否需要重新构建okhttpclient的每次build的时候
    public boolean isDirty() {
        return dirty;
    }

    //配置拦截器
    public boolean hasInterceptors() {
        return interceptors != null && interceptors.size() > 0;
    }

    /**
     * Adding the same instance twice keeps one entry. The set keeps insertion order, and
     * buildClient carries that order into the chain.
     */
    public R addInterceptor(Interceptor interceptor) {
        if (interceptors == null) {
            interceptors = new LinkedHashSet<>(2);
        }
        interceptors.add(interceptor);
        markDirty();
        return (R) this;
    }

    /** Gives the URL a failed request is tried again with; null keeps its own. */
    public interface UrlProvider {
        String getUrl();
    }

    private UrlProvider urlProvider;

    public R setUrlProvider(UrlProvider urlProvider) {
        this.urlProvider = urlProvider;
        return (R) this;
    }

    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    /** Gives the cache key of a request's response. */
    public interface KeyProvider {
        String getKey();
    }

    /** Same as addParam. */
    public R params(String key, Object value) {
        return addParam(key, value);
    }

    /** Sends the request and reads the body as JSON, as executeForJson, with failures unchecked (NetworkException2). */
    public JSONObject toJson() {
        try {
            return executeForJson();
        } catch (IOException | NetworkException e) {
            throw new NetworkException2(e);
        }
    }

    /** Same as setReadTimeout. */
    public R readTimeout(int timeout) {
        return setReadTimeout(timeout);
    }

    /** Same as setConnectTimeout. */
    public R connectTimeout(int timeout) {
        return setConnectTimeout(timeout);
    }

    /** Same as setAutoRetry. */
    public R setRetry(boolean retry) {
        return setAutoRetry(retry);
    }

    /** Whether the failure e comes from cancelling the request (no retry then); same as shouldAbort. */
    public boolean isCanceledError(IOException e) {
        return shouldAbort(e);
    }

    public boolean shouldStopRetry(IOException e) {
        return shouldAbort(e);
    }

    /** Whether the request must go over https, with no fallback to http: none asks for it unless it says so here. */
    public boolean isForceHttps() {
        return false;
    }

    /**
     * This and the next two methods all return isForceHttps(), so overriding that one method
     * changes all of them.
     */
    public boolean isHttpsOnly() {
        return isForceHttps();
    }

    public boolean shouldUseHttps() {
        return isForceHttps();
    }

    protected boolean isHttpsForced() {
        return isForceHttps();
    }

    /** The proxy another engine is to use: none when the request asks for no proxy, else the default. */
    public Proxy getProxy() {
        return isNoProxy() ? Proxy.NO_PROXY : null;
    }

    public boolean isNoProxy() {
        return hasFlag(secondaryFlags, SECONDARY_FLAG_NO_PROXY);
    }

    public boolean isRetainCookies() {
        return hasFlag(flags, FLAG_RETAIN_COOKIES);
    }

    public boolean isStreaming() {
        return hasFlag(flags, FLAG_STREAMING);
    }

    public R markPrefetched() {
        this.prefetched = true;
        return (R) this;
    }

    /**
     * No setter here sets SECONDARY_FLAG_USE_COOKIES or SECONDARY_FLAG_NO_PROXY, so these bits
     * come only from an overriding defaultSecondaryFlags.
     */
    public boolean isUseCookieJar() {
        return hasFlag(secondaryFlags, SECONDARY_FLAG_USE_COOKIES);
    }

    public R setCompressed(boolean compressed) {
        setFlag(FLAG_COMPRESSED, compressed);
        return (R) this;
    }

    /**
     * Starts from newBuilder() of the shared client, so that client's settings and interceptors
     * carry over and only what this request set differs. Timeouts of 0 or less are not applied.
     */
    protected OkHttpClient.Builder buildClient() {
        OkHttpClient.Builder builder = NetworkManager.getInstance().getOkHttpClient().newBuilder();
        //读超时时间
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        //写超时时间
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        //对应的Client需要设置的配置
        //若最后一个拦截器是CronetInterceptor，则把拦截器插入到它之前
        if (hasInterceptors()) {
            // Each extra interceptor goes just before a trailing CronetInterceptor, matched by
            // simple class name, and otherwise at the end. Example: for the chain [A,
            // CronetInterceptor], adding X then Y gives [A, X, CronetInterceptor] and then [A, X,
            // Y, CronetInterceptor], keeping the set's order.
            for (Interceptor interceptor : interceptors) {
                int interceptorSize = builder.interceptors().size();
                if (interceptorSize > 0) {
                    String lastCls = builder.interceptors().get(interceptorSize - 1).getClass().getSimpleName();
                    String cronetCls = CronetInterceptor.class.getSimpleName();
                    if (TextUtils.equals(lastCls, cronetCls)) {
                        builder.interceptors().add(interceptorSize - 1, interceptor);
                    } else {
                        builder.interceptors().add(interceptorSize, interceptor);
                    }
                } else {
                    builder.interceptors().add(interceptorSize, interceptor);
                }
            }
        }
        if (socketFactory != null) {
            builder.socketFactory(socketFactory);
        }
        // Runs after the extra interceptors were added, so a listed class is also stripped from
        // those. The explicit iterator allows removing while looping.
        if (hasInterceptorClasses()) {
            for (Iterator<Interceptor> it = builder.interceptors().iterator(); it.hasNext(); ) {
                Interceptor interceptor = it.next();
                if (interceptorClasses.contains(interceptor.getClass())) {
                    it.remove();
                }
            }
        }
        if (isNoProxy()) {
            builder.proxy(Proxy.NO_PROXY);
        }
        // getCookieJar() returns CookieJar.NO_COOKIES unless overridden, so this matters only for
        // subclasses that override it.
        if (isUseCookieJar()) {
            builder.cookieJar(getCookieJar());
        }
        if (!isFollowRedirects()) {
            builder.followRedirects(false);
        }
        return builder;
    }

    public void setCronetRequest(o cronetRequest) {
        this.cronetRequest = cronetRequest;
    }

    /**
     * 构造自身的Call
     *
     * @param request 实际网络请求
     * @return call
     */
    public Call newCall2(Request request) {
        // When the request is not dirty, the call comes from the shared client with no per-request
        // settings. When it is dirty, buildClient makes a new client each time, so repeated calls
        // on a dirty request each build one.
        this.request = request;
        Call call;
        //根据是否脏构造不同的Call
        if (!isDirty()) {
            call = NetworkManager.getInstance().getOkHttpClient().newCall(request);
        } else {
            OkHttpClient.Builder builder = buildClient();
            call = builder.build().newCall(request);
        }
        return call;
    }

    /**
     * A null factory is ignored, and the one set before is kept.
     */
    public R setSocketFactory(SocketFactory factory) {
        if (factory != null) {
            this.socketFactory = factory;
            markDirty();
        }
        return (R) this;
    }

    /**
     * Sets one value in milliseconds for the connect, write and read timeouts; 0 leaves each to
     * the shared client.
     */
    public R setTimeout(int timeoutMs) {
        this.connectTimeout = timeoutMs;
        this.writeTimeout = timeoutMs;
        this.readTimeout = timeoutMs;
        markDirty();
        return (R) this;
    }

    /**
     * Subclasses override this to rewrite the URL. The base constructor calls it before subclass
     * field initializers have run.
     */
    public Uri setUri(String url) {
        this.uri = Uri.parse(url);
        return uri;
    }

    public R markDirty() {
        this.dirty = true;
        return (R) this;
    }

    public abstract RequestBody buildBody();

    protected ResponseWrapper parseResponse(Response response) {
        return ResponseWrapper.wrap(response, this);
    }

    public R setFollowRedirects(boolean followRedirects) {
        setSecondaryFlag(SECONDARY_FLAG_FOLLOW_REDIRECTS, followRedirects);
        return (R) this;
    }

    public abstract Request buildRequest(RequestBody body);

    /**
     * Starts from this request's headers, so every subclass that builds its Request with it sends
     * them.
     */
    public final Request.Builder newRequestBuilder() {
        return UrlBuilder.headersToBuilder(headers);
    }

    public R setWriteTimeout(int timeout) {
        this.writeTimeout = timeout;
        markDirty();
        return (R) this;
    }

    public ResponseConverter getConverter() {
        return converter;
    }

    public CookieJar getCookieJar() {
        return CookieJar.NO_COOKIES;
    }

    public Call getCall() {
        return call;
    }

    public R setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
        return (R) this;
    }

    /**
     * 可由子类复写
     *
     * @return 网络请求实际的body
     */
    public RequestBody wrapBody(RequestBody body) {
        return body;
    }

    public R setAutoRetry(boolean autoRetry) {
        setFlag(FLAG_AUTO_RETRY, autoRetry);
        return (R) this;
    }

    /**
     * Runs the call on the calling thread. A prefetched request closes the fresh response and
     * throws CacheMissException instead of returning it. An IOException whose cause is a
     * NetworkException is rethrown as that NetworkException; any other IOException is rethrown
     * unchanged.
     */
    public ResponseWrapper execute3() throws IOException, NetworkException {
        try {
            Response response = buildCall().execute();
            if (prefetched) {
                response.close();
                throw new CacheMissException("Cache is fetched in advance, ignore the cache response");
            }
            return parseResponse(response);
        } catch (IOException e) {
            if (e.getCause() instanceof NetworkException) {
                throw (NetworkException) e.getCause();
            } else {
                throw e;
            }
        }
    }

    /**
     * Replaces any converter set before, then parses the body of the wrapper built with this
     * request as a JSONObject.
     */
    public JSONObject executeForJson() throws IOException, NetworkException {
        converter = JSONObjectConverter.getInstance();
        return (JSONObject) execute3().parseBody();
    }

    /**
     * Copies the header from getBthShdHeader into the body as "xBatchHeader" only when the header
     * is non-empty, the body is not null, and the body has no such key or holds JSON null there. A
     * header that is not valid JSON is printed, and the body is returned without it.
     */
    protected JSONObject executeForJsonWithHeader() throws IOException, NetworkException {
        converter = JSONObjectConverter.getInstance();
        ResponseWrapper response = execute3();
        JSONObject body = (JSONObject) response.parseBody();
        try {
            String bthShdHeader = response.getBthShdHeader();
            if (!TextUtils.isEmpty(bthShdHeader) && body != null && body.isNull("xBatchHeader")) {
                body.put("xBatchHeader", new JSONObject(bthShdHeader));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Follows the same pattern for the trace id, stored as a plain string under "xHeaderTraceId";
     * a value already in the body is kept.
     */
    public JSONObject executeForJsonWithTraceId() throws IOException, NetworkException {
        converter = JSONObjectConverter.getInstance();
        ResponseWrapper response = execute3();
        String traceId = response.getTraceId();
        JSONObject body = (JSONObject) response.parseBody();
        if (!TextUtils.isEmpty(traceId) && body != null && body.isNull("xHeaderTraceId")) {
            try {
                body.put("xHeaderTraceId", traceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * Uses StringConverter, so the parsed body comes back as a String.
     */
    public String executeForString() throws IOException, NetworkException {
        converter = StringConverter.getInstance();
        return (String) execute3().parseBody();
    }
}
