/*
 * Focusable card for a play mode: it inflates a layout with an inner container and title, and
 * draws a white rounded stroke around the container only while focused. It also appends a
 * horizontal progress bar that starts hidden. Child views are made non-focusable so the card
 * itself takes focus. onFocusChange is a plain property, not the view's focus listener, so whoever
 * handles focus must call it. By default it brightens the title and card on focus, dims them
 * otherwise, and forwards the event to the container's first child.
 */
package com.netease.cloudmusic.music.audioeffect

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.utils.DisplayUtils

/**
 * 播放模式Card
 */
class PlayModeCard(context: Context, private var focusScale: Float, alpha: Float, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Defaults give 1.1 focus scale, 0.8 resting alpha and no XML attributes.
     */
    constructor(context: Context, focusScale: Float = 1.1f, alpha: Float = 0.8f) : this(context, focusScale, alpha, null)

    private val focusDrawable: StateListDrawable = StateListDrawable().apply {
        val drawable = GradientDrawable().apply {
            cornerRadius = DisplayUtils.dpToPxFloat(15f)
            setStroke(DisplayUtils.dpToPx(3f), Color.WHITE)
        }
        // Only the focused state has an entry, so in every other state the background draws
        // nothing.
        addState(intArrayOf(android.R.attr.state_focused), drawable)
    }
    val innerCardContainer: ViewGroup;
    var onFocusChange : ((View, Boolean) -> Unit) ?= null
    val title: TextView
    val vipIcon: ImageView
    /** Download progress of the card's content, 0..100; hidden until a download runs. */
    val progressBar: ProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 100
        visibility = View.GONE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_play_mode_card, this, true)
        innerCardContainer = findViewById(R.id.image_item_play_mode_card)
        title = findViewById(R.id.title_item_play_mode_card)
        isFocusable = true
        isClickable = true
        innerCardContainer.background = focusDrawable
        // Inner views give up focus and clicks so the card receives them.
        innerCardContainer.isFocusable = false
        innerCardContainer.isClickable = false
        title.isFocusable = false
        val iconView = findViewById<ImageView>(R.id.vip_icon)
        vipIcon = iconView
        // Added after the inflated views, so it draws above them.
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // On KitKat the card stays fully opaque in both focus states.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            this.alpha = alpha;
        }
        onFocusChange = { _, flag ->
            val childView = innerCardContainer.getChildAt(0)
            (childView?.onFocusChangeListener?.onFocusChange(childView, flag))
            if (flag){
                title.setTextColor(Color.WHITE)
                title.setTypeface(Typeface.DEFAULT_BOLD)
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                    this.alpha = 1.0f;
                }
            }else{
                // 80%透明度的白色
                title.setTextColor(0xCDFFFFFF.toInt())
                title.setTypeface(Typeface.DEFAULT)
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                    // alpha here is the constructor parameter, which shadows the view property, so
                    // the card returns to its resting value.
                    this.alpha = alpha;
                }
            }
        }
    }

    fun addContent(title: String, view: View, textSize: Float = 18.0f) {
        this.title.text = title
        this.title.textSize = textSize
        // The focus callback forwards to the container's first child, which is this view if the
        // container held no children before.
        innerCardContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun setOnFocusChangeInner(block: ((View, Boolean) -> Unit)) {
        // Replaces the default title and alpha handling entirely.
        onFocusChange = block
    }
}
