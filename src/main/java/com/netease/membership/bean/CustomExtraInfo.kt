/*
 * Serializable value carrying one Long that defaults to 0L when the caller omits it.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * @param upgradeableDurations 可升级时长
 */
data class CustomExtraInfo(
    val upgradeableDurations: Long = 0L
) : Serializable, INoProguard {
    companion object {
        /**
         * Declared explicitly, so Java serialization uses this ID instead of computing one from
         * the class shape.
         */
        private const val serialVersionUID = -90000114L
    }
}
