/*
 * Turns OkHttp's call lifecycle callbacks into text log lines for subclasses. Each override first
 * calls the superclass, then returns at once when isLogDisabled is true. Otherwise it builds a
 * message from the event's arguments and hands it to log, or to logFailure with the exception for
 * the two failure events. callStart opens a call with a banner carrying getCallId, and callEnd or
 * callFailed close it with finishCall after their last line.
 */
package com.netease.cloudmusic.network.events;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.utils.AppUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 抽象的log类，屏蔽release包的实现类调用日志函数。
 */
abstract class AbstractLogEventListener extends EventListener {

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // The superclass call above runs before this check, so it happens whether or not logging
        // is on; only the logging work is skipped.
        if (isLogDisabled()) return;
        log(call, "callEnd");
        // finishCall follows the final log line, so that line is still written for the current
        // call; it is reached only when logging is enabled, so with logging off it is never
        // called.
        finishCall();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        if (isLogDisabled()) return;
        // Failures go through logFailure with the exception instead of log, and the call is then
        // finished the same way as a successful end.
        logFailure(call, "callFailed", ioe);
        finishCall();
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        if (isLogDisabled()) return;
        // getCallId is read at the start of the call, so a subclass must be able to produce an id
        // by this point; the banner is written as its own line ahead of the request line.
        log(call, "=================================================== CALL START ID: " + getCallId() + " ===================================================\n");
        log(call, "callStart, " + call.request());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        if (isLogDisabled()) return;
        log(call, "connectEnd, inetSocketAddress:" + inetSocketAddress + ", proxy:" + proxy + ", protocol:" + protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (isLogDisabled()) return;
        // Connect failures are logged but do not call finishCall, because OkHttp may still try
        // another route before the call ends.
        logFailure(call, "connectFailed,inetSocketAddress:" + inetSocketAddress + ", proxy:" + proxy + ", protocol:" + protocol, ioe);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        if (isLogDisabled()) return;
        log(call, "connectStart, proxy:" + proxy + ", inetSocketAddress:" + inetSocketAddress);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        if (isLogDisabled()) return;
        log(call, "connectionAcquired, connection:" + connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        if (isLogDisabled()) return;
        log(call, "connectionReleased, connection:" + connection);
    }

    /**
     * Default gate for every override: logging is on only in a debuggable app; a subclass can
     * override this to change it for all events at once.
     */
    protected boolean isLogDisabled() {
        return !AppUtils.isDebuggable();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        if (isLogDisabled()) return;
        log(call, "dnsEnd, domainName:" + domainName + " , inetAddressList: " + inetAddressList);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        if (isLogDisabled()) return;
        log(call, "dnsStart, domainName: " + domainName);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        if (isLogDisabled()) return;
        log(call, "requestBodyEnd, byteCount:" + byteCount);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        if (isLogDisabled()) return;
        log(call, "requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        if (isLogDisabled()) return;
        log(call, "requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        if (isLogDisabled()) return;
        log(call, "requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        if (isLogDisabled()) return;
        log(call, "responseBodyEnd, byteCount:" + byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        if (isLogDisabled()) return;
        log(call, "responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        if (isLogDisabled()) return;
        log(call, "responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        if (isLogDisabled()) return;
        log(call, "responseHeadersStart");
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        if (isLogDisabled()) return;
        log(call, "secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        if (isLogDisabled()) return;
        log(call, "secureConnectStart");
    }

    /**
     * Receives each formatted message, which already holds the event name and its arguments, e.g.
     * "dnsStart, domainName: " followed by the host.
     */
    protected abstract void log(Call call, String msg);

    /**
     * methodName carries the event name plus any connection details, and e is the IOException that
     * OkHttp reported.
     */
    protected abstract void logFailure(Call call, String methodName, Throwable e);

    protected abstract String getCallId();

    /**
     * Called on callEnd or callFailed after that event's line, letting a subclass release its
     * per-call state.
     */
    protected abstract void finishCall();

}
