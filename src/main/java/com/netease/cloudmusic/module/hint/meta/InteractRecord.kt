/*
 * Holds one hint's interaction tally: its code, interaction type, count and timestamp string, all
 * mutable.
 */
package com.netease.cloudmusic.module.hint.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.module.hint.InteractType

data class InteractRecord(
        var code: String,
        var interactType: InteractType,
        var num: Int,
        var timeStamps: String) : INoProguard {
    companion object {
        private const val serialVersionUID = -7L
    }
}
