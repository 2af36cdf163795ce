/*
 * Turns an enveloped JSON reply into an object of the class given by the caller, using fastjson.
 * The body is read as text by StringConverter, the JsonParser strips the envelope (by default it
 * requires code 200 and returns the data field), and that payload is serialized again and bound to
 * the type, either as one object or as a list. An empty body or a null payload gives null, and
 * parse or envelope failures surface as ConverterException.
 */
package com.netease.cloudmusic.network.convert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.network.exception.ConverterException;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.AppUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

/**
 * 根据服务器返回json返回json转换器
 * <p>
 * {@code code: 200, data: "json result...", message: "错误信息" }
 *
 */
public class JsonConverter<T> implements ResponseConverter<T> {

    private final StringConverter stringConverter = StringConverter.getInstance();

    /**
     * A null parser passed to the constructor is replaced with DefaultJsonParser.
     */
    private final JsonParser parser;

    private final Class<T> type;

    public JsonConverter(Class<T> type) {
        this(null, type);
    }

    public JsonConverter(JsonParser parser, Class<T> type) {
        this.parser = parser == null ? new DefaultJsonParser() : parser;
        this.type = type;
    }

    private Class<T> getType() {
        return type;
    }

    @Override
    public T convert(BaseRequest request, Response response) throws IOException, ConverterException {
        String result = stringConverter.convert(request, response);
        return parseObject(result);
    }

    @SuppressWarnings("unchecked")
    public T parseObject(String result) throws ConverterException {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            // The parser's generic result is taken as a JSONObject here and as a JSONArray in
            // parseList.
            jsonObject = parser.parse(result);
            if (jsonObject == null) {
                NetLog.warnWithTag("TypeConverter", "result:" + null);
                return null;
            }
            // The payload is written back to a JSON string and parsed again so fastjson can bind
            // it to the target class.
            final T typeResult = JSON.parseObject(jsonObject.toJSONString(), getType());
            if (AppUtils.isDebuggable()) {
                NetLog.debugWithTag("TypeConverter", "result:" + ((typeResult != null) ? typeResult.toString() : null));
            }
            return typeResult;
        } catch (JSONException exception) {
            throw new ConverterException(exception.getMessage());
        }
    }

    public List<T> convertList(BaseRequest request, Response response) throws IOException, ConverterException {
        String result = stringConverter.convert(request, response);
        return parseList(result);
    }

    /**
     * Works like parseObject, except that the payload must be an array and each element is bound
     * to the type.
     */
    public List<T> parseList(String result) throws ConverterException {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONArray jsonArray;
            jsonArray = parser.parse(result);
            if (jsonArray == null) {
                NetLog.warnWithTag("TypeConverter", "result:" + null);
                return null;
            }
            final List<T> typeList = JSON.parseArray(jsonArray.toString(), getType());
            if (AppUtils.isDebuggable()) {
                NetLog.debugWithTag("TypeConverter", "result:" + typeList.toString());
            }
            return typeList;
        } catch (JSONException exception) {
            throw new ConverterException(exception.getMessage());
        }
    }

    private static class DefaultJsonParser implements JsonParser {
        @SuppressWarnings("unchecked")
        @Override
        public <S extends JSON> S parse(String result) throws JsonResultException {
            // A null parse result becomes a JsonResultException with code -1 and the raw text.
            JSONObject json = JSON.parseObject(result);
            if (json == null) {
                throw new JsonResultException("json result is null!", -1, result);
            }
            // getIntValue gives 0 when code is missing, so such a reply fails as code 0; for
            // example, {"code":404,"message":"x"} throws with the message "x" and code 404, and
            // msg is preferred over message when both are present.
            final int code = json.getIntValue("code");
            if (code != 200) {
                String msg;
                if (json.containsKey("msg")) {
                    msg = json.getString("msg");
                } else if (json.containsKey("message")) {
                    msg = json.getString("message");
                } else {
                    msg = "code error";
                }
                throw new JsonResultException(msg, code, result);
            }
            // Returns the data field with an unchecked cast; it is null when data is absent, and
            // callers then return null.
            return (S) json.get("data");
        }
    }

    /**
     * Carries the envelope's code and the raw reply so callers can tell server-side errors apart
     * from parse failures.
     */
    public static class JsonResultException extends ConverterException {

        int code;

        private String rawJson;

        public JsonResultException(String message, int code, String rawJson) {
            super(message);
            this.code = code;
            this.rawJson = rawJson;
        }

        public int getCode() {
            return code;
        }

        public String getRawJson() {
            return rawJson;
        }
    }

    /**
     * Implementations strip the envelope and return its object or array payload, or throw a
     * ConverterException.
     */
    public interface JsonParser {

        <S extends JSON> S parse(String result) throws ConverterException;
    }
}
