/*
 * Holds score and recommendWord strings, each defaulting to empty, so no-argument construction
 * works.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

data class ScoreInfoDTO(
    val recommendWord: String = "",
    val score: String = ""
) : INoProguard
