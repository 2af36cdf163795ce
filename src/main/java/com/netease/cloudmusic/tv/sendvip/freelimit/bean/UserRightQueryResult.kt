/*
 * Holds one user's right to use a resource at a given audio quality, as returned by a rights
 * query. The derived flags build on each other: the free-limit check needs canUse and a userSrc of
 * 0, and the two usage states also need trialStatus. toQualityFreeLimitInfo reduces the result to
 * a bitrate, the free flag and an expiry time.
 */
package com.netease.cloudmusic.tv.sendvip.freelimit.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.QualityFreeLimitInfo
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * desc   : 用户对于相应版权和音质的权益数据
 */
@JsonClass(generateAdapter = true)
data class UserRightQueryResult(
    val canUse: Boolean = false,//能不能用
    val resourceType: Int? = null,//比特率表中的key
    val resourceId: Long? = null,//音质资源id
    val userSrc: Int = 999,//用户身份类
    val leftTime: Long = 0,//剩余免费时长
    val expireTime: Long = 0,//过期时间
    val trialStatus: Int = 0,//状态：1：有权限，未开始使用，2：有权限，已开始使用
    val freeType: Int = 0,//权益类型
    val canNotUseReasonCode: Int
) : Serializable, INoProguard {

    //音质对应的比特率
    val qualityBitrate: Int
        get() {
            // A null resourceType, or one that is not a key of the map, gives 0.
            return BitrateTable.bitrateMap()[resourceType] ?: 0
        }

    //能听，且音乐为免费资源
    val isFreeLimitResource: Boolean
        get() {
            // userSrc defaults to 999, so a result built without it is never free-limit, even when
            // canUse is true.
            return canUse && userSrc == 0
        }

    //能听，且音乐为免费资源，且正在使用中
    val isUsingLimitResource: Boolean
        get() {
            // With the default trialStatus of 0, this flag and isUnUseLimitResource are both
            // false.
            return isFreeLimitResource && trialStatus == 2
        }

    //能听，且音乐为免费资源，尚未开始使用
    val isUnUseLimitResource: Boolean
        get() {
            return isFreeLimitResource && trialStatus == 1
        }

    fun toQualityFreeLimitInfo(): QualityFreeLimitInfo {
        // leftTime, freeType and trialStatus are not carried into the returned info.
        return QualityFreeLimitInfo(qualityBitrate, isFreeLimitResource, expireTime)
    }

    companion object {
        private const val serialVersionUID = 5982287344760499070L
    }
}
