/*
 * Exposes one artist's songs as a paging flow for MusicListViewModel, using pages of 10 and
 * passing the same size to MusicListPagingSource. It also declares the four ResourceEvents
 * streams, each as a new LifeLiveData instance.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.app.MusicListViewModel
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.musiclist.MusicListPagingSource
import kotlinx.coroutines.flow.Flow

class MusicViewModel(val artistId: Long):MusicListViewModel(), ResourceEvents {
    private val pageSize = 10
    /**
     * Reassigned whenever the pager builds a new source on refresh, so it refers to the latest
     * one; null before loading starts.
     */
    var musicSource: MusicListPagingSource? = null
    override val refreshEvent: LifeLiveData<Unit> = LifeLiveData()
    override val errorEvent: LifeLiveData<Unit> = LifeLiveData()
    override val prePageEvent: LifeLiveData<Unit> = LifeLiveData()
    override val nextPageEvent: LifeLiveData<Unit> = LifeLiveData()

    init {
        // Set during construction, so it is already true before any page is requested.
        needRefresh = true
    }

    override fun createMusicPages(): Flow<PagingData<*>> {
        // Unlike the album and MV pagers, placeholders are not disabled here, so PagingConfig's
        // default applies.
        return Pager(
            config = PagingConfig(pageSize = pageSize),
            pagingSourceFactory = {
                MusicListPagingSource(artistId, pageSize).also {
                    musicSource = it
                }
            }
        ).flow.cachedIn(viewModelScope)
    }
}
