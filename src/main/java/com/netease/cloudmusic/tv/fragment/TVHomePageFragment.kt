package com.netease.cloudmusic.tv.fragment

import android.os.Bundle
import android.view.View
import com.netease.cloudmusic.tv.base.TvFragmentBase

/**
 * Base of the home-tab pages. The layout hooks run when the view is created; the first time the
 * page becomes visible it loads its data, and each later time it refreshes. Re-selecting the tab,
 * or moving the focus back to the top, resets the grid focus.
 */
open class TVHomePageFragment : TvFragmentBase() {
    private var dataLoaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        adjustLayout()
        updateLayoutPadding()
        applyPaddingStyle()
        applyRootPadding()
        updateTabView()
        applyLayoutSettings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dataLoaded = false
    }

    override fun onVisibilityChanged(visible: Boolean, fromWhere: Int) {
        super.onVisibilityChanged(visible, fromWhere)
        setUserVisibleHint(visible, fromWhere)
        if (view == null) {
            return
        }
        if (!visible) {
            onPageUnselected()
            return
        }
        onPageSelected()
        if (!dataLoaded) {
            dataLoaded = true
            onPageShow()
            loadData()
            fetchData()
            loadContent()
            reloadData()
            startDataCollection()
            onRefresh()
        } else {
            refreshData()
            refreshOnResume()
        }
    }

    /** The tab of this page was clicked again while it is shown. */
    open fun onTabReselected() {
        backToTop()
        refreshData()
    }

    fun onFocusTop() {
        backToTop()
    }

    fun backToTop() {
        if (view == null) {
            return
        }
        releaseFocus()
        clearFocus()
        clearGridFocus()
        resetPage()
    }

    open fun setUserVisibleHint(isVisibleToUser: Boolean, from: Int) {}

    // Layout, run once the view exists.
    protected open fun initViews() {}
    protected open fun adjustLayout() {}
    protected open fun updateLayoutPadding() {}
    protected open fun applyPaddingStyle() {}
    protected open fun applyRootPadding() {}
    protected open fun updateTabView() {}
    protected open fun applyLayoutSettings() {}

    // Visibility.
    protected open fun onPageSelected() {}
    protected open fun onPageUnselected() {}
    protected open fun onPageShow() {}

    // First load, the first time the page is shown.
    protected open fun loadData() {}
    protected open fun fetchData() {}
    protected open fun loadContent() {}
    protected open fun reloadData() {}
    protected open fun startDataCollection() {}
    protected open fun onRefresh() {}

    /** The page's first rows have arrived. */
    protected open fun onContentLoaded() {}

    // Refresh, each later time the page is shown.
    protected open fun refreshData() {}
    protected open fun refreshOnResume() {}
    protected open fun reloadOnUserChange() {}

    // Focus reset, back to the top of the page.
    protected open fun releaseFocus() {}
    protected open fun clearFocus() {}
    open fun clearGridFocus() {}
    protected open fun resetPage() {}
}
