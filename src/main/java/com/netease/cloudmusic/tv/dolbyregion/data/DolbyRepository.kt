/*
 * Loads the Dolby zone homepage and publishes it as a list of BlockData rows through the
 * SequentLoader base. loadHomepage fetches the raw JSON and keeps its trace id, then parses the
 * data object with Moshi into DolbyZoneData. It builds one block per module whose style is a home
 * section name, pairing each parsed module with its raw JSON by index.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.block2.BackTopBlockPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import kotlinx.coroutines.CoroutineScope

class DolbyRepository(scope: CoroutineScope) : SequentLoader<LoadResult<Unit, List<Any>>>(scope) {
    private val api = RetrofitProvider.createDefaultRetrofit().create(DolbyApi::class.java)

    /**
     * Written in the fetch step and read in the converter, which passes it into each block it
     * builds.
     */
    private var traceId: String? = null

    fun loadHomepage() {
        loadSequent {
            fetchLiveData(Unit) {
                loadDataConvert(Unit, {
                    api.getHomepage().also {
                        traceId = it.xTraceId
                    }
                }) { response ->
                    val data = response?.getJSONObject("data")
                    // If data is null, toString yields "null"; Moshi then returns null and no
                    // blocks are built.
                    val json = data.toString()
                    val result = MoshiProvider.getMoshi()
                        .adapter(DolbyZoneData::class.java)
                        .fromJson(json)
                    val moduleBaseInfos = result?.moduleBaseInfos
                    val moduleBaseInfosJSON = data?.getJSONArray("moduleBaseInfos")
                    val lists = mutableListOf<BlockData>()

                    moduleBaseInfos?.forEachIndexed { i, item ->
                        moduleBaseInfosJSON?.getJSONObject(i)?.also {
                            if (HomeSectionTypes.getSectionNames().contains(item.style)) {
                                val block =
                                    DolbyRegionViewModel.buildBlock(item, it, traceId)
                                lists.add(block)
                            }
                        }
                    }

                    // The back-to-top block is appended only when some block has content
                    lists.filter {
                        // Blocks without cards are dropped before the check, so a homepage made
                        // only of empty modules yields an empty list.
                        it.lists.isNotEmpty()
                    }.let {
                        if (it.isNotEmpty()) it + BackTopBlockPresenter.getDefaultData() else it
                    }

                }
            }
        }
    }
}
