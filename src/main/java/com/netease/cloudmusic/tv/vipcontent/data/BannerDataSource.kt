/*
 * Loads the banner list for a content tab through createResult. Each contentList string from
 * getBannerRec is parsed with Moshi into a VipTabBannerVo, and the results are filtered. If the
 * result is null or empty, the single banner in defaultBanners is used instead.
 */
package com.netease.cloudmusic.tv.vipcontent.data

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabBannerVo

class BannerDataSource : VipContentViewModel() {
    val defaultBanners by lazy {
        listOf(VipTabBannerVo(
            "https://img.example/obj/wo7DmMOIwrXClD_DgMK-/26258135784/7505/fc22/863b/6e6e7606938a0db25dee7fce0bfe728f.png",
            "",
            "SONG",
            "1997438791",
            "0330测试",
            0
        ))
    }

    override fun createResult(): LiveData<out LoadResult<Unit, *>> {
        return fetchLiveData(Unit) {
            loadConverted(Unit, {
                api.getBannerRec()
            }, { result ->
                result!!.contentList?.map {
                    // Entries that parse to null are removed by filterNotNull before the field
                    // checks run.
                    MoshiProvider.moshi().adapter(VipTabBannerVo::class.java).fromJson(it)
                }?.filterNotNull()?.filter {
                    // 过滤掉算法数据; 如果数据无效，用默认数据
                    it.algFlag != 1 && (it.resourceType == "SONG" || it.resourceType == "PLAYLIST") && it.imgUrlTV.isNotBlank()
                }.takeUnless {
                    it.isNullOrEmpty()
                } ?: defaultBanners
            }, {
                defaultBanners
            })
        }
    }
}
