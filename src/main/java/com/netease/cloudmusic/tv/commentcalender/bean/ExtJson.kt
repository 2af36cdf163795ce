/*
 * Serializable wrapper that holds an optional ContextInfo, which is null by default.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class ExtJson(
    val contextInfo: ContextInfo? = null,
) : Serializable, INoProguard {
    companion object {
        /**
         * Keep it fixed so stored instances still deserialize.
         */
        private const val serialVersionUID = -90000038L
    }
}
