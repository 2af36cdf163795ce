/*
 * Groups MusicPlayQeType strings: allTypes lists both, while DOLBY alone drives quality switching
 * and NETEASE alone drives effect switching.
 */
package com.netease.cloudmusic.meta.player

class MusicPlayQeConst {
    companion object {
        /**
         * 可播放的品牌效果类型
         */
        val allTypes = arrayListOf(MusicPlayQeType.DOLBY, MusicPlayQeType.NETEASE)

        /**
         * 切换音质类型
         */
        val audioQualityTypes = arrayListOf(MusicPlayQeType.DOLBY)

        /**
         * 切换音效类型
         */
        val audioEffectTypes = arrayListOf(MusicPlayQeType.NETEASE)
    }
}
