/*
 * Identifies a resource to pull on a device session, with every field required and non-null.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PlayPullReq(val deviceId: String, val sessionId: String,val resourceId: String,
                       val resourceType: String):Serializable,INoProguard{
    companion object {
        private const val serialVersionUID = -90032735L
    }
}
