/*
 * Fills the home layout's banner carousel from the view model's banner list and starts or stops
 * its auto-scroll. observeBanners needs the fragment's view to exist because it observes with the
 * view lifecycle owner.
 */
package com.netease.cloudmusic.tv.fragment.mine

import androidx.recyclerview.widget.LinearLayoutManager

import com.netease.cloudmusic.app.mine.MinePageViewModel
import com.netease.cloudmusic.app.presenter.TVBannerPresenter
import com.netease.cloudmusic.iot.binding.TvHomeLayoutBinding
import com.netease.cloudmusic.tv.fragment.MineFragment

/**
 * Manages the banner view: auto-scroll and banner list observation.
 */
class MineBannerBinder(
    private val binding: TvHomeLayoutBinding,
    private val mMineViewModel: MinePageViewModel,
    private val fragment: MineFragment,
) {

    fun pauseBanner() {
        binding.banner.stopAutoScroll()
    }

    fun resumeBanner() {
        binding.banner.startAutoScroll()
    }

    fun observeBanners() {
        // Because the observer is tied to the view lifecycle, it is removed when the fragment's
        // view is destroyed. An empty list leaves the current banner unchanged.
        mMineViewModel.liveData.banners.observe(fragment.viewLifecycleOwner) { tvBanners ->
            if (tvBanners.isNotEmpty()) {
                with(binding.banner) {
                    adapter = TVBannerPresenter(tvBanners, binding.tvIndicator)
                    setTotal(tvBanners.size)
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // Paging indicator and auto-scroll only make sense with more than one banner
                    if (tvBanners.size > 1) {
                        binding.tvIndicator.setCount(tvBanners.size)
                        // With two banners, the indicator count is set to 2, but scrolling starts
                        // only if the fragment is visible. Otherwise it stays off until
                        // resumeBanner is called.
                        if (fragment.isVisible) {
                            startAutoScroll()
                        }
                    }
                }
            }
        }
    }
}
