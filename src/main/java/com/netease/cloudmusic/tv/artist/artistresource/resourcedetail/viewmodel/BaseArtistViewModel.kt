package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

/**
 * Base of the artist's album and MV view models: the page events, and the paged rows that
 * createPages builds.
 */
abstract class BaseArtistViewModel : ViewModel(), ResourceEvents {
    override val refreshEvent: LifeLiveData<Unit> = LifeLiveData()
    override val errorEvent: LifeLiveData<Unit> = LifeLiveData()
    override val prePageEvent: LifeLiveData<Unit> = LifeLiveData()
    override val nextPageEvent: LifeLiveData<Unit> = LifeLiveData()

    abstract fun createPages(): Flow<PagingData<*>>

    override fun createMusicPages(): Flow<PagingData<*>> = createPages()
}
