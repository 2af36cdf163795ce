/*
 * Holds one lazily created data module per VIP tab module type and routes refresh requests to
 * them. getTabByType maps an integer type from VipModuleType to the matching holder and returns
 * null for any type it does not list. The refresh methods go through getTabByType, so a module is
 * first built when it is first looked up or refreshed. A separate repository holder is tied to
 * this view model's coroutine scope, and the selected tab index is kept as observable data for
 * callers.
 */
package com.netease.cloudmusic.tv.vipcontent.tabs

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.vipcontent.bean.VipModuleType
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabModuleVo
import com.netease.cloudmusic.tv.vipcontent.data.AudioEffectDataSource
import com.netease.cloudmusic.tv.vipcontent.data.BannerDataSource
import com.netease.cloudmusic.tv.vipcontent.data.VipCouponModule
import com.netease.cloudmusic.tv.vipcontent.data.VipFooterModule
import com.netease.cloudmusic.tv.vipcontent.data.VipHomeViewModel
import com.netease.cloudmusic.tv.vipcontent.data.VipRecommendViewModel
import com.netease.cloudmusic.tv.vipcontent.data.VipContentViewModel as VipTabModule
import com.netease.cloudmusic.tv.vipcontent.data.VipTabRepository
import com.netease.cloudmusic.tv.vipcontent.data.VipUserInfoViewModel

class VipContentViewModel : AppViewModel() {
    /**
     * Exposed only through getSelectedTabIndex; this class never writes it, so callers both set
     * and observe it.
     */
    private val selectedTabIndex = LifeLiveData<Int>()

    /**
     * Created on the first getRequestHelper call and handed viewModelScope, which Android cancels
     * when this view model is cleared.
     */
    private val requestHelperHolder: VipTabRepository by lazy {
        VipTabRepository(viewModelScope)
    }

    /**
     * A distinct instance of the same type as recommendHolder, so the recommend and
     * second-recommend modules keep separate state.
     */
    private val secondRecommendHolder: VipRecommendViewModel by lazy {
        VipRecommendViewModel()
    }

    private val recommendHolder: VipRecommendViewModel by lazy {
        VipRecommendViewModel()
    }

    private val footerHolder: VipFooterModule by lazy {
        VipFooterModule()
    }

    private val couponHolder: VipCouponModule by lazy {
        VipCouponModule()
    }

    private val userInfoHolder: VipUserInfoViewModel by lazy {
        VipUserInfoViewModel()
    }

    private val audioEffectHolder: AudioEffectDataSource by lazy {
        AudioEffectDataSource()
    }

    private val homeHolder: VipHomeViewModel by lazy {
        VipHomeViewModel()
    }

    private val bannerHolder: BannerDataSource by lazy {
        BannerDataSource()
    }


    /**
     * The branch values are computed at call time and compared in order, so if two VipModuleType
     * functions returned the same number the earlier branch would win. Every call for a listed
     * type returns the same lazy instance. Any other number falls to else and yields null, which
     * callers skip with ?.
     */
    fun getTabByType(type: Int): VipTabModule? {
        return when (type) {
            VipModuleType.homeType() -> {
                getHomeModule()
            }
            VipModuleType.bannerType() -> {
                getBannerModule()
            }
            VipModuleType.recommendType() -> {
                getRecommendModule()
            }
            VipModuleType.secondRecommendType() -> {
                getSecondRecommendModule()
            }
            VipModuleType.footerType() -> {
                getFooterModule()
            }
            VipModuleType.couponType() -> {
                getCouponModule()
            }
            VipModuleType.userInfoType() -> {
                getUserInfoModule()
            }
            VipModuleType.audioEffectType() -> {
                getAudioEffectModule()
            }
            else -> null
        }
    }

    fun getSelectedTabIndex(): LifeLiveData<Int> {
        return selectedTabIndex
    }

    /**
     * Each entry refreshes its module once, so a duplicate entry refreshes it again, and an entry
     * with an unknown type is ignored because getTabByType returns null. The combined
     * home-and-banner type has no module of its own and becomes both a home and a banner refresh.
     * An empty list does nothing.
     */
    fun refreshTabModules(modules: List<VipTabModuleVo>) {
        modules.forEach {
            if (it.moduleType == VipModuleType.homeAndBannerType()) {
                getTabByType(VipModuleType.homeType())?.refresh()
                getTabByType(VipModuleType.bannerType())?.refresh()
            } else {
                getTabByType(it.moduleType)?.refresh()
            }
        }
    }

    /**
     * Refreshes the same pair that a home-and-banner entry triggers in refreshTabModules, without
     * needing a module list.
     */
    fun refreshPrimaryTabs() {
        getTabByType(VipModuleType.homeType())?.refresh()
        getTabByType(VipModuleType.bannerType())?.refresh()
    }

    private fun getAudioEffectModule(): AudioEffectDataSource {
        return audioEffectHolder
    }

    private fun getBannerModule(): BannerDataSource {
        return bannerHolder
    }

    private fun getRecommendModule(): VipRecommendViewModel {
        return recommendHolder
    }

    private fun getSecondRecommendModule(): VipRecommendViewModel {
        return secondRecommendHolder
    }

    private fun getHomeModule(): VipHomeViewModel {
        return homeHolder
    }

    private fun getFooterModule(): VipFooterModule {
        return footerHolder
    }

    private fun getCouponModule(): VipCouponModule {
        return couponHolder
    }

    private fun getUserInfoModule(): VipUserInfoViewModel {
        return userInfoHolder
    }

    fun getRequestHelper(): VipTabRepository {
        return requestHelperHolder
    }
}
