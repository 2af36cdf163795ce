/*
 * Holds a song's id, name, singer and cover URL as a serializable value, and fromJson builds one
 * from a JSON object.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

import org.json.JSONObject

data class CommentCalendarSimpleSongVO(
    val songId: Long = 0,
    val songName: String = "",
    val singerName: String = "",
    val coverUrl: String = ""
) : INoProguard, Serializable {
    companion object {
        /**
         * A missing or non-numeric songId becomes 0 through optLong. Each string field is read
         * with getOrDefaultString under its own key.
         */
        fun fromJson(jsonObject: JSONObject) = CommentCalendarSimpleSongVO(
            jsonObject.optLong("songId"),
            getOrDefaultString(jsonObject, "songName"),
            getOrDefaultString(jsonObject, "singerName"),
            getOrDefaultString(jsonObject, "coverUrl")
        )
    }
}
