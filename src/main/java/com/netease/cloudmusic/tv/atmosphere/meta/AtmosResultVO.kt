/*
 * Serializable holder for an optional AtmosItemVO list, null by default, so callers must
 * null-check it.
 */
package com.netease.cloudmusic.tv.atmosphere.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class AtmosResultVO(
    val immersiveTagVOS: List<AtmosItemVO>? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -1605681113L
    }
}
