/*
 * Turns a PodcastSubVO into the CardData for one card, keeping the original object as extraData.
 */
package com.netease.cloudmusic.tv.mycollect.podcast

import com.netease.cloudmusic.tv.mycollect.bean.PodcastSubVO
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * A blank tag gives the voice name alone as the subtitle; otherwise it reads tag, colon, two
 * spaces, then the name, e.g. "A:  B".
 */
fun PodcastSubVO.toCardData(): CardData {
    return CardData(
        id = this.voiceListId,
        title = this.voiceListName,
        subTitle = (if (tag.isBlank()) this.voiceName else this.tag + ":  " + this.voiceName),
        isGray = this.grayDisplay,
        biPosition = this.position,
        coverUrl = this.coverUrl,
        extraData = this
    )
}
