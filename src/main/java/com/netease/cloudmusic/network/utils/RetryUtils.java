/*
 * Builds retry copies of an OkHttp request and tags each one with an X-NAPM-RETRY header made of
 * the retry type and the attempt number. If OkHttp rejects that value, the header falls back to
 * the cause exception's simple class name and then to no header at all, and each rejection is
 * logged as a dev BI event. The URL and the header value finally used are logged.
 */
package com.netease.cloudmusic.network.utils;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;

import java.io.IOException;

import okhttp3.Request;

public class RetryUtils {

    /**
     * With no cause, the first fallback header value is illegalArgumentException.
     */
    public static Request buildRetryRequest(Request.Builder builder, String retryType, int retryCount) {
        return buildRetryRequestWithCause(builder, retryType, retryCount, null);
    }

    public static Request buildRetryRequestWithCause(Request.Builder builder, String retryType, int retryCount, @Nullable IOException e) {
        // A null builder gives null, and nothing is logged.
        if (builder == null) {
            return null;
        }
        Request retryRequest;
        String retryHeader;
        try {
            // For example, the type timeout with count 2 gives timeout_2.
            retryHeader = retryType + "_" + retryCount;
            retryHeader = escapeNonAscii(retryHeader);
            // addHeader appends, so a builder reused across retries collects several X-NAPM-RETRY
            // values.
            retryRequest = builder.addHeader("X-NAPM-RETRY", retryHeader).build();
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            IStatistic statistic = ServiceFacade.get(IStatistic.class);
            statistic.logDevBI("retryexception", "value", retryType);
            try {
                retryHeader = e != null ? e.getClass().getSimpleName() : "illegalArgumentException";
                retryRequest = builder.addHeader("X-NAPM-RETRY", retryHeader).build();
            } catch (IllegalArgumentException exception1) {
                exception1.printStackTrace();
                statistic.logDevBI("retryexception", "value", "null");
                retryRequest = builder.build();
                retryHeader = "null";
            }
        }
        NetLog.debugWithTag("RetryUtils", "url: " + retryRequest.url() + ", retryType:" + retryHeader);
        return retryRequest;
    }

    // Escapes control characters (except tab) and non-ASCII characters as \\uXXXX so the value is a legal header
    private static String escapeNonAscii(String str) {
        StringBuffer sb = new StringBuffer();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            if (ch <= 31 && ch != 9 || ch >= 127) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
