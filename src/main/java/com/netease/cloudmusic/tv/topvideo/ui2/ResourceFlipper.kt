/*
 * Cross-fades between two views in a ViewAnimator, pairing the start view with helperOne and the
 * end view with helperTwo, so data can be bound to whichever view is shown or about to be shown.
 * setViews must run first; until then both helpers are null and the binding calls do nothing. The
 * usual cycle is setNextSrc, which binds the model to the hidden view's helper and clears the
 * shown one, followed by showNextView to fade across. animatorIsRunning is shared by the fade-in
 * and fade-out listeners and makes showNextView ignore requests during a fade. Window attach and
 * detach are passed on to both helpers.
 */
package com.netease.cloudmusic.tv.topvideo.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ViewAnimator

open class ResourceFlipper<T : Any>(context: Context, attrs: AttributeSet?) :
    ViewAnimator(context, attrs) {
    private var startView: View? = null
    private var endView: View? = null
    var helperOne: PreviewBindable<T>? = null
        private set
    var helperTwo: PreviewBindable<T>? = null
        private set

    var animatorIsRunning = false
        private set

    init {
        initAnimations(context)
    }

    private fun initAnimations(context: Context) {
        setInAnimation(context, android.R.anim.fade_in)
        setOutAnimation(context, android.R.anim.fade_out)

        // Both listeners write the same flag, so it turns true when either fade starts.
        inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                animatorIsRunning = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                animatorIsRunning = false
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        outAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                animatorIsRunning = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                animatorIsRunning = false
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    private fun getNextHelper(): PreviewBindable<T>? {
        return if (currentView == startView) helperTwo else helperOne
    }

    private fun getNextView(): View? {
        return if (currentView === startView) endView else startView
    }

    fun showNextView() {
        // A request made during a fade is dropped, not queued.
        if (!animatorIsRunning) {
            showNext()
        }
    }

    fun clearAnimations(inAnim: Animation?, outAnime: Animation?) {
        setInAnimation(null)
        setOutAnimation(null)
    }

    fun setViews(
        startView: View,
        endView: View,
        startHelper: PreviewBindable<T>?,
        endHelper: PreviewBindable<T>?
    ) {
        // Clears any earlier pair; startView is added first, so it is the child shown after this
        // call.
        removeAllViews()

        this.startView = startView
        this.endView = endView
        helperOne = startHelper
        helperTwo = endHelper

        addView(startView)
        addView(endView)
    }

    protected fun getCurrentHelper(): PreviewBindable<T>? {
        return if (currentView == startView) helperOne else helperTwo
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        helperOne?.onAttachedToWindow()
        helperTwo?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        helperOne?.onDetachedFromWindow()
        helperTwo?.onDetachedFromWindow()
    }

    fun setCurrentSrc(model: T) {
        getCurrentHelper()?.bindResource(model)
    }

    fun setNextSrc(model: T) {
        getNextHelper()?.bindResource(model)
        // This only binds; call showNextView afterwards to reveal the new model.
        getCurrentHelper()?.clearResource()
    }
}
