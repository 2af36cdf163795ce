/*
 * Serializable record of why a track stopped, with one independent flag per cause, all starting
 * false.
 */
package com.netease.cloudmusic.player

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 记录播放结束的原因
 */
class MusicEndConfig : INoProguard, Serializable {

    companion object {
        /**
         * A fixed id means serialized copies keep matching this class instead of depending on a
         * computed one.
         */
        private const val serialVersionUID = -90000080L
    }

    var byLTMultiServer: Boolean = false  //服务多端同步切歌
    var byUserSelf: Boolean = false  //客户端主动播放下一首
    var byLTTSCut: Boolean = false  //VIP试听过期
    var byLTOther: Boolean = false  //其他所有LT原因
}
