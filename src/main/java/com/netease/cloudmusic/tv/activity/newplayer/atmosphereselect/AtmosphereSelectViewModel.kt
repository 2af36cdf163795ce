/*
 * Builds and caches one paging flow of cards per delivery code, shared by every caller that asks
 * for the same code. Each new paging source is seeded from the repository's mediator snapshot,
 * using the cards already held for the matching block and the first block's code. The flow is
 * cached in viewModelScope, so loaded pages outlive individual collectors until the ViewModel is
 * cleared.
 */
package com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.paging.AtmosphereCardPagingSource
import com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.paging.AtmosphereRepository
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.OnceValue
import kotlinx.coroutines.flow.Flow

class AtmosphereSelectViewModel : ViewModel() {

    val refreshEvent = MutableLiveData<OnceValue<Unit>>()

    /**
     * Keyed by delivery code, so repeated calls return the same flow instead of building a new
     * Pager.
     */
    private val pagingFlows = mutableMapOf<String, Flow<PagingData<CardData>>>()

    val repository by lazy { AtmosphereRepository(viewModelScope) }

    var currentCategory = "TVfenweiting"

    companion object {
        /**
         * Null when the mediator has no value or its list is empty.
         */
        private fun AtmosphereSelectViewModel.getFirstBlockCode(): String? {
            return repository.mediator.value?.value?.firstOrNull()?.blockCode
        }

        // 根据 blockCode 获取对应的 cards
        private fun AtmosphereSelectViewModel.getCardsForBlock(blockCode: String): List<CardData>? {
            // Null when no block has this code or its lists value is not a list.
            return repository.mediator.value?.value
                ?.firstOrNull { it.blockCode == blockCode }?.lists as? List<CardData>
        }
    }

    fun getPagingFlow(deliveryCode: String): Flow<PagingData<CardData>> {
        return pagingFlows.getOrPut(deliveryCode) {
            // Pages of 6 items, prefetching when 2 from the end; the factory runs for each new
            // source, so pending cards come from the mediator at that moment.
            Pager(
                config = PagingConfig(
                    pageSize = 6,
                    prefetchDistance = 2,
                    enablePlaceholders = false,
                    initialLoadSize = 6
                ),
                pagingSourceFactory = {
                    AtmosphereCardPagingSource(
                        viewModel = this,
                        deliveryCode = deliveryCode,
                        pendingCards = getCardsForBlock(deliveryCode),
                        firstBlockCode = getFirstBlockCode()
                    )
                }
            ).flow.cachedIn(viewModelScope)
        }
    }
}
