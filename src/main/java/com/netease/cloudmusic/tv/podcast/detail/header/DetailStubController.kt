/*
 * Builds a lazily inflated podcast detail panel from a ViewStub. The first bindPodcast call
 * inflates the stub and fills in the background, cover placeholder, tag chips, title, author and
 * description. setContentVisible then shows or hides the panel and posts a focus request to the
 * next frame: an inner view when showing, or the caller's fallback view when hiding. detailView
 * and inflated are shared between these calls. Before the first bind, setContentVisible does not
 * change visibility, so the panel stays hidden.
 */
package com.netease.cloudmusic.tv.podcast.detail.header

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.core.view.isVisible
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.DimenUtils
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.TvUiTagView
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils

class DetailStubController(
    private val detailStub: ViewStub
) {
    /**
     * This stays null until the stub is inflated, so isShowing returns false until then.
     */
    private var detailView: View? = null
    /**
     * This is set after any inflate attempt, including one that yields null, so inflate is never
     * called twice on the same stub.
     */
    private var inflated = false

    init {
        // The stub starts hidden. The inflated panel only appears after setContentVisible(true).
        detailStub.isVisible = false
    }

    fun bindPodcast(
        podcast: VoiceListPanel.PodcastTopViewData,
        backgroundDrawable: Drawable?,
        loadedCoverDrawable: Drawable?
    ) {
        // Only the first call has any effect. Data passed in later calls is ignored and does not
        // refresh the panel.
        if (inflated) {
            return
        }

        val inflatedView = detailStub.inflate()
        detailView = inflatedView
        inflatedView ?: run {
            inflated = true
            return
        }

        // With no background drawable, a fixed dark solid colour is used instead.
        if (backgroundDrawable != null) {
            inflatedView.background = backgroundDrawable
        } else {
            inflatedView.setBackgroundColor(Color.parseColor("#2f2f2f"))
        }

        val coverView = inflatedView.findViewById<SimpleDraweeView>(R.id.no)
        // The placeholder uses the already loaded cover when one is given. Otherwise it falls back
        // to a default drawable resource.
        coverView.hierarchy.setPlaceholderImage(
            loadedCoverDrawable ?: ResourceHelper.getDrawable(R.drawable.m_)
        )

        val tagContainer = inflatedView.findViewById<ViewGroup>(R.id.nu)
        tagContainer.removeAllViews()
        val tagList = podcast.tags
        // The top margin is only added when there is at least one tag. With no tags, the container
        // keeps its layout margin.
        if (!tagList.isNullOrEmpty()) {
            val layoutParams = tagContainer.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = ViewUtils.dp2pxInt(8)
            tagContainer.layoutParams = layoutParams
        }
        podcast.tags?.forEach { tagData ->
            val tagView = TvUiTagView(tagContainer.context).apply {
                height = ViewUtils.dp2pxInt(33)
                drawableRect =
                    Rect(
                        0,
                        0,
                        ViewUtils.dp2pxInt(19),
                        ViewUtils.dp2pxInt(14),
                    )
                textSize = 15f
                background = DrawableFactory2.createSolidGradient(DimenUtils.dpToPxFloat(6.6), 0x1affffff)
                // A text tag wins over an image tag. If both are null, an empty styled chip is
                // still added.
                when {
                    tagData.textTag != null -> {
                        setDoubleText(tagData.textTag)
                    }

                    tagData.imageTagUrl != null -> {
                        loadImageTag(tagData.imageTagUrl, tagData.imageWidth, tagData.imageHeight)
                    }
                }
            }
            tagContainer.addView(
                tagView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        inflatedView.findViewById<TextView>(R.id.nq).text = podcast.title
        inflatedView.findViewById<TextView>(R.id.nn).text =
            "by ${podcast.authorName}"
        // ifBlank turns empty or whitespace-only text into null, so the fixed placeholder text is
        // shown instead.
        inflatedView.findViewById<TextView>(R.id.np).text =
            podcast.detail.ifBlank { null } ?: "暂无简介"

        // These views are set to INVISIBLE rather than GONE, so they keep their space in the
        // layout.
        inflatedView.findViewById<View>(R.id.ns).visibility = View.INVISIBLE
        inflatedView.findViewById<View>(R.id.nr).apply {
            visibility = View.INVISIBLE
        }
        inflated = true
    }

    fun isShowing(): Boolean = detailView?.isVisible == true

    fun setContentVisible(
        visible: Boolean,
        fallbackFocusView: View?,
    ) {
        // Visibility is only changed once the panel has been inflated.
        if (inflated) {
            detailView?.isVisible = visible
        }
        // Focus is requested on the next frame, after the visibility change is laid out
        if (visible) {
            detailView?.findViewById<View>(R.id.nx)?.run {
                post(RequestFocusRunnable(this))
            }
        } else {
            fallbackFocusView?.post(RequestFocusFallbackRunnable(fallbackFocusView))
        }
    }

    /**
     * runCatching discards any exception thrown by requestFocus, so a failed focus request does
     * not crash the posted frame callback.
     */
    private class RequestFocusRunnable(private val view: View) : Runnable {
        override fun run() {
            runCatching {
                view.requestFocus()
            }
        }
    }

    private class RequestFocusFallbackRunnable(private val view: View) : Runnable {
        override fun run() {
            runCatching {
                view.requestFocus()
            }
        }
    }
}
