/*
 * Adjusts the podcast program list layout according to whether its tab strip is shown and whether
 * the list sits near the top of the screen. onTabVisibilityChanged sizes the tab strip. Once the
 * strip is hidden, it marks the layout ready and applies padding based on isTabFolded.
 * applyTabPadding picks the container padding and the tab margin from the ready flag and the
 * folded state. The view model is shared through the parent fragment.
 */
package com.netease.cloudmusic.tv.podcast.detail

import android.graphics.Rect
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.tv.podcast.detail.order.ProgramListViewModel
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.dp2pxInt

class PodcastListFragment : PodcastListFragmentBase() {
    companion object {
        fun newInstance(): PodcastListFragment {
            return PodcastListFragment()
        }
    }

    private var layoutReady = false

    /**
     * Folded means the container's visible top lies within 250dp of the screen top; for example, a
     * top of 400px against a 500px threshold counts as folded. The screen height is only logged.
     */
    private fun isTabFolded(): Boolean {
        val rect = Rect()
        binding.container.getGlobalVisibleRect(rect)

        val screenHeight = DisplayUtils.getScreenHeightWithContext(context)
        val isFolded = (rect.top <= dp2pxInt(250))
        IotLogger.logInfo(logTag, "isFolded:$isFolded； top:${rect.top}, screenHeight: $screenHeight")
        return isFolded
    }

    /**
     * Only the hidden branch sets layoutReady and nothing clears it, so every later
     * applyTabPadding call uses the ready paddings.
     */
    override fun onTabVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            // 显示 tablayout 并调整间距
            val layoutParams = binding.tablayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = dp2pxInt(33)
            layoutParams.topMargin = dp2pxInt(20)
            binding.tablayout.layoutParams = layoutParams

            binding.container.setPadding(
                binding.container.paddingLeft,
                dp2pxInt(16),
                binding.container.paddingRight,
                dp2pxInt(37)
            )
        } else {

            val layoutParams = binding.tablayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = 0
            layoutParams.topMargin = dp2pxInt(5)
            binding.tablayout.layoutParams = layoutParams

            // The flag is set first so that the call below takes the ready branch.
            layoutReady = true
            applyTabPadding(isTabFolded())
        }
    }

    /**
     * When ready, folded gives 36dp top and 66dp bottom padding, and unfolded gives 16dp and 85dp.
     * When not ready, the tab top margin is 10dp folded or 20dp unfolded, with 16dp top and 47dp
     * or 37dp bottom padding.
     */
    fun applyTabPadding(isFolded: Boolean) {
        if (layoutReady) {
            if (isFolded) {
                binding.container.setPadding(
                    binding.container.paddingLeft,
                    dp2pxInt(36),
                    binding.container.paddingRight,
                    dp2pxInt(66)
                )
            } else {
                binding.container.setPadding(
                    binding.container.paddingLeft,
                    dp2pxInt(16),
                    binding.container.paddingRight,
                    dp2pxInt(85)
                )
            }
        } else {
            // 布局未就绪时只调整 tablayout 的上边距和列表间距
            if (isFolded) {
                var layoutParams = binding.tablayout.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = dp2pxInt(10)
                binding.tablayout.layoutParams = layoutParams


                binding.container.setPadding(
                    binding.container.paddingLeft,
                    dp2pxInt(16),
                    binding.container.paddingRight,
                    dp2pxInt(47)
                )
            } else {
                var layoutParams = binding.tablayout.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = dp2pxInt(20)
                binding.tablayout.layoutParams = layoutParams

                binding.container.setPadding(
                    binding.container.paddingLeft,
                    dp2pxInt(16),
                    binding.container.paddingRight,
                    dp2pxInt(37)
                )
            }
        }
    }

    override fun initViewModel() {
        super.initViewModel()
        // requireParentFragment throws if this fragment is not nested. Using the parent as the
        // provider owner gives the same ProgramListViewModel instance to everything else that asks
        // that parent's provider.
        setViewModel(ViewModelProvider(requireParentFragment()).get(ProgramListViewModel::class.java))
    }
}
