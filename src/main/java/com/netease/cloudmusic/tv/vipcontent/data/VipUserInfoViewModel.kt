/*
 * Loads the current user's VIP info through VipInfoFetcher and wraps it as a view object. When
 * nothing comes back, it gives an error state with no data.
 */
package com.netease.cloudmusic.tv.vipcontent.data

import androidx.lifecycle.LiveData
import app.vip.blackswitch.VipInfoFetcher
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.common.state.LoadState2
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.tv.vipcontent.bean.VipUserInfoVo

class VipUserInfoViewModel: VipContentViewModel() {
    override fun createResult(): LiveData<out LoadResult<Unit, *>> {
        return fetchLiveData(Unit) {
            val vipInfo = VipInfoFetcher.fetchVipInfo()
            if (vipInfo == null) {
                LoadResult(LoadState2.ERROR, Unit)
            } else {
                // Only a non-null vipInfo reaches this branch, so fromVipInfo is never passed
                // null.
                LoadResult(LoadState2.SUCCESS, Unit, VipUserInfoVo.fromVipInfo(vipInfo))
            }
        }
    }
}
