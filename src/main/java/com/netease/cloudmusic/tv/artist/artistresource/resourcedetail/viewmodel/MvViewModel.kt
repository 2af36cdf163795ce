/*
 * Supplies one artist's MVs as a paging flow through createPages. It requests pages of 6 without
 * placeholders and caches the flow in viewModelScope so loaded pages are shared across collectors.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.musiclist.MvListPagingSource
import kotlinx.coroutines.flow.Flow

class MvViewModel(val artistId: Long) : BaseArtistViewModel() {
    private val pageSize = 6
    /**
     * Tracks the latest MvListPagingSource the pager made and is replaced on every refresh; null
     * until loading starts.
     */
    var mvSource: MvListPagingSource? = null
    override fun createPages(): Flow<PagingData<*>> {
        return Pager(
            config = PagingConfig(
                pageSize = pageSize,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                MvListPagingSource(artistId).also {
                    mvSource = it
                }
            }
        ).flow.cachedIn(viewModelScope)
    }
}
