/*
 * Holds a cross-device continue-playing record and turns it into a home-page CardData. fromJson
 * fills every field from a JSONObject. convertToCardData picks a bundled icon from osType and
 * falls back to the remote osIcon only when no bundled icon matches. It then builds the title,
 * subtitle and detail from string resources, and attaches the record itself as extraData along
 * with a small extra map.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import java.io.Serializable
import org.json.JSONObject

data class CrossContinueVO(
    val resourceId: String? = null,
    val osType: String? = null,
    val progress: Long? = null,
    val deviceModel: String? = null,
    val resourceName: String? = null,
    val sessionId: String? = null,
    val osIcon: String? = null,
    val deviceName: String? = null,
    val deviceId: String? = null,
    val brand: String? = null,
    val resourceType: String? = null,
    val timestamp: Long? = null,
    val reconnectTitle: String? = null,
    val resourceBgUrl: String? = null
) : Serializable, INoProguard {
    companion object {
        /**
         * Keeping this constant fixed lets previously serialized instances still deserialize.
         * Changing it makes Java serialization reject them with InvalidClassException.
         */
        private const val serialVersionUID: Long = -97449241
        /**
         * optString returns "" and optLong returns 0 for absent keys, so a record parsed here has
         * no null fields; nulls come only from the constructor defaults.
         */
        fun fromJson(dataJson: JSONObject): CrossContinueVO {
            return CrossContinueVO(
                resourceId = dataJson.optString("resourceId"),
                osType = dataJson.optString("osType"),
                progress = dataJson.optLong("progress"),
                deviceModel = dataJson.optString("deviceModel"),
                resourceName = dataJson.optString("resourceName"),
                sessionId = dataJson.optString("sessionId"),
                osIcon = dataJson.optString("osIcon"),
                deviceName = dataJson.optString("deviceName"),
                deviceId = dataJson.optString("deviceId"),
                brand = dataJson.optString("brand"),
                resourceType = dataJson.optString("resourceType"),
                timestamp = dataJson.optLong("timestamp"),
                reconnectTitle = dataJson.optString("reconnectTitle"),
                resourceBgUrl = dataJson.optString("resourceBgUrl"),
            )
        }

        /**
         * This tag is set as resourceType on every card that convertToCardData produces.
         */
        const val CARD_TYPE_CONTINUE_PLAY = "CARD_TYPE_CONTINUE_PLAY"
    }

    fun convertToCardData(): CardData {
        // android, ios and phone share one drawable, while pc and car each have their own. Any
        // other value, including "" from a missing key or null, gives 0, meaning no bundled icon.
        val DEFAULT_ICON_RES = when (osType) {
            "android" -> R.drawable.a34
            "ios" -> R.drawable.a34
            "pc" -> R.drawable.a33
            "car" -> R.drawable.a32
            "phone" -> R.drawable.a34
            else -> 0
        }
        // For example, osType "tv" gives 0, so osIcon is used; osType "pc" gives a drawable, so
        // the URL is null.
        val DEFAULT_ICON_URL = if (DEFAULT_ICON_RES == 0) osIcon else null
        // The cover falls back to "" only when the constructor left the field null; fromJson
        // already supplies "".
        val bgUrl = resourceBgUrl ?: ""
        // A null icon URL is stored as "", so the map never holds null values, and
        // CONTINUE_PLAY_TYPE is always true.
        val extra = mapOf("DEFAULT_ICON_RES" to DEFAULT_ICON_RES, "DEFAULT_ICON_URL" to (DEFAULT_ICON_URL ?:""), "CONTINUE_PLAY_TYPE" to true);
        // A missing name from fromJson arrives as "", not null, and is treated the same as null,
        // yielding "".
        return CardData(
            title = ResourceHelper.getString(R.string.a6k),
            subTitle = if (resourceName.isNullOrEmpty()) "" else ResourceHelper.getString(R.string.a6j) + " " + resourceName,
            detail = if (deviceName.isNullOrEmpty()) "" else ResourceHelper.getString(R.string.a6i) + " " + deviceName,
            coverUrl = bgUrl,
            extraData = this,
            extraParam = extra,
            resourceType = CARD_TYPE_CONTINUE_PLAY
        )
    }
}
