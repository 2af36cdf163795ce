package com.netease.cloudmusic.network.cronet;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Request;

import org.chromium.net.o;
import org.chromium.net.p;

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
    protected void a(o request, p info, String newLocationUrl) {
        try {
            // The Host header is set to the redirect target's host before following.
            request.setRedirectHeader("Host", Uri.parse(newLocationUrl).getHost());
            request.followRedirect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重定向不自动跟随，按取消处理
    @Override
    protected boolean b(o urlRequest, p info, String newLocationUrl) {
        Uri uri = Uri.parse(newLocationUrl);
        String oldScheme = this.request.url().scheme();
        TextUtils.equals(oldScheme, uri.getScheme());
        List<String> locations = (List) info.a().get("Location");
        if (locations != null && !locations.isEmpty()) {
            locations.get(0).isEmpty();
        }
        this.request.url().resolve(newLocationUrl);
        // Always returns false after cancelling. The caller then sees a RequestCanceledException
        // through onRequestError, and no callFailed is sent.
        onCanceled(urlRequest, info);
        return false;
    }

    @Override
    public void onCanceled(o request, p info) {
        // super runs first, then the subclass hook; cancellations are not forwarded to the
        // EventListener.
        super.onCanceled(request, info);
        onRequestError(new RequestCanceledException(), info);
    }

    @Override
    public void onFailed(o request, p info, org.chromium.net.d_2 error) {
        super.onFailed(request, info, error);
        onRequestError(error, info);
        // The EventListener is optional; only real failures forward callFailed.
        if (eventListener != null) {
            eventListener.callFailed(call, error);
        }
    }

    @Override
    public void onResponseStarted(o request, p info) {
        super.onResponseStarted(request, info);
        // onResponseInfo runs before responseBodyStart is signalled.
        onResponseInfo(info);
        if (eventListener != null) {
            eventListener.responseBodyStart(call);
        }
    }

    @Override
    public void onSucceeded(o request, p info) {
        super.onSucceeded(request, info);
        if (eventListener != null) {
            eventListener.callEnd(call);
        }
    }

    public abstract void onRequestError(org.chromium.net.d_2 error, p info);

    public abstract void onResponseInfo(p info);
}
