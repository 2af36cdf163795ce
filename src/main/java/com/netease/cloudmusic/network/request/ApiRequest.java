/*
 * Sends POST requests to the API, rewrites their URLs to the eapi form and turns the JSON replies
 * into parsed results or thrown exceptions. The execute, parse and get methods read the reply
 * through the parent's execute calls. A non-200 "code" goes to ResponseDispatcher and then to
 * handleErrorCode, whose checkResponseError maps each code to a specific exception. When the tag
 * is a BaseRequest with a responseHandler, a cached copy of the result is handed to that handler
 * before the network call, and a cached entry that fails to parse is evicted. IOException and
 * NetworkException from the parent are rethrown as HttpCodeException or NetworkException2.
 */
package com.netease.cloudmusic.network.request;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.cache.CacheHelper;
import com.netease.cloudmusic.network.cache2.UserSession;
import com.netease.cloudmusic.network.callback.IndexTracker;
import com.netease.cloudmusic.network.callback.JsonParser;
import com.netease.cloudmusic.network.callback.ResultConsumer;
import com.netease.cloudmusic.network.callback2.ResponseDispatcher;
import com.netease.cloudmusic.network.convert.JsonConverter;
import com.netease.cloudmusic.network.dns.HttpDnsService;
import com.netease.cloudmusic.network.domain.DomainConfig;
import com.netease.cloudmusic.network.exception.CacheMissException;
import com.netease.cloudmusic.network.exception.ClientErrorException;
import com.netease.cloudmusic.network.exception.CodedException;
import com.netease.cloudmusic.network.exception.ConverterException;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.exception.MessageException;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.interceptor.ApiWhitelistInterceptor;
import com.netease.cloudmusic.network.interceptor.CacheInterceptor;
import com.netease.cloudmusic.network.interceptor.DecryptInterceptor;
import com.netease.cloudmusic.network.interceptor.HttpsUpgradeInterceptor;
import com.netease.cloudmusic.network.retrofit.SignedParamsBuilder;
import com.netease.cloudmusic.network.interceptor.ThrottleInterceptor;
import com.netease.cloudmusic.network.interceptor.ThrottlePolicyInterceptor;
import com.netease.cloudmusic.network.params.RequestParams;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.service.api.AntiSpamService;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST request whose reply is a JSON object with an integer "code" field, where 200 means
 * success.
 */
public class ApiRequest extends PostRequest<ApiRequest> {

    /**
     * Looked up in the constructor and may be null; getRequestConfig skips the token step in that
     * case.
     */
    private AntiSpamService antiSpamService;

    /**
     * Null unless setDnsResolver was called; buildClient installs it as the client's DNS only when
     * set.
     */
    private HttpDnsService dnsResolver;

    @SuppressLint("ForbidDeprecatedUsageError")
    public ApiRequest(String url, Map<String, ?> params) {
        super(url, params);

        antiSpamService = ServiceFacade.get("antiSpam", AntiSpamService.class);
        markDirty();
    }

    public ApiRequest(String url) {
        this(url, null);
    }

    /**
     * Codes that return true here make checkResponseError throw a type-14 HttpCodeException rather
     * than a MessageException.
     */
    private static boolean isTransientError(int code) {
        switch (code) {
            case -442:
            case -443:
            case -444:
            case -445:
            case -446:
            case -447:
            case -448:
            case -449:
            case -455:
            case -457:
            case -460:
            case -461:
            case -470:
            case -472:
            case -601:
                return true;

            default:
                return false;
        }
    }

    /**
     * Only rejects a null reply and dispatches the code; a non-200 code is not thrown here, so
     * callers get the JSON back as is.
     */
    private void handleResponse(JSONObject json) {
        if (json == null) {
            throw new HttpCodeException(1, "server result empty");
        }

        // Per-API logging runs only for compressed requests that are not BatchRequest instances.
        if (AppUtils.isDebuggable() && isCompressed() && !(this instanceof BatchRequest)) {
            logBatchResult(json);
        }

        if (!(this instanceof BatchRequest)) {
            int code = json.optInt("code");
            // The params go to the dispatcher only for compressed requests; otherwise it receives
            // null.
            RequestParams actualParams = isCompressed() ? params : null;
            ResponseDispatcher.INSTANCE.dispatchJson(code, json, actualParams);
        }
    }

    /**
     * The arguments are alternating key/value pairs for logDevBI; nothing is reported when no
     * IStatistic is registered.
     */
    private static void reportHttpError(Object... args) {
        IStatistic iStatistic = ServiceFacade.get(IStatistic.class);
        if (iStatistic != null) {
            iStatistic.logDevBI("http_code_error", args);
        }
    }

    /**
     * Passes a null path, so the whitelist check in checkResponseError runs without a path.
     */
    public static void checkHttpCode(int code, String errorMessage) {
        checkResponseError(code, errorMessage, null);
    }

    /**
     * Checks run in order, so the specific codes win over the generic tail. For example, 404 with
     * "x" gives HttpCodeException(3, "code: 404, errorMsg: x"). A code such as 403 with message
     * "denied" and no whitelist, isTransientError match or handler gives MessageException
     * "denied(403)", and with a null message it gives HttpCodeException type 1. An empty message
     * is not null, so it gives "(403)". Code 200 returns normally unless the tail check below
     * matches it.
     */
    public static void checkResponseError(int code, String errorMessage, String uriPath) {
        if (code == 300 || code == 301 || code == 302 || code == 303 || code == 304) {
            throw new CodedException(2, formatCodeMessage(code, errorMessage));
        }
        if (code == 308) {
            throw new CodedException(4, formatCodeMessage(code, errorMessage));
        }
        if (code == 405 || code == 406 || code == 408 || code == 415 || code == 416) {
            throw new ClientErrorException(errorMessage);
        }
        if (code == 407) {
            throw new HttpCodeException(4, formatCodeMessage(code, errorMessage));
        }
        if (code == 404) {
            throw new HttpCodeException(3, formatCodeMessage(code, errorMessage));
        }
        if (code == 400) {
            throw new MessageException(errorMessage);
        }
        if (code == 315) {
            throw new HttpCodeException(5, formatCodeMessage(code, errorMessage));
        }
        if (code == 250) {
            throw new HttpCodeException(11, formatCodeMessage(code, errorMessage));
        }
        if (code == 10444 || code == 500 || code == 15999) {
            throw new HttpCodeException(14, formatCodeMessage(code, errorMessage));
        }

        // Codes that reach this point throw type 14 if the path is whitelisted in CacheHelper,
        // isTransientError lists the code, or the dispatcher has a handler for it.
        if (CacheHelper.isWhitelisted(uriPath) || isTransientError(code) || ResponseDispatcher.INSTANCE.hasHandler(code)) {
            throw new HttpCodeException(14, formatCodeMessage(code, errorMessage));
        }
        if (code != 200) {
            if (errorMessage != null) {
                throw new MessageException(formatErrorWithCode(code, errorMessage));
            } else {
                throw new HttpCodeException(1, formatCodeMessage(code, errorMessage));
            }
        }
    }

    // Returns true when the tracker accepts the error code; otherwise the code is handled as an error.
    private boolean retryOnError(IndexTracker tracker, JsonConverter.JsonResultException e) {
        int code = e.getCode();
        String errorMessage = e.getMessage();
        String json = e.getRawJson();

        // The raw JSON is dispatched before any decision, so handlers see the error even when the
        // tracker accepts it.
        ResponseDispatcher.INSTANCE.dispatchString(code, json);

        // Without a tracker the code is handled as a plain error, which throws for any non-200
        // code.
        if (tracker == null) {
            handleErrorCode(code, errorMessage);
            return false;
        }

        int[] indexes = tracker.getIndexes();
        // An empty or null index list throws in debuggable builds; release builds return false, so
        // the caller passes the exception to handleException.
        if (indexes == null || indexes.length == 0) {
            if (AppUtils.isDebuggable()) {
                throw new RuntimeException("what's wrong with you");
            } else {
                return false;
            }
        }

        // Example: indexes {404} and code 404 calls addIndex(404) and returns true, so the parse
        // method swallows the exception and returns null.
        for (int index : indexes) {
            if (code == index) {
                tracker.addIndex(code);
                return true;
            }
        }

        handleErrorCode(code, errorMessage);
        return false;
    }


    /**
     * (404, "x") gives "code: 404, errorMsg: x"; a null or empty message gives just "code: 404".
     */
    public static String formatCodeMessage(int code, String errorMessage) {
        return "code: " + code +
                (!TextUtils.isEmpty(errorMessage) ? ", errorMsg: " + errorMessage : "");
    }


    /**
     * ("bad", 403) gives "bad(403)"; a null or empty message gives "(403)".
     */
    private static String formatErrorWithCode(int code, String errMsg) {
        return (TextUtils.isEmpty(errMsg) ? "" : errMsg) + "(" + code + ")";
    }

    public static String formatScode(int code) {
        return "scode: " + code;
    }

    protected String serialData(String api, String data) {
        return NeteaseMusicUtils.serialdata(api, data);
    }

    /**
     * sendRequest picks the parent's executeForJsonWithHeader or executeForJson. Codes listed in
     * otherSuccessCodes are parsed like 200, without dispatch or error handling. Every other
     * non-200 code ends in a thrown exception.
     */
    public <T> T parseResponse(JsonParser<T> parser, boolean sendRequest, int... otherSuccessCodes) {
        try {
            // The cache preview runs only with a parser and a BaseRequest tag that has a
            // responseHandler, and the network request still follows. Compressed requests key the
            // cache by this request and its params, others by uri and params.
            if (tag instanceof BaseRequest && parser != null) {
                ResultConsumer consumer = ((BaseRequest) tag).responseHandler;
                if (consumer != null) {
                    String cachedJson;
                    if (isCompressed()) {
                        cachedJson = CacheHelper.buildCachedJson(this, params);
                    } else {
                        cachedJson = CacheHelper.getCachedByUri(uri, params);
                    }
                    if (StringUtils.isNotBlank(cachedJson)) {
                        try {
                            consumer.accept(parser.parse(new JSONObject(cachedJson)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A cached entry that is not valid JSON is removed, so later calls do
                            // not deliver it again.
                            if (isCompressed()) {
                                CacheHelper.removeCached(this, params);
                            } else {
                                CacheHelper.removeByUri(uri, params);
                            }
                        }
                    }
                }
            }

            JSONObject _json;
            if (sendRequest) {
                _json = super.executeForJsonWithHeader();
            } else {
                // Calling super skips this class's executeForJson override, so handleResponse does
                // not run and the code is dispatched only once below.
                _json = super.executeForJson();
            }
            JSONObject json = _json;

            if (json == null) {
                throw new HttpCodeException(1, "empty data");
            }

            // A reply with no "code" field yields 0, which is handled as an error code.
            int code = json.optInt("code");

            if (AppUtils.isDebuggable() && isCompressed()) {
                logBatchResult(json);
            }

            if (code != 200) {
                // Example: with otherSuccessCodes {201}, a reply with code 201 is parsed and
                // returned with no error report.
                for (int otherSuccessCode : otherSuccessCodes) {
                    if (code == otherSuccessCode) {
                        return convertResult(json, parser);
                    }
                }

                // Dispatch happens before handleErrorCode because handleErrorCode throws for every
                // non-200 code.
                RequestParams actualParams = isCompressed() ? params : null;
                ResponseDispatcher.INSTANCE.dispatchJson(code, json, actualParams);
                handleErrorCode(code, extractMessage(json));
            }

            return convertResult(json, parser);
        } catch (JSONException e) {
            throw new HttpCodeException(1, e);
        } catch (IOException e) {
            throw new HttpCodeException(2, e);
        } catch (NetworkException e) {
            handleException(e);
        }

        return null;
    }

    public <T> T execute4(JsonParser<T> parser, int... otherSuccessCodes) {
        return parseResponse(parser, false, otherSuccessCodes);
    }

    /**
     * A null parser skips the cache preview and returns null, but error codes still throw.
     */
    public void executeIgnoreResult() {
        execute4(null);
    }

    /**
     * Same as execute4 with no other success codes.
     */
    public <T> T execute(JsonParser<T> parser) {
        return execute4(parser);
    }

    /**
     * Same as executeJson.
     */
    @Nullable
    public JSONObject execute() {
        return executeJson();
    }

    /**
     * Unlike execute4, a non-200 code is only dispatched, not thrown, and the JSON is returned to
     * the caller.
     */
    @Nullable
    public JSONObject executeJson() {
        JSONObject json = null;
        try {
            json = executeForJsonWithHeader();
            handleResponse(json);
        } catch (IOException e) {
            throw new HttpCodeException(2, e);
        } catch (NetworkException e) {
            handleException(e);
        }

        return json;
    }

    public <T> List<T> getList(Class<T> clazz) {
        return parseList(new JsonConverter<T>(clazz));
    }

    public <T> List<T> parseList(JsonConverter<T> converter) {
        return parseListWithCache(converter, null);
    }

    /**
     * The converter is assigned to the field first because the list is read back through this
     * field after execute3. A JsonResultException goes to retryOnError, and when the tracker
     * accepts the code the method returns null instead of throwing.
     */
    public <T> List<T> parseListWithCache(JsonConverter<T> converter, IndexTracker tracker) {
        this.converter = converter;

        try {
            if (tag instanceof BaseRequest) {
                ResultConsumer consumer = ((BaseRequest) tag).responseHandler;
                if (consumer != null) {
                    String cachedJson;
                    if (isCompressed()) {
                        cachedJson = CacheHelper.buildCachedJson(this, params);
                    } else {
                        cachedJson = CacheHelper.getCachedByUri(uri, params);
                    }
                    if (StringUtils.isNotBlank(cachedJson)) {
                        try {
                            // A cached entry the converter cannot parse is evicted from the same
                            // cache key it was read from.
                            consumer.accept(converter.parseList(cachedJson));
                        } catch (ConverterException e) {
                            if (isCompressed()) {
                                CacheHelper.removeCached(this, params);
                            } else {
                                CacheHelper.removeByUri(uri, params);
                            }
                        }
                    }
                }
            }

            ResponseWrapper<T> wrapper = (ResponseWrapper<T>) execute3();
            JsonConverter<T> jsonConverter = (JsonConverter<T>) this.converter;
            // The list comes from convertList with the wrapper's request and response, not from
            // wrapper.parseBody as in parseObjectWithCache.
            return jsonConverter.convertList(wrapper.getRequest(), wrapper.getResponse());
        } catch (JsonConverter.JsonResultException e) {
            if (!retryOnError(tracker, e)) {
                handleException(e);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpCodeException(2, e);
        } catch (NetworkException e) {
            handleException(e);
        }

        return null;
    }

    public <T> T getObject(Class<T> clazz) {
        return parseObject(new JsonConverter<T>(clazz));
    }

    public <T> T parseObject(JsonConverter<T> converter) {
        return parseObjectWithCache(converter, null);
    }

    /**
     * Same flow as parseListWithCache, but the cache preview uses parseObject and the result comes
     * from wrapper.parseBody.
     */
    public <T> T parseObjectWithCache(JsonConverter<T> converter, IndexTracker tracker) {
        this.converter = converter;

        try {
            if (tag instanceof BaseRequest) {
                ResultConsumer consumer = ((BaseRequest) tag).responseHandler;
                if (consumer != null) {
                    String cachedJson;
                    if (isCompressed()) {
                        cachedJson = CacheHelper.buildCachedJson(this, params);
                    } else {
                        cachedJson = CacheHelper.getCachedByUri(uri, params);
                    }
                    if (StringUtils.isNotBlank(cachedJson)) {
                        try {
                            consumer.accept(converter.parseObject(cachedJson));
                        } catch (ConverterException e) {
                            if (isCompressed()) {
                                CacheHelper.removeCached(this, params);
                            } else {
                                CacheHelper.removeByUri(uri, params);
                            }
                        }
                    }
                }
            }

            ResponseWrapper<T> wrapper = (ResponseWrapper<T>) execute3();
            T t = wrapper.parseBody();
            return t;
        } catch (JsonConverter.JsonResultException e) {
            if (!retryOnError(tracker, e)) {
                handleException(e);
            }
        } catch (IOException e) {
            throw new HttpCodeException(2, e);
        } catch (NetworkException e) {
            handleException(e);
        }

        return null;
    }

    /**
     * Always throws: converter failures map to type 1, cache misses to type 14, and anything else
     * is wrapped in NetworkException2.
     */
    protected void handleException(NetworkException e) {
        if (e instanceof ConverterException) {
            throw new HttpCodeException(1, e);
        } else if (e instanceof CacheMissException) {
            throw new HttpCodeException(14, e);
        } else {
            throw new NetworkException2(e);
        }
    }

    public String getRequestTag() {
        return "e_r";
    }

    /**
     * Each request param key is treated as an API name whose result is a sub-object of the reply,
     * with a missing "code" read as -1. A key with no sub-object throws, and the catch stops the
     * loop without failing the request.
     */
    protected void logBatchResult(JSONObject json) {
        if (!AppUtils.isDebuggable()) return;

        try {
            RequestParams requestParams = this.params;
            if (requestParams != null) {
                Map<String, Object> params = requestParams.getParams();
                NetLog.debugWithTag("BatchRequest", "------------------- begin ------------------>");
                for (String key : params.keySet()) {
                    int code = json.getJSONObject(key).optInt("code", -1);
                    if (code != 200) {
                        NetLog.warnWithTag("BatchRequest", "api: " + key + ", code:" + code);
                    } else {
                        NetLog.debugWithTag("BatchRequest", "api: " + key + ", code:" + code);
                    }
                }
                NetLog.debugWithTag("BatchRequest", "<------------------- end ------------------");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected String extractMessage(JSONObject json) {
        // Returns null when the reply has no "message" key.
        return json != null ? json.optString("message", null) : null;
    }

    @SuppressLint("MagicNumberError")
    protected void handleErrorCode(int code, String message) {
        if (code != 200) {
            reportHttpError("url", uri.toString(), "code", code, "message", message);
        }
        if (code == 300 || code == 301 || code == 302 || code == 303 || code == 304 || code == 308) {
            ISession iSession = ServiceFacade.get(ISession.class);
            String strUserId = iSession != null ? iSession.getStrUserId() : "";
            String localCookie = NetworkManager.getInstance() != null && NetworkManager.getInstance().getCookieStore() != null ? NetworkManager.getInstance().getCookieStore().getLoginCookie() : "";
            LogUtil.e("NMPhoneLoginResultCookie", "step: userStateError, mUriKey: " + uri.toString() + ", response: " + code + message +
                    ", userId: " + strUserId + ", localCookieAfter: " + (TextUtils.isEmpty(localCookie) ? "empty" : "present"));
        }
        checkResponseError(code, message, uri.getPath());
    }

    @Deprecated
    public ApiRequest setStrictMode(boolean strictMode) {
        // Forwards to setBypassThrottle with the same flag.
        return setBypassThrottle(strictMode);
    }

    public ApiRequest setDnsResolver(HttpDnsService resolver) {
        this.dnsResolver = resolver;
        return this;
    }

    @Override
    @Deprecated
    public JSONObject executeForJson() {
        // Adds a null check and dispatch of the code on top of the parent's result; a non-200 code
        // is returned, not thrown.
        try {
            JSONObject json = super.executeForJson();
            handleResponse(json);
            return json;
        } catch (IOException e) {
            throw new HttpCodeException(2, e);
        } catch (NetworkException e) {
            handleException(e);
        }

        return null;
    }

    @Override
    @Deprecated
    public String executeForString() {
        try {
            // The text is dispatched as is, without reading a code or throwing on one.
            String json = super.executeForString();
            if (json == null) {
                throw new HttpCodeException(1, "server result empty");
            }
            RequestParams params = isCompressed() ? this.params : null;
            ResponseDispatcher.INSTANCE.dispatchText(json, params);
            return json;
        } catch (IOException e) {
            throw new HttpCodeException(2, e);
        } catch (NetworkException e) {
            handleException(e);
        }

        return null;
    }

    @Override
    protected OkHttpClient.Builder buildClient() {
        final OkHttpClient.Builder builder = super.buildClient();

        // Replaces the client's DNS only when a resolver was set.
        if (dnsResolver != null) {
            builder.dns(dnsResolver);
        }

        // Each interceptor is inserted at index 0, so the last one added runs first. The resulting
        // order is ApiWhitelistInterceptor (logged-in only), ThrottlePolicyInterceptor,
        // ThrottleInterceptor, SignedParamsBuilder (not for EapiRequest), the provider interceptor,
        // CacheInterceptor, DecryptInterceptor, then whatever super.buildClient() registered.
        builder.interceptors().add(0, new DecryptInterceptor());
        builder.interceptors().add(0, new CacheInterceptor());
        NetworkManager network = NetworkManager.getInstance();

        if (network != null) {
            // The provider's interceptor is added only when NetworkManager exists and the provider
            // returns one.
            Interceptor interceptor = network.getConfig().getInterceptorProvider().getInterceptor();
            if (interceptor != null) {
                builder.interceptors().add(0, interceptor);
            }
        }

        if (!(this instanceof EapiRequest)) {
            builder.interceptors().add(0, new SignedParamsBuilder());
        }

        // The throttle interceptors are added only when the config has a user session, and the
        // whitelist interceptor only when that session is logged in.
        UserSession userSession = NetworkManager.getInstance().getConfig().getUserSession();
        if (userSession != null) {
            builder.interceptors().add(0, new ThrottleInterceptor(userSession));
            builder.interceptors().add(0, new ThrottlePolicyInterceptor(userSession));
            if (userSession.isLoggedIn()) {
                builder.interceptors().add(0, new ApiWhitelistInterceptor(userSession));
            }
        }

        return builder;
    }

    private <T> T convertResult(JSONObject json, JsonParser<T> parser) throws JSONException {
        // Returns null for a null parser, which executeIgnoreResult relies on.
        return parser != null ? parser.parse(json) : null;
    }

    // Maps /api/ paths to /eapi/ and switches to https when it is forced or enabled for the host.
    @Override
    public Uri setUri(String uri) {
        Uri url = Uri.parse(uri);
        String _url;
        DomainConfig c = NetworkManager.getInstance().getApiSettings();
        if (url.isAbsolute()) {
            // Only a plain http scheme is upgraded; a URL that is already https keeps its scheme.
            boolean https = "http".equals(url.getScheme()) && (isHttpsForced() || HttpsUpgradeInterceptor.isHostHttpsEnabled(url.getHost()));
            List<String> pathSegments = url.getPathSegments();
            boolean isStoreApi = pathSegments.size() > 1 && ("/" + pathSegments.get(0) + "/" + pathSegments.get(1) + "/").equals("/store/api/");
            boolean isLiveApi = pathSegments.size() > 1 && ("/" + pathSegments.get(0) + "/" + pathSegments.get(1) + "/").equals("/live/api/");
            boolean isAppDomain = url.getHost() != null && url.getHost().endsWith(c.getAppDomain());
            // In debuggable builds any other host fails fast, unless it is the API domain, ends
            // with the app domain, or has a store or live path.
            if (AppUtils.isDebuggable() && !c.getApiDomain().equals(url.getHost()) && !isStoreApi && !isLiveApi && !isAppDomain) {
                throw new RuntimeException("host must be " + c.getApiDomain());
            }

            if (isStoreApi) {
                _url = uri.replaceFirst("/store/api/", "/store/eapi/");
            } else if (isLiveApi) {
                _url = uri.replaceFirst("/live/api/", "/live/eapi/");
            } else {
                _url = uri.replaceFirst("/api/", "/eapi/");
            }

            if (https) {
                _url = _url.replaceFirst("http", "https");
            }
        } else {
            // A relative uri is built onto the API domain, using https when it is forced or
            // enabled for that domain's host.
            boolean https = isHttpsForced() || HttpsUpgradeInterceptor.isHostHttpsEnabled(DomainConfig.hostOf(c.getApiDomain()));
            _url = c.buildApiUrl(https, true, uri);
        }

        return Uri.parse(_url);
    }


    @Override
    protected int defaultFlags() {
        // Adds bit 4 to the flags the parent sets by default.
        return super.defaultFlags() | 4;
    }

    @Override
    protected RequestParams getRequestConfig() {
        if (uri == null) {
            // Before a uri is set, the params are returned unchanged with no cache_key move or
            // token.
            return params;
        }

        // Works on a copy, so removing cache_key does not touch this request's own params.
        RequestParams result = RequestParams.copyOf(params);

        Map<String, Object> params = result.getParams();

        Object cache_key = params.remove("cache_key");

        if (cache_key != null) {
            // cache_key moves from the body params into the URL query, which changes the uri field
            // itself.
            uri = uri.buildUpon()
                    .appendQueryParameter("cache_key", cache_key.toString())
                    .build();
        }

        if (antiSpamService != null) {
            // The token is appended to the copy's map, computed from the URL after cache_key has
            // been added.
            antiSpamService.appendMusicYdTokenWithUrl(uri.toString(), params);
        }

        return result;

    }

}
