/*
 * Holds two nullable flags for one feature switch, switchOn and show, both starting as false,
 * serializable.
 */
package com.netease.cloudmusic.module.player.meta

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class Info : Serializable{
    companion object{
        private const val serialVersionUID: Long = -55311069098
    }

    var switchOn: Boolean? = false
    var show: Boolean? = false

}
