/*
 * Search paging source for videos that maps each result of the shared query to a card through
 * VideoCardMapper.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.SearchRepository
import com.netease.cloudmusic.tv.presenter.bean.CardData

class VideoSearchPagingSource(private val keyWord: String) : SearchPagingSource<CardData>(keyWord) {
    override fun fetchItems(): List<CardData> {
        return SearchRepository.searchVideos(getQuery()).map { videoInfo ->
            VideoCardMapper.toCardData(videoInfo)
        }
    }
}
