/*
 * Searches programs for the paging source's query and turns each result into a card through
 * ProgramCards, passing the keyword along for highlighting.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.SearchRepository
import com.netease.cloudmusic.database.LocalMusicRepository
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.AppUtils

class ProgramCardLoader(private val keyword: String) : SearchPagingSource<CardData>(keyword) {
    override fun fetchItems(): List<CardData> {
        val items = SearchRepository.searchPrograms(getQuery())
        /**
         * 从数据库批量读取已有的播放位置，与节目数据结合
         */
        if (AppUtils.isDebuggable()) {
            // Debuggable builds only: play records for the result IDs are fetched and attached to
            // matching programs before mapping, which feeds the test suffix that ProgramCards
            // appends; IDs without a record keep their current value.
            val localMusicRepository = LocalMusicRepository.getInstance()
            localMusicRepository.mergeProgramPlayRecords(
                emptyList(),
                items.map { it.id }).takeIf { it.isNotEmpty() }
                ?.let { dbPlayRecords ->
                    items.forEach { program ->
                        dbPlayRecords.get(program.id)?.let {
                            program.programPlayRecord = it
                        }
                    }
                }
        }
        return items.map {
            ProgramCards.toCardData(it, keyword)
        }
    }

}
