/*
 * Holds one podcast's detail as an immutable value: author, cover, counters, category, fee, unlock
 * state and display flags. Every property has a default, so an instance can be built with no
 * arguments and omitted fields become zero, false, empty or a fresh nested object.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

/**
 * Nested objects and labels default to non-null values but are typed nullable, so readers must
 * still handle an explicitly passed null.
 */
data class PodcastDetailVO(
    val id: Long = 0L,
    val name: String = "",
    val dj: PubUserProfileData? = PubUserProfileData(),
    val picId: Int = 0,
    val picUrl: String = "",
    val desc: String = "",
    val subCount: Int = 0,
    val shareCount: Int = 0,
    val likedCount: Int = 0,
    val programCount: Int = 0,
    val commentCount: Int = 0,
    val createTime: Int = 0,
    val categoryId: Int = 0,
    val category: String = "",
    val secondCategoryId: Int = 0,
    val secondCategory: String = "",
    val radioFeeType: Int = 0,
    val feeScope: Int = 0,
    val lastProgramCreateTime: Int = 0,
    val lastProgramId: Int = 0,
    val rcmdText: String = "",
    val subed: Boolean = false,
    val feeInfo: DJRadioFeeData? = DJRadioFeeData(),
    val unlockInfo: UnlockInfoVO? = UnlockInfoVO(),
    val original: Boolean = false,
    val playCount: Long = 0,
    val privacy: Boolean = false,
    val disableShare: Boolean = false,
    val icon: VoiceListIconInfo? = VoiceListIconInfo(),
    val toplistInfo: ToplistInfo? = ToplistInfo(),
    val dynamic: Boolean = false,
    val scoreDto: ScoreInfoDTO? = ScoreInfoDTO(),
    val labels: List<LabelVO>? = emptyList(),
) : INoProguard
