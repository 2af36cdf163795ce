/*
 * Fetches a link-position resource and turns the first entry of its commonResourceList into a
 * CrossContinueVO. getCrossContinue builds an extJson payload that carries needCheck.
 * fetchPositionResource sends that payload with the position code. JsonPassThrough hands back the
 * raw response object, so the caller walks the JSON path itself. Any failure along the way ends in
 * null.
 */
package com.netease.cloudmusic.tv.recommend.api

import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.params.RequestParams
import com.netease.cloudmusic.tv.recommend.bean.CrossContinueVO
import com.netease.cloudmusic.utils.IotLogger
import org.json.JSONObject

/**
 * 推荐跨端继续播放接口
 * - 示例：/link/position/show/resource?positionCode=multi_terminal_reconnect_info
 * - 常用参数：extJson（JSON 字符串）
 */
object CrossContinueRepository {


    /**
     * 拉取 link 位置资源并返回解析后的第一个 commonResource 的 generalizedObject
     */
    fun getCrossContinue(code: String, needCheck: Boolean): CrossContinueVO? {
        return try {
            // needCheck sits inside relayInfo.current as an escaped JSON string, so the server
            // gets a string that holds JSON, not a nested object.
            val extJson = """
                {"states":{"relayInfo":{"prev":"","current":"{\"needCheck\":${needCheck}}"}},"interactRecords":[]}
            """.trimIndent()
            val data = fetchPositionResource(code, extJson)
            IotLogger.log("SceneApi", "getCrossContinuePlayResource\n$data")
            // A missing key or an empty commonResourceList makes the org.json getters throw, and
            // the catch below turns that into null.
            data?.getJSONObject("data")
                ?.getJSONArray("commonResourceList")
                ?.getJSONObject(0)
                ?.getJSONObject("generalizedObject")
                ?.let { CrossContinueVO.fromJson(it) }
        } catch (e: Throwable) {
            null
        }
    }

    // --- internals ---
    private fun fetchPositionResource(positionCode: String, extJson: String?): JSONObject? {
        val params = RequestParams()
        params.addParam("positionCode", positionCode)
        extJson?.let { params.addParam("extJson", it) }
        // positionCode goes both into the URL query and into the request params.
        return RequestFactory.createUrlRequest("link/position/show/resource?positionCode=${positionCode}")
            .setParams(params)
            .parseResponse(JsonPassThrough, true)
    }

    /**
     * Identity parser: the parsed response is returned unchanged for the caller to walk.
     */
    private object JsonPassThrough : JsonParser<JSONObject> {
        override fun parse(obj: JSONObject): JSONObject = obj
    }
}
