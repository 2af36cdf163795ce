/*
 * Paging source that searches radios for the current query and maps each hit to a card through
 * RadioCards, keeping the keyword for highlighting.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.SearchRepository
import com.netease.cloudmusic.tv.presenter.bean.CardData

class RadioCardLoader(private val keyword: String) : SearchPagingSource<CardData>(keyword) {
    override fun fetchItems(): List<CardData> {
        val items = SearchRepository.searchRadios(getQuery())
        return items.map {
            RadioCards.toCardData(it, keyword)
        }
    }
}
