/*
 * Pairs a CDN range result with the local rules that govern it, so one config can hold several
 * mappings; both parts default to null.
 */
package com.netease.cloudmusic.player.base.strategy

import androidx.annotation.Keep
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 在CDNRange下发时,用于区分不同的本地rule和CDNRange结果应用关系
 */
@Keep
data class CDNRangeCustomList(val result: CDNRangeResult? = null, val rules: List<StrategyRule>? = null) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -92789033L
    }
}
