/*
 * Drives a pill-shaped play button in a podcast detail header. init wires the click handler, a
 * state-list background and focus and hover styling. setSelectedState switches between a narrow
 * 120dp layout and a wide 284dp layout with a subtitle. setPlayingProgram stores the subtitle text
 * and the ContinueDo passed to onItemAction on click. Whether the wide layout is active is kept as
 * a tag on the root view, and both the click handler and the focus listener read it.
 */
package com.netease.cloudmusic.tv.podcast.detail.header

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.netease.cloudmusic.iot.binding.TvIconTextBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper as ResourceUtils
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.utils.ViewUtils

class ProgramItemHolder(val binding: TvIconTextBinding) {
    companion object {
        /**
         * Key for the root view tag that records whether the wide layout is applied.
         */
        private const val TAG_IS_BIG_CARD = -887859619
    }

    /**
     * Both fields stay 0 until setPlayingProgram supplies real values.
     */
    data class ContinueDo(val programId: Long = 0, val serial: Int = 0)

    /**
     * Receives the clicked root view, the wide-layout flag and the ContinueDo stored at click
     * time.
     */
    var onItemAction: ((View, Boolean, ContinueDo) -> Unit)? = null

    private var continueDo: ContinueDo = ContinueDo()

    private val focusDrawable = ResourceUtils.getDrawable(R.drawable.a5w)
    /**
     * mutate() gives this copy its own state, so the black tint does not reach focusDrawable or
     * other users of the same resource.
     */
    private val playIcon by lazy {
        ResourceUtils.getDrawable(R.drawable.a5w)?.let { raw ->
            DrawableCompat.wrap(raw.mutate()).apply {
                DrawableCompat.setTint(this, Color.BLACK)
            }
        }
    }

    init {
        binding.root.setOnClickListener {
            ClickTracker.trackClickStart(it)
            // If the tag is missing or not a Boolean, the click is treated as coming from the
            // narrow layout.
            val isBigCard = runCatching { it.getTag(TAG_IS_BIG_CARD) as? Boolean }.getOrNull() ?: false
            onItemAction?.invoke(it, isBigCard, continueDo)
            ClickTracker.trackClickEnd(it)
        }
        // State lists match in order, and the empty state set matches everything, so it must stay
        // last. Focused and hovered use alpha 229 (255 times 0.90), and the default uses alpha 25
        // (255 times 0.10).
        binding.root.background = StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_focused),
                GradientDrawable().apply {
                    setColor(ColorUtils.setAlphaComponent(0xFFFFFF, (255 * 0.90f).toInt()))
                    cornerRadius = ViewUtils.dp2pxFloatInt(50).toFloat()
                }
            )
            addState(
                intArrayOf(android.R.attr.state_hovered),
                GradientDrawable().apply {
                    setColor(ColorUtils.setAlphaComponent(0xFFFFFF, (255 * 0.90f).toInt()))
                    cornerRadius = ViewUtils.dp2pxFloatInt(50).toFloat()
                }
            )
            addState(
                intArrayOf(),
                GradientDrawable().apply {
                    setColor(ColorUtils.setAlphaComponent(0xFFFFFF, (255 * 0.10f).toInt()))
                    cornerRadius = ViewUtils.dp2pxFloatInt(50).toFloat()
                }
            )
        }
        // When the button is hovered or focused, the light background gets black bold text and the
        // tinted icon. Otherwise the text is white and regular and the untinted drawable is shown.
        binding.root.setTvOnFocusAndHoverListener { hover, v ->
            if (hover || binding.root.hasFocus()) {
                binding.titleText.setTextColor(Color.BLACK)
                binding.titleText.paint.isFakeBoldText = true
                binding.subtitleText.setTextColor(Color.BLACK)
                binding.subtitleText.paint.isFakeBoldText = true
            } else {
                binding.titleText.setTextColor(Color.WHITE)
                binding.titleText.paint.isFakeBoldText = false
                binding.subtitleText.setTextColor(Color.WHITE)
                binding.subtitleText.paint.isFakeBoldText = false
            }
            if (hover || binding.root.hasFocus()) {
                binding.iconImage.setImageDrawable(playIcon)
            } else {
                binding.iconImage.setImageDrawable(focusDrawable)
            }
            val isBigCard = runCatching { v.getTag(TAG_IS_BIG_CARD) as? Boolean }.getOrNull() ?: false
            // The subtitle's selected state follows hover only in the wide layout. In the narrow
            // layout the subtitle is hidden and is left unchanged.
            if (isBigCard) {
                binding.subtitleText.isSelected = hover
            }
        }
        setSelectedState(false)
    }

    /**
     * Posting defers the request until after the current message has been handled, and any
     * exception it throws is swallowed.
     */
    fun requestFocusSafely() {
        binding.root.post {
            runCatching {
                binding.root.requestFocus()
            }
        }
    }

    fun setSelectedState(selected: Boolean) {
        // The tag starts as null, so the first call always applies a layout. Later calls with the
        // same value return early.
        if (binding.root.getTag(TAG_IS_BIG_CARD) == selected) {
            return
        }
        if (selected) {
            binding.subtitleText.visibility = View.VISIBLE
            // This cast requires the root to sit in a ConstraintLayout, otherwise it throws
            // ClassCastException.
            val lp = binding.root.layoutParams as ConstraintLayout.LayoutParams
            lp.width = ViewUtils.dp2pxInt(284)
            binding.root.layoutParams = lp
            binding.titleText.text = ResourceUtils.getString(R.string.c9_)
        } else {
            val lp = binding.root.layoutParams as ConstraintLayout.LayoutParams
            lp.width = ViewUtils.dp2pxInt(120)
            binding.root.layoutParams = lp
            binding.titleText.text = ResourceUtils.getString(R.string.c93)
            binding.subtitleText.visibility = View.GONE
        }
        // The tag is written last so that it only records a layout that has actually been applied.
        binding.root.setTag(TAG_IS_BIG_CARD, selected)
    }

    /**
     * This only updates the text and the stored ContinueDo. The subtitle's visibility is still
     * controlled solely by setSelectedState.
     */
    fun setPlayingProgram(name: String, continueDo: ContinueDo) {
        binding.subtitleText.text = name
        this.continueDo = continueDo
    }
}
