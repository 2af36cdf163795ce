/*
 * Models one sound effect as a bean whose fields are all nullable, and works out its access tier
 * from the attached VIP authorization. isBlackVipType, isSVipType and isLimitFree read
 * vipAuthRespItem. convertToAudioEffectObject combines their results into the menu type of an
 * AudioEffectDownloadInfo built from the catalog fields.
 */
package com.netease.cloudmusic.tv.audioeffect

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectDownloadInfo
import com.netease.iot.base.limitfree.meta.VipRespItem
import com.netease.iot.base.vip.meta.VipTypeEnum

public open class AudioEffect : INoProguard {

    /**
     *  资源id
     */
    public var id: Long? = null

    /**
     *  资源名
     */
    public var name: String? = null

    /**
     *  描述
     */
    public var subTitle: String? = null

    /**
     *  类型
     */
    public var type: Int? = null

    /**
     *  音效类型
     */
    public var soundType: Int? = null

    /**
     *  大小
     */
    public var size: Int? = null

    /**
     *  md5值
     */
    public var md5: String? = null

    /**
     *  资源链接
     */
    public var link: String? = null

    public var vipAuthRespItem: VipRespItem? = null

    /*图片地址*/
    public var imgUrl: String? = null

    /**
     *  是否是新上架
     */
    public var newAdd: Int? = null

    /**
     * 动态图的id
     */
    public var animation: Int? = null

    /**
     * 版本
     */
    public var version: String? = null

    /**
     * 使用人数
     */
    public var useCount: Long? = null

    /**
     * 歌曲数量
     */
    public var trackCount: Long? = null

    /**
     * 限免音效的结束时间
     */
    public var freeEndTime: Long? = null

    /**
     * 限免音效的开始时间
     */
    public var freeBeginTime: Long? = null

    /**
     * 新权益码 默认为空字符串
     */
    public var newVipStrategyCode: String? = ""

    /**
     * This is true only when vipAuthRespItem is present and its interestsVipType equals the
     * CLOUD_MUSIC_RED_VIP type. A missing item turns the left side into null, so the check is
     * false whenever that enum type is non-null.
     */
    public fun isBlackVipType(): Boolean {
        return vipAuthRespItem?.interestsVipType == VipTypeEnum.CLOUD_MUSIC_RED_VIP.type
    }

    public fun isSVipType(): Boolean {
        return vipAuthRespItem?.interestsVipType == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type
    }

    public fun isVipType(): Boolean {
        return isBlackVipType() || isSVipType()
    }

    /**
     * A null anywhere along the trial chain gives false. Otherwise the trial counts only while its
     * expireTime is still later than System.currentTimeMillis.
     */
    public fun isLimitFree(): Boolean {
        return vipAuthRespItem?.authResult?.trialDto?.expireTime?.let { expireTime ->
            expireTime > System.currentTimeMillis()
        } ?: false
    }

    public fun convertToAudioEffectObject(): AudioEffectDownloadInfo {
        // 菜单类型：1 免费，2 限免试用，3 会员
        var menuType = 1
        // The trial check comes first, so an effect that is both in trial and VIP-typed gets menu
        // type 2, not 3.
        if (isLimitFree()) {
            menuType = 2
        } else if (isVipType()) {
            menuType = 3
        }

        // Missing fields fall back to id 0, sound type 1 and size 0.
        val effect = this
        return AudioEffectDownloadInfo().apply {
            id = effect.id ?: 0L
            type = effect.soundType ?: 1
            url = effect.link
            fileSize = (effect.size ?: 0).toLong()
            md5 = effect.md5
            name = effect.name
            vip = menuType
        }
    }
}
