/*
 * Holds a user's nickname and avatar URL, both defaulting to empty strings, as a serializable
 * record with a fixed version.
 */
package com.netease.iot.base.vip.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 用户头像信息
 */
data class Profile(
    /** 用户昵称 */
    val nickname: String = "",
    /** 用户头像 */
    val avatarUrl: String = ""
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -166390184L
    }
}
