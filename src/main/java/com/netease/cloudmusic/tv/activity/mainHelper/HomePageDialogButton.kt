/*
 * Holds one dialog button's label, action URL and optional text and background color styles. Moshi
 * maps it from JSON, and it can be Java-serialized.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HomePageDialogButton(
    var text: String = "",
    var actionUrl: String = "",
    val textColor: DialogStateColorStyle? = null,
    val backgroundColor: DialogStateColorStyle? = null
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = -90013741
    }
}
