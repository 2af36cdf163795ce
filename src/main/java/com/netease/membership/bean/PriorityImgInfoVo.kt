/*
 * Serializable value object carrying two non-null strings, data and message, both empty when not
 * supplied.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PriorityImgInfoVo(
        var data: String = "",
        var message: String = ""
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -57157037492397L
    }


}
