/*
 * Describes a song passed over RPC, where only songId and artists must be given.
 */
package com.netease.cloudmusic.module.player.rpc

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.SimpleArtist

data class RpcSong(
    val songId: String,
    val artists: List<SimpleArtist>?,
    val duration: Long = 0,
    val songName: String = "",
    val resourceId: String = "0",
    val sourceLink:String = ""
) : INoProguard{

    companion object{
        const val SOURCE_LINK_KEY = "sourceLink"
    }
}
