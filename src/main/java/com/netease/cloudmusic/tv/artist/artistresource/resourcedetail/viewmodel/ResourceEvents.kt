package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel

import androidx.lifecycle.LifeLiveData
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

/**
 * What an artist resource list offers its page: refresh and error events, the page arrows' events,
 * and its paged items.
 */
interface ResourceEvents {
    val refreshEvent: LifeLiveData<Unit>
    val errorEvent: LifeLiveData<Unit>
    val prePageEvent: LifeLiveData<Unit>
    val nextPageEvent: LifeLiveData<Unit>

    fun createMusicPages(): Flow<PagingData<*>>
}
