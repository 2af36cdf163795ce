/*
 * Shares the latest purchase result through a LiveData that starts with an empty BuyMemberResult
 * and has BuyStatusObserver attached.
 */
package com.netease.cloudmusic.tv.membership.purchase

import androidx.lifecycle.LifeLiveData
import com.netease.membership.bean.BuyMemberResult

object BuyStatusManager {

    /**
     * 是否购买会员成功
     */
    private var buyStatus = BuyMemberResult()

    val buyStatusLiveData = LifeLiveData(buyStatus).also {
        it.observeForeverWithNoStick(BuyStatusObserver)
    }

    /**
     * postValue allows posting from any thread.
     */
    fun postBuyStatus(buyStatus: BuyMemberResult) {
        buyStatusLiveData.postValue(buyStatus)
    }

}
