/*
 * Caches one paging flow of blocks per key and remembers each key's newest data source, so that
 * key's paging can later be invalidated and reloaded.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import kotlinx.coroutines.flow.Flow

open class DiscoveryViewModel : ViewModel() {
    private val pagerFlows = mutableMapOf<String, Flow<PagingData<BlockData>>>()
    private val pageSize = 5
    private val blockSources = mutableMapOf<String, DiscoveryDataSource>()

    fun getBlockFlow(key: String, zone: String, hasMore: Boolean): Flow<PagingData<BlockData>> {
        // zone and hasMore only take effect on a key's first call; later calls get the cached flow
        // unchanged.
        return if (pagerFlows.contains(key)) {
            pagerFlows[key]!!
        } else {
            val config = PagingConfig(pageSize = pageSize, enablePlaceholders = false)
            val f = Pager(config) {
                // The Pager calls this factory again after every invalidation, so the map always
                // holds the newest source.
                val source = DiscoveryDataSource(key, zone, hasMore)
                blockSources[key] = source
                return@Pager source
            }.flow.cachedIn(viewModelScope)
            pagerFlows[key] = f
            return f
        }
    }

    /**
     * Has no effect until the key's flow has built its first source.
     */
    fun invalidateBlock(key: String) {
        blockSources[key]?.invalidate()
    }
}
