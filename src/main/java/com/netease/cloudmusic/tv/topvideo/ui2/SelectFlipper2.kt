/*
 * Shows a carousel of four poster items stacked in one ConstraintLayout, where each item's slot is
 * set only by its horizontal bias: 0.5 for the front item and the hidden back item, 0 for the left
 * item and 1 for the right item. Children keep fixed indices, and mCurrentItem says which one is
 * in front. getChildForIndex maps slots relative to it, while mCurrentPosition tracks which
 * dataList entry the front shows. flipToNext and flipToPrevious run a prebuilt AnimatorSet that
 * moves all four biases, raises the incoming item in the drawing order half way through, and
 * preloads the poster about to appear. When the set ends, both indices advance and onItemChangeEnd
 * is called.
 */
package com.netease.cloudmusic.tv.topvideo.ui2

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintProperties
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import com.netease.cloudmusic.tv.topvideo.ui.TopVideoItemView
import com.netease.cloudmusic.tv.topvideo.ui.TopVideoVo
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import kotlin.math.abs

class SelectFlipper2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private val TAG = "SelectFlipper2"

    /**
     * Fixed at 4 after init; all slot and drawing-order wrapping uses this value.
     */
    private val childCount: Int
    private val leftAnimatorSet: AnimatorSet
    private val rightAnimatorSet: AnimatorSet

    private val itemWidth = ViewUtils.dp2pxInt(83)
    private val itemHeight = ViewUtils.dp2pxInt(47)

    var mCurrentPosition = 0
    /**
     * Starts at 3, so child 3 (bias 0.5) is front, child 0 (bias 0) is slot +1 on the left, child
     * 2 (bias 1) is slot -1 on the right, and child 1 is the hidden slot 2.
     */
    var mCurrentItem: Int = 3
        private set
    /**
     * The child drawn last, and so on top; it lags behind mCurrentItem and is switched to the
     * incoming child part way through a flip.
     */
    var mCurrentTopViewIndex: Int = 3

    /**
     * Read only when the two sets are built in init, so changing it later does not change their
     * duration.
     */
    var mAnimateDuration = 400L
    /**
     * Holds one empty TopVideoVo until setData supplies a non-empty list, so the modulo arithmetic
     * on its size never divides by zero.
     */
    private var dataList: List<TopVideoVo> = listOf(TopVideoVo())
    init {
        val item1 = TopVideoItemView(context)
        item1.setText("0")
        addView(item1, itemWidth, itemHeight)

        val item2 = TopVideoItemView(context)
        item2.setText("1")
        addView(item2, itemWidth, itemHeight)

        val item3 = TopVideoItemView(context)
        item3.setText("2")
        addView(item3, itemWidth, itemHeight)

        val item4 = TopVideoItemView(context)
        item4.setText("3")
        addView(item4, itemWidth, itemHeight)

        ConstraintProperties((getChildAt(0)))
            .horizontalBias(0F)
            .connect(ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            .connect(ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            .connect(ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            .connect(ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            .apply()

        ConstraintProperties((getChildAt(1)))
            .horizontalBias(0.5F)
            .connect(ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            .connect(ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            .connect(ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            .connect(ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            .apply()

        ConstraintProperties((getChildAt(2)))
            .horizontalBias(1F)
            .connect(ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            .connect(ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            .connect(ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            .connect(ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            .apply()

        ConstraintProperties((getChildAt(3)))
            .horizontalBias(0.5F)
            .connect(ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            .connect(ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            .connect(ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            .connect(ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            .apply()

        childCount = getChildCount()
        // Built once and reused: the left set serves flipToPrevious and the right set serves
        // flipToNext.
        leftAnimatorSet = createAnimatorSet(true)
        rightAnimatorSet = createAnimatorSet(false)

        // 开启自定义绘制的顺序
        setChildrenDrawingOrderEnabled(true)
        initItemStatus()
    }

    // 同时驱动四个子View的horizontalBias
    private fun createAnimatorSet(toLeft: Boolean): AnimatorSet {
        // For toLeft, every item rotates one slot leftward with direction -1, so the right item
        // (slot -1) comes to the front; otherwise items rotate rightward and the left item (slot
        // +1) comes in. The front item leaves toward startBias, and the incoming item starts from
        // endBias.
        var startBias = 0f
        var endBias = 1f
        var direction = -1
        if (!toLeft) {
            startBias = 1f
            endBias = 0f
            direction = 1
        }

        return AnimatorSet().apply {
            playTogether(
                ValueAnimator.ofFloat(0.5f, startBias).apply {
                    addUpdateListener {
                        // The front item (slot 0) slides from the centre out to the startBias
                        // edge.
                        applyHorizontalBias(1 * 0, this)
                        it.animatedValue as Float
                    }
                },
                ValueAnimator.ofFloat(endBias, 0.5f).apply {
                    addUpdateListener {
                        applyHorizontalBias(1 * direction, this)
                        val animatedValue = it.animatedValue as Float
                        // Once the incoming item is more than half way to the centre, it becomes
                        // the top-drawn child. For example, flipToNext with mCurrentItem 3 moves
                        // child 0 up from bias 0, and past 0.25 mCurrentTopViewIndex becomes 0;
                        // topViewSwapped limits this to once per flip.
                        if (abs(animatedValue - endBias) > abs(0.5f - endBias) / 2 && !topViewSwapped) {
                            mCurrentTopViewIndex = (mCurrentItem + 1 * direction + childCount) % childCount
                            topViewSwapped = true
                        }
                    }
                },
                ValueAnimator.ofFloat(0.5f, endBias).apply {
                    addUpdateListener {
                        // The hidden back item moves out to the endBias edge and becomes the new
                        // side item.
                        applyHorizontalBias(2 * direction, this)
                    }
                },
                ValueAnimator.ofFloat(startBias, 0.5f).apply {
                    addUpdateListener {
                        // The side item opposite the incoming one (slot 3*direction wraps to
                        // -direction) slides to the centre, behind the new front item.
                        applyHorizontalBias(3 * direction, this)
                    }
                }
            )

            duration = mAnimateDuration
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    animatorIsRunning = true
                    // The hidden back child becomes the new side item, showing the entry two steps
                    // past the current position in the flip direction, so its poster loads before
                    // it comes into view. For example, with 5 entries, position 4 and flipToNext,
                    // entry 1 is loaded.
                    val position = (mCurrentItem - 2 + childCount) % childCount
                    val pos = (mCurrentPosition + 2 * direction + dataList.size) % dataList.size
                    val childAt = getChildAt(position) as TopVideoItemView
                    // 提前加载下一张图片
                    ImageLoadUtils.loadImage(
                        childAt.imageView,
                        ImageUrlUtils.getImageUrl(dataList[pos].liveModel.posterUrl, itemWidth, itemHeight)
                    )
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // The front child and the data position each advance one step, and both flags
                    // clear before the callback, so onItemChangeEnd receives the new position.
                    setCurrentItem(mCurrentItem + direction)
                    animatorIsRunning = false
                    topViewSwapped = false
                    setCurrentPosition(mCurrentPosition + direction)
                    onItemChangeEnd?.invoke(mCurrentPosition)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // 最后被绘制的Child位于最上层
        var order = 0
        // Relative to mCurrentTopViewIndex, this draws the hidden slot first, then slot +1, then
        // slot -1, and the top child last; for example, top index 3 gives the order 1, 0, 2, 3.
        order = if (drawingPosition == 0) {
            (mCurrentTopViewIndex - 2 + this.childCount)% this.childCount
        } else if (drawingPosition == 1) {
            (mCurrentTopViewIndex - 3+ this.childCount)% this.childCount
        } else if (drawingPosition == 2) {
            (mCurrentTopViewIndex - 1+ this.childCount)% this.childCount
        } else {
            mCurrentTopViewIndex
        }
        return order
    }

    private fun getChildForIndex(index: Int): View? {
        // The slot index is relative to the front child and wraps, so -1 and 3 name the same
        // child.
        val actualIndex = (mCurrentItem + index + childCount) % childCount
        return getChildAt(actualIndex)
    }

    /**
     * Set the first time the incoming item passes half way during a flip, and reset when the flip
     * ends.
     */
    private var topViewSwapped = false


    /**
     * Called after each finished flip with the new data position.
     */
    var onItemChangeEnd: ((Int) -> Unit)? = null

    private fun setCurrentItem(item: Int) {
        // Wraps one step past either end; for example, 3 + 1 becomes 0 and 0 - 1 becomes 3.
        mCurrentItem = (item + childCount) % childCount
    }

    private fun setCurrentPosition(pos: Int) {
        // Wraps one step past either end; for example, with 5 entries, -1 becomes 4 and 5 becomes
        // 0.
        mCurrentPosition = (pos + dataList.size) % dataList.size
        IotLogger.log(TAG, "currentPosition:$mCurrentPosition")
    }

    private fun applyHorizontalBias(childIndex: Int, animator: ValueAnimator) {
        getChildForIndex(childIndex)?.apply {
            // Reassigning layoutParams makes the new bias take effect in the next layout pass.
            layoutParams = (layoutParams as? LayoutParams)?.apply {
                horizontalBias = animator.animatedValue as Float
            }
        }
    }

    /**
     * Stores the value on every TopVideoItemView child and skips any other child.
     */
    fun updateBorderAlphaEnd(alpha: Float) {
        for (view in children) {
            if (view is TopVideoItemView) {
                view.mBorderAlphaEnd = alpha
            }

        }
    }

    fun flipToPrevious() {
        // A flip requested while a set runs is dropped rather than queued. The front item fades
        // out, and the right item (slot -1), which is coming to the front, fades in.
        if (!animatorIsRunning) {
            leftAnimatorSet.start()
            (getChildForIndex(0) as TopVideoItemView).fadeOut()
            (getChildForIndex(-1) as TopVideoItemView).fadeIn()
        }
    }

    fun flipToNext() {
        // Mirrors flipToPrevious, but the left item (slot +1) comes to the front.
        if (!animatorIsRunning) {
            rightAnimatorSet.start()
            (getChildForIndex(0) as TopVideoItemView).fadeOut()
            (getChildForIndex(1) as TopVideoItemView).fadeIn()
        }
    }

    /**
     * Turns true when either set starts and false when it ends, and gates both flip methods.
     */
    var animatorIsRunning = false
        private set

    fun setData(dataList: List<TopVideoVo>) {
        // An empty list is ignored, and the previous data and images stay.
        if (dataList.isEmpty()) {
            return
        }
        this.dataList = dataList
        // Starts at the last item. The child i - 1 steps after the current one gets the position
        // i - 1 steps after it; with 5 items, positions 3, 4, 0, 1 are loaded.
        setCurrentPosition(dataList.size - 1)
        for (i in 0 until getChildCount()) {
            val position: Int = (mCurrentPosition + i - 1 + dataList.size) % dataList.size
            // Children are picked relative to the current front child, so this also works after
            // flips. With fewer than four entries the positions wrap and posters repeat; for
            // example, 2 entries give positions 0, 1, 0, 1.
            val childAt = getChildAt((mCurrentItem + i - 1 + childCount)%childCount) as TopVideoItemView
            ImageLoadUtils.loadImage(
                childAt.imageView,
                ImageUrlUtils.getImageUrl(dataList[position].liveModel.posterUrl, itemWidth, itemHeight)
            )
        }
    }

    fun initItemStatus() {
        // This runs from init while mCurrentItem is 3, so child 3, the front item, is the only one
        // marked true.
        for (i in 0 until childCount) {
            val itemView = getChildAt(i) as TopVideoItemView
            if (i == mCurrentItem) {
                itemView.setInitStatus(true)
            } else {
                itemView.setInitStatus(false)
            }
        }
    }
}
