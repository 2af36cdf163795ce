/*
 * Serializable lyrics record with a song id, the lyric content and an isFile flag that defaults to
 * true.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class LyricsInfo(
    var songId: String = "",
    var lyricContent: String = "",
    var isFile: Boolean = true
) : Serializable, INoProguard
