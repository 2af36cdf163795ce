/*
 * One setting entry tagged by a companion type constant, with a mutable chooseStatus flag that
 * starts as false.
 */
package com.netease.cloudmusic.tv.setting.model

class OtherSetting(val type: Int, val name: String, val description: String, var chooseStatus: Boolean = false) {

    companion object {
        const val LYRIC_TRANSLATE_TYPE = 0
        const val BACKGROUND_PLAY_TYPE = 1
        const val PLAY_CONTINUE_TYPE = 2
        const val PLAY_RECORD_TYPE = 3

        const val MORE_EFFECTS_TYPE = 4
    }

}
