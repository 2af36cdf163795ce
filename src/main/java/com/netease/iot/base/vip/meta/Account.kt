/*
 * Holds one user's account state as a serializable record. Every field has a default, so a
 * zero-argument instance can be built, and only id can be reassigned after construction.
 */
package com.netease.iot.base.vip.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 用户信息
 */
data class Account(
    val adjustSongVersion: Int = 0,
    /** 是否匿名用户 */
    val anonimousUser: Boolean = false,
    val ban: Int = 0,
    /** 包月版本 */
    val baoyueVersion: Int = 0,
    /** 创建时间 */
    val createTime: Long = 0,
    /** 捐赠状态版本 */
    val donateVersion: Int = 0,
    /** 用户id */
    var id: Long = 0,
    val paidFee: Boolean = false,
    val status: Int = 0,
    /** vip token version */
    val tokenVersion: Int = 0,
    val type: Int = 0,
    /** 用户名 */
    val userName: String = "",
    /** vip类型 */
    val vipType: Int = 0,
    /** vip类型版本 */
    val viptypeVersion: Long = 0,
    /** 白名单授权标记 */
    val whitelistAuthority: Int = 0,
) : Serializable, INoProguard {
    companion object {
        /**
         * Fixed serialization version: changing it makes previously serialized Account data fail
         * to deserialize with InvalidClassException.
         */
        private const val serialVersionUID = -90000094L
    }
}
