/*
 * Exposes a paged flow of BlockData blocks with three blocks per page, cached in viewModelScope so
 * that later collectors share the loaded pages. Each time Paging calls the source factory, it
 * builds a RecommendPageDataSource from the current vipScene and keeps a reference to it.
 * updateVipScene uses that reference to invalidate the live source, which makes Paging build a new
 * source that reads the updated scene.
 */
package com.netease.cloudmusic.tv.recommend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.recommend.builder.RecommendPageDataSource
import kotlinx.coroutines.flow.Flow

class RecommendContentViewModel(private var vipScene: String?) : AppViewModel() {
    private val logTag = "RecommendContentViewModel"

    init {
        val message = "sendVipScene: $vipScene"
    }

    private val pageSize = 3

    private var pagingSource: RecommendPageDataSource? = null

    /**
     * Property initializers run top-down, so pageSize is already 3 when initPagingFlow reads it.
     * If this property were declared above pageSize, the pager would be built with 0.
     */
    val pagingFlow: Flow<PagingData<BlockData>> = initPagingFlow()

    private fun initPagingFlow(): Flow<PagingData<BlockData>> {
        return Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false),
            pagingSourceFactory = { RecommendPageDataSource(vipScene).also { pagingSource = it } }
        ).flow.cachedIn(viewModelScope)
    }

    // 更新方法：VIP场景
    fun updateVipScene(vipScene: String?) {
        // This field must be set before invalidate, because the factory lambda reads it when it
        // builds the replacement source.
        this.vipScene = vipScene
        pagingSource?.sendVipScene = vipScene
        pagingSource?.invalidate()
    }

    class ViewModelFactory(private val vipScene: String?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The factory builds only this ViewModel type, passing along the scene it was given;
            // any other class throws.
            return if (modelClass.isAssignableFrom(RecommendContentViewModel::class.java)) {
                RecommendContentViewModel(vipScene) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }
}
