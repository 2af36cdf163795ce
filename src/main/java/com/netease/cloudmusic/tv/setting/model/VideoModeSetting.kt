/*
 * One video-mode option tagged by an Int type from the companion constants, with a mutable
 * chooseStatus flag.
 */
package com.netease.cloudmusic.tv.setting.model

class VideoModeSetting(val type: Int, val name: String, val description: String, var chooseStatus: Boolean = false) {

    companion object {
        const val AUTOMATIC_TYPE = 0
        const val GPU_TYPE = 1
        const val CPU_TYPE = 2
    }

}
