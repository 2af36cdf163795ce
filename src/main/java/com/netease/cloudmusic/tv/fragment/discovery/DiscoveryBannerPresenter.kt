/*
 * Presents a banner row as a horizontally paged grid of two-card pages that advances by itself
 * every five seconds and drives a BannerIndicator. onBindViewHolder pairs the block's items with
 * chunkBlocks and wraps them in an InfiniteItemBridgeAdapter. BannerViewHolder owns the listeners
 * and the flip runnable, which are attached in onViewAttachedToWindow and removed on detach or
 * unbind. Auto-flip runs on a main-thread handler and stops while the banner holds focus, during a
 * drag and on pause; onResume restarts it only for an attached, unfocused banner.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.InfiniteItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.TVBaseGridView
import androidx.leanback.widget.TvPagerSnapHelper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import android.widget.FrameLayout
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.common.framework2.base.LifecycleAwarePresenter
import com.netease.cloudmusic.iot.binding.DiscoveryBannerViewBinding
import com.netease.cloudmusic.tv.block2.PageGridPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ScreenDimens
import java.lang.ref.WeakReference

class DiscoveryBannerPresenter(
    private val createItemPresenter: () -> Presenter,
    private val config: Config2? = null,
    private val recycledViewPool: RecyclerView.RecycledViewPool? = null
) :
    Presenter(), LifecycleAwarePresenter {
    /**
     * A single snap helper for this presenter, attached to whichever grid was bound last.
     */
    private val snapHelper = TvPagerSnapHelper()

    class BannerViewHolder(val binding: DiscoveryBannerViewBinding, private val flipHandler: Handler) :
        Presenter.ViewHolder(binding.root) {

        // Adapter position of the last selected page. selectedListener compares against it, so the
        // indicator is called only on a real change, and FlipRunnable scrolls from it.
        var position = 0

        // Resumes flipping once a scroll settles, unless focus is inside the banner, and stops it
        // as soon as a drag begins.
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (!binding.root.hasFocus()) {
                        startAutoFlip()
                    }
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    stopAutoFlip()
                }
            }
        }

        // Both hold the holder weakly and do nothing once it has been collected. They are created
        // on first use and reused, so the instances removed later are the ones that were added.
        private val flipRunnable by lazy { FlipRunnable(WeakReference(this)) }
        private val focusListener by lazy { FocusListener(WeakReference(this)) }

        // Callers run detachListeners first, as onViewAttachedToWindow does, so repeated
        // attachment doesn't register the same listeners twice.
        fun attachListeners() {
            binding.discoveryBannerView.setOnChildViewHolderSelectedListener(selectedListener)
            binding.discoveryBannerView.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
            binding.discoveryBannerView.addOnScrollListener(scrollListener)
        }

        fun detachListeners() {
            binding.discoveryBannerView.removeOnChildViewHolderSelectedListener(selectedListener)
            binding.discoveryBannerView.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
            binding.discoveryBannerView.removeOnScrollListener(scrollListener)
        }

        private val selectedListener = object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                // For example, a move from position 6 to 7 calls onPageChanged(6, 7), which the
                // indicator treats as forward.
                if (position != this@BannerViewHolder.position) {
                    binding.indicator.onPageChanged(this@BannerViewHolder.position, position)
                }
                this@BannerViewHolder.position = position
            }
        }

        // flipRunnable is a single instance, so removing the pending post first keeps at most one
        // flip queued for this holder, the next one 5000 ms away.
        fun startAutoFlip() {
            stopAutoFlip()
            flipHandler.postDelayed(flipRunnable, 5000)
        }

        fun stopAutoFlip() {
            flipHandler.removeCallbacks(flipRunnable)
        }

        private class FlipRunnable(private val viewHolderRef: WeakReference<BannerViewHolder>) : Runnable {
            override fun run() {
                viewHolderRef.get()?.run {
                    // Scrolls one page ahead, then reposts itself, which gives a flip every five
                    // seconds until stopAutoFlip removes it.
                    binding.discoveryBannerView.smoothScrollToPosition(position + 1)
                    startAutoFlip()
                }
            }
        }

        private class FocusListener(private val viewHolderRef: WeakReference<BannerViewHolder>) :
            ViewTreeObserver.OnGlobalFocusChangeListener {
            /**
             * Fires for focus changes anywhere in the window; flipping stops while focus is inside
             * the banner grid and restarts when focus leaves it.
             */
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                viewHolderRef.get()?.run {
                    if (binding.discoveryBannerView.hasFocus()) {
                        stopAutoFlip()
                    } else {
                        startAutoFlip()
                    }
                }
            }
        }
    }


    /**
     * Main-looper handler shared by every holder this presenter creates, so flips run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The last bound holder, and the only one that the lifecycle callbacks pause, resume or
     * release.
     */
    private var currentHolder: BannerViewHolder? = null


    override fun onCreateViewHolder(parent: ViewGroup): BannerViewHolder {
        val binding = DiscoveryBannerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
            configUI(config)
        }
        ElementBuilder.newBuilder(binding.root).setElementId("mod_tv_home_banner")
        return BannerViewHolder(binding, handler)
    }

    /**
     * Each bind builds a fresh paged adapter; listeners and auto-flip start later, in
     * onViewAttachedToWindow.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (viewHolder is BannerViewHolder && item is BlockData) {
            val adapter = ArrayObjectAdapter(
                PageGridPresenter(
                    createItemPresenter,
                    PageGridPresenter.Config2(false, 1, BannerPageConfigurator)
                )
            )

            with(viewHolder.binding.discoveryBannerView) {
                this.adapter = InfiniteItemBridgeAdapter(adapter)
                // A supplied pool replaces the grid's own recycled view pool.
                this@DiscoveryBannerPresenter.recycledViewPool?.let {
                    viewHolder.binding.discoveryBannerView.setRecycledViewPool(it)
                }
            }
            adapter.setItems(chunkBlocks(item), null)
            currentHolder = viewHolder

            snapHelper.attachToRecyclerView(viewHolder.binding.discoveryBannerView)
        }
    }

    /**
     * Numbers every CardData by its 1-based index in blockData.lists, then groups the items in
     * pairs. An odd count appends the whole list again: A, B, C gives [A, B], [C, A], [B, C], and
     * the repeated cards keep their first biPosition because they are the same objects. Four items
     * give two pages, and an empty list gives none.
     */
    private fun chunkBlocks(blockData: BlockData): List<List<Any>> {
        val flatten = blockData.lists
        // 给CardData赋值biPosition
        flatten.forEachIndexed { index, any ->
            if (any is CardData) {
                any.biPosition = index + 1
            }
        }
        val items = ArrayList<Any>()
        items.addAll(flatten)
        if (flatten.size % 2 != 0) {
            items.addAll(flatten)
        }
        return items.chunked(2)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is BannerViewHolder) {
            viewHolder.detachListeners()
            viewHolder.stopAutoFlip()
        }
    }

    override fun onViewAttachedToWindow(viewHolder: ViewHolder) {
        super.onViewAttachedToWindow(viewHolder)
        if (viewHolder is BannerViewHolder) {
            // Detaching first means a holder that is already listening is not registered twice.
            // Flipping starts even if the banner is focused; the focus listener stops it on the
            // next focus change.
            viewHolder.detachListeners()
            viewHolder.attachListeners()
            viewHolder.startAutoFlip()
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: ViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        if (viewHolder is BannerViewHolder) {
            viewHolder.detachListeners()
            viewHolder.stopAutoFlip()
        }
    }

    /**
     * Passed whole to configUI when the binding is inflated, and may be null.
     */
    data class Config2(
        val height: Int? = null
    )

    override fun attachLifecycle(owner: LifecycleOwner) {
        super<LifecycleAwarePresenter>.attachLifecycle(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate() {
        super<LifecycleAwarePresenter>.onCreate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart() {
        super<LifecycleAwarePresenter>.onStart()


    }

    /**
     * Restarts flipping only when the banner is on screen and not focused, the same condition the
     * scroll listener uses when a scroll goes idle.
     */
    override fun onResume() {
        super<LifecycleAwarePresenter>.onResume()

        currentHolder?.let {
            if (it.binding.root.isAttachedToWindow && !it.binding.discoveryBannerView.hasFocus()) {
                it.startAutoFlip()
            }
        }
    }

    override fun onPause() {
        super<LifecycleAwarePresenter>.onPause()
        currentHolder?.stopAutoFlip()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop() {

        super<LifecycleAwarePresenter>.onStop()

    }

    /**
     * Stops the queued flip, removes the listeners and drops the reference, so later resume or
     * pause calls do nothing.
     */
    override fun onDestroy() {
        currentHolder?.stopAutoFlip()
        currentHolder?.detachListeners()
        currentHolder = null


    }

    /**
     * Runs for each page grid and its parent. The parent must be a FrameLayout or the cast throws,
     * and hasPre is ignored.
     */
    private object BannerPageConfigurator : (TVBaseGridView, Boolean) -> Unit {
        override fun invoke(pageGridView: TVBaseGridView, hasPre: Boolean) {
            val parent = pageGridView.parent as FrameLayout
            // Gives the page itemSpacing of horizontal padding on both sides.
            parent.setPadding(ScreenDimens.itemSpacing.toInt(), 0, ScreenDimens.itemSpacing.toInt(), 0)

            // 让child可以超出parent的范围显示
            parent.clipToPadding = false
            parent.clipChildren = false

            pageGridView.clipToPadding = false
            pageGridView.clipChildren = false
            pageGridView.horizontalSpacing = ScreenDimens.columnCount
        }
    }

}
