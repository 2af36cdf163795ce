/*
 * Builds an Animation.AnimationListener from up to three lambdas and installs it on the animation.
 * Callbacks that are not passed default to doing nothing.
 */
package com.netease.cloudmusic.ui

import android.view.animation.Animation

inline fun Animation.addListener(
        crossinline onEnd: (animation: Animation) -> Unit = {},
        crossinline onStart: (animation: Animation) -> Unit = {},
        crossinline onRepeat: (animation: Animation) -> Unit = {}
): Animation.AnimationListener {
    // The listener replaces any listener already set on the animation and is also returned to the
    // caller. A lone positional lambda binds to onEnd, while a trailing lambda binds to onRepeat.
    return object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) = onRepeat(animation)
        override fun onAnimationEnd(animation: Animation) = onEnd(animation)
        override fun onAnimationStart(animation: Animation) = onStart(animation)
    }.apply {
        setAnimationListener(this)
    }
}
