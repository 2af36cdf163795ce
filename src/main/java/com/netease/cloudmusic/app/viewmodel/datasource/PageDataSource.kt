/*
 * Requests category detail from TopListApi through the sequential loader and turns the reply into
 * a list for a LoadResult, ending with the default BackTopBlockPresenter data.
 */
package com.netease.cloudmusic.app.viewmodel.datasource

import com.netease.cloudmusic.TopListApi
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.block2.BackTopBlockPresenter
import kotlinx.coroutines.CoroutineScope

internal class PageDataSource(
    scope: CoroutineScope
) : SequentLoader<LoadResult<Unit, List<Any?>>>(
    scope = scope
) {

    /**
     * The Retrofit service is created lazily, on its first use inside the fetch block, and is then
     * reused by later loads.
     */
    private val apiService by lazy {
        RetrofitProvider.createDefaultRetrofit().create(TopListApi::class.java)
    }

    fun loadData() {
        loadSequent {
            fetchLiveData(
                input = Unit
            ) {
                // Unit is the only input, so every load makes the same request, and a null reply
                // becomes an empty list.
                loadDataConvert(
                    Unit,
                    block = {
                        apiService.fetchCategoryDetail()
                    },
                    convert = {
                        // Placeholder blocks are appended only when a list came back
                        it?.plus(listOf(BackTopBlockPresenter.getDefaultData())) ?: emptyList()
                    }

                )
            }
        }
    }
}
