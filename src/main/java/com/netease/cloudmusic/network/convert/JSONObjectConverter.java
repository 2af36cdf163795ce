/*
 * Reads the response as text through the shared StringConverter and parses it with org.json into a
 * JSONObject, using one lazily created instance. So a failed HTTP status surfaces as the
 * HttpCodeException thrown by StringConverter, an empty body gives null, and malformed JSON is
 * thrown again as a ConverterException carrying the parser's message.
 */
package com.netease.cloudmusic.network.convert;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.cloudmusic.network.exception.ConverterException;
import com.netease.cloudmusic.network.request.BaseRequest;

/**
 * 返回JSONObject的转换器
 *
 */
public class JSONObjectConverter implements ResponseConverter<JSONObject> {

    private final StringConverter stringConverter = StringConverter.getInstance();

    public static JSONObjectConverter getInstance() {
        return JSONObjectConverter.InstanceHolder.instance;
    }

    @Override
    public JSONObject convert(BaseRequest request, Response response) throws IOException, ConverterException {
        String result = stringConverter.convert(request, response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException exception) {
            // Only the message is kept; the original JSONException is not attached as the cause.
            throw new ConverterException(exception.getMessage());
        }
        return jsonObject;
    }

    private static class InstanceHolder {

        private static JSONObjectConverter instance = new JSONObjectConverter();
    }
}
