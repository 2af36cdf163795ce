/*
 * Loads the recommended playlist for the VIP home page through loadData, with Unit as the
 * parameter, each time the base class's refresh fires.
 */
package com.netease.cloudmusic.tv.vipcontent.data

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData

class VipHomeViewModel: VipContentViewModel() {
    override fun createResult(): LiveData<out LoadResult<Unit, *>> {
        return fetchLiveData(Unit) {
            loadData (
                Unit,
                {api.getRecommendPlayList()}
            )
        }
    }

}
