/*
 * Loads the atmosphere category blocks shown as selection tabs. loadBlocks runs one sequential
 * load that requests the category-tab JSON string and converts it into a list of BlockData, one
 * per subscribeList entry, each with its cards. The converted list is the result of the load,
 * wrapped in a LoadResult.
 */
package com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.paging

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.atmosphere.source.toCardData
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.recommend.bean.RecommendBlockVo
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class AtmosphereRepository(scope: CoroutineScope) : SequentLoader<LoadResult<Unit, List<BlockData>>>(scope) {
    /**
     * Built lazily, so the Retrofit service is created on the first load and then reused for this
     * repository.
     */
    private val apiService: AtmosphereApi by lazy {
        RetrofitProvider.createDefaultRetrofit().create(AtmosphereApi::class.java)
    }

    fun loadBlocks() {
        loadSequent {
            fetchLiveData(Unit) {
                // The first lambda performs the request; the second receives its string payload
                // and turns it into blocks.
                loadDataConvert(Unit, {
                    val result = apiService.fetchCategoryTabs()
                    val message = "load data: ${result.data}, ${result.message}"
                    result
                }, {
                    val message = "load data: $it"
                    // JSONObject and the get calls throw JSONException if the payload is not JSON
                    // or lacks detail, subscribeList, block or title.
                    val detail = JSONObject(it).getJSONObject("detail")
                    val subscribeList = detail.getJSONArray("subscribeList")
                    val listCard = arrayListOf<BlockData>()
                    // Saved video info is used only while listening is enabled; otherwise
                    // toCardData gets a null videoId and deliveryCode.
                    val coord = if (AtmosphereListenHelper.isListenEnabled()) {
                        AtmosphereListenHelper.savedVideoInfo
                    } else {
                        null
                    }
                    for (i in 0 until subscribeList.length()) {
                        val item = subscribeList.getJSONObject(i)
                        val blockCode = item.getString("block")
                        val title = item.getString("title")
                        // Each item is read twice: block and title directly, cards through Moshi
                        // after re-serializing the item.
                        val vo = MoshiProvider.getMoshi().adapter(RecommendBlockVo::class.java).fromJson(item.toString())
                        // A block without a parsable subscribe list is still added, with no cards
                        listCard.add(BlockData(
                            blockCode,
                            name = title,
                            lists = vo?.subscribeList?.map { toCardData(it, coord?.videoId, deliveryCode = coord?.deliveryCode, currentDeliveryCode = blockCode) }
                                ?: emptyList()
                        ))
                    }
                    // Blocks keep subscribeList order, so two entries give two BlockData in the
                    // same order; an empty array gives an empty list.
                    listCard
                })
            }
        }
    }
}
