/*
 * Search paging source for playlists that turns each result into a card through PlayListCards,
 * which also receives the keyword.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.SearchRepository
import com.netease.cloudmusic.tv.presenter.bean.CardData

class PlaylistSearchPagingSource(private val keyword: String) : SearchPagingSource<CardData>(keyword) {
    override fun fetchItems(): List<CardData> {
        return SearchRepository.searchPlayLists(getQuery()).map { playList ->
            PlayListCards.toCardData(playList, keyword)
        }
    }
}
