package com.netease.cloudmusic.tv.base

import com.netease.cloudmusic.common.framework2.base.CommonFragment

/**
 * A pager page that loads its data the first time it becomes visible rather than when it is
 * created. Destroying the view releases it, so a recreated view loads again.
 */
abstract class BaseLazyLoadFragment : CommonFragment() {
    private var lazyLoaded = false

    override fun onVisibilityChanged(visible: Boolean, fromWhere: Int) {
        super.onVisibilityChanged(visible, fromWhere)
        if (visible && !lazyLoaded && view != null) {
            lazyLoaded = true
            onLazyLoad()
        }
    }

    override fun onDestroyView() {
        if (lazyLoaded) {
            lazyLoaded = false
            onLazyRelease()
        }
        super.onDestroyView()
    }

    /**
     * Shows cached data first, then asks for fresh data.
     */
    protected open fun onLazyLoad() {
        fetchCachedData()
        fetchData()
    }

    protected open fun onLazyRelease() {}

    protected open fun fetchCachedData() {}

    protected open fun fetchData() {}
}
