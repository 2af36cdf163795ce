/*
 * Collects request parameters in insertion order and turns them into an OkHttp form body, a string
 * map or a JSON string. Values are converted with fastjson's JSON.toJSON, so nested objects become
 * their JSON text. Copies are shallow: the map is duplicated, but the values are shared.
 */
package com.netease.cloudmusic.network.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.utils.JsonUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;

public class RequestParams implements Serializable {
    private static final long serialVersionUID = 7369819159227055048L;
    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
    public static final MediaType OCTET_TYPE = MediaType.parse("application/octet-stream");

    public LinkedHashMap<String, Object> params;

    public RequestParams() {
        initParams();
    }

    private void initParams() {
        this.params = new LinkedHashMap<>();
    }

    public static RequestParams copyOf(RequestParams src){
        return new RequestParams(src);
    }

    public void clear(){
        params.clear();
    }

    public Object get(String key){
        return params.get(key);
    }

    public Map<String, Object> getParams() {
        // params is public and may be set to null. In that case a new empty map is returned, and
        // writes to it are lost.
        if (params == null) {
            return new LinkedHashMap<>();
        }
        return params;
    }

    public boolean hasParams(){
        return params != null && !params.isEmpty();
    }

    public void addAll(RequestParams params){
        if (null != params && null != params.params && !params.params.isEmpty()) {
            // Keys from the other params overwrite existing keys of the same name.
            this.params.putAll(params.params);
        }
    }

    public void addParam(String key, Object param) {
        // Unlike HttpHeaders, null keys and values are stored here; toFormBody and toStringMap
        // later skip null values.
        this.params.put(key, param);
    }

    public void addParams(Map<String, ?> params) {
        if (null != params && !params.isEmpty()) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public String toString() {
        return JsonUtils.toJsonString(params);
    }

    public FormBody toFormBody(){
        FormBody.Builder builder = new FormBody.Builder();
        // The cast assumes JSON.toJSON of the map gives a JSONObject. Each non-null value is added
        // in its toString form, so 5 gives "5" and a list gives its JSON array text.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(params);
        Set<String> keySet = jsonObject.keySet();
        for (String key : keySet) {
            try {
                Object o = jsonObject.get(key);
                if (null != o) {
                    builder.add(key, o.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return builder.build();
    }

    public Map<String, String> toStringMap() {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();

        // Same conversion as toFormBody, but the result goes into a LinkedHashMap instead of a
        // form builder.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(params);
        Set<String> keySet = jsonObject.keySet();
        for (String key : keySet) {
            try {
                // Each non-null value is sent as the string form of its JSON conversion.
                Object o = jsonObject.get(key);
                if (null != o) {
                    result.put(key, o.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public RequestParams(RequestParams src) {
        // A source whose public params was set to null gives an empty map rather than a null one;
        // a null src throws.
        if (src.params == null) {
            initParams();
        } else {
            this.params = new LinkedHashMap<>(src.params);
        }
    }
}
