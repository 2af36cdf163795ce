/*
 * Lyrics tag typed as lyrics, holding lyricsTempId, lyricsTempPath, optional info, a
 * LyricsTimeInfo created by default and an otherInfo list that starts empty.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

class LyricsTagModel(
    id: String,
    startTime: Long,
    duration: Long,
    var lyricsTempId: String = "",
    var lyricsTempPath: String = "",
    var info: LyricsInfo? = null,
    var timeInfo: LyricsTimeInfo? = LyricsTimeInfo(),
    var otherInfo: List<NMCChildItemInfo> = mutableListOf()
) : BaseTagModel(id = id, type = TAG_LYRICS, startTime = startTime, duration = duration)
