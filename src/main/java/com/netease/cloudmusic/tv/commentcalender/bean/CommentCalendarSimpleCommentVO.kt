/*
 * Holds one comment's text, its origin string and its id, read from JSON by fromJson.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

import org.json.JSONObject

data class CommentCalendarSimpleCommentVO(
    val content: String = "",
    val origin: String = "",
    val commentId: Long = 0L
):INoProguard, Serializable{
    companion object {
        fun fromJson(jsonObject: JSONObject):CommentCalendarSimpleCommentVO{
            // optLong yields 0 when "commentId" is absent or cannot be read as a number, so 0 also
            // means no usable id.
            return CommentCalendarSimpleCommentVO(
                getOrDefaultString(jsonObject, "content"),
                getOrDefaultString(jsonObject, "origin"),
                jsonObject.optLong("commentId", 0L),
            )
        }
    }
}
