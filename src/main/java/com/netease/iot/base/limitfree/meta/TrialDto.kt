/*
 * Serializable trial details for a right: expiry time, trial status and trial type, all defaulting
 * to zero.
 */
package com.netease.iot.base.limitfree.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TrialDto(
    var expireTime: Long = 0,
    var trialStatus: Int = 0,
    var trialType: Int = 0,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90011216L
    }
}
