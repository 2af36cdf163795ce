/*
 * Holds one collected voice list entry as a data class; every field is nullable, so callers must
 * handle absent values.
 */
package com.netease.cloudmusic.meta.virtual

data class CollectVoice(
    val voiceListId: Long?,
    val voiceListName: String?,
    val coverUrl: String?,
    val userId: Long?,
    val voiceCount: Long?,
    val createTime: Long?,
    val subTime: Long?,
    val newVoiceCount: Long?,
    val tag: String?,
    val voiceName: String?,
    val lastProgramCreateTime: Long?,
    val voiceId: Long?,
)
