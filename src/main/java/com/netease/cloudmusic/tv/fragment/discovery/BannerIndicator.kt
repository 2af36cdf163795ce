/*
 * Draws eight dots whose two middle slots, 3 and 4, take turns as the highlighted dot, and
 * animates a one-slot slide when the page moves on from the outer slot. onSizeChanged computes the
 * rest layout into circles and a parallel copy into movingCircles. onPageChanged picks between an
 * instant highlight switch and animateTo. The animator's progress drives onDraw, which
 * interpolates movingCircles between neighbouring rest positions. onSizeChanged must run before
 * the first draw, since onDraw indexes eight entries in both lists.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.IotLogger

class BannerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Gap between the edges of neighbouring dots, so the centre distance between dots i and
         * i+1 is WEIGHTS[i] + SPACING + WEIGHTS[i+1].
         */
        private val SPACING = DisplayUtils.dpToPx(5f)
        /**
         * Radius of each of the eight slots, largest in the middle; slots 0 and 7 are zero, so a
         * dot sliding in from or out past an edge grows from or shrinks to nothing.
         */
        private val WEIGHTS = arrayOf(
            0f,
            DisplayUtils.dpToPxFloat(1.5f),
            DisplayUtils.dpToPxFloat(2f),
            DisplayUtils.dpToPxFloat(2.5f),
            DisplayUtils.dpToPxFloat(2.5f),
            DisplayUtils.dpToPxFloat(2f),
            DisplayUtils.dpToPxFloat(1.5f),
            0f
        )
    }

    private val inactivePaint = Paint()
    private val activePaint = Paint()

    private val circles = ArrayList<CircleDot>(WEIGHTS.count())
    private val movingCircles = ArrayList<CircleDot>(WEIGHTS.count())

    private var currentPage = 4
    /**
     * 3 means forward, where dots slide toward the lower neighbour; any other value (4 is used)
     * means backward, toward the higher one.
     */
    private var direction = 3
    private var progress = 0f
    private var deltaX = 0f
    private var deltaY = 0f
    /**
     * 1 while a slide runs and 0 otherwise; both end and cancel reset it, so the static layout is
     * drawn afterwards.
     */
    private var animState = 0
    private var animator: ValueAnimator? = null

    init {
        with(inactivePaint) {
            color = ColorUtils2.withAlpha(Color.WHITE, 0.6f)
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        with(activePaint) {
            color = ColorUtils2.withAlpha(Color.WHITE, 0.9f)
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }


    class CircleDot(var x: Float = 0f, var y: Float = 0f, var radius: Float = 0f)


    private fun drawCircles(canvas: Canvas, circles: ArrayList<CircleDot>, nextPosition: Int) {
        for (i in 0..7) {
            val paint = if (i == nextPosition) activePaint else inactivePaint
            canvas.drawCircle(circles[i].x, circles[i].y, circles[i].radius, paint)
        }
    }

    /**
     * A call while a slide runs only replaces direction; the running animator keeps its progress
     * and finishes, now read with the new direction.
     */
    private fun animateTo(direction: Int) {
        this.direction = direction
        if (animState == 1) {
            return
        }
        animState = 1
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { va ->
                progress = (va.animatedValue) as Float
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    animState = 0
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator) {
                    animState = 0
                    invalidate()
                }

                override fun onAnimationStart(animation: Animator) {}
            })
            duration = 400
            start()
        }
    }

    /**
     * Forward means page is exactly lastPage + 1, and anything else counts as backward. Going
     * forward from slot 4 the dots slide left and slot 4 stays lit, showing the next dot; from
     * slot 3 the highlight just jumps to 4. Backward mirrors this around slot 3.
     */
    fun onPageChanged(lastPage: Int, page: Int) {
        IotLogger.debug("ViewPagerIndicator", "lastPage $lastPage, page $page")
        if (page == lastPage + 1) {
            if (currentPage != 3) {
                animateTo(3)
            } else {
                currentPage = 4
                invalidate()
            }
        } else {
            if (currentPage != 4) {
                animateTo(4)
            } else {
                currentPage = 3
                invalidate()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each moving dot interpolates x and radius toward its neighbour's rest values. At
        // progress 0.5 going forward, dot 2 (2dp) heading for slot 1 (1.5dp) sits halfway between
        // their centres with radius 1.75dp.
        if (animState == 1) {
            for (i in 0..7) {
                val nextPosition = if (direction == 3) i - 1 else i + 1
                // Clamping makes the edge dots target themselves, so dot 0 stays put going
                // forward.
                val nextIndex = if (nextPosition < 0) 0 else if (nextPosition > 7) 7 else nextPosition
                deltaX = (circles[nextIndex].x - circles[i].x) * progress
                deltaY = (circles[nextIndex].radius - circles[i].radius) * progress
                movingCircles[i].x = circles[i].x + deltaX
                movingCircles[i].radius = circles[i].radius + deltaY
            }
            // The lit moving dot is the one that lands on currentPage at progress 1, so the static
            // draw afterwards shows no jump.
            if (direction != 3) {
                drawCircles(canvas, movingCircles, currentPage - 1)
            } else {
                drawCircles(canvas, movingCircles, currentPage + 1)
            }
        } else {
            drawCircles(canvas, circles, currentPage)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Steps left from half a spacing before the centre through the gaps of slots 3..0 to find
        // slot 0's x, which leaves slot 3 at -SPACING/2.
        var end = SPACING * -0.5f
        for (i in 3 downTo 1) {
            val offsetX1 = WEIGHTS[i]
            val offsetX2 = WEIGHTS[i - 1]
            end -= offsetX1 + SPACING + offsetX2
        }
        circles.clear()
        movingCircles.clear()
        // Only movingCircles changes during animation, and y never changes.
        for (i in WEIGHTS.indices) {
            val radius = WEIGHTS[i]
            val x = end + w / 2f
            val y = h / 2f
            circles.add(CircleDot(x, y, radius))
            movingCircles.add(CircleDot(x, y, radius))
            if (i == WEIGHTS.count() - 1) {
                // last circle dot
            } else {
                val offsetX2 = WEIGHTS[i + 1]
                end += radius + SPACING + offsetX2
            }
        }
    }
}
