/*
 * Describes a user profile as one flat immutable value of status codes, image ids and URLs, text,
 * relation flags and ids; since every property has a default, an instance can be built from any
 * subset of fields.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

/**
 * avatarDetail defaults to a new AvatarDetail instead of null, while expertTags and experts
 * default to null, yet all three are nullable, so readers must null-check each.
 */
data class PubUserProfileData(
    val accountStatus: Int = 0,
    val anchor: Boolean = false,
    val authStatus: Int = 0,
    val authenticationTypes: Int = 0,
    val authority: Int = 0,
    val avatarDetail: AvatarDetail? = AvatarDetail(),
    val avatarImgId: Int = 0,
    val avatarImgIdStr: String = "",
    val avatarUrl: String = "",
    val backgroundImgId: Int = 0,
    val backgroundImgIdStr: String = "",
    val backgroundUrl: String = "",
    val birthday: Int = 0,
    val city: Int = 0,
    val defaultAvatar: Boolean = false,
    val description: String = "",
    val detailDescription: String = "",
    val djStatus: Int = 0,
    val expertTags: Set<String>? = null,
    val experts: Map<Int, String>? = null,
    val followed: Boolean = false,
    val gender: Int = 0,
    val mutual: Boolean = false,
    val nickname: String = "",
    val province: Int = 0,
    val remarkName: String = "",
    val signature: String = "",
    val userId: Int = 0,
    val userType: Int = 0,
    val vipType: Int = 0
) : INoProguard
