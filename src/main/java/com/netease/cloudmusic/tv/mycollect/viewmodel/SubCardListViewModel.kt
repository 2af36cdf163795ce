/*
 * Holds paging and UI state for a subscribed-card list, built like the collected-card model but
 * paged by SubCardPagingSource. Its LiveData fields carry retry and refresh signals, the selected
 * index and a page number.
 */
package com.netease.cloudmusic.tv.mycollect.viewmodel

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.netease.cloudmusic.tv.mycollect.podcast.SubCardPagingSource

class SubCardListViewModel : ViewModel() {

    val pageSize = 10
    val retryEvent = LifeLiveData<Unit>()
    val refreshEvent = LifeLiveData<Unit>()
    val selectedIndex = MutableLiveData<Int>()
    val pageNumber = MutableLiveData<Int>()

    /**
     * Pages are requested five at a time with a prefetch distance of 3. The pageSize field of 10
     * is not used here. Every new SubCardPagingSource gets the same pageNumber LiveData.
     */
    val cardPages = Pager(
        PagingConfig(
            pageSize = 5, prefetchDistance = 3
        ),
        pagingSourceFactory = { SubCardPagingSource(pageNumber) }
    ).flow


}
