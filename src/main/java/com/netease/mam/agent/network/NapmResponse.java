/*
 * Holds the outcome of one agent request: the HTTP status and raw body set by the sender, plus
 * code, data, pc and uc read from the JSON body. parseResponseBody fills those four fields on an
 * existing response. parse builds a new response from a string and leaves the HTTP status and body
 * unset.
 */
package com.netease.mam.agent.network;

import android.text.TextUtils;

import com.netease.mam.agent.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NapmResponse {
    private static final String TAG = "c";

    private static final String CODE_KEY = "code";
    private static final String DATA_KEY = "data";
    private static final String PC_KEY = "pc";
    private static final String UC_KEY = "uc";

    private int httpCode;
    private int code;
    private String data;
    private String pc;
    private String uc;
    private String responseBody;

    public NapmResponse() {}

    /**
     * Leaves httpCode at 0 and responseBody null.
     */
    public NapmResponse(int code, String data, String pc, String uc) {
        this.code = code;
        this.data = data;
        this.pc = pc;
        this.uc = uc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public NapmResponse setUc(String uc) {
        this.uc = uc;
        return this;
    }

    public NapmResponse setResponseBody(String responseBody) {
        this.responseBody = responseBody;
        return this;
    }

    public String getPc() {
        return pc;
    }

    public String getUc() {
        return uc;
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * A null or empty body leaves every field unchanged. Each key is optional, and getString turns
     * non-string values into text, so {"code":200,"data":{"a":1}} sets code 200 and data to the
     * text {"a":1}. A non-numeric code throws NumberFormatException, which the JSONException catch
     * does not cover.
     */
    public void parseResponseBody() {
        if (TextUtils.isEmpty(responseBody)) {
            Logger.debug("[" + TAG + "] parse, response is empty");
            return;
        }
        try {
            JSONObject object = new JSONObject(responseBody);
            if (object.has(CODE_KEY)) {
                String codeStr = object.getString(CODE_KEY);
                setCode(Integer.parseInt(codeStr));
            }
            if (object.has(DATA_KEY)) {
                String dataStr = object.getString(DATA_KEY);
                setData(dataStr);
            }
            if (object.has(PC_KEY)) {
                String pcStr = object.getString(PC_KEY);
                setPc(pcStr);
            }
            if (object.has(UC_KEY)) {
                String ucStr = object.getString(UC_KEY);
                setUc(ucStr);
            }
        } catch (JSONException e) {
            Logger.error("[" + TAG + "] parse error : " + e.getMessage());
        }
    }

    /**
     * Returns null for null or empty input. Any other string, even invalid JSON, yields a new
     * response, which may hold only default values.
     */
    public static NapmResponse parse(String response) {
        if (TextUtils.isEmpty(response)) {
            Logger.debug("[" + TAG + "] parse, response is empty");
            return null;
        }
        NapmResponse napmResponse = new NapmResponse();
        try {
            JSONObject object = new JSONObject(response);
            if (object.has(CODE_KEY)) {
                String codeStr = object.getString(CODE_KEY);
                napmResponse.setCode(Integer.parseInt(codeStr));
            }
            if (object.has(DATA_KEY)) {
                String dataStr = object.getString(DATA_KEY);
                napmResponse.setData(dataStr);
            }
            if (object.has(PC_KEY)) {
                String pcStr = object.getString(PC_KEY);
                napmResponse.setPc(pcStr);
            }
            if (object.has(UC_KEY)) {
                String ucStr = object.getString(UC_KEY);
                napmResponse.setUc(ucStr);
            }
        } catch (JSONException e) {
            Logger.error("[" + TAG + "] parse error : " + e.getMessage());
        }
        return napmResponse;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public NapmResponse setHttpCode(int httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    public void setData(String data) {
        this.data = data;
    }
}
