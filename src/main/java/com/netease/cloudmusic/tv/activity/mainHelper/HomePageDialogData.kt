/*
 * Holds a home-page dialog payload: four string codes that default to empty, an optional dialog
 * object and an optional trace id. It is read from JSON by Moshi and is Java-serializable.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HomePageDialogData(
    var code: String = "",
    var positionCode: String = "",
    var s_ctrp: String = "",
    var c_planId: String = "",
    var generalizedObject: HomePageDialogObject? = null,
    var xHeaderTraceId: String? = null
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = -90031720
    }
}
