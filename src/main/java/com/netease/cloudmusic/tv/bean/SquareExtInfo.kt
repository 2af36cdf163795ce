package com.netease.cloudmusic.tv.bean

import java.io.Serializable

/**
 * Extra data of a square mlog card: the mlog resources it plays as one list, in play order.
 */
class SquareExtInfo : Serializable {
    var playListResources: ArrayList<PlayListResource>? = null

    /**
     * One entry of the list: the mlog id and its resource type.
     */
    data class PlayListResource(val id: String?, val type: Long) : Serializable
}
