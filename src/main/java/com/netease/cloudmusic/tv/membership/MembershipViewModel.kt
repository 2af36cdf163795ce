/*
 * Gives a paged stream of order history through Jetpack Paging, loaded by HistoryOrderDataSource
 * in pages of 50.
 */
package com.netease.cloudmusic.tv.membership

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.netease.cloudmusic.app.StatusBase
import com.netease.cloudmusic.tv.membership.purchase.HistoryOrderDataSource
import com.netease.membership.bean.ItemOrderInfo
import kotlinx.coroutines.flow.Flow

class MembershipViewModel : ViewModel() {

    private val appState = MutableLiveData<StatusBase>()
    private val loadingState = MutableLiveData<Boolean>()

    /**
     * Each call builds a new Pager, so each returned flow has its own data source and paging
     * state.
     */
    fun getOrderFlow(): Flow<PagingData<ItemOrderInfo>> = Pager(
        PagingConfig(pageSize = 50)
    ) { HistoryOrderDataSource() }.flow
}
