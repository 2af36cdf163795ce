/*
 * Holds the date text and the image and colour strings for one comment-calendar entry as an
 * immutable, serializable value. Every field has a default, so the type can be built empty, and
 * fromJson fills each field from the JSON key of the same name through getOrDefaultString.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

import org.json.JSONObject

/**
 * fromJson passes its values by position, so reordering or inserting a parameter here would
 * silently shift strings into the wrong fields, since they are all String.
 */
data class CommentCalendarContentDateVO(
    val year: String = "",
    val month: String = "",
    val day: String = "",
    val dayOfTheWeek: String = "",
    val festival: String = "",
    val mainBackground: String = "",
    val subBackground: String = "",
    val mainColor: String = "#",
    val fontColor: String = "#",
    val dayImg: String = "",
    val monthImg: String = "",
    val dateColor: String = "",
    val logoColor: String = "",
    val contentColor: String = "",
    val descColor: String = "",
    val icpColor: String = ""
) : INoProguard, Serializable {
    companion object {
        fun fromJson(jsonObject:JSONObject):CommentCalendarContentDateVO {
            // Only mainColor and fontColor pass "#" as the fallback, matching their constructor
            // defaults; every other key uses the two-argument call.
            return CommentCalendarContentDateVO(
                getOrDefaultString(jsonObject, "year"),
                getOrDefaultString(jsonObject, "month"),
                getOrDefaultString(jsonObject, "day"),
                getOrDefaultString(jsonObject, "dayOfTheWeek"),
                getOrDefaultString(jsonObject, "festival"),
                getOrDefaultString(jsonObject, "mainBackground"),
                getOrDefaultString(jsonObject, "subBackground"),
                getOrDefaultString(jsonObject, "mainColor","#"),
                getOrDefaultString(jsonObject, "fontColor","#"),
                getOrDefaultString(jsonObject, "dayImg"),
                getOrDefaultString(jsonObject, "monthImg"),
                getOrDefaultString(jsonObject, "dateColor"),
                getOrDefaultString(jsonObject, "logoColor"),
                getOrDefaultString(jsonObject, "contentColor"),
                getOrDefaultString(jsonObject, "descColor"),
                getOrDefaultString(jsonObject, "icpColor")
            )
        }
    }
}
