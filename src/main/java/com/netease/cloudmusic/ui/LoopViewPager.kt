/*
 * An endless banner: a LinearLayout holding a ViewPager2 whose adapter wraps the caller's adapter
 * with one extra page at each end. With n items there are n+2 pages: page 0 shows the last item
 * and page n+1 shows the first. Page indexes are mapped back to item positions before callbacks
 * and the indicator see them. On reaching an end copy, the pager jumps without animation to the
 * matching real page, either at drag start or from the auto-advance task. Auto-advance needs more
 * than one item and pauses on touch and on detach. Any data change in the wrapped adapter rebuilds
 * the pager at page 1.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.netease.cloudmusic.reportcore.click.ClickTracker

class LoopViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager2 = ViewPager2(context)
    /**
     * Page count including both end copies, showCount + 2.
     */
    private var realCount = 0
    /**
     * Item count of the caller's adapter.
     */
    private var showCount = 0
    /**
     * Last selected pager index, end copies included; index 1 is the first item.
     */
    private var currentPage = 0
    private var wrapperAdapter: BannerAdapterWrapper<*>? = null
    private var indicator: Indicator? = null
    private var changeCallback: OnPageChangeCallback? = null
    private var autoLoop = true
    private var autoLoopIntervalTime: Long = 3000

    /**
     * Passing false cancels nothing directly; the posted task checks isAutoLoop() and stops
     * rescheduling itself.
     */
    fun setAutoLoop(auto: Boolean) {
        autoLoop = auto
        if (autoLoop && showCount > 1) {
            startLoop()
        }
    }

    /**
     * Applies from the next scheduling; an already posted advance keeps its old delay.
     */
    fun setAutoLoopIntervalTime(millseconds: Long) {
        autoLoopIntervalTime = millseconds
    }

    /**
     * Recomputes the counts, attaches or refreshes the wrapper, then selects index 1 without
     * animation. Swiping is turned off for zero or one item.
     */
    private fun startPager() {
        showCount = wrapperAdapter?.adapter?.itemCount?:0
        realCount = showCount + 2
        if (viewPager.adapter !== wrapperAdapter) {
            viewPager.adapter = wrapperAdapter
        } else {
            viewPager.adapter?.notifyDataSetChanged()
        }
        currentPage = 1
        viewPager.isUserInputEnabled = showCount > 1
        viewPager.setCurrentItem(currentPage, false)
        indicator?.initPageCount(showCount)
        if (isAutoLoop()) {
            startLoop()
        }
    }

    /**
     * While auto-looping, a press cancels the pending advance, and a release or cancel starts a
     * full new interval, so pages don't move under the finger.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isAutoLoop() && viewPager.isUserInputEnabled) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    stopLoop()
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_UP -> {
                    startLoop()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private var pageChangeCallback = object : OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Only the index is mapped; offset and pixels pass through unchanged.
            val position = getRealPosition(position)
            changeCallback?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            // Suppresses the report for the jump off an end copy, since that item was already
            // reported. For example, with 3 items (5 pages), a jump from page 4 to page 1 sets
            // skip.
            val skip =
                (currentPage == 0 && position == realCount - 2) || (currentPage == realCount - 1 && position == 1)
            // Updated before the early return so the end-copy checks see the jump's target.
            currentPage = position
            val position = getRealPosition(position)
            if (skip) {
                return
            }
            changeCallback?.onPageSelected(position)
            indicator?.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            changeCallback?.onPageScrollStateChanged(state)
            indicator?.onPageScrollStateChanged(state)
            //开始拖动时，从首尾的占位页跳到对应的真实页
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                // This gives a drag that starts on an end copy a neighbouring page in both
                // directions.
                if (currentPage == 0) {
                    viewPager.setCurrentItem(realCount - 2, false)
                } else if (currentPage == realCount - 1) {
                    viewPager.setCurrentItem(1, false)
                }
            }
        }
    }

    /**
     * Maps a pager index to an item index. With 3 items: index 0 gives (0-1) % 3 = -1, corrected
     * to 2; index 1 gives 0; index 4 gives 0. Returns 0 when there are no items.
     */
    fun getRealPosition(position: Int): Int {
        val realPosition =
            if (showCount == 0) 0 else (position - 1) % showCount
        return if (realPosition < 0) realPosition + showCount else realPosition
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAutoLoop()) {
            startLoop()
        }
    }

    /**
     * Removes the pending advance so it doesn't fire while detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isAutoLoop()) {
            stopLoop()
        }
    }

    fun isAutoLoop(): Boolean {
        return autoLoop && showCount > 1
    }

    /**
     * Moves the data observer from the previously wrapped adapter to the new one, so only the
     * current adapter's changes rebuild the pager.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        wrapperAdapter?.adapter?.unregisterAdapterDataObserver(changeObserver)
        adapter.registerAdapterDataObserver(changeObserver)
        wrapperAdapter = BannerAdapterWrapper(adapter)
        startPager()
    }

    /**
     * The old indicator's view is removed first. With attachToRoot false the caller places the
     * view, but page events still reach the indicator.
     */
    fun setIndicator(indicator: Indicator?, attachToRoot: Boolean) {
        removeView(this.indicator?.view)
        this.indicator = indicator
        if (attachToRoot) {
            addView(indicator?.view)
        }
    }

    fun setPageChangeCallback(callback: OnPageChangeCallback?) {
        changeCallback = callback
    }

    fun startLoop() {
        // Clearing first stops repeated calls from stacking pending advances.
        stopLoop()
        postDelayed(task, autoLoopIntervalTime)
    }

    fun stopLoop() {
        removeCallbacks(task)
    }

    /**
     * Every kind of change, insert, move or removal goes to startPager, which rebuilds the pager
     * and returns it to the first item.
     */
    private val changeObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            startPager()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            onChanged()
        }
    }

    private inner class BannerAdapterWrapper<VH : ViewHolder>(val adapter: RecyclerView.Adapter<VH>) :
        Adapter<VH>() {
        override fun getItemCount(): Int {
            // End copies are added only with more than one item.
            return if (showCount > 1) realCount else showCount
        }

        override fun getItemViewType(position: Int): Int {
            return adapter.getItemViewType(getRealPosition(position))
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            adapter.onBindViewHolder(holder, getRealPosition(position))
            // The tracker receives the pager index, not the item position.
            ClickTracker.onViewHolderBound(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val holder = adapter.onCreateViewHolder(parent, viewType)
            return holder
        }
    }

    /**
     * On the last copy it jumps to index 1 without animation and runs again at once, so the next
     * animated step is 1 to 2. Otherwise it animates one page forward and waits an interval. With
     * 3 items: 1, 2, 3, 4, then 4 jumps to 1.
     */
    private val task = object : Runnable {
        override fun run() {
            if (isAutoLoop()) {
                if (currentPage == realCount - 1) {
                    viewPager.setCurrentItem(1, false)
                    post(this)
                } else {
                    viewPager.currentItem = currentPage + 1
                    postDelayed(this, autoLoopIntervalTime)
                }
            }
        }
    }

    /**
     * The callback is registered before any adapter exists, so the first selection made by
     * startPager is tracked in currentPage.
     */
    init {
        viewPager.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        addView(viewPager)
    }
}
