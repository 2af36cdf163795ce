/*
 * Bundles a date, a song and a comment into one calendar entry and parses all three from a single
 * JSON object. fromJson pulls each nested object out by key and hands it to that part's own
 * fromJson.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

import org.json.JSONObject

data class CommentCalendarContentVO(
    val dateDTO: CommentCalendarContentDateVO,
    val songDTO: CommentCalendarSimpleSongVO,
    val commentDTO: CommentCalendarSimpleCommentVO
): INoProguard, Serializable, SplashScreenResBase {
    companion object {
        private const val serialVersionUID = -90027887L

        fun fromJson(jsonObject: JSONObject):CommentCalendarContentVO {
            // optJSONObject gives null when the key is missing or not an object, so an empty
            // JSONObject is substituted and the nested fromJson calls never receive null.
            val dateDTOObject = jsonObject.optJSONObject("dateDTO") ?: JSONObject()
            val songDTOObject = jsonObject.optJSONObject("songDTO") ?: JSONObject()
            val commentDTOObject = jsonObject.optJSONObject("commentDTO") ?: JSONObject()
            return CommentCalendarContentVO(
                CommentCalendarContentDateVO.fromJson(dateDTOObject),
                CommentCalendarSimpleSongVO.fromJson(songDTOObject),
                CommentCalendarSimpleCommentVO.fromJson(commentDTOObject)
            )
        }
    }
}
