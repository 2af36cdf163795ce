/*
 * Shows a horizontal strip of rounded images that scrolls without end, with a row of dots below it
 * and the neighbouring pages peeking in at the sides. setImageUrls drives the whole setup. It
 * builds a CarouselAdapter that claims Int.MAX_VALUE items and maps each position back into the
 * list by modulo. It jumps the pager to a middle position that maps to image 0, and it rebuilds
 * one dot per image. A page-selected callback maps the pager position the same way into
 * currentIndex, which picks the lit dot. An optional main-thread coroutine moves one page forward
 * per interval and is started and stopped by attach, detach and the auto-play setters.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs

class ImageCarouselView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 视图元素
    private var viewPager: ViewPager2? = null
    private var indicatorContainer: LinearLayout? = null

    // 数据和适配器
    private var imageUrls: List<String> = emptyList()
    private var adapter: CarouselAdapter? = null

    // 滚动状态
    private var currentIndex = 0
    /**
     * Holds the only running loop: startAutoPlay cancels it before launching a new one, and
     * stopAutoPlay clears it.
     */
    private var autoPlayJob: Job? = null
    /**
     * Read at click time through the adapter's lambda, so a listener set after setImageUrls still
     * receives clicks.
     */
    private var onItemClickListener: ((position: Int, url: String) -> Unit)? = null

    // 配置参数
    private val cornerRadius = ViewUtils.dp2pxInt(10)
    private val maxElevation = ViewUtils.dp2pxInt(10)
    private val indicatorSize = ViewUtils.dp2pxInt(10)
    private val indicatorTopMargin = ViewUtils.dp2pxInt(8)

    /**
     * Padding on both sides of the inner RecyclerView; with clipToPadding off, this much of the
     * previous and next pages stays visible.
     */
    private var peekWidth: Int = ViewUtils.dp2px(41.4f)
    fun setPeekWidth(peekWidth: Int) {
        this.peekWidth = peekWidth
        configureRecyclerPadding()
    }

    /**
     * Each page gets half of this on either side from the decoration, so with 18dp two neighbours
     * end up 9dp + 9dp apart.
     */
    private var pageMargin: Int = ViewUtils.dp2pxInt(18)
    fun setPageMargin(pageMargin: Int) {
        this.pageMargin = pageMargin
        configureRecyclerPadding()
    }

    private var showIndicator: Boolean = true
    fun setShowIndicator(showIndicator: Boolean) {
        this.showIndicator = showIndicator
        // While hidden, updateIndicators returns early and page changes do not recolour the dots;
        // showing them again runs it here to catch up.
        indicatorContainer?.visibility = if (showIndicator) VISIBLE else GONE
        updateIndicators()
    }

    /**
     * Renaming the generated setter avoids a JVM clash with setAutoPlay below; assigning the
     * property directly neither starts nor stops the loop.
     */
    @set:JvmName("setAutoPlayValue")
    var autoPlay: Boolean = true
    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        if (autoPlay) startAutoPlay() else stopAutoPlay()
    }

    @set:JvmName("setAutoPlayIntervalValue")
    var autoPlayInterval: Long = 3000
    fun setAutoPlayInterval(interval: Long) {
        autoPlayInterval = interval
        // Restarting replaces the running loop, so the new interval applies from now rather than
        // after the pending delay.
        if (autoPlay) startAutoPlay()
    }

    // 页间距装饰，只添加一次，间距变化时复用
    private val pageMarginDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            outRect.left = pageMargin / 2
            outRect.right = pageMargin / 2
        }
    }

    init {
        orientation = VERTICAL
        initViews()
    }

    private fun initViews() {
        // ViewPager setup
        viewPager = ViewPager2(context).apply {
            // The height matches the 143dp height the view holder asks ImageLoader for.
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ViewUtils.dp2pxInt(143)
            )
            setPageTransformer { page, position -> animatePage(page, position) }
            clipChildren = false
            // Keeps pages on both sides laid out, so the peeking neighbours are bound and already
            // faded before they scroll in.
            offscreenPageLimit = 3
        }

        // Indicator container setup
        indicatorContainer = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = indicatorTopMargin
                gravity = Gravity.CENTER_HORIZONTAL
            }
            visibility = if (showIndicator) VISIBLE else GONE
        }

        addView(viewPager)
        addView(indicatorContainer)

        registerPageCallback()
        // Looks up the pager's inner RecyclerView as child 0; if that child is not a RecyclerView,
        // nothing is applied.
        configureRecyclerPadding()
    }

    private fun registerPageCallback() {
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (imageUrls.isEmpty()) return
                // Pager positions are huge, so the modulo folds them back: with 4 images, position
                // 1073741821 gives index 1.
                currentIndex = position % imageUrls.size
                updateIndicators()
            }
        })
    }

    private fun updateIndicators() {
        if (!showIndicator) return

        val indicatorCount = indicatorContainer?.childCount ?: 0
        for (i in 0 until indicatorCount) {
            val child = indicatorContainer?.getChildAt(i)
            // A fresh drawable is made for every dot on each update.
            val isSelected = i == currentIndex
            child?.background = createIndicatorDrawable(isSelected)
        }
    }

    private fun configureRecyclerPadding() {
        (viewPager?.getChildAt(0) as? RecyclerView)?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            setPadding(peekWidth, 0, peekWidth, 0)
            clipToPadding = false
            // Removing first lets repeated calls from init and both setters keep a single copy
            // while the offsets are recomputed with the current pageMargin.
            removeItemDecoration(pageMarginDecoration)
            addItemDecoration(pageMarginDecoration)
        }
    }

    fun setImageUrls(urls: List<String>) {
        imageUrls = urls
        // An empty list only replaces the stored list; the adapter, dots and auto-play are left as
        // they were.
        if (urls.isNotEmpty()) {
            setupAdapter()
            populateIndicators()
            if (autoPlay) startAutoPlay()
        }
    }

    fun setOnItemClickListener(listener: (position: Int, url: String) -> Unit) {
        onItemClickListener = listener
    }

    private fun setupAdapter() {
        adapter = CarouselAdapter(imageUrls, cornerRadius.toFloat()) { position, url ->
            onItemClickListener?.invoke(position, url)
        }
        viewPager?.adapter = adapter

        // Start from a middle position for infinite scrolling
        val startPosition = Int.MAX_VALUE / 2
        // Rounding down to a multiple of the list size makes the start page image 0. With 4
        // images, 1073741823 becomes 1073741820, and the huge count leaves room to scroll
        // backwards.
        val adjustedPosition = startPosition - (startPosition % imageUrls.size)
        viewPager?.setCurrentItem(adjustedPosition, false)
    }

    private fun populateIndicators() {
        indicatorContainer?.removeAllViews()
        repeat(imageUrls.size) { index ->
            val indicator = createIndicatorView(index == 0)
            indicatorContainer?.addView(indicator)
        }
    }

    private fun createIndicatorView(selected: Boolean): View {
        return View(context).apply {
            layoutParams = LayoutParams(indicatorSize, indicatorSize).apply {
                // The end margin equals the dot's diameter, so dots sit one width apart.
                marginEnd = indicatorSize
            }
            background = createIndicatorDrawable(selected)
        }
    }

    private fun createIndicatorDrawable(selected: Boolean): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(if (selected) Color.WHITE else 0x60FFFFFF)
        }
    }

    /**
     * position is the page's offset from the centred page in page widths. At 0 the page is opaque
     * with translationZ 1.2 × maxElevation. At ±0.5 alpha is 0.7 and Z is 0.6 × maxElevation. At
     * ±1 alpha reaches its 0.4 floor and Z reaches 0. Beyond that the page is transparent.
     */
    private fun animatePage(view: View, position: Float) {
        when {
            position < -1 -> view.alpha = 0f
            position <= 1 -> {
                view.alpha = maxOf(0.4f, 1 - abs(position) * 0.6f)
                val elevation = 1.2f * (1 - abs(position))
                if (Build.VERSION.SDK_INT >= 21) {
                    view.translationZ = maxElevation * elevation
                }
            }

            else -> view.alpha = 0f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoPlay) startAutoPlay()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoPlay()
    }

    fun startAutoPlay() {
        // Does nothing until images exist, so setImageUrls calls this again once they do.
        if (!autoPlay || imageUrls.isEmpty()) return
        stopAutoPlay()

        autoPlayJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                // Each pass waits first, so the first advance comes one full interval after
                // starting.
                delay(autoPlayInterval)
                // Setting currentItem scrolls to the next page with animation, and onPageSelected
                // then moves the lit dot.
                viewPager?.let { it.currentItem = it.currentItem + 1 }
            }
        }
    }

    fun stopAutoPlay() {
        autoPlayJob?.cancel()
        autoPlayJob = null
    }

    /**
     * RecyclerView Adapter for carousel images
     */
    private class CarouselAdapter(
        private val imageUrls: List<String>,
        private val cornerRadius: Float,
        private val onItemClick: (position: Int, url: String) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
            val imageView = SimpleDraweeView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.setCorners(this, cornerRadius)
            }
            return CarouselViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every adapter position folds into the list, so one holder per image index serves
            // positions that are the list size apart.
            val itemPosition = position % imageUrls.size
            val url = imageUrls[itemPosition]

            (holder as CarouselViewHolder).bind(url) {
                // The listener gets the real image index, while ClickTracker below gets the raw
                // adapter position.
                onItemClick(itemPosition, url)
            }
            ClickTracker.onViewHolderBound(holder, position)
        }

        override fun getItemCount(): Int = Int.MAX_VALUE

        class CarouselViewHolder(private val imageView: SimpleDraweeView) :
            RecyclerView.ViewHolder(imageView) {
            fun bind(url: String, onClick: () -> Unit) {
                // Set before any load; an empty url skips loading and leaves only the placeholder.
                applyPlaceholder()
                if (url.isNotEmpty()) {
                    ImageLoader.loadImage(
                        imageView, url, ViewUtils.dp2pxInt(255), ViewUtils.dp2pxInt(143)
                    )
                }
                // A new listener on each bind makes a recycled view report the item it now shows.
                imageView.setOnClickListener(ItemClickListener(onClick))
            }

            private fun applyPlaceholder() {
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(0x1AFFFFFF)
                }
                imageView.hierarchy.setPlaceholderImage(drawable)
            }
        }
    }
}
