package com.netease.cloudmusic.tv.podcast.detail.header

import com.netease.cloudmusic.tv.podcast.detail.bean.PodcastDetailVO

/**
 * A missing dj gives an empty name and missing labels stay null. A label without text gets no text
 * tag, and the image size defaults to 0.
 */
fun PodcastDetailVO.convertToPodcastTopViewData(): VoiceListPanel.PodcastTopViewData {
    return VoiceListPanel.PodcastTopViewData(
        id,
        name,
        dj?.nickname.orEmpty(),
        programCount,
        labels?.map { label ->
            VoiceListPanel.PodcastTag(
                label.textLabelVO?.takeIf { it.name.isNotEmpty() || it.scoreName.isNotEmpty() }?.let {
                    Pair(it.scoreName, it.name)
                },
                label.imageLabelVO?.labelUrl,
                label.imageLabelVO?.width?.toInt() ?: 0,
                label.imageLabelVO?.height?.toInt() ?: 0
            )
        },
        desc,
        subed,
        true,
        picUrl,
        playCount
    )
}
