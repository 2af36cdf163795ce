/*
 * Converts one org.json JSONObject into a value of type T.
 */
package com.netease.cloudmusic.network.callback;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T>
{
    T parse(JSONObject jsonObject) throws JSONException;
}
