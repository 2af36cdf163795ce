/*
 * Exposes the user's collected artists as a paged flow. AttachArtistDataSource loads each page of
 * 36 items without placeholders.
 */
package com.netease.cloudmusic.tv.mycollect.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistSimpleInfoVO
import com.netease.cloudmusic.tv.mycollect.podcast.AttachArtistDataSource
import kotlinx.coroutines.flow.Flow

class ArtistSubListViewModel : AppViewModel() {
    private val pageSize = 36

    fun loadArtists(): Flow<PagingData<ArtistSimpleInfoVO>> {
        // A fresh Pager is built on every call. cachedIn ties the loaded pages to viewModelScope,
        // so re-collecting the same flow reuses them instead of reloading.
        return Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false),
            pagingSourceFactory = {
                AttachArtistDataSource()
            }
        ).flow.cachedIn(viewModelScope)
    }
}
