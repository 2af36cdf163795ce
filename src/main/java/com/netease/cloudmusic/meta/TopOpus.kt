/*
 * Holds a user's avatar, nickname and hot value for Moshi-generated JSON mapping.
 */
package com.netease.cloudmusic.meta

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopOpus(
        val avatarUrl: String = "",
        val hotValue: Int = 0,
        val nickname: String = ""
)
