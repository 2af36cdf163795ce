/*
 * Supplies a paged flow of music-info lists for one artist, built by Pager from
 * AlbumListDataSource pages of eight items without placeholders. Each data source receives
 * artistId and the albumDetail and loadingState LiveData, so artistId must be set before paging
 * starts. The flow is cached in viewModelScope, so loaded pages are shared with later collectors
 * while the ViewModel lives.
 */
package com.netease.cloudmusic.tv.artist.albumlist.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.netease.cloudmusic.app.MusicListViewModel
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.tv.artist.albumlist.bean.AlbumDetailVO
import com.netease.cloudmusic.tv.artist.albumlist.viewmodel.AlbumListDataSource
import com.netease.cloudmusic.tv.artist.albumlist.viewmodel.AlbumListViewModel

import kotlinx.coroutines.flow.Flow

class AlbumViewModel : MusicListViewModel() {
    init {
        hasMore = true
    }

    var pagingSource2: AlbumListDataSource? = null
        private set
    var artistId = ""
    val repository = AlbumListViewModel()
    val albumDetail = MutableLiveData<AlbumDetailVO>()
    val loadingState = MutableLiveData<Boolean>()
    val loginResult = MutableLiveData<Boolean>()
    private val pageSize = 8

    /**
     * Ignores cursor and scene and delegates to getPagingData.
     */
    override fun createPagedFlow(cursor: Long, scene: Int): Flow<PagingData<List<MusicInfo>>> = getPagingData()

    /**
     * Each call creates a separate Pager and cache, so repeated calls do not share loaded pages.
     */
    fun getPagingData(): Flow<PagingData<List<MusicInfo>>> {
        return Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false),
            pagingSourceFactory = {
                AlbumListDataSource(artistId, albumDetail, loadingState).also {
                    // The factory runs again for each refresh or invalidation, so pagingSource2
                    // points to the most recently created source.
                    pagingSource2 = it
                }
            }
        ).flow.cachedIn(viewModelScope)
    }

}
