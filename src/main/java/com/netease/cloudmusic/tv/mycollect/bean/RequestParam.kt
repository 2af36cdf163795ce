/*
 * Carries optional paging and filter values for a request; every field defaults to null, so
 * callers set only those they need.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RequestParam(
    val lastProgramCreateTime: Long? = null,
    val createTime: Long? = null,
    val limit: Int? = null,
    val targetUserId: Long? = null,
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID: Long = -3796375925770219036
    }
}
