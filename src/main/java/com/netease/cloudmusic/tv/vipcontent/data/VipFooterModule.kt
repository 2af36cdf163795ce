package com.netease.cloudmusic.tv.vipcontent.data

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData

/**
 * The row the page puts last: the ranking lists.
 */
class VipFooterModule : VipContentViewModel() {
    override fun createResult(): LiveData<out LoadResult<Unit, *>> {
        return fetchLiveData(Unit) {
            loadData(Unit) { api.getRankingList() }
        }
    }
}
