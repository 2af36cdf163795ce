/*
 * Immutable, serializable record of an activity resource: image URL, jump URL, resource type and
 * URL, show time and video mute flag, built from JSON by fromJson.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable
import org.json.JSONObject

data class ActivityVO(
    val imgUrl: String = "",
    val jumpUrl: String = "",
    val resourceType: String = "",
    val resourceUrl: String = "",
    val showTime: Int = 0,
    val videoMute: Boolean = false
) : SplashScreenResBase, Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -1389201867L

        /**
         * fromJson copies resourceType as given, so strings other than these two pass through
         * unchanged.
         */
        const val RESOURCE_TYPE_IMAGE = "image"
        const val RESOURCE_TYPE_VIDEO = "video"

        /**
         * A missing showTime yields 0 and a missing videoMute yields false, per JSONObject's
         * optInt and optBoolean.
         */
        fun fromJson(jsonObject: JSONObject): ActivityVO {
            return ActivityVO(
                getOrDefaultString(jsonObject, "imgUrl"),
                getOrDefaultString(jsonObject, "jumpUrl"),
                getOrDefaultString(jsonObject, "resourceType"),
                getOrDefaultString(jsonObject, "resourceUrl"),
                jsonObject.optInt("showTime"),
                jsonObject.optBoolean("videoMute")
            )
        }
    }
}
