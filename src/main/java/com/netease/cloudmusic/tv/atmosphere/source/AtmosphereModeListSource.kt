/*
 * Loads the atmosphere mode list through SequentLoader. It calls fetchTab, caches the raw
 * subscribe list in DiscoveryCacheStore, and turns each entry into a CardData. Every card shares
 * one TagInfo and carries a one-based position. The result is delivered as a LoadResult holding
 * the card list. A missing detail or list gives an empty list.
 */
package com.netease.cloudmusic.tv.atmosphere.source

import com.netease.cloudmusic.DiscoveryCacheStore
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.presenter.bean.TagInfo
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.CoroutineScope

class AtmosphereModeListSource(
    scope: CoroutineScope,
) : SequentLoader<LoadResult<Unit, List<CardData>>>(scope) {

    /**
     * The Retrofit service is built on first use, and later calls reuse it.
     */
    private val api by lazy {
        RetrofitProvider.createDefaultRetrofit().create(AtmosphereApi::class.java)
    }

    fun loadModeList() {
        loadSequent {
            fetchLiveData(Unit) {
                loadDataConvert(Unit,
                    {
                        api.fetchTab()
                    },
                    {
                        // The cache is written only when the response actually has a list.
                        it?.detail?.subscribeList?.let { list ->
                            DiscoveryCacheStore.saveAtmosphereCache(list)
                        }

                        // Missing tag fields fall back to an empty icon and a size of zero, so a
                        // tag is always attached.
                        val tagInfo = TagInfo(
                            tagIcon = it?.detail?.tagInfo?.tagIcon ?: "",
                            height = it?.detail?.tagInfo?.height ?: 0,
                            width = it?.detail?.tagInfo?.width ?: 0
                        )

                        IotLogger.info(
                            tag = "AtmosphereModeListDataSource",
                            msg = "getAtmosphereModeList success"
                        )
                        it?.detail?.subscribeList?.mapIndexed { i, vo ->
                            toCardData(vo, tagInfo = tagInfo).apply {
                                // The position is one-based: the first item gets 1, the third gets
                                // 3.
                                biPosition = i + 1
                            }
                        } ?: listOf()
                    })
            }
        }
    }
}
