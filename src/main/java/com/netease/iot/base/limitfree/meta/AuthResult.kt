/*
 * Serializable authorization result: show and use flags, use type, guide content for the denied
 * case, and optional trial details.
 */
package com.netease.iot.base.limitfree.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class AuthResult(
    var canShow: Boolean = false,
    var canUse: Boolean = false,
    var canUseType: Int = 0,
    var canNotUseGuideContent: Map<String, Any>? = null,
    var trialDto: TrialDto? = null,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000095L
    }
}
