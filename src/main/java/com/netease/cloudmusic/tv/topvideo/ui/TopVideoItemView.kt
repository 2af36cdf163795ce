/*
 * Builds one carousel card that shows focus by fading and scaling. Its children 0 to 3 are a
 * rounded, center-cropped image, a thin outline that is always present, a white focus border and a
 * hidden debug label. The AnimatedFadeLayout hooks getAnimateIn and getAnimateOut animate children
 * 0 to 2 by index and scale the card to 1.36, while setInitStatus jumps straight to either end
 * state. Child indexes follow the declaration order of the properties and init blocks, so
 * reordering them breaks the animations and setText.
 */
package com.netease.cloudmusic.tv.topvideo.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintProperties

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.DebugUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils

class TopVideoItemView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : AnimatedFadeLayout(context, set) {
    /**
     * Focused cards grow to 136% of their size. Both animations and setInitStatus use the same
     * factor, so their end states match.
     */
    private val scaleFactor = 1.36f

    //图片圆角半径
    private val cornerRadius = ViewUtils.dp2pxFloatInt(9)

    //焦点边框宽度2.2
    private val borderStrokeWidth = DoubleConverter.doubleToFloat(2.2)

    /**
     * Child 0. It is added while this property initializes, before the init block below, so it is
     * drawn beneath both border views.
     */
    val imageView = SimpleDraweeView(context).also {
        val roundingParams = RoundingParams()
            .setCornersRadius(cornerRadius)
        it.hierarchy.roundingParams = roundingParams
        it.hierarchy.setPlaceholderImage(
            ColorDrawable(
                ResourceHelper.helper.getColor(R.color.vg, context)
            )
        )
        it.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
        addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Returns the same instance as imageView.
     */
    val mImageView: SimpleDraweeView
        get() = imageView

    init {
        //常驻的细边框
        View(context).also {
            val gradientDrawable = GradientDrawable().also {
                it.shape = GradientDrawable.RECTANGLE
                it.cornerRadius = cornerRadius
                it.setStroke(ViewUtils.dp2pxInt(1), 0x1affffff)
            }
            it.background = gradientDrawable
            addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Child 2, the focus border, with a corner radius 1.5 px smaller than the image's. Its alpha
     * runs between mBorderAlpha and mBorderAlphaEnd.
     */
    val mBorderView = View(context).also {
        val gradientDrawable = GradientDrawable().also {
            it.cornerRadius = cornerRadius - 1.5f
            it.setStroke(borderStrokeWidth.toInt(), Color.WHITE)
        }
        it.background = gradientDrawable
        addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Fades the image and outline from mAlpha to opaque and moves the border from mBorderAlpha to
     * mBorderAlphaEnd. At the same time it scales the whole card from 1 to 1.36 over
     * mAnimateDuration.
     */
    override fun getAnimateIn(): Animator {
        return AnimatorSet().also {
            it.playTogether(
                ObjectAnimator.ofFloat(getChildAt(0), ALPHA, mAlpha, 1f),
                ObjectAnimator.ofFloat(getChildAt(1), ALPHA, mAlpha, 1f),
                ObjectAnimator.ofFloat(getChildAt(2), ALPHA, mBorderAlpha, mBorderAlphaEnd),
                ObjectAnimator.ofFloat(this, SCALE_X, 1f, scaleFactor),
                ObjectAnimator.ofFloat(this, SCALE_Y, 1f, scaleFactor)
            )
            it.setDuration(mAnimateDuration)
        }
    }

    /**
     * Exact reverse of getAnimateIn, so an in-then-out pair returns the card to its unfocused
     * alpha and scale.
     */
    override fun getAnimateOut(): Animator {
        return AnimatorSet().also {
            it.playTogether(
                ObjectAnimator.ofFloat(getChildAt(0), ALPHA, 1f, mAlpha),
                ObjectAnimator.ofFloat(getChildAt(1), ALPHA, 1f, mAlpha),
                ObjectAnimator.ofFloat(getChildAt(2), ALPHA, mBorderAlphaEnd, mBorderAlpha),
                ObjectAnimator.ofFloat(this, SCALE_X, scaleFactor, 1f),
                ObjectAnimator.ofFloat(this, SCALE_Y, scaleFactor, 1f)
            )
            it.setDuration(mAnimateDuration)
        }
    }

    /**
     * Applies the end values of getAnimateIn when focusable and of getAnimateOut otherwise, with
     * no animation.
     */
    override fun setInitStatus(isFocusable: Boolean) {
        if (isFocusable) {
            imageView.alpha = 1f
            getChildAt(1).alpha = 1f
            mBorderView.alpha = mBorderAlphaEnd
            scaleX = scaleFactor
            scaleY = scaleFactor
        } else {
            imageView.alpha = mAlpha
            getChildAt(1).alpha = mAlpha
            mBorderView.alpha = mBorderAlpha
            scaleX = 1f
            scaleY = 1f
        }
    }

    fun setText(str: CharSequence) {
        (getChildAt(3) as TextView).text = str
    }

    var DEBUG_MODE = false
        private set

    fun getText(): CharSequence {
        return (getChildAt(3) as TextView).text
    }

    init {
        // Child 3, centered by constraints to all four parent edges and hidden by default.
        val showTextView = TextView(context).also {
            it.setTextColor(Color.WHITE)
            it.visibility = GONE
            addView(it, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ConstraintProperties(it)
                .connect(ConstraintProperties.LEFT, ConstraintProperties.PARENT_ID, ConstraintProperties.LEFT, 0)
                .connect(ConstraintProperties.RIGHT, ConstraintProperties.PARENT_ID, ConstraintProperties.RIGHT, 0)
                .connect(ConstraintProperties.TOP, ConstraintProperties.PARENT_ID, ConstraintProperties.TOP, 0)
                .connect(ConstraintProperties.BOTTOM, ConstraintProperties.PARENT_ID, ConstraintProperties.BOTTOM, 0)
                .apply()
        }
        // Visibility is decided once at construction and needs both a debuggable build and
        // DEBUG_MODE set to true.
        if (DebugUtils.isDebuggable() && DEBUG_MODE) {
            showTextView.visibility = VISIBLE
        }
    }
}
