/*
 * Builds the animators for the immersive listening mode: a delayed circular reveal, a two-phase
 * vinyl zoom-and-fade, a vinyl zoom-back, and disc moves driven by ConstraintLayout bias. Each
 * factory returns an animator without starting it, so the caller starts it, and completion is
 * reported only through the end callbacks. Bias moves use update listeners that, on every frame,
 * copy the layout's current constraints, change one bias and apply them back, so the id passed in
 * must name a view inside the given layout. The vinyl's second zoom phase is started from a
 * listener and is not part of any returned set.
 */
package com.netease.cloudmusic.tv.atmospherelisten.helper

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewAnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.animation.AnimationUtils

/**
 * 沉浸式听歌模式 - 动画工厂
 *
 * 集中管理该模式下各动画的创建逻辑。
 */
class AtmosAnimations {

    companion object {

        // ─────────────────────── 常量 ───────────────────────

        private const val DURATION_VINYL   = 680L
        private const val DURATION_RING    = 840L
        private const val DURATION_FADE    = 360L
        private const val DURATION_FADE_IN = 320L
        private const val DURATION_DISC    = 500L
        private const val DURATION_VERTICAL_BIAS = 300L

        private const val DISC_END_BIAS       = 0.08316f
        private const val DISC_TOP_BIAS       = 0.5778f
        private const val VERTICAL_BIAS_START = 0.3615f
        private const val DISC_BIAS_CENTER    = 0.5f
        private const val DISC_SCALE_LARGE    = 1.5f

        // ─────────────────────── 圆形扩散 ───────────────────────

        fun playCircularReveal(
            view: View,
            centerX: Float,
            centerY: Float,
            startRadius: Float,
            endRadius: Float,
            onAnimEnd: () -> Unit,
        ): AnimatorSet {
            // The start delay equals the vinyl duration of 680 ms, so if both are started together
            // the reveal begins as the vinyl's first zoom ends. The view is made visible only when
            // the reveal starts, so it must already be hidden to avoid showing early.
            val anim = ViewAnimationUtils.createCircularReveal(
                view, centerX.toInt(), centerY.toInt(), startRadius, endRadius
            ).apply {
                duration = DURATION_VINYL
                startDelay = DURATION_VINYL
                interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(a: Animator) {
                        view.visibility = View.VISIBLE
                    }
                    // Android also calls onAnimationEnd after a cancel, so onAnimEnd runs on
                    // cancel too.
                    override fun onAnimationEnd(a: Animator) {
                        onAnimEnd()
                    }
                    override fun onAnimationCancel(a: Animator) {}
                    override fun onAnimationRepeat(a: Animator) {}
                })
            }
            // The reveal is wrapped in a one-child set so the caller gets the same return type as
            // the other factories.
            return AnimatorSet().apply { playTogether(anim) }
        }

        // ─────────────────────── Vinyl 动画 ───────────────────────

        /**
         * vinyl 放大并淡出；第一段放大结束后继续放大（两步链式）
         */
        fun playScaleOutFade(vinylPlaying: View, isMovie: Boolean): AnimatorSet {
            // Example for non-movie content: the scale goes from 1 to 1.786 in 680 ms, then from
            // 1.786 to 2.658 in 840 ms, ending at 1520 ms.
            val vinylLarge = if (isMovie) 3.1f else 1.786f
            val vinylSecond = if (isMovie) 7.324f else 2.658f

            return AnimatorSet().apply {
                playTogether(
                    // 第一段放大结束后开始第二段放大
                    ObjectAnimator.ofFloat(vinylPlaying, View.SCALE_X, 1f, vinylLarge).apply {
                        duration = DURATION_VINYL
                        interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                        // Only the SCALE_X animator carries this listener, and its end starts the
                        // second phase on both axes. That phase is a separate set started inside
                        // the listener, not part of the returned set, so it cannot be cancelled
                        // through it. Cancelling the returned set before this animator ends skips
                        // that phase.
                        addListener(ScaleBounceListener(vinylPlaying, vinylLarge, vinylSecond))
                    },
                    ObjectAnimator.ofFloat(vinylPlaying, View.SCALE_Y, 1f, vinylLarge).apply {
                        duration = DURATION_VINYL
                        interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                    },
                    // 透明度衰退
                    ObjectAnimator.ofFloat(vinylPlaying, View.ALPHA, 1f, 0f).apply {
                        // The fade starts at 560 ms and lasts 360 ms, so the view is fully
                        // transparent at 920 ms, while the second zoom phase still runs until 1520
                        // ms.
                        startDelay = DURATION_VINYL - 120
                        duration = DURATION_FADE
                        interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                    }
                )
            }
        }

        /**
         * vinyl 从缩小状态恢复到原大小并淡入
         */
        fun playScaleInFade(vinylPlaying: View, isMovie: Boolean): AnimatorSet {
            // The start scale is the reciprocal of the first-phase peak in playScaleOutFade
            // (1/1.786 ≈ 0.56, 1/3.1 ≈ 0.323).
            val scaleFrom = if (isMovie) 0.323f else 0.56f
            return AnimatorSet().apply {
                val animSx = ObjectAnimator.ofFloat(vinylPlaying, View.SCALE_X, scaleFrom, 1f).apply {
                    duration = DURATION_VINYL
                    interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                }
                val animSy = ObjectAnimator.ofFloat(vinylPlaying, View.SCALE_Y, scaleFrom, 1f).apply {
                    duration = DURATION_VINYL
                    interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                }
                // The 320 ms fade-in finishes before the 680 ms scale does.
                val vinylFadeIn = ObjectAnimator.ofFloat(vinylPlaying, View.ALPHA, 0f, 1f).apply {
                    duration = DURATION_FADE_IN
                    interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                }
                playTogether(animSx, animSy, vinylFadeIn)
            }
        }

        // ─────────────────────── 唱片动画（DiscExpandBias） ───────────────────────

        /**
         * DiscExpandBias - 水平 + 垂直 Bias 与缩放同时播放
         * END: 8.3% → 50%（水平往中间缩）
         * TOP: 57.8% → 50%（垂直往中间移）
         */
        fun playDiscExpand(
            constraintId: Int,
            playDiscBg: View,
            discContainer: View,
            rootView: ConstraintLayout,
            startDelay: Long,
            onEnd: () -> Unit,
        ): AnimatorSet {
            // 水平 Bias：END 8.3% → 50%
            val horizontalAnim = ValueAnimator.ofFloat(DISC_END_BIAS, DISC_BIAS_CENTER).apply {
                // The horizontal bias moves from 0.08316 to 0.5.
                addUpdateListener(HorizontalBiasUpdater(rootView, constraintId))
            }

            // 垂直 Bias：TOP 57.8% → 50%
            val verticalAnim = ValueAnimator.ofFloat(DISC_TOP_BIAS, DISC_BIAS_CENTER).apply {
                addUpdateListener(VerticalBiasUpdater(rootView, constraintId))
            }

            // 唱碟大小 1.0 → 1.5
            val scaleX1 = ObjectAnimator.ofFloat(playDiscBg, View.SCALE_X, 1f, DISC_SCALE_LARGE)
            val scaleY1 = ObjectAnimator.ofFloat(playDiscBg, View.SCALE_Y, 1f, DISC_SCALE_LARGE)
            val scaleX2 = ObjectAnimator.ofFloat(discContainer, View.SCALE_X, 1f, DISC_SCALE_LARGE)
            val scaleY2 = ObjectAnimator.ofFloat(discContainer, View.SCALE_Y, 1f, DISC_SCALE_LARGE)

            return AnimatorSet().apply {
                playTogether(horizontalAnim, verticalAnim, scaleX1, scaleY1, scaleX2, scaleY2)
                // A duration set on the AnimatorSet overrides the duration of every child, so all
                // six run for 500 ms. No interpolator is set, so the ValueAnimator default easing
                // applies.
                duration = DURATION_DISC
                // The qualifier is needed because the parameter of the same name shadows the
                // property.
                this.startDelay = startDelay
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(a: Animator) {}
                    // onEnd also runs after a cancel, because Android follows onAnimationCancel
                    // with onAnimationEnd.
                    override fun onAnimationEnd(a: Animator) {
                        onEnd()
                    }
                    override fun onAnimationCancel(a: Animator) {}
                    override fun onAnimationRepeat(a: Animator) {}
                })
            }
        }

        /**
         * 垂直 Bias 动画，结束时回调 onEnd
         */
        fun createVerticalBiasAnimator(
            constraintId: Int,
            rootView: ConstraintLayout,
            startDelay: Long,
            onEnd: () -> Unit,
        ): Animator = ValueAnimator.ofFloat(VERTICAL_BIAS_START, DISC_BIAS_CENTER).apply {
            // The bias moves from 0.3615 to 0.5 over 300 ms after the delay. The update listener
            // only writes the bias; onEnd is called by the listener below, including after a
            // cancel.
            addUpdateListener(DelayedVerticalBiasUpdater(rootView, constraintId, onEnd, startDelay))
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(a: Animator) {}
                override fun onAnimationEnd(a: Animator) { onEnd() }
                override fun onAnimationCancel(a: Animator) {}
                override fun onAnimationRepeat(a: Animator) {}
            })
            this.startDelay = startDelay
            duration = DURATION_VERTICAL_BIAS
        }

        // ─────────────────────── Listener 内部类 ───────────────────────

        /**
         * 第一段放大结束后，从 peakScale 继续缩放到 bounceScale
         */
        private class ScaleBounceListener(
            private val view: View,
            private val peakScale: Float,
            private val bounceScale: Float,
        ) : Animator.AnimatorListener {
            /**
             * The flag is reset on each start, so it only reflects the most recent run.
             */
            private var cancelled = false
            override fun onAnimationStart(a: Animator) { cancelled = false }
            override fun onAnimationEnd(a: Animator) {
                // A cancel is followed by onAnimationEnd, so without this check a cancelled first
                // phase would still start the second one.
                if (cancelled) return
                // The second phase starts from peakScale, where the first phase left the view, so
                // the scale does not jump.
                val animSx = ObjectAnimator.ofFloat(view, View.SCALE_X, peakScale, bounceScale).apply {
                    duration = DURATION_RING
                    interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                }
                val animSy = ObjectAnimator.ofFloat(view, View.SCALE_Y, peakScale, bounceScale).apply {
                    duration = DURATION_RING
                    interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                }
                // No reference to this set is kept, so once started it runs to completion and
                // cannot be cancelled from outside.
                AnimatorSet().apply {
                    playTogether(animSx, animSy)
                    start()
                }
            }
            override fun onAnimationCancel(a: Animator) { cancelled = true }
            override fun onAnimationRepeat(a: Animator) {}
        }

        private class HorizontalBiasUpdater(
            private val layout: ConstraintLayout,
            private val viewId: Int,
        ) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val v = animation.animatedValue as Float
                // A new ConstraintSet is cloned and applied on every frame, which triggers a
                // layout pass each time.
                ConstraintSet().apply {
                    clone(layout)
                    // Ties the view's end edge to the parent's end. The start constraint comes
                    // from the cloned layout, and the bias positions the view between those two
                    // anchors.
                    connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    setHorizontalBias(viewId, v)
                    applyTo(layout)
                }
            }
        }

        private class VerticalBiasUpdater(
            private val layout: ConstraintLayout,
            private val viewId: Int,
        ) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val v = animation.animatedValue as Float
                ConstraintSet().apply {
                    clone(layout)
                    // Only the bias changes. The top and bottom constraints that it positions
                    // between come from the cloned layout.
                    setVerticalBias(viewId, v)
                    applyTo(layout)
                }
            }
        }

        private class DelayedVerticalBiasUpdater(
            private val layout: ConstraintLayout,
            private val viewId: Int,
            private val onEnd: () -> Unit,
            private val startDelay: Long,
        ) : ValueAnimator.AnimatorUpdateListener {
            /**
             * Does the same per-frame work as VerticalBiasUpdater. The stored onEnd and startDelay
             * are not read here.
             */
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val v = animation.animatedValue as Float
                ConstraintSet().apply {
                    clone(layout)
                    setVerticalBias(viewId, v)
                    applyTo(layout)
                }
            }
        }
    }
}
