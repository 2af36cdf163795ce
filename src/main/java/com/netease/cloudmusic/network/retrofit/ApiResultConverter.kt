/*
 * Parses a response body into an ApiResult that carries the whole JSON object, after reporting its
 * code and the object to ResponseDispatcher.
 */
package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.network.retrofit.converter.ResponseBodyConverter
import com.netease.cloudmusic.network.callback2.ResponseDispatcher
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

internal class ApiResultConverter constructor(
    private val decoder: ResponseBodyConverter
) : Converter<ResponseBody, ApiResult<JSONObject>> {
    override fun convert(value: ResponseBody): ApiResult<JSONObject> {
        // Decoder output that is not a JSON object makes this constructor throw JSONException.
        val json = JSONObject(decoder.convert(value))
        val code = json.optInt("code")
        val msg = json.optString("message")
        ResponseDispatcher.dispatchJson(code, json, null)
        return ApiResult<JSONObject>(code, msg, data = json)
    }
}
