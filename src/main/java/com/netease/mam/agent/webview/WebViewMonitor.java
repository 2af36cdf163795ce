/*
 * Collects page-load timing for each resource in a WebView by running JavaScript and turning every
 * performance entry into a transaction passed to Tracer, and also records SSL, resource and
 * caller-reported failures as error transactions. recordWebViewData first reads
 * window.performance.timeOrigin; if that gives a positive number, getWebViewEntries fetches
 * performance.getEntries() and recordRequestEntries converts each entry. Otherwise
 * recordWebDataWithOldApi takes navigationStart from performance.timing as the origin and
 * continues the same way. Every script runs through asynchronous callbacks, so results arrive
 * after the public call returns, and nothing is evaluated below KitKat. Status codes come from
 * ResponseCodeCache, with 200 used when none is cached.
 */
package com.netease.mam.agent.webview;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.netease.mam.agent.tracer.Tracer;
import com.netease.mam.agent.tracer.TracerTimeRecord;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.Logger;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  WebView监控
 */
public class WebViewMonitor {
    private static final int DEFAULT_STATUS_CODE = 200;
    private static final String TAG = "MAM_apm_WebViewMonitor";
    private static final String FIRST_PAINT = "first-paint";
    private static final String FIRST_CONTENTFUL_PAINT = "first-contentful-paint";

    /**
     * Fallback path used only when timeOrigin cannot be read; it returns silently for a null view
     * or below KitKat.
     */
    private void  recordWebDataWithOldApi(final WebView view){
        Logger.info(TAG, "recordWebDataWithOldApi start");

        if(view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            view.evaluateJavascript("JSON.stringify(window.performance.timing)", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.info(TAG, "recordWebDataWithOldApi onReceiveValue : " + value);
                    try {
                        // evaluateJavascript hands back the stringified result as a JSON string
                        // literal, so the quotes around the braces and all backslashes are
                        // stripped to get a plain object, e.g. "{\"a\":1}" becomes {"a":1}.
                        String newValue = value.replace("\"{", "{").replace("}\"", "}").replace("\\", "");
                        JSONObject timing = new JSONObject(newValue);
                        // 这里没有设fetchStartTime，手动设为页面的起始时间
                        long timeOrigin = timing.optLong("navigationStart");
                        // navigationStart is an absolute millisecond time, so it serves as the
                        // base for the relative entry offsets; optLong gives 0 when the field is
                        // absent.
                        getWebViewEntries(timeOrigin, view);

                    } catch (Exception e) {
                        Logger.error(TAG, "recordWebDataWithOldApi error : " + e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Entry point; the timing work happens later in callbacks, and a null view or an API level
     * below KitKat records nothing.
     */
    public void recordWebViewData(final WebView view) {
        Logger.info(TAG, "recordWebViewData start");
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Logger.info(TAG, "recordWebViewData evaluateJavascript start");
            view.evaluateJavascript("window.performance.timeOrigin", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    try {
                        Logger.info(TAG, "recordRequestData timeOrigin: " + value);
                        // A non-numeric result such as "null" or "undefined" makes BigDecimal
                        // throw, which the catch turns into the old-API fallback.
                        BigDecimal bigDecimal = new BigDecimal(value);
                        // Drops the fractional milliseconds, e.g. "1234.9" becomes 1234.
                        long timeOrigin = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).longValue();
                        Logger.info(TAG, "recordRequestData timeOriginStr: " + timeOrigin);
                        // A zero or negative origin would give meaningless absolute times, so it
                        // is sent down the same fallback path as a parse failure.
                        if(timeOrigin <= 0) {
                            throw new Exception("recordRequestData timeOrigin is invalid!");
                        }
                        getWebViewEntries(timeOrigin, view);
                    } catch (Exception e) {
                        Logger.error(TAG, "recordRequestData get timeOrigin error : " + e.getMessage());
                        // timeOrigin获取失败，使用老的接口
                        recordWebDataWithOldApi(view);
                    }
                }

            });
        }
        // Logged before either callback has fired.
        Logger.info(TAG, "recordWebViewData end");

    }


    /**
     * Shared by both origin paths; timeOrigin is added to every relative offset read from the
     * entries.
     */
    private void getWebViewEntries(final long timeOrigin, final WebView view) {
        if(view == null) {
            Logger.info(TAG, "getWebViewEntries webView == null");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Logger.info(TAG, "getWebViewEntries start");
            view.evaluateJavascript("JSON.stringify(window.performance.getEntries())", new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    try {
                        // Parse errors from any entry end up here and stop the remaining entries
                        // from being recorded.
                        recordRequestEntries(timeOrigin, value);
                    } catch (Exception e) {
                        Logger.error(TAG, "recordRequestData getEntries error : " + e.getMessage());
                    }
                }
            });
        }
        Logger.info(TAG, "getWebViewEntries end");

    }

    private void recordRequestEntries(long timeOrigin, String entriesStr) throws JSONException {
        Logger.info(TAG, "onReceiveValue getEntries: " + entriesStr);
        // Same unescaping as the old API path, applied to the brackets of a stringified array.
        String newEntriesStr = entriesStr.replace("\"[", "[").replace("]\"", "]").replace("\\", "");
        JSONArray getEntries = new JSONArray(newEntriesStr);
        int entriesSize = getEntries.length();
        for (int i = 0; i < entriesSize; i++) {
            JSONObject entry = getEntries.getJSONObject(i);
            // getString throws when an entry has no name, which aborts the loop for all later
            // entries.
            String url = entry.getString("name");
            // Paint entries carry these names instead of a URL and are not requests, so they are
            // skipped along with empty names.
            if (!TextUtils.isEmpty(url) && !FIRST_PAINT.equals(url) && !FIRST_CONTENTFUL_PAINT.equals(url)) {
                /*
                Unix 毫秒时间戳 = fetchStart + timeOrigin
                 */
                long fetchStart = entry.optLong("fetchStart");
                // optLong yields 0 for a missing field, and the checks below treat 0 as "phase not
                // reported" and leave that time unset.
                long domainLookupStart = entry.optLong("domainLookupStart");
                long domainLookupEnd = entry.optLong("domainLookupEnd");
                long connectStart = entry.optLong("connectStart");
                long connectEnd = entry.optLong("connectEnd");
                long SecureConnectStart = entry.optLong("secureConnectionStart");
                long requestStart = entry.optLong("requestStart");
                long responseStart = entry.optLong("responseStart");
                long responseEnd = entry.optLong("responseEnd");
                // -1 means no code was cached for this URL, so the request is assumed to have
                // succeeded with 200.
                int statusCode = ResponseCodeCache.getInstance().getStatusCode(url);
                if (statusCode == -1) {
                    statusCode = DEFAULT_STATUS_CODE;
                }
                TransactionState.Builder builder = new TransactionState.Builder()
                        .setHttpLibrary("webview")
                        .url(url)
                        .statusCode(statusCode);

                TracerTimeRecord tracerTimeRecord = builder.getTimeRecord();

                // fetchStart is set unconditionally; with fetchStart 12 and timeOrigin 1000 the
                // recorded time is 1012, and a missing fetchStart records the origin itself.
                tracerTimeRecord
                        .simpleSetTime("fetchStartTime", fetchStart + timeOrigin);
                if (domainLookupStart > 0) {
                    tracerTimeRecord.simpleSetTime("dnsStartTime", domainLookupStart + timeOrigin);
                }
                if (domainLookupEnd > 0) {
                    tracerTimeRecord.simpleSetTime("dnsEndTime", domainLookupEnd + timeOrigin);
                }
                if (connectStart > 0) {
                    tracerTimeRecord.simpleSetTime("tcpConnectStartTime", connectStart + timeOrigin);
                }
                // Resource Timing reports 0 here for non-secure connections, so the secure phase
                // is only set for HTTPS-style fetches.
                if (SecureConnectStart > 0) {
                    tracerTimeRecord.simpleSetTime("secureConnectStart", SecureConnectStart + timeOrigin);
                }
                if (connectEnd > 0) {
                    tracerTimeRecord.simpleSetTime("tcpConnectEndTime", connectEnd + timeOrigin);
                }
                if (requestStart > 0) {
                    tracerTimeRecord.simpleSetTime("requestHeaderStartTime", requestStart + timeOrigin);
                }
                if (responseStart > 0) {
                    tracerTimeRecord.simpleSetTime("responseHeaderStartTime", responseStart + timeOrigin);
                }
                if (responseEnd > 0) {
                    tracerTimeRecord.simpleSetTime("responseBodyEndTime", responseEnd + timeOrigin);
                }
                // One transaction is added per qualifying entry.
                Tracer.addState(builder.build());
            }
        }
    }

    /**
     * 收集WebView的SslError错误
     *
     * @param handler
     * @param error
     */
    public void recordSslError(SslErrorHandler handler, SslError error) {
        // Any exception, including a null error, is caught and only logged, so a failure here
        // never reaches the WebView client.
        try {
            Logger.info(TAG, "[recordWebErrorData] error:" + error.toString());
            String requestUrl = error.getUrl();
            int errorCode = error.getPrimaryError();
            String errorDesc = "net::SslError";
            // Primary error codes 0 to 6 get a specific name; any other value keeps the generic
            // "net::SslError".
            switch (errorCode) {
                case 0:
                    errorDesc = "net::SSL_NOTYETVALID";
                    break;
                case 1:
                    errorDesc = "net::SSL_EXPIRED";
                    break;
                case 2:
                    errorDesc = "net::SSL_IDMISMATCH";
                    break;
                case 3:
                    errorDesc = "net::SSL_UNTRUSTED";
                    break;
                case 4:
                    errorDesc = "net::SSL_DATE_INVALID";
                    break;
                case 5:
                    errorDesc = "net::SSL_INVALID";
                    break;
                case 6:
                    errorDesc = "net::SSL_MAX_ERROR";
                    break;
                default:
                    break;
            }
            Logger.info(TAG, "[recordWebErrorDataM]requestUrl:" + requestUrl + ", errorCode:" + errorCode + ", errorDesc:" + errorDesc);

            TransactionState.Builder builder = new TransactionState.Builder();
            // No network error code is available for SSL failures, so the transaction is marked
            // with a fixed -1 and the name as its message.
            builder.url(requestUrl).pilingFetchStartTime()
                    .setHttpLibrary("webview")
                    .errorCode(-1).errorMsg(errorDesc).build();
            Tracer.addState(builder.build());

        } catch (Exception e) {
            Logger.info(TAG, "[recordWebErrorData]error:" + e.getMessage());
        }
    }

    /**
     * 收集WebView的ResourceError错误
     *
     * @param request
     * @param error
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void recordResourceError(WebResourceRequest request, WebResourceError error){
        // Needs API 23 because getErrorCode and getDescription exist only from there; exceptions
        // are caught and logged.
        try {
            int errorCode = error.getErrorCode();
            String errorDesc = error.getDescription().toString();
            String requestMethod = request.getMethod(); // "POST" "GET"
            Map<String, String> headers = request.getRequestHeaders(); // 头数据
            String requestUrl = request.getUrl().toString();
            boolean hasGesture =  request.hasGesture();
            boolean isForMainFrame = request.isForMainFrame();
            // The raw code is reported separately before the transaction is built.
            ErrorCodeReporter.report(errorCode);
            Logger.info(TAG, "[recordWebErrorDataM]" + "requestUrl:" + requestUrl + ", errorCode:" + errorCode + ", errorDesc:" + errorDesc + ", headers:" + headers + ", hasGesture:"
              + hasGesture + ", forMainFrame:" + isForMainFrame + ", requestMethod:" + requestMethod);
            // Unlike the SSL path, the WebView's own error code and description are stored.
            TransactionState.Builder builder = new TransactionState.Builder();
            builder.url(requestUrl).pilingFetchStartTime()
                    .setHttpLibrary("webview")
                    .errorCode(errorCode).errorMsg(errorDesc).build();
            Tracer.addState(builder.build());
        } catch (Exception e) {
            Logger.info(TAG, "[recordWebErrorDataM]error:" + e.getMessage());
        }
    }

    /**
     * 收集WebView的上报错误
     *
     * @param requestUrl
     * @param errorCode
     * @param errorDesc
     */
    public void recordWebErrorData(String requestUrl, int errorCode, String errorDesc) {
        // Unlike the other error methods this has no try/catch, so exceptions from the builder or
        // Tracer reach the caller.
        Logger.info(TAG, "[recordWebErrorData]requestUrl:" + requestUrl + ", errorCode:" + errorCode + ", errorDesc:" + errorDesc);

        TransactionState.Builder builder = new TransactionState.Builder();
        builder.url(requestUrl).pilingFetchStartTime()
                .setHttpLibrary("webview")
                .errorCode(errorCode).errorMsg(errorDesc).build();
        Tracer.addState(builder.build());
    }
}
