package com.netease.cloudmusic.tv.artist.artistdetail.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 头像特殊信息
 *
 * @param userType          用户类型
 * @param identityLevel     身份等级
 * @param identityIconUrl   认证标识
 */
data class AvatarDetailVO(
    val userType: Int = 0,
    val identityLevel: Int = 0,
    val identityIconUrl: String = ""
) : Serializable, INoProguard {
    companion object {
        /**
         * Changing this id makes earlier serialized AvatarDetailVO instances fail to deserialize.
         */
        private const val serialVersionUID = -1541582046L
    }
}
