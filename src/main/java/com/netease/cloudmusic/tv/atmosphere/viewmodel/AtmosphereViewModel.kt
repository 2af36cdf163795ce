/*
 * Builds a Paging 3 flow of CardData from AtmosphereResourcePagingSource for the category, and
 * lazily creates an AtmosphereModeListSource bound to viewModelScope.
 */
package com.netease.cloudmusic.tv.atmosphere.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.atmosphere.source.AtmosphereModeListSource
import com.netease.cloudmusic.tv.atmosphere.source.AtmosphereResourcePagingSource
import com.netease.cloudmusic.tv.presenter.bean.CardData
import kotlinx.coroutines.flow.Flow

class AtmosphereViewModel : AppViewModel() {

    val category = "TVfenweiting"

    /**
     * Three items per page, with placeholders off, so the list has no null slots.
     */
    private val pageSize = 3
    /**
     * cachedIn shares loaded pages among collectors until viewModelScope is cancelled, and the
     * factory builds a new source on each invalidation.
     */
    private val pagingData: Flow<PagingData<CardData>> = Pager(
        config = PagingConfig(pageSize = pageSize, enablePlaceholders = false),
        pagingSourceFactory = {
            AtmosphereResourcePagingSource(category)
        }
    ).flow.cachedIn(viewModelScope)

    val repository: AtmosphereModeListSource by lazy { AtmosphereModeListSource(viewModelScope) }

}
