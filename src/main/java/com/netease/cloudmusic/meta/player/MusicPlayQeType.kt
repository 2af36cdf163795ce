/*
 * A source-retained annotation whose companion holds the two QE strings, which MusicPlayQeConst
 * reads as plain String constants.
 */
package com.netease.cloudmusic.meta.player

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 品牌效果类型
 * qe="dolby"表示播放杜比
 * qe="netease"表示播放网易云音效
 */
@Retention(AnnotationRetention.SOURCE)
annotation class MusicPlayQeType {
    companion object {
        const val DOLBY = "dolby"

        const val NETEASE = "netease"
    }
}
