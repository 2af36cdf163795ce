/*
 * Loads the podcast category list by running PodcastCateApi.getCategoryList inside the
 * SequentLoader helpers. Results are LoadResult values keyed by Unit, because the request takes no
 * input. Callers start a load with loadCategories.
 */
package com.netease.cloudmusic.tv.podcastcategory.data

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.podcastcategory.api.PodcastCateApi
import com.netease.cloudmusic.tv.podcastcategory.bean.CategoryInfoVo
import kotlinx.coroutines.CoroutineScope

/**
 * 播客分类列表加载。
 */
class CategoryListLoader(
    scop: CoroutineScope,
) : SequentLoader<LoadResult<Unit, List<CategoryInfoVo>>>(scop) {
    /**
     * The Retrofit service is created once per loader and reused by every loadCategories call.
     */
    val api =
        RetrofitProvider.createDefaultRetrofit().create(PodcastCateApi::class.java)

    fun loadCategories() {
        // The request is nested in loadSequent, fetchLiveData and loadData, with Unit as the
        // parameter at each level.
        loadSequent {
            fetchLiveData(Unit) {
                loadData(Unit) {
                    api.getCategoryList()
                }
            }
        }
    }
}
