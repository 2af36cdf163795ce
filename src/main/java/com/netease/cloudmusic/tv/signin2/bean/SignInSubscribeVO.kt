/*
 * Holds a required process flag with title, target and optional toast text. Only process lacks a
 * default.
 */
package com.netease.cloudmusic.tv.signin2.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SignInSubscribeVO(
    val process: Boolean,
    val title: String = "",
    val target: String = "",
    val toast: String? = null
) : INoProguard, Serializable
