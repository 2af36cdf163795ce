package com.netease.nmvideocreator.aveditor.service.tag.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 歌词时间段信息
 */
data class LyricsTimeInfo(
    var offset: Int = 0,
    var prelude: Int = 0,
    var closer: Int = 0,
    var loopStart: Int = 0,
    var loopEnd: Int = 0) : Serializable, INoProguard {
}
