/*
 * Wraps a list of banner strings that is null rather than empty when absent, so readers must check
 * for null.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VipTabBannerResult(
    val contentList: List<String>? = null,
): Serializable, INoProguard{

    companion object {
        private const val serialVersionUID = -96874272L
    }

}
