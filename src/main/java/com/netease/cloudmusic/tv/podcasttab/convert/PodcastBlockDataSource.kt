/*
 * Loads one podcast block by its code. The Retrofit call records the response's trace id in a
 * field, then the response's "data" object is decoded with Moshi and passed to convertData along
 * with the raw JSON and that trace id.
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

internal class PodcastBlockDataSource(
    scope: CoroutineScope
) : SequentLoader<LoadResult<String, List<Any>>>(scope) {
    // Trace id of the last response, handed on to the converted result
    private var xTraceId: String? = null
    /**
     * Created on first access, then reused for every later load by this instance.
     */
    val api: PodcastApi by lazy {
        RetrofitProvider.createDefaultRetrofit().create(PodcastApi::class.java)
    }

    private val tag: String = "PodcastBlockDataSource"

    /**
     * The block code serves as both the load key and the blockCode query parameter.
     */
    fun loadBlock(blockCode: String) {
        loadSequent {
            fetchLiveData(blockCode) {
                loadDataConvert(blockCode, {
                    // The also block stores the trace id before the result is returned, so the
                    // conversion below reads this response's id.
                    api.getBlockData(blockCode = blockCode).also { xTraceId = it.xTraceId }
                }, {
                    // Throws NullPointerException if the result is null or has no "data" object.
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
