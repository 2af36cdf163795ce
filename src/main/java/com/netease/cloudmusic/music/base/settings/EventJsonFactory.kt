/*
 * Builds fastjson objects for event logging. buildFailure stores the failure details as a
 * serialized JSON string under "message", and buildPairs turns alternating key and value arguments
 * into a flat object.
 */
package com.netease.cloudmusic.music.base.settings

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.utils.NeteaseMusicUtils

class EventJsonFactory {
    companion object {
        /**
         * 播放失败和下载失败事件埋点
         *
         * @param fromPlay true：播放失败事件埋点，否则下载失败事件埋点
         */
        @JvmStatic
        fun buildFailure(
            fromPlay: Boolean,
            url: String?, httpResponseCode: Int,
            msg: String?
        ): JSONObject {
            val result = JSONObject()
            try {
                result.put("type", if (fromPlay) "PlayFail" else "DownloadFailed")
                result.put("code", httpResponseCode)
                val message = JSONObject()
                message.put("NetworkStatus", NeteaseMusicUtils.getNetworkStatus())
                message.put("ErrorCode", Int.MIN_VALUE)
                message.put("Error", msg)
                message.put("URL", url)
                // The nested object is stored as text, not as a JSON object, so readers must parse
                // "message" again.
                result.put("message", message.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return result
        }

        @JvmStatic
        fun buildPairs(vararg values: Any?): JSONObject {
            val result = JSONObject()
            var i = 0
            val paramSize = values.size
            // Stopping at size - 1 drops an odd trailing key that has no value; for example ("a",
            // 1, "b") gives {"a":1}.
            while (i < paramSize - 1) {
                val key: Any? = values[i]
                val value = values[i + 1]
                // A null key becomes the string "null", and a repeated key keeps the later value.
                result[key.toString()] = value
                i += 2
            }
            return result
        }
    }
}
