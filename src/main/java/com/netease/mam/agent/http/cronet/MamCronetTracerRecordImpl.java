/*
 * Collects the trace of one request into a TransactionState.Builder and a text log. Each event
 * method acts only when the builder is non-null. It appends a line stamped with the milliseconds
 * elapsed since the builder's fetch start, and copies the event's values into the builder.
 * callEnd, callFailed and connectFailed end the trace through reportTracerInfo, which logs the
 * builder as JSON and hands the built state to Tracer.addState. Exception messages are trimmed by
 * a regex to the text before ", ErrorCode".
 */
package com.netease.mam.agent.http.cronet;

import androidx.annotation.Nullable;

import com.netease.mam.agent.tracer.ITracerRecord;
import com.netease.mam.agent.tracer.MamConnection;
import com.netease.mam.agent.tracer.Tracer;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.Logger;
import com.netease.mam.agent.util.NetworkUtils;

import app.util.EmptyChecks;
import app.function.ResultSupplier;
import app.kit.common.core.lazy.LazyValue;
import sdk.base.trace.helper.StringChecks;
import sdk.base.trace.helper.TracerLogs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.impl.CronetUrlRequest;
import org.json.JSONException;

public class MamCronetTracerRecordImpl implements ITracerRecord<UrlRequest, UrlRequest, UrlResponseInfo, String> {
    private static final String TAG = "[" + MamCronetTracerRecordImpl.class.getSimpleName() + "]";
    // header date
    private static final String HEADER_DATE = "date";
    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";
    private static final String SCHEME = "://";
    private static final String MS = "ms,";
    private static final String LINE = "\n";
    private static final String CALL_START = "0ms-----------call start : ";
    /**
     * The greedy group with a lookahead keeps everything before the last ", ErrorCode" on a line.
     * For the message "net error X, ErrorCode=11", matcher.group() yields "net error X". Because .
     * does not match a newline, the match stays within one line.
     */
    private static final String REGULAR_CRONET_ERROR_MSG = "(.*)(?=, ErrorCode)";
    /**
     * Compiled once on first use and shared by all records.
     */
    private static final LazyValue<Pattern> REGULAR_CRONET_ERROR_MSG_LAZY = new LazyValue<>(new ResultSupplier<Pattern>() {
        @Override
        public Pattern call() {
            return Pattern.compile(REGULAR_CRONET_ERROR_MSG);
        }
    });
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
     * Accumulates one line per event and is printed by reportTracerInfo. Nothing clears it, so a
     * second report for the same record would repeat the earlier lines.
     */
    private StringBuilder mLogMsg = new StringBuilder();

    private static final String FIELD_NAME_URL_CHAIN = "mUrlChain";

    private TransactionState.Builder builder;

    public MamCronetTracerRecordImpl(TransactionState.Builder builder) {
        this.builder = builder;
    }

    /**
     * Prefixes the elapsed time since the builder's fetch start. For a start of 1000 and a current
     * time of 1250, the line is "250ms,dnsStart". With a null builder the start is 0, so the
     * prefix is the raw current time in milliseconds.
     */
    private void appendLog(String log) {
        long startTime = 0;
        if (builder != null) {
            startTime = builder.getFetchStartTime();
        }
        log = (System.currentTimeMillis() - startTime) + MS + log;
        mLogMsg.append(log).append(LINE);
    }

    /**
     * Returns null for a null exception, an empty message, or no regex match. A regex error is
     * logged only when debug logging is enabled and also yields null.
     */
    private String getCronetExceptionMsg(IOException exception) {
        if (exception == null) {
            return null;
        }
        String importantMsg = null;
        String crashMsg = exception.getMessage();
        if (StringChecks.isEmpty(crashMsg)) {
            return null;
        }
        try {
            Pattern errorPattern = REGULAR_CRONET_ERROR_MSG_LAZY.get();
            Matcher matcher = errorPattern.matcher(crashMsg);
            if (matcher.find()) {
                importantMsg = matcher.group();
            }
        } catch (Exception e) {
            if (TracerLogs.logger.isDebugEnabled()) {
                TracerLogs.logger.error("[MamCronetTracerRecordImpl]getCronetExceptionMsg, error:" + e.getMessage());
            }
        }
        return importantMsg;
    }

    /**
     * Requires a non-null builder, which every caller checks. build() runs twice, once for the
     * JSON log and once for Tracer.addState. A serialization failure is only logged, and the log
     * then shows "tracer info : null".
     */
    private void reportTracerInfo(UrlRequest call) {
        String resultJson = null;
        try {
            resultJson = builder.build().toJSONObject().toString();
        } catch (JSONException e) {
            Logger.error("reportTracerInfo JSONException : " + e.toString());
        } catch (Exception e) {
            Logger.error("reportTracerInfo Exception : " + e.toString());
        }

        mLogMsg.append("connectionReuse : ").append(builder.isConnectionReuse()).append("\n")
                .append("exception : ").append(builder.getException()).append("\n")
                .append("call : ").append(call).append("\n")
                .append("tracer info : ").append(resultJson).append("\n")
                .append("----------------------------------------------");
        Logger.logTagged(TAG, "reportTracerInfo--->" + mLogMsg.toString());
        Tracer.addState(builder.build());
    }

    /**
     * Records the request's hash code and reflected URL and tags the library as cronet. With a
     * null builder or call, the start line is still logged, with the URL shown as null.
     */
    @Override
    public void callStart(UrlRequest call) {
        int hashCode = 0;
        String url = null;
        if (builder != null && call != null) {
            hashCode = call.hashCode();
            url = getUrlFromCallEntry(call);
            builder.hashCode(hashCode);
            builder.url(url);
            builder.setHttpLibrary("cronet");
        }
        mLogMsg.append("  ").append(LINE)
                .append(CALL_START).append(url).append(" call : ").append(call).append("-----------").append(LINE);
    }

    @Override
    public void dnsStart(UrlRequest call, String domainName) {
        if (builder != null) {
            appendLog("dnsStart");
        }
    }

    /**
     * Old IPs are cleared only when the new list is non-empty, so an empty or null DNS result
     * keeps the addresses already recorded.
     */
    @Override
    public void dnsEnd(UrlRequest call, String domainName, List<String> ipAddressList) {
        if (builder != null) {
            if (ipAddressList != null && ipAddressList.size() > 0) {
                builder.clearIp();
                for (String ip : ipAddressList) {
                    builder.ip(ip);
                }
            }
            appendLog("dnsEnd, dns result " + builder.getIps());
        }
    }

    /**
     * The connected flag and the fd of -1 are reset on every attempt. The proxy flag is computed
     * only when a proxy is given, and it is true only for an HTTP-type proxy.
     */
    @Override
    public void connectStart(UrlRequest call, String address, Proxy proxy) {
        if (builder != null) {
            builder.setConnected(false);
            builder.connectFd(-1);
            builder.serverIP(address);

            if (proxy != null) {
                builder.wifiProxy(NetworkUtils.toWifiProxyFlag(Proxy.Type.HTTP.equals(proxy.type())));
            }
            appendLog("connectStart  socket ip : " + builder.getServerIP());
        }
    }

    @Override
    public void secureConnectStart(UrlRequest call) {
        if (builder != null) {
            appendLog("secureConnectStart");
        }
    }

    @Override
    public void secureConnectEnd(UrlRequest call, @Nullable String handshake) {
        if (builder != null) {
            builder.setTlsVersion(handshake);
            appendLog("secureConnectEnd");
        }
    }

    @Override
    public void connectEnd(UrlRequest call, String address, Proxy proxy, String protocol) {
        if (builder != null) {
            builder.protocolVersion(protocol);
            appendLog("connectEnd");
        }
    }

    @Override
    public void connectionAcquired(UrlRequest call, MamConnection connection) {
        if (builder != null) {
            appendLog("connectionAcquired");
        }
    }

    @Override
    public void connectionReleased(UrlRequest call, MamConnection connection) {

    }

    @Override
    public void requestHeadersStart(UrlRequest call) {
        if (builder != null) {
            appendLog("requestHeaderStart");
        }
    }

    @Override
    public void requestHeadersEnd(UrlRequest call, UrlRequest request) {
        if (builder != null) {
            setRequestHeader(call);
            appendLog("requestHeaderEnd");
        }
    }

    private void setRequestHeader(UrlRequest call) {
    }

    @Override
    public void requestBodyStart(UrlRequest call) {
        if (builder != null) {
            appendLog("requestBodyStart");
        }
    }

    /**
     * The sent byte count is stored as given, with no check on its value.
     */
    @Override
    public void requestBodyEnd(UrlRequest call, long sendByteCount) {
        if (builder != null) {
            appendLog("requestBodyEnd");
            builder.sendBytes(sendByteCount);
        }
    }

    @Override
    public void responseHeadersStart(UrlRequest call) {
        if (builder != null) {
            appendLog("responseHeadersStart");
        }
    }

    @Override
    public void responseHeadersEnd(UrlRequest call, UrlResponseInfo response) {
        if (builder != null) {
            appendLog("responseHeadersEnd");
        }
    }

    @Override
    public void responseBodyStart(UrlRequest call) {
        if (builder != null) {
            appendLog("responseBodyStart");
        }
    }

    /**
     * Unlike recordResponseInfo in DefaultCronetChromiumCallback, this stores the count even when
     * it is zero.
     */
    @Override
    public void responseBodyEnd(UrlRequest call, long receivedByteCount) {
        if (builder != null) {
            appendLog("responseBodyEnd");
            builder.receivedBytes(receivedByteCount);
        }
    }

    /**
     * Stores the exception with its trimmed message before logging and reporting, so the report
     * includes both.
     */
    @Override
    public void callFailed(UrlRequest call, IOException ioe) {
        if (builder != null) {
            builder.exception(ioe, getCronetExceptionMsg(ioe));
            appendLog("callFailed");
            setRequestHeader(call);
            reportTracerInfo(call);
        }
    }

    /**
     * The connected flag is set to true just before the report.
     */
    @Override
    public void callEnd(UrlRequest call) {
        if (builder != null) {
            builder.setConnected(true);
            appendLog("callEnd");
            reportTracerInfo(call);
        }
    }

    /**
     * A connect failure also ends the trace with a report, after the exception is stored.
     */
    @Override
    public void connectFailed(UrlRequest call, String address, Proxy proxy, String protocol, IOException e) {
        if (builder != null) {
            appendLog("connectFailed");

            builder.exception(e, getCronetExceptionMsg(e));

            setRequestHeader(call);
            reportTracerInfo(call);
        }
    }

    @Override
    public void exception(UrlRequest call, Exception e) {

    }


    @Override
    public TransactionState.Builder getTransactionStateBuilder() {
        return this.builder;
    }

    /**
     * Returns the last entry of the reflected URL list, or null for a non-Cronet request, a null
     * or empty list, or any reflection failure.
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
}
