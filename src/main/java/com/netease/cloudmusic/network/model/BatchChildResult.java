package com.netease.cloudmusic.network.model;

import org.json.JSONObject;

/**
 * The answer of one child of a batch call: its part of the batch body, the code in it, its trace
 * id and any exception met while reading it. It succeeds when the code is 200 and nothing failed.
 */
public class BatchChildResult<T> {

    private final BatchChildRequest<T> request;
    private String apiUrl;
    private JSONObject jsonResult;
    private int code;
    private String xTraceId;
    private Exception exception;

    public BatchChildResult(BatchChildRequest<T> request) {
        this.request = request;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public JSONObject getJSONResult() {
        return jsonResult;
    }

    public void setJSONResult(JSONObject jsonResult) {
        this.jsonResult = jsonResult;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getxTraceId() {
        return xTraceId;
    }

    public void setxTraceId(String xTraceId) {
        this.xTraceId = xTraceId;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return code == 200 && exception == null && jsonResult != null;
    }

    /**
     * Whether the code is one the child request asked to handle itself.
     */
    public boolean isMyDamnCareCode() {
        int[] codes = request != null ? request.getMyDamnCareCodes() : null;
        if (codes != null) {
            for (int c : codes) {
                if (c == code) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "BatchChildResult{apiUrl='" + apiUrl + "', code=" + code + ", xTraceId='" + xTraceId
                + "', exception=" + exception + ", json=" + jsonResult + '}';
    }
}
