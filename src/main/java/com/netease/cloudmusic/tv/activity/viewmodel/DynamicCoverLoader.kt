/*
 * Loads dynamic cover data for a dynamicId through the inherited sequential loader. It calls
 * fetchDynamicCover on a VideoService built from the default Retrofit instance. Each result is a
 * LoadResult keyed by the Long id and carrying a DynamicCoverResult.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.bean.DynamicCoverResult
import kotlinx.coroutines.CoroutineScope

/**
 * 动态封面数据加载类
 */
class DynamicCoverLoader(scope: CoroutineScope) : SequentLoader<LoadResult<Long, DynamicCoverResult>>(scope) {

	// 动态封面数据接口
	private val coverService = RetrofitProvider.createDefaultRetrofit().create(VideoService::class.java)

	/**
	 * 加载操作
	 */
	fun loadCover(dynamicId: Long) {
		loadSequent {
			fetchLiveData(dynamicId) {
				loadData(dynamicId) {
					coverService.fetchDynamicCover(dynamicId)
				}
			}
		}
	}
}
