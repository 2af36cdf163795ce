/*
 * Places image views in a parent container and slides them horizontally with the tab layout's
 * scroll so they track their tabs. addScrollProxy adds each image view, and on first use attaches
 * one scroll listener that moves every image view in the shared map.
 */
package com.netease.cloudmusic.tv.block

import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.app.MusicTVTabLayout
import com.netease.cloudmusic.tv.ui.ImageLoader

class ScrollSyncHelper {

    /**
     * Keyed by the source view; a repeated call for the same view replaces its entry, so only the
     * newest image view follows scrolling.
     */
    private val proxyViews = mutableMapOf<View, SimpleDraweeView>()

    fun addScrollProxy(parent: ViewGroup, tabLayout: MusicTVTabLayout, view: View, tagUrl: String, width: Int, height: Int, initX: Float) {
        val proxy = SimpleDraweeView(view.context).apply {
            layoutParams = ViewGroup.LayoutParams(width, height)
        }
        parent.addView(proxy)
        proxy.x = initX
        com.netease.cloudmusic.tv.ui.ImageLoader.loadImage(proxy, tagUrl, width, height)
        proxyViews[view] = proxy

        // Only set when no listener exists; because it reads the map on each scroll, image views
        // added later also move.
        if (tabLayout.onScrollChangedListener == null) {
            tabLayout.onScrollChangedListener = object : MusicTVTabLayout.OnScrollChangedListener {
                override fun onScrollChanged2(
                    scrollView: HorizontalScrollView?,
                    left: Int,
                    top: Int,
                    oleft: Int,
                    otop: Int
                ) {
                    proxyViews.values.forEach {
                        // Scrolling from oleft 0 to left 120 shifts each image view by -120 px,
                        // opposite to the content scroll.
                        it.x += (oleft - left)
                    }
                }
            }
        }
    }

    fun clearProxies() {
        // Only empties the map, so later scrolls move no image views.
        proxyViews.clear()
    }
}
