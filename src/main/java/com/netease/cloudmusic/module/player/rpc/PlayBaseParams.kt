/*
 * Carries basic playback settings exchanged over RPC: pause state, player type, whether to show
 * UI, source details and start time.
 */
package com.netease.cloudmusic.module.player.rpc

import com.alibaba.fastjson.annotation.JSONField
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.common.ApplicationWrapper
import java.io.Serializable

class PlayBaseParams : INoProguard, Serializable {
    var paused: Boolean = false
    var playerType: String = PlayerSourceType.MUSIC.value
    var showUI: Boolean = true
    var sourceDes: String? = null
    var sourceLink: String? = null
    /**
     * A default name is resolved from app resources each time an instance is created.
     */
    var sourceName: String? = ApplicationWrapper.getInstance().getString(ResourceIds.defaultSourceName)

    /**
     * Excluded from fastjson in both directions, so it always keeps its local default after
     * deserialization.
     */
    @JSONField(deserialize = false, serialize = false)
    var sourceType = 143

    var startTime: Long = 0
}
