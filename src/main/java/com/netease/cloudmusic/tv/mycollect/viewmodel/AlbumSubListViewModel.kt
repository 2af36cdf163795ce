/*
 * Exposes the user's collected albums as a paged flow. Each page is loaded by
 * AlbumSubListDataSource, thirty items at a time and without placeholders.
 */
package com.netease.cloudmusic.tv.mycollect.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.AlbumCardVO
import com.netease.cloudmusic.tv.mycollect.podcast.AlbumSubListDataSource
import kotlinx.coroutines.flow.Flow

class AlbumSubListViewModel : AppViewModel() {
    private val pageSize = 30

    fun loadAlbums(): Flow<PagingData<AlbumCardVO>> {
        // Each call builds a separate Pager, so a screen should collect one returned flow.
        // cachedIn keeps loaded pages in viewModelScope, so they outlive collector restarts such
        // as rotation until the view model is cleared.
        return Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false),
            pagingSourceFactory = {
                AlbumSubListDataSource()
            }
        ).flow.cachedIn(viewModelScope)
    }
}
