/*
 * Loads one block for a request param through the sequential loader. The network call stores the
 * response's trace id in cachedParam, then the JSON "data" object is parsed into
 * DolbyModuleBaseInfo and built into a BlockData together with that id. The block is returned only
 * if its showType is a known home section name and its lists are non-empty; otherwise the result
 * is null.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import kotlinx.coroutines.CoroutineScope

class DolbyBlockRepository(scope: CoroutineScope) : SequentLoader<LoadResult<String, BlockData?>>(scope) {
    private val apiService = RetrofitProvider.createDefaultRetrofit().create(DolbyApi::class.java)
    private var cachedParam: String? = null

    fun loadBlocks(param: String) {
        loadSequent {
            fetchLiveData(param) {
                loadDataConvert(param, {
                    // Keeps the trace id of the response for building the block
                    apiService.refreshModule(param).apply {
                        // cachedParam is overwritten on every refresh and is read later by
                        // buildBlock, so the block carries the id of the latest response.
                        cachedParam = xTraceId
                    }
                }) {
                    // If the response is null, the safe call yields null and toString() gives the
                    // text "null", not an empty string.
                    val dataStr = it?.getJSONObject("data").toString()

                    MoshiProvider.getMoshi().adapter(DolbyModuleBaseInfo::class.java).fromJson(dataStr)?.let { info ->
                        it?.let { json ->
                            DolbyRegionViewModel.buildBlock(info, json.getJSONObject("data"), cachedParam).takeIf { block ->
                                HomeSectionTypes.getSectionNames().contains(block.showType) && block.lists.isNotEmpty()
                            }
                        }
                    }
                }
            }
        }
    }
}
