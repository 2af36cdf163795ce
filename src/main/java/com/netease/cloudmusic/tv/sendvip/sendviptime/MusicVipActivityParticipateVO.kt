/*
 * Holds one vinyl VIP activity record as a Java-serializable data class. Every property has a
 * default, so an instance can be built from partial data. The three lists are nullable, so callers
 * must handle null as well as empty.
 */
package com.netease.cloudmusic.tv.sendvip.sendviptime

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 *  黑胶vip活动信息
 */
data class MusicVipActivityParticipateVO(
    /**是否已参与活动*/
    val participated: Boolean = false,

    /**活动类型*/
    val activityType: String = "",

    /**不可领券原因*/
    val reason: Int = 0,

    /**大标题*/
    val title: String = "",

    /**提示文案*/
    val text: String = "",

    /**需要显示的图片链接*/
    val picList: List<String>? = emptyList(),

    /**图片下面需要显示的文字*/
    val picText: List<String>? = emptyList(),

    /**自定义文案*/
    val extText: List<String>? = emptyList(),

    /**活动说明*/
    val explain: String = "",

    /**对应活动需要显示的背景图*/
    val bgPic: String = "",


    /**活动开始时间*/
    val activityStartTime: Long = 0L,
    /**活动结束时间*/
    val activityEndTime: Long = 0L,

    /**vip到期时间*/
    val vipExpirationTime: Long = 0L,
    /**vip剩余时间*/
    val vipRemainingTime: Long = 0L,
) : INoProguard, Serializable {
    companion object {
        /**
         * Java serialization checks this id when reading an object back, and changing it breaks
         * loading earlier serialized copies.
         */
        private const val serialVersionUID: Long = -90000028
    }
}
