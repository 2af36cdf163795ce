package com.netease.cloudmusic.tv.podcast.detail.header

import com.netease.cloudmusic.tv.podcast.detail.bean.PodcastDetailVO

/**
 * A missing dj gives an empty name and missing labels stay null. Label text defaults to empty and
 * the image size to 0.
 */
fun PodcastDetailVO.convertToPodcastTopViewData(): VoiceListPanel.PodcastTopViewData {
    return VoiceListPanel.PodcastTopViewData(
        id,
        name,
        dj?.nickname.orEmpty(),
        programCount,
        labels?.map { label ->
            VoiceListPanel.PodcastTag(
                Pair(
                    label.textLabelVO?.scoreName.orEmpty(),
                    label.textLabelVO?.name.orEmpty()
                ),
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
