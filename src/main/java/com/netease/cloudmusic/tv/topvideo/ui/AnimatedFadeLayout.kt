/*
 * Abstract ConstraintLayout whose fadeIn and fadeOut start whatever Animator the subclass returns
 * from getAnimateIn or getAnimateOut at the moment of the call. The subclass also decides the
 * initial state in setInitStatus. The class gives it shared values: a 400 ms duration, a 0.6
 * alpha, and border alphas that start at MIN_ALPHA.
 */
package com.netease.cloudmusic.tv.topvideo.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 带动画的显示和隐藏
 */
abstract class AnimatedFadeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    companion object {
        val MIN_ALPHA = 0.0f
        val MAX_ALPHA = 1.0f
    }

    protected val mAnimateDuration = 400L
    protected val mAlpha = 0.6f
    val mBorderAlpha = MIN_ALPHA
    /**
     * Unlike mBorderAlpha, which stays at MIN_ALPHA, this end value can be changed. It begins at
     * MIN_ALPHA.
     */
    var mBorderAlphaEnd = mBorderAlpha

    fun fadeIn() {
        getAnimateIn().start()
    }

    fun fadeOut() {
        getAnimateOut().start()
    }

    protected abstract fun getAnimateIn(): Animator

    protected abstract fun getAnimateOut(): Animator

    abstract fun setInitStatus(initStatus: Boolean)
}
