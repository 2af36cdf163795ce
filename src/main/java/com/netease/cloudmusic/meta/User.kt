/*
 * Avatar URL and nickname, mapped from JSON by a Moshi-generated adapter.
 */
package com.netease.cloudmusic.meta

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(
    val avatarUrl: String = "",
    val nickname: String = ""
)
