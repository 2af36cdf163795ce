/*
 * Records whether a quality level is free for a limited time; notExpired compares expireTime with
 * the current epoch milliseconds, so the default 0 counts as expired.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class QualityFreeLimitInfo(
    val quality: Int,
    val isFreeLimit: Boolean,
    val expireTime: Long = 0
):Serializable,INoProguard{
    companion object{
        private const val serialVersionUID = 7637009353574688960L
    }
    fun notExpired(): Boolean{
        return expireTime> System.currentTimeMillis()
    }


}
