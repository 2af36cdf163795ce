/*
 * Supplies one artist's albums as a paging flow through createPages. Pages hold 12 items with no
 * placeholders, and the flow is cached in viewModelScope so every collector shares the pages
 * already loaded.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.musiclist.AlbumListDataSource
import kotlinx.coroutines.flow.Flow

class AlbumViewModel(val artistId: Long) : BaseArtistViewModel() {
    private val pageSize = 12
    /**
     * Replaced by each source the pager creates, so after a refresh it holds the newest one; null
     * before the first load starts.
     */
    var albumSource: AlbumListDataSource? = null
    override fun createPages(): Flow<PagingData<*>> {
        return Pager(
            config = PagingConfig(
                pageSize = pageSize,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                AlbumListDataSource(artistId).also {
                    albumSource = it
                }
            }
        ).flow.cachedIn(viewModelScope)
    }
}
