package com.netease.cloudmusic.tv.activity.controller

import android.content.Context
import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.loadLocalAnim
import com.netease.cloudmusic.utils.IotLogger

/**
 * Plays a local non-looping animation in a SimpleDraweeView and reports whether it ran for at
 * least 3 seconds. canStart blocks a second start until cancelAnimation runs. The stop listener
 * calls onAnimationFinish with true or false by elapsed time, then calls cancelAnimation, which
 * stops and hides the view and allows a new start.
 */
class OneShotAnimation(
    private val draweeView: SimpleDraweeView,
    private val context: Context?,
    val onAnimationFinish: (Boolean) -> Unit
) {
    /**
     * False from a start until cancelAnimation.
     */
    private var canStart = true

    fun startAnimation() {
        synchronized(canStart) {
            if (!canStart) {
                return
            }
            canStart = false
            draweeView.visibility = View.VISIBLE

            draweeView.loadLocalAnim(
                R.drawable.a61,
                context,
                loop = false,
                listener = object : AnimationListener {
                    // Stays 0 if onAnimationStart never fires, so the elapsed time then far
                    // exceeds 3000 and the result is true.
                    private var startTime = 0L

                    override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                        IotLogger.log("Animation", "onAnimationReset")
                    }

                    override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                        // 停止后直接按成功或失败调用
                        // 动画太短按失败操作，大于等于 3 秒按成功操作
                        if (System.currentTimeMillis() - startTime < 3_000) {
                            IotLogger.log("Animation", "onAnimationStop 小于 3 秒")
                            onAnimationFinish.invoke(false)
                        } else {
                            IotLogger.log("Animation", "onAnimationStop 大于等于 3 秒")
                            onAnimationFinish.invoke(true)
                        }
                        // Runs after the callback, so during onAnimationFinish the view is still
                        // visible and canStart is still false.
                        cancelAnimation()
                    }

                    override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {}

                    override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {}

                    override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                        startTime = System.currentTimeMillis()
                        IotLogger.log("Animation", "onAnimationStart:${startTime}")
                    }
                }
            )
        }
    }

    /**
     * Can also be called from outside to abort. The stop is skipped when the view has no
     * controller or animatable.
     */
    fun cancelAnimation() {
        canStart = true
        draweeView.controller?.animatable?.stop()
        draweeView.visibility = View.INVISIBLE
    }
}
