/*
 * Maps an Artist search result to a CardData. The subtitle is a fixed label followed by the
 * formatted subscriber count, and extraParam carries the search keyword and the artist's identity
 * icon URL to the card.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.meta.Artist
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.MiscMusicHelper

object ArtistCardMapper {
    fun toCardData(artist: Artist, keyword: String): CardData {
        return CardData(
            id = artist.id,
            title = artist.name,
            coverUrl = artist.coverUrl,
            subTitle = "粉丝：" + MiscMusicHelper.formatTime(artist.getSubCount()),
            extraData = artist,
            baseTraceId = artist.xHeaderTraceId,
            extraParam = mapOf(
                "HIGH_LIGHT_CONTENT" to keyword,
                "TITLE_RIGHT_DRAWABLE" to artist.identityIconUrl
            )
        )
    }
}
