/*
 * RecyclerView holder that fills one full-size FrameLayout with a status view for the loading,
 * error, empty or no-more state. show picks the style stored for the state and lets an overridable
 * build method produce the view. bindText then applies the text, colour and minimum height to it.
 * The loading and empty layouts are inflated once and reused. One default TextView is shared by
 * the error, no-more and plain-empty views, so every show clears the container and the text view's
 * click state first.
 */
package com.netease.cloudmusic.common.framework2.base

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.common.ErrorStrings
import com.netease.cloudmusic.common.R
import com.netease.cloudmusic.common.state.LoadState2
import com.netease.cloudmusic.common.databinding.EmptyBinding
import com.netease.cloudmusic.common.databinding.LoadingBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.DisplayUtils
import java.util.HashMap

/**
 * StatusViewHolder
 * @param context Context
 * @param clickListener View.OnClickListener?
 */
open class StatusViewHolder(val context: Context, private val clickListener: View.OnClickListener?) : RecyclerView.ViewHolder(FrameLayout(context)) {

    /**
     * Fixed per-state styles set in init. show reads them with !!, so every state that show
     * handles needs an entry here.
     */
    private val styleMap = HashMap<LoadState2, StatusStyle>()

    protected val container = itemView as FrameLayout

    init {
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        styleMap[LoadState2.EMPTY] = StatusStyle(R.color.viewOne, ErrorStrings.EMPTY_TEXT)
        styleMap[LoadState2.ERROR] = StatusStyle(R.color.viewOne, ErrorStrings.ERROR_TEXT)
        styleMap[LoadState2.LOADING] = StatusStyle(R.color.viewOne, ErrorStrings.LOADING_TEXT)
        // Only the no-more style sets a minimum height, which is 50dp converted to pixels.
        styleMap[LoadState2.NOMORE] = StatusStyle(R.color.viewOne, ErrorStrings.NOMORE_TEXT, DisplayUtils.dpToPx(50f))
    }

    /**
     * Shared across states, so any setting left on it by one state, such as a minimum height or
     * click listener, must be reset by show or bindText.
     */
    protected val defaultTextView: TextView by lazy {
        val tv = TextView(itemView.context)
        tv.gravity = Gravity.CENTER
        tv.setPadding(0, DisplayUtils.dpToPx(5f), 0, DisplayUtils.dpToPx(5f))
        tv.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        tv
    }

    /**
     * Inflated without attaching; show adds the root itself. The removeAllViews before each show
     * detaches it so it can be added again, since addView rejects a child that still has a parent.
     */
    protected val loadingBinding by lazy { LoadingBinding.inflate(LayoutInflater.from(context), container, false) }

    private val emptyBinding by lazy { EmptyBinding.inflate(LayoutInflater.from(context), container, false) }

    open fun bindText(state: LoadState2, tv: TextView, style: StatusStyle, customText: String?, containerLp: ViewGroup.LayoutParams) {
        val id = style.getText()
        if (customText.isNullOrEmpty()) {
            tv.setText(id)
        } else {
            tv.text = customText
        }
        // textColor is a colour resource id, resolved here through the context's resources.
        tv.setTextColor(context.resources.getColor(style.textColor))
        // Zero leaves the view's current minimum height as it is, except on the shared default
        // text view, where it is reset.
        if (style.minHeight != 0) {
            tv.minHeight = style.minHeight
        } else if (tv === defaultTextView) {
            tv.minHeight = 0
        }
        // containerLp here is the third argument of the build methods, which show fills with the
        // holder container's own layout params, so each bind leaves the item full width with
        // wrapped height.
        containerLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Replaces everything in the container with the given view. newState is not used, and the next
     * show removes the view again.
     */
    fun setCustomView(newState: LoadState2, customView: View) {
        container.removeAllViews()
        container.addView(customView)
    }

    open fun show(newState: LoadState2, customText: String?) {
        container.removeAllViews()
        // The shared text view may still carry the error listener from an earlier show. Clearing
        // it keeps the no-more and empty views from retrying on click.
        defaultTextView.setOnClickListener(null)
        defaultTextView.isClickable = false
        val lp = container.layoutParams
        // Fresh params for the state view, centred in the container. They reach the build methods
        // as the fourth argument and are used by addView below.
        val containerLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        val resultView: View? = when (newState) {
            LoadState2.LOADING -> {
                val style = styleMap[LoadState2.LOADING]!!
                buildLoadingView(style, customText, lp, containerLp)
            }
            LoadState2.ERROR -> {
                val style = styleMap[LoadState2.ERROR]!!
                val errorView = buildErrorView(style, customText, lp, containerLp)
                if (clickListener != null) {
                    // Installed on the returned view only when a listener was supplied, with the
                    // call wrapped in ClickTracker start and end.
                    errorView.setOnClickListener {
                        ClickTracker.onClickStart(it)
                        clickListener.onClick(it)
                        ClickTracker.onClickEnd(it)
                    }
                }
                errorView
            }
            LoadState2.EMPTY -> {
                val style = styleMap[LoadState2.EMPTY]!!
                buildEmptyView(style, customText, lp, containerLp)
            }
            LoadState2.NOMORE -> {
                val style = styleMap[LoadState2.NOMORE]!!
                buildNoMoreView(style, customText, lp, containerLp)
            }
            else -> null
        }
        container.addView(resultView, containerLp)
    }

    protected open fun buildEmptyView(style: StatusStyle, customText: String?, containerLp: ViewGroup.LayoutParams, lp: FrameLayout.LayoutParams): View {
        // A non-zero imageRes switches from the shared text view to the empty layout and sizes its
        // image from the style. None of the default styles set in init has one.
        val useImage = style.imageRes != 0
        val tv = if (useImage) emptyBinding.emptyText else defaultTextView
        bindText(LoadState2.EMPTY, tv, style, customText, containerLp)
        if (useImage) {
            val params = emptyBinding.emptyImage.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = style.imageTopMargin
            params.width = style.imageWidth
            params.height = style.imageHeight
            emptyBinding.emptyImage.setImageDrawable(AppUtils.getAppDrawable(style.imageRes))
            return emptyBinding.root
        }
        return defaultTextView
    }

    protected open fun buildErrorView(style: StatusStyle, customText: String?, containerLp: ViewGroup.LayoutParams, lp: FrameLayout.LayoutParams): View {
        bindText(LoadState2.ERROR, defaultTextView, style, customText, containerLp)
        return defaultTextView
    }

    /**
     * Text goes into the loading layout's own text view, so the shared default text view is left
     * as it is.
     */
    protected open fun buildLoadingView(style: StatusStyle, customText: String?, containerLp: ViewGroup.LayoutParams, lp: FrameLayout.LayoutParams): View {
        val tv = loadingBinding.loadingText
        bindText(LoadState2.LOADING, tv, style, customText, containerLp)
        return loadingBinding.root
    }

    protected open fun buildNoMoreView(style: StatusStyle, customText: String?, containerLp: ViewGroup.LayoutParams, lp: FrameLayout.LayoutParams): View {
        bindText(LoadState2.NOMORE, defaultTextView, style, customText, containerLp)
        return defaultTextView
    }
}
