/*
 * Fetches a send-VIP activity's participation data through a lazily built Retrofit service,
 * running the call inside the inherited loadData with the activity id as its first argument.
 */
package com.netease.cloudmusic.tv.sendvip.sendviptime

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.ResultLoader
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.sendvip.api.SendVipApi

class SendVipDataSource : ResultLoader() {

    private val tag = "SendVipDataSource"
    /**
     * The service is built on the first getApi call and reused afterwards.
     */
    private val apiLazy = lazy {
        RetrofitProvider.createDefaultRetrofit().create(SendVipApi::class.java)
    }

    suspend fun loadActivityParticipate(activityId: String): LoadResult<String, MusicVipActivityParticipateVO> =
        loadData(activityId) {
            getApi().getSendVipInfo(activityId)
        }

    private fun getApi() = apiLazy.value
}
