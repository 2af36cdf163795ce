/*
 * Immutable avatar identity record whose fields all default to empty or zero.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

data class AvatarDetail(
    val identityIconUrl: String = "",
    val identityLevel: Int? = 0,
    val userType: Int? = 0,
) : INoProguard
