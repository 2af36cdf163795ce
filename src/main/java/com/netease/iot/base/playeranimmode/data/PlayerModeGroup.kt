/*
 * A serializable group of player animation modes, holding a display name, a key that identifies
 * the group, and a list that may be null.
 */
package com.netease.iot.base.playeranimmode.data

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 动画模式列表的某一组
 */
data class PlayerModeGroup(
    var groupName: String = "", // 这一组的名字
    var groupKey: String = "",
    var list: List<PlayerAnimMode>? = null
) : Serializable, INoProguard {

    companion object {

        /**
         * The groupKey value that marks the record-wall group.
         */
        const val GROUP_KEY_RECORD_WALL = "tvRecordWall" // 收录墙 groupKey

        private const val serialVersionUID = -111851846273000L
    }

}
