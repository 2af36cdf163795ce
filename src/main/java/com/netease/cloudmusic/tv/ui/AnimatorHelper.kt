/*
 * Provides two view animations: a back-and-forth shake along one axis and a pulse scaled about the
 * view's centre. shakeView holds its last animator weakly so the next call can cancel a running
 * shake, and it returns the animator unstarted for the caller to start. pulseView starts at once.
 */
package com.netease.cloudmusic.tv.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.CycleInterpolator
import java.lang.ref.WeakReference

object AnimatorHelper {
    // 缓存当前动画
    private var lastAnimator: WeakReference<ObjectAnimator>? = null

    fun shakeView(
        view: View,
        isVertical: Boolean,
        shakeDistance: Float,  // 振动距离（像素）
        duration: Long,        // 动画时长
        shakeCount: Int        // 振动次数
    ): ObjectAnimator {
        // 取消之前的动画
        lastAnimator?.get()?.takeIf { it.isRunning }?.cancel()

        val property = if (isVertical) "translationY" else "translationX"
        // CycleInterpolator maps time t to sin(2π·shakeCount·t), so with shakeCount 3 and distance
        // 10 the view swings between -10 and +10 three times and ends at 0.
        return ObjectAnimator.ofFloat(
            view,
            property,
            0f,
            shakeDistance
        ).apply {
            // 正弦插值器实现往复
            interpolator = CycleInterpolator(shakeCount.toFloat())
            this.duration = duration
            lastAnimator = WeakReference(this)
        }
    }


    fun pulseView(view: View, scaleBegin: Float, scaleEnd: Float, duration: Long) {
        val animatorSet = AnimatorSet()
        // 在动画开始前设置缩放中心为视图中心
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f
        val scaleX = ObjectAnimator.ofFloat(
            view, "scaleX", scaleBegin, scaleEnd
        ).setDuration(duration)

        val scaleY = ObjectAnimator.ofFloat(
            view, "scaleY", scaleBegin, scaleEnd
        ).setDuration(duration)

        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.start()
    }
}
