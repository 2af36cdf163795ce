/*
 * Builds paged artist lists for two tags, using Paging with 18 items per page and no placeholders.
 * It also holds category and loading LiveData objects that callers read and write directly.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.artist.artistcategory.beans.CategoryDTO
import com.netease.cloudmusic.tv.artist.artistcategory.viewmodel2.ArtistPagingSource

/**
 * Description : 歌手分类页面的ViewModel
 */
class ArtistListViewModel : AppViewModel() {

    /**
     * Either half of the pair may be null; nothing in this class writes it.
     */
    private val categories = MutableLiveData<Pair<CategoryDTO?, CategoryDTO?>>()
    private val loading = MutableLiveData<Boolean>()
    private val pageSize = 18

    /**
     * Each call makes a new Pager; the factory builds a new ArtistPagingSource on every
     * invalidation, and cachedIn shares loaded pages among collectors while viewModelScope lives.
     */
    fun loadArtists(
        tagOne: String,
        tagTwo: String
    ) = Pager(
        config = PagingConfig(pageSize = pageSize, enablePlaceholders = false),
        pagingSourceFactory = { ArtistPagingSource(tagOne, tagTwo) }
    ).flow.cachedIn(viewModelScope)


    /**
     * Returns the mutable object itself, so callers can post values into it.
     */
    fun getCategories() = this.categories
    fun getLoading() = this.loading

}
