/*
 * An abstract paging list that runs its page fetches as coroutines in its view model's scope. load
 * guards with mListLoading, which is set before a fetch is launched and cleared only in
 * onPreComplete or onPreError. A fetch that never reaches either callback therefore makes every
 * later load a no-op. nextParam holds the paging cursor, and reset returns it to defaultPage.
 * Lifecycle events are forwarded to LifecycleAwarePresenter, and the lifecycle owner is resolved
 * lazily from the hosting fragment or activity.
 */
package com.netease.cloudmusic.common.ktxmvvm.ui.ktxrecycleview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.fragment.findLifecycleOwner
import com.netease.cloudmusic.common.fragment.findParentFragment
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.common.framework2.base.LifecycleAwarePresenter
import com.netease.cloudmusic.common.ktxmvvm.paging.ApiPage
import com.netease.cloudmusic.common.widget.recycler.PagingRecyclerView
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class KtxRecycleView<VM : AppViewModel> protected constructor(
) : PagingRecyclerView(null), LifecycleAwarePresenter {

    /**
     * The parameter for the next page request; it starts as defaultPage and is restored to it by
     * reset.
     */
    var nextParam: ApiPage = defaultPage()
    /**
     * This must be assigned before load is called, because load launches in vm's viewModelScope.
     */
    protected lateinit var vm: VM

    @Volatile
    protected var mListLoading: Boolean = false

    open var mLoadImmediateWhenStarted: Boolean = false

    // the fragment hosting this view, or the view's context when none is found
    private val viewModelContext: Any
        get() = findParentFragment(context) ?: context

    protected abstract val loadListLiveData: LoadListLiveData

    /**
     *  需要重写，用来处理loadList的流程
     */
    protected abstract suspend fun fetchFirstPage()

    protected open suspend fun fetchNextPage() = fetchFirstPage()

    /**
     * Resolved once on first access from the context at that time, then cached for the life of
     * this view.
     */
    val lifecycleOwner: LifecycleOwner by lazy { findLifecycleOwner(context) }

    protected val lifecycleScope: LifecycleCoroutineScope by lazy { lifecycleOwner.lifecycleScope }

    open fun getDelayContext(): Any? {
        return null
    }

    open fun defaultPage(): ApiPage {
        return ApiPage(20, "", true)
    }

    override fun reset() {
        super.reset()
        nextParam = defaultPage()
    }

    @Deprecated("do not use the method to load outside，use loadRefresh")
    final override fun load(showLoad: Boolean) {
        // A call made while a fetch is in flight is logged and dropped.
        if (mListLoading) {
            Timber.e("loading")
            return
        }
        mListLoading = true
        vm.viewModelScope.launch {
            // fetchNextPage defaults to fetchFirstPage, so subclasses that don't override it
            // refetch the first page.
            if (isFirstLoad()) {
                fetchFirstPage()
            } else {
                fetchNextPage()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        // The qualified super forwards each lifecycle event to the interface's implementation.
        super<LifecycleAwarePresenter>.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart() {
        super<LifecycleAwarePresenter>.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate() {
        super<LifecycleAwarePresenter>.onCreate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop() {
        super<LifecycleAwarePresenter>.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super<LifecycleAwarePresenter>.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        super<LifecycleAwarePresenter>.onDestroy()
    }

    final override fun onPreComplete(data: MutableList<*>) {
        // Clearing the flag before the superclass handles the data lets load run again; the method
        // is final so subclasses cannot skip this.
        mListLoading = false
        super.onPreComplete(data)
    }

    final override fun onPreError(error: Throwable?) {
        mListLoading = false
        super.onPreError(error)
    }
}
