package com.netease.cloudmusic.tv.vipcontent.data

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData

/**
 * 排行榜列表数据
 * @constructor Create empty Order item click listener
 * @see VipContentViewModel
 */
class OrderItemClickListener : VipContentViewModel() {

    /**
     * The result's data type is Unit; the ranking list is handed to loadData, not returned here.
     */
    override fun createResult(): LiveData<out LoadResult<Unit, *>> = fetchLiveData(Unit) {
        loadData(Unit) { api.getRankingList() }
    }
}
