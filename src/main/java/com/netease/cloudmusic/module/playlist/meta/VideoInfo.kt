package com.netease.cloudmusic.module.playlist.meta

import org.json.JSONObject
import java.io.Serializable

/**
 * A video of a video playlist: its kind and id, as stored in the playlist's video rows.
 */
class VideoInfo(val videoType: Int, val videoId: String) : Serializable {

    companion object {
        private const val serialVersionUID = 1L

        /** The video stored as JSON text with "type" and "id"; null or malformed text gives type 0 and id "". */
        @JvmStatic
        fun toCommonVideo(json: String?): VideoInfo {
            val obj = runCatching { JSONObject(json ?: "") }.getOrNull() ?: JSONObject()
            return VideoInfo(obj.optInt("type"), obj.optString("id", ""))
        }
    }
}
