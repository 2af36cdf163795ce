/*
 * Carries six string identifiers as a serializable value, and each one defaults to an empty
 * string.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class ContextInfo(
    val material_id: String = "",
    val req_id: String = "",
    val dsp_id: String = "",
    val tag_id: String = "",
    val deal_id: String = "",
    val creative_id: String = ""
) : Serializable, INoProguard {
    companion object {
        /**
         * Changing this value makes instances serialized before the change fail to deserialize.
         */
        private const val serialVersionUID = -90010441L
    }
}
