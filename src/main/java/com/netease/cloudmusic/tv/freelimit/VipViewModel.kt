/*
 * Holds lazily created VIP helpers and a flag.
 */
package com.netease.cloudmusic.tv.freelimit

import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.quality.QualityCardLoader
import com.netease.cloudmusic.tv.quality.VipRightCycleRepository

class VipViewModel : AppViewModel() {

    val freeLimitViewModel by lazy {
        // The loader runs in viewModelScope, so its coroutines are cancelled when this view model
        // is cleared.
        QualityCardLoader(viewModelScope)
    }

    private val userRightRepository by lazy {
        VipRightCycleRepository()
    }


    var sendVipEnabled = true

}
