/*
 * Groups a list of hints with fixed action strings and exclusive position codes; every field is
 * nullable.
 */
package com.netease.cloudmusic.module.hint.meta

import com.netease.cloudmusic.INoProguard

data class HintResource(
        val hints: List<Hint>? = null,
        val fixedActions: List<String>?,
        val exclusivePositionCodes: List<String>?
): INoProguard {
    companion object {
        private const val serialVersionUID = -31713L
    }
}
