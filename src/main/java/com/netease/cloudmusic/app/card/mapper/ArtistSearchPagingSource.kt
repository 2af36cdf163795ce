/*
 * Search paging source for artists: it fetches artists for the shared query and maps each one to a
 * card that also receives the keyword.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.SearchRepository
import com.netease.cloudmusic.tv.presenter.bean.CardData

class ArtistSearchPagingSource(private val keyWord: String) : SearchPagingSource<CardData>(keyWord) {
    override fun fetchItems(): List<CardData> {
        return SearchRepository.searchArtists(getQuery()).map { artist ->
            ArtistCardMapper.toCardData(artist, keyWord)
        }
    }
}
