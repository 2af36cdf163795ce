/*
 * Fades a view in or out with a fast-out-slow-in animator. The pos tag holds the target of the
 * fade in flight and the end action clears it, so a repeat call for the same target is ignored
 * while a reversal goes through. fadeTo hides the view with GONE and fadeToInvisible with
 * INVISIBLE.
 */
package com.netease.cloudmusic.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

fun View.fadeTo(visible: Boolean, duration: Long = 500L, startDelay: Long = 0L, alpha: Float = 1f) {
    // Goes on only when the target differs from the current visibility, or a view animation or a
    // fade is pending; for example, fadeTo(true) on a visible, idle view stops here.
    val allow = visible != (visibility == View.VISIBLE) || animation != null || getTag(R.id.brvah_multi_type_pos) != null
    if (!allow) return
    if (getTag(R.id.brvah_multi_type_pos) == visible) return
    setTag(R.id.brvah_multi_type_pos, visible)
    setTag(R.id.brvah_multi_type_comment, alpha)
    // A view being shown at full alpha restarts from 0 so that the fade-in is visible.
    if (visible && this.alpha == 1f) {
        this.alpha = 0f
    }
    val targetAlpha = if(visible){ alpha }else{0f}
    animate().alpha(targetAlpha).withStartAction {
        if (visible) {
            this@fadeTo.visibility = View.VISIBLE
        }
    }.withEndAction {
        setTag(R.id.brvah_multi_type_pos, null)
        // The view is hidden only if it is still attached when the fade ends.
        if(ViewCompat.isAttachedToWindow(this) && !visible){
            this@fadeTo.visibility = View.GONE
        }
    }.setInterpolator(FastOutSlowInInterpolator()).setDuration(duration).setStartDelay(startDelay).start()
}

fun View.fadeToInvisible(visible: Boolean, duration: Long = 500L, startDelay: Long = 0L, alpha: Float = 1f) {
    val allow = visible != (visibility == View.VISIBLE) || animation != null || getTag(R.id.brvah_multi_type_pos) != null
    if (!allow) return
    if (getTag(R.id.brvah_multi_type_pos) == visible) return
    setTag(R.id.brvah_multi_type_pos, visible)
    setTag(R.id.brvah_multi_type_comment, alpha)
    if (visible && this.alpha == 1f) {
        this.alpha = 0f
    }
    val targetAlpha = if(visible){ alpha }else{0f}
    animate().alpha(targetAlpha).withStartAction {
        if (visible) {
            this@fadeToInvisible.visibility = View.VISIBLE
        }
    }.withEndAction {
        setTag(R.id.brvah_multi_type_pos, null)
        if(ViewCompat.isAttachedToWindow(this) && !visible){
            this@fadeToInvisible.visibility = View.INVISIBLE
        }
    }.setInterpolator(FastOutSlowInInterpolator()).setDuration(duration).setStartDelay(startDelay).start()
}
