/*
 * Exposes collected MVs as a paged flow, with VideoSubPagingSource loading 36 items per page.
 */
package com.netease.cloudmusic.tv.mycollect.viewmodel

import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.tv.mycollect.podcast.VideoSubPagingSource
import kotlinx.coroutines.flow.Flow

class MvListViewModel : ViewModel() {
    fun loadMvs(): Flow<PagingData<MvCardVO>> {
        // Placeholders keep Paging's default here, and the flow is not cached in a scope. Each
        // call creates a new Pager, and each collection starts loading from scratch.
        return Pager(
            config = PagingConfig(pageSize = 36),
            pagingSourceFactory = {
                VideoSubPagingSource()
            }
        ).flow
    }
}
