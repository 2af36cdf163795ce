/*
 * Adapts Cronet request callbacks to an OkHttp EventListener for one call. Each override first
 * calls super. A failure then reports onRequestError and callFailed, a response start reports
 * onResponseInfo and responseBodyStart, and success reports callEnd. A cancellation reports
 * onRequestError with a RequestCanceledException but sends no EventListener event. Subclasses
 * supply the two abstract handlers, and a null eventListener only skips the forwarding.
 */
package com.netease.cloudmusic.network.cronet;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Request;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.o;

/**
 * Cronet 请求回调，将事件转发给 OkHttp 的 EventListener。
 */
public abstract class CronetEventListener extends org.chromium.net.q.d_2.a_2 {
    protected Request request;
    protected Call call;
    protected EventListener eventListener;

    protected CronetEventListener(org.chromium.net.q.d_2 callback, Call call, Request request, EventListener eventListener) {
        super(callback);
        this.request = request;
        this.call = call;
        this.eventListener = eventListener;

    }

    @Override
    protected void a(o request, UrlResponseInfo info, String newLocationUrl) {
        try {
            request.setRedirectHeader("Host", Uri.parse(newLocationUrl).getHost());
            request.followRedirect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重定向不自动跟随，按取消处理
    @Override
    protected boolean b(o urlRequest, UrlResponseInfo info, String newLocationUrl) {
        Uri uri = Uri.parse(newLocationUrl);
        String oldScheme = this.request.url().scheme();
        TextUtils.equals(oldScheme, uri.getScheme());
        List<String> locations = (List) info.getAllHeaders().get("Location");
        if (locations != null && !locations.isEmpty()) {
            locations.get(0).isEmpty();
        }
        this.request.url().resolve(newLocationUrl);
        // Routing through onCanceled gives subclasses the same RequestCanceledException path as a
        // real cancellation.
        onCanceled(urlRequest, info);
        return false;
    }

    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        super.onCanceled(request, info);
        onRequestError(new RequestCanceledException(), info);
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        super.onFailed(request, info, error);
        onRequestError(error, info);
        if (eventListener != null) {
            eventListener.callFailed(call, error);
        }
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        super.onResponseStarted(request, info);
        onResponseInfo(info);
        if (eventListener != null) {
            eventListener.responseBodyStart(call);
        }
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        super.onSucceeded(request, info);
        if (eventListener != null) {
            eventListener.callEnd(call);
        }
    }

    /**
     * Called for failures and cancellations; on failure it runs before callFailed is forwarded.
     */
    public abstract void onRequestError(CronetException error, UrlResponseInfo info);

    /**
     * Called when the response starts, before responseBodyStart is forwarded.
     */
    public abstract void onResponseInfo(UrlResponseInfo info);
}
