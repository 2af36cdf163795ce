/*
 * Search paging source for songs that returns the repository's MusicInfo items for the shared
 * query without mapping them.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.SearchRepository
import com.netease.cloudmusic.meta.MusicInfo

class MusicSearchPagingSource(keyword: String ) : SearchPagingSource<MusicInfo>(keyword) {
    override fun fetchItems(): List<MusicInfo> {
        return SearchRepository.searchSongs(getQuery())
    }
}
