/*
 * Carries the outcome of one HTTP exchange: either a body with its status code and the responding
 * domain, or an error code with a message. Headers are attached afterwards through setHeaders.
 */
package com.netease.httpdns.module;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Http 请求返回的实体。
 */
public class HttpResponse2 {
    private String content;
    private int statusCode;
    /**
     * Stays 0 for responses built from content; only the error constructor sets another value.
     */
    private int errorCode = 0;
    private String errorMessage;
    private Map<String, List<String>> headers;
    private String domain;

    public HttpResponse2(String domain, String content, int statusCode) {
        this.domain = domain;
        this.content = content;
        this.statusCode = statusCode;
    }

    public HttpResponse2(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getContent() {
        return content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * 是否为网络异常。
     *
     * @return true  网络异常
     * false 非网络异常
     */
    public boolean isNetworkError() {
        return errorCode == -2;
    }

    /**
     * Needs both a non-empty body and status 200; an error-constructed response has no content, so
     * it is never a success.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(content) && 200 == statusCode;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
