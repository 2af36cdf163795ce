/*
 * Performs one GET for the HTTP DNS library and turns the outcome into an HttpResponse2.
 * requestHttpDns drops header entries with a null key or value, executes the request through
 * execute3 on a client that newCall2 derives per call (host-tag hostname verifier, no proxy, no
 * cookies), unzips the body when gzip was both asked for and answered, and closes the response.
 * Failures are reported through logDevBI with the buffered diagnostic log where available. The
 * static errorLogCount is shared by every call, so at most two failure reports are sent while the
 * class stays loaded.
 */
package com.netease.cloudmusic.network.request;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.buffered.BufferedRequest;
import com.netease.cloudmusic.network.dns.HttpDnsResolver;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.headers.HttpHeaders;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.httpdns.module.HttpResponse2;
import app.httpdns.ssl.verifier.HttpDnsHostnameVerifier;

import java.io.IOException;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.GzipSource;
import okio.Okio;

public final class HttpDnsRequest extends BufferedRequest<HttpDnsRequest> {

    /**
     * Returns null after an IOException, NetworkException or any other exception; an
     * UnknownHostException instead yields a response with status -2 and the exception text.
     */
    public static final HttpResponse2 requestHttpDns(String url, Map<String, String> header) {
        HttpResponse2 response = null;
        BaseRequest getReq = null;
        ResponseWrapper wrapper = null;
        Throwable exception = null;
        NetLog.debugWithTag("CloudMusicDns_Get", "url: " + url);
        if (header != null) {
            NetLog.debugWithTag("CloudMusicDns_Get", "header: " + header.toString());
        } else {
            NetLog.debugWithTag("CloudMusicDns_Get", "header: " + " no header");
        }
        // Removing through the iterator changes the caller's own map, not a copy.
        Iterator<Map.Entry<String, String>> iterator = header != null ? header.entrySet().iterator() : null;
        while (iterator != null && iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                NetLog.debugWithTag("CloudMusicDns_Get", "entry: " + entry.toString());
                iterator.remove();
                // This throw sits outside the try block, so in debuggable builds the first bad
                // entry reaches the caller after it has been removed.
                if (AppUtils.isDebuggable()) {
                    throw new RuntimeException("doHttpWithGet header:" + entry.toString());
                }
            }
        }
        try {
            getReq = new HttpDnsRequest(url);
            if (header != null) {
                getReq.addHeaders(new HttpHeaders(header));
            }
            wrapper = getReq.execute3();
            ResponseBody body = wrapper.body();
            // Decompression needs both the request's Accept-Encoding and the response's
            // Content-Encoding to be gzip; the length -1 marks the unzipped size as unknown.
            if (header != null && "gzip".equalsIgnoreCase(header.get("Accept-Encoding"))) {
                if ("gzip".equalsIgnoreCase(wrapper.getHeaders().get("Content-Encoding"))) {
                    GzipSource source = new GzipSource(body.source());
                    String contentType = wrapper.getResponse().header("Content-Type");
                    body = ResponseBody.create(contentType != null ? MediaType.parse(contentType) : null, -1L, Okio.buffer(source));
                } else {
                    NetLog.debugWithTag("CloudMusicDns_Get", "gzip request but no Content-Encoding header for response");
                }
            }
            // Reads the entire body into memory before the wrapper is closed in the finally block.
            String str = body.string();
            response = new HttpResponse2(url, str, wrapper.getStatusCode());
            response.setHeaders(wrapper.getHeaders().toMultimap());
            if (AppUtils.isDebuggable()) {
                NetLog.debugWithTag("CloudMusicDns_Get", "DiagnoseInfo:\n" + ((BufferedRequest) getReq.getTag()).getBuffer().toString());
            }
        } catch (UnknownHostException e) {
            exception = e;
            e.printStackTrace();
            response = new HttpResponse2(-2, e.toString());
        } catch (IOException e) {
            exception = e;
            e.printStackTrace();
        } catch (NetworkException e) {
            exception = e;
            e.printStackTrace();
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        } finally {
            // A failure here means no response, or any status other than 200 or 206; with a
            // BufferedRequest tag the diagnostic buffer is attached, otherwise "log" carries
            // whether the request object was never created.
            if (getReq != null && getReq.getTag() instanceof BufferedRequest && (response == null || (response.getStatusCode() != 200 && response.getStatusCode() != 206))) {
                // 上报诊断日志
                if (errorLogCount < 2) {
                    errorLogCount++;
                    ServiceFacade.get(IStatistic.class).logDevBI("httpdns_error", "error", exception != null ? exception.toString() : "unknown", "log", ((BufferedRequest) getReq.getTag()).getBuffer().toString(), "url", url);
                }
            } else if (response == null || (response.getStatusCode() != 200 && response.getStatusCode() != 206)) {
                if (errorLogCount < 2) {
                    errorLogCount++;
                    ServiceFacade.get(IStatistic.class).logDevBI("httpdns_error", "error", exception != null ? exception.toString() : "unknown", "log", getReq == null, "url", url);
                }
            }
            if (wrapper != null) {
                wrapper.close();
            }
        }
        return response;
    }

    private HttpDnsRequest(String url) {
        // Uses the URL's host as the request's key; an unparseable URL makes HttpUrl.parse return
        // null, and the resulting exception is caught in requestHttpDns, leaving response null and
        // getReq null.
        super(url, HttpUrl.parse(url).host(), "NocHttpDnsRequest");
    }

    private static int errorLogCount;

    @Override
    public boolean isCacheAllowed() {
        // Caching follows the resolver: allowed only while HTTP DNS is enabled.
        return HttpDnsResolver.getInstance().isEnabled();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public Call newCall2(Request request) {
        // newBuilder keeps the shared client's settings and connection pool while overriding
        // verifier, proxy and cookies for this call only.
        OkHttpClient.Builder builder = RequestFactory.getNetworkManager().getClient().newBuilder();
        builder.hostnameVerifier(new HttpDnsHostnameVerifier(HttpDnsResolver.getInstance().getHostTag())).proxy(Proxy.NO_PROXY).cookieJar(CookieJar.NO_COOKIES);
        return builder.build().newCall(request);
    }
}
