/*
 * Holds LiveData for a parent id and a sort value, and builds the paged card stream for the
 * category page. getCardPagingData pairs a Pager with a CategoryRadioPagingSource for the given
 * values.
 */
package com.netease.cloudmusic.tv.podcastcategory.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.podcastcategory.data.CategoryListLoader
import com.netease.cloudmusic.tv.podcastcategory.data.CategoryRadioPagingSource
import com.netease.cloudmusic.tv.presenter.bean.CardData
import kotlinx.coroutines.flow.Flow

//--> TV 播客频道分类页的 ViewModel
class CategoryViewModel: AppViewModel() {

    val parentIdLiveData = MutableLiveData<String>()

    val sortLiveData = MutableLiveData<String>()

    /**
     * Built lazily on first access and given viewModelScope.
     */
    val repository by lazy {
        CategoryListLoader(viewModelScope)
    }

    private val pageSize = 36


    /**
     * @description 获取分类电台的分页数据
     */
    fun getCardPagingData(parentId:String, sort: String):Flow<PagingData<CardData>>{
        // Each call creates a new Pager and cache. The factory creates a fresh source on every
        // invalidation, and cachedIn lets later collectors share the loaded pages.
        return Pager(config = PagingConfig(pageSize = pageSize, enablePlaceholders = false),
            pagingSourceFactory = { CategoryRadioPagingSource(parentId, sort) }
        ).flow.cachedIn(viewModelScope)
    }

}
