/*
 * Loads the whole podcast tab page with the default page code and Unit as the load key. Each
 * response's trace id is kept so that convertData receives it together with the Moshi-decoded
 * "data" object and the raw JSON.
 */
package com.netease.cloudmusic.tv.podcasttab.convert

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.podcasttab.api.PodcastApi
import com.netease.cloudmusic.tv.podcasttab.bean.PodcastTabResultVo
import kotlinx.coroutines.CoroutineScope

internal open class PodcastTabDataSource(scope: CoroutineScope) : SequentLoader<LoadResult<Unit, List<Any>>>(scope) {
    // Trace id of the last response, handed on to the converted result
    private var xTraceId: String? = null
    /**
     * Built lazily on first use and then kept for the life of this source.
     */
    val api: PodcastApi by lazy {
        RetrofitProvider.createDefaultRetrofit().create(PodcastApi::class.java)
    }

    private val tag: String = "PodcastTabDataSource"

    fun loadTab() {
        loadSequent {
            fetchLiveData(Unit) {
                loadDataConvert(Unit, {
                    // Saving the trace id here, before conversion, links the converted list to the
                    // same request.
                    api.getPageData().also { xTraceId = it.xTraceId }
                }, {
                    // A missing result or a missing "data" object makes this step throw instead of
                    // converting.
                    val dataJson = it?.optJSONObject("data")!!
                    convertData(
                        MoshiProvider.moshi().adapter(PodcastTabResultVo::class.java).fromJson(dataJson.toString()),
                        dataJson,
                        xTraceId
                    )
                })
            }
        }
    }
}
