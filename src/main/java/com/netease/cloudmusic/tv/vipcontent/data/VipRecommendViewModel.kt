/*
 * Loads the VIP recommended songs and turns the raw JSON into list items, pairing each song with
 * the recommendation reason at the same position. MetaParser parses the songs and a Moshi list
 * adapter parses the reasons. Either list may be absent, and then it stays empty.
 */
package com.netease.cloudmusic.tv.vipcontent.data

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.app.MetaParser
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.vipcontent.bean.ItemType
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRecommendMusicList
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRecommendSongInfoVo
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRecommendSongReasonVo
import com.squareup.moshi.Types

class VipRecommendViewModel: VipContentViewModel() {
    override fun createResult(): LiveData<out LoadResult<Unit, *>> {
        return fetchLiveData(Unit) {
            loadDataConvert(
                Unit,
                block = { api.getRecommendSongList() },
                convert = { jsonObject ->
                    if (jsonObject == null) {
                        // A null response gives a null converted value rather than an empty list.
                        return@loadDataConvert null
                    } else {
                        var musicInfos: List<MusicInfo> = emptyList()
                        var reasonVos: List<VipTabRecommendSongReasonVo> = emptyList()
                        // getJSONObject throws if the data key is missing or is not an object.
                        val dataObj = jsonObject.getJSONObject("data")

                        if (!dataObj.isNull("songInfoList")) {
                            musicInfos = MetaParser.parseMusicInfoList(dataObj.getJSONArray("songInfoList"))
                        }

                        if (!dataObj.isNull("reasonList")) {
                            // The reasons array is read back as a string so that Moshi can parse
                            // it into typed objects.
                            val json = dataObj.getString("reasonList")
                            val adapter = MoshiProvider.moshi().adapter<List<VipTabRecommendSongReasonVo>>(
                                Types.newParameterizedType(List::class.java, VipTabRecommendSongReasonVo::class.java)
                            )
                            // If fromJson returns null, reasonVos falls back to an empty list.
                            reasonVos = adapter.fromJson(json) ?: emptyList()
                        }
                        var vo = VipTabRecommendSongInfoVo(songInfoList = musicInfos, reasonList = reasonVos)
                        // Items follow the song list. With 3 songs and 2 reasons, the third item
                        // gets a null reason, and any reasons beyond the number of songs are
                        // dropped.
                        return@loadDataConvert vo.songInfoList.mapIndexed { index, musicInfo ->
                            VipTabRecommendMusicList(
                                musicInfo = musicInfo,
                                recommendReason = vo.reasonList.getOrNull(index),
                                type = ItemType.NORMAL_ITEM
                            )
                        }
                    }
                })
        }
    }
}
