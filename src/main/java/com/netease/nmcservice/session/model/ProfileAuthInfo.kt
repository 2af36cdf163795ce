package com.netease.nmcservice.session.model

import java.io.Serializable

/**
 * Without an explicit serialVersionUID, changing fields breaks deserializing previously serialized
 * instances.
 */
data class ProfileAuthInfo(
    //红名认证类型（-1：未认证 0：普通用户 1: 音乐 POP 2: 音乐人 3:乐人入驻人、4：官方认证）5：艺人认证 6：测试体验  7: 街边咖啡厅  8：街边歌手
    var type: Int = 0,

    //va等级
    var level: Int? = null,

    //艺人id
    var artistId: String? = null,

    //艺人介绍
    var desc: String? = null,

    // 特殊身份标识（secretary - 小云秘书）
    var specialIdentity: String? = null
) : Serializable {

    // 是否为小云秘书
    val isSecretary: Boolean
        get() = specialIdentity == SpecialIdentity.SECRETARY

    /**
     * Values of type; its default 0 means NORMAL, not NOT_SETTLED.
     */
    object AuthType {
        // -1：未认证
        const val NOT_SETTLED = -1
        // 0：普通用户
        const val NORMAL = 0
        // 1: 音乐 POP
        const val POP = 1
        // 2: 音乐人
        const val MUSICIAN = 2
        // 3:乐人入驻人
        const val ARTIST_SETTLED = 3
        // 4：官方认证
        const val OFFICIAL_CERT = 4
        // 5：艺人认证
        const val SOUT_OUT = 5
        // 6：测试体验
        const val TEST_EXPERIENCE = 6
        // 7: 街边咖啡厅
        const val STREET_CAFE = 7
        // 8：街边歌手
        const val STREET_SINGER = 8
    }

    /**
     * isSecretary matches this string exactly, including case.
     */
    object SpecialIdentity {
        // 小云秘书
        const val SECRETARY = "secretary"
    }
}
