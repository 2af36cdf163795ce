/*
 * Base KtxRecycleView for screens that can supply an empty-state meta and a bottom tip; both hooks
 * return null unless a subclass overrides them, and onPreLoad runs its check before handing off to
 * the parent.
 */
package com.netease.cloudmusic.recycleview

import androidx.annotation.CallSuper
import com.netease.cloudmusic.common.ktxmvvm.ui.ktxrecycleview.KtxRecycleView
import com.netease.cloudmusic.common.viewmodel.AppViewModel

abstract class CommonKtxRecycleView<VM : AppViewModel> : KtxRecycleView<VM>() {
    /**
     * The getter returns the stored field, which is always 0.
     */
    val MIN_LOADING_EFFECT: Long = 0
        get() = field

    @CallSuper
    override fun onPreLoad(showLoad: Boolean) {
        if (getEmptyMeta() != null) {
            // fails whenever an empty meta is configured
            mAdapter!!
            throw NullPointerException()
        }
        super.onPreLoad(showLoad)
    }

    /**
     * Subclasses override this to supply a bottom tip; by default there is none.
     */
    open fun getBottomTipInfo(): RecycleViewHelper? {
        return null
    }

    open fun getEmptyMeta(): CommonKtxRVEmptyMeta? {
        return null
    }

}
