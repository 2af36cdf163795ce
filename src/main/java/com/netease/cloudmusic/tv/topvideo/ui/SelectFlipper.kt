/*
 * Arranges four item views in a ConstraintLayout as a carousel: one centered on top, one at the
 * left edge, one at the right edge and one centered behind. Each child is placed only by its
 * horizontal bias. startLeftFlip and startRightFlip run a prebuilt animator set that moves all
 * four biases relative to mCurrentItem, while the outgoing view fades out and the incoming one
 * fades in. Partway through a flip, mCurrentTopViewIndex brings the incoming view to the front in
 * drawing order. When the set ends, mCurrentItem wraps to its neighbour and onItemChangeEnd
 * reports it.
 */
package com.netease.cloudmusic.tv.topvideo.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintProperties
import androidx.constraintlayout.widget.ConstraintProperties.BOTTOM
import androidx.constraintlayout.widget.ConstraintProperties.LEFT
import androidx.constraintlayout.widget.ConstraintProperties.PARENT_ID
import androidx.constraintlayout.widget.ConstraintProperties.RIGHT
import androidx.constraintlayout.widget.ConstraintProperties.TOP
import androidx.core.view.children
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.AttrIdTable
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.dolbyregion.view.DolbyBannerView
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import kotlin.math.abs
import kotlin.math.min

class SelectFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {


    /**
     * Called when a flip's animator set ends, with the new mCurrentItem.
     */
    var onItemChangeEnd : ((Int)->Unit)? = null

    /**
     * Keeps mCurrentTopViewIndex from being switched more than once per flip; it is cleared when
     * the set ends.
     */
    private var isSwitching = false

    /**
     * Set when a flip starts and cleared when it ends; while it is true, startLeftFlip and
     * startRightFlip do nothing.
     */
    var animatorIsRunning = false
        private set

    /**
     * Starts at 3 because child 3 is the front centered view in the layout built in init; each
     * flip moves it by one, wrapping within 0 until childCount.
     */
    var mCurrentItem = 3
        private set

    /** 当前顶层view 的索引 */
    var mCurrentTopViewIndex = 3

    /**
     * Read only when the two animator sets are built in init, so assigning it later does not
     * change their duration.
     */
    var mAnimateDuration = 400L

    private val itemWidth: Int
    private val itemHeight: Int

    /**
     * 1 creates DolbyBannerView children; any other value creates TopVideoItemView children.
     */
    private val viewType: Int

    /**
     * Captured once in init after the four item views are added; all wraparound index math uses
     * it.
     */
    private val childCount : Int

    private val leftAnimator: AnimatorSet

    private val rightAnimator: AnimatorSet

    private fun createItemView() : AnimatedFadeLayout {
        return when(viewType){
            1 -> DolbyBannerView(context)
            else -> TopVideoItemView(context)
        }
    }

    init {
        // Attribute indices 2, 0 and 1 give item width, item height and view type; width and
        // height default to 83dp and 47dp.
        val typedArray = context.obtainStyledAttributes(attrs, AttrIdTable.SelectFlipper)
        itemWidth = typedArray.getDimensionPixelSize(2, ViewUtils.dp2pxInt(83))
        itemHeight = typedArray.getDimensionPixelSize(0, ViewUtils.dp2pxInt(47))
        viewType = typedArray.getInt(1,0)

        typedArray.recycle()

        //add four item view
        addView(createItemView(), itemWidth, itemHeight)
        addView(createItemView(), itemWidth, itemHeight)
        addView(createItemView(), itemWidth, itemHeight)
        addView(createItemView(), itemWidth, itemHeight)

        //align them with constraint
        ConstraintProperties(getChildAt(0)).horizontalBias(0f).connect(LEFT, PARENT_ID, LEFT, 0).connect(RIGHT, PARENT_ID, RIGHT, 0).connect(TOP, PARENT_ID, TOP, 0).connect(BOTTOM, PARENT_ID, BOTTOM, 0).apply()
        // With mCurrentItem 3 this gives the rest layout: child 3 centered in front, child 0
        // (offset +1) at the left, child 2 (offset -1) at the right and child 1 (offset +2)
        // centered behind.
        ConstraintProperties(getChildAt(1)).horizontalBias(0.5f).connect(LEFT, PARENT_ID, LEFT, 0).connect(RIGHT, PARENT_ID, RIGHT, 0).connect(TOP, PARENT_ID, TOP, 0).connect(BOTTOM, PARENT_ID, BOTTOM, 0).apply()
        ConstraintProperties(getChildAt(2)).horizontalBias(1f).connect(LEFT, PARENT_ID, LEFT, 0).connect(RIGHT, PARENT_ID, RIGHT, 0).connect(TOP, PARENT_ID, TOP, 0).connect(BOTTOM, PARENT_ID, BOTTOM, 0).apply()
        ConstraintProperties(getChildAt(3)).horizontalBias(0.5f).connect(LEFT, PARENT_ID, LEFT, 0).connect(RIGHT, PARENT_ID, RIGHT, 0).connect(TOP, PARENT_ID, TOP, 0).connect(BOTTOM, PARENT_ID, BOTTOM, 0).apply()

        // Must be set before the initItemStatus call below, because that call loops up to this
        // count.
        childCount = getChildCount()

        leftAnimator = createFlipAnimator(true)

        rightAnimator = createFlipAnimator(false)
        // Lets getChildDrawingOrder choose which child is painted on top.
        setChildrenDrawingOrderEnabled(true)

        initItemStatus()
    }

    /**
     * For a left flip (a=0, b=1, sign=-1), the current item moves from center to left, offset -1
     * from right to center, offset -2 from center to right and offset -3 from left to center. A
     * right flip mirrors this. mCurrentItem then moves by sign, so the same relative layout holds
     * again.
     */
    private fun createFlipAnimator(isLeftDirection:Boolean): AnimatorSet {
        var a =0f
        var b = 1f
        var sign = -1

        if(!isLeftDirection){
            a = 1f
            b = 0f
            sign = 1
        }
        val animatorSet = AnimatorSet()

        val item1Enter = ValueAnimator.ofFloat(0.5f, a)
        item1Enter.addUpdateListener {
            updateHorizontalBias(0,it)
            val ratio = it.getAnimatedValue() as Float
        }

        val item2Move = ValueAnimator.ofFloat(b, 0.5f)
        item2Move.addUpdateListener {

            updateHorizontalBias(1* sign,it)

            val ratio = it.getAnimatedValue() as Float
            // After the incoming view has covered more than half its way to the center, it becomes
            // the top view in drawing order; on a left flip, where it starts at bias 1, this
            // happens once the bias drops below 0.75.
            if(abs(ratio - b)>abs(0.5f - b)/2 && !isSwitching){
                mCurrentTopViewIndex = (mCurrentItem+ 1* sign + childCount) % childCount

                isSwitching = true
            }
        }
        val item3Enter = ValueAnimator.ofFloat(0.5f, b)
        item3Enter.addUpdateListener {
            updateHorizontalBias(2* sign,it)

        }
        val item4Move = ValueAnimator.ofFloat(a, 0.5f)
        item4Move.addUpdateListener {
            updateHorizontalBias(3* sign,it)

        }
        animatorSet.playTogether(item1Enter, item2Move,item3Enter, item4Move)

        animatorSet.setDuration(mAnimateDuration)
        // Only marks the flip as running; the second listener handles the end.
        animatorSet.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
                animatorIsRunning = true
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorSet.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Offsets are resolved against mCurrentItem throughout the animation, so it
                // advances only here, after the last update.
                applyCurrentItem(mCurrentItem+sign)
                animatorIsRunning = false
                //清零开关标志
                isSwitching = false
                //回调
                onItemChangeEnd?.invoke(mCurrentItem)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        return animatorSet
    }

    /**
     * 获取向右偏移的child
     */
    private fun getChildAtOffset(i:Int): View? {
        // Adding childCount keeps the result non-negative for offsets down to -childCount; callers
        // use -3 to 3. For example, mCurrentItem 0 and i -1 give 3.
        val index = (mCurrentItem + i + childCount) % childCount
        return getChildAt(index)
    }
    private fun updateHorizontalBias(i:Int,animator:ValueAnimator){
        val flipView = getChildAtOffset(i)
        var layoutParams = flipView?.layoutParams
        val constraintLayoutParams = layoutParams as? LayoutParams
        constraintLayoutParams?.horizontalBias = animator.animatedValue as Float
                // Reassigning the params requests a layout, which moves the child to its new bias.
                flipView?.layoutParams = constraintLayoutParams

    }

    private fun applyCurrentItem(offset:Int) {
        // Wraps -1 to 3 and childCount to 0.
        val index = (offset + childCount)%childCount
        mCurrentItem = index
    }

    fun initItemStatus(){
        for (i in 0 until childCount) {
            val child = getChildAt(i) as AnimatedFadeLayout
            if (i == mCurrentItem) {
                child.setInitStatus(true)
            } else {
                child.setInitStatus(false)
            }

        }
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {

        // Paint order from bottom to top is the centered view behind, the left view, the right
        // view, then the top view; with mCurrentTopViewIndex 3 it draws children 1, 0, 2 and 3.
        val rightAbove = (mCurrentTopViewIndex - 1 + this.childCount) % this.childCount//视觉顶层右边一个
        val rightBelow = (mCurrentTopViewIndex - 2 + this.childCount) % this.childCount//视觉顶层右边二个
        val leftAbove = (mCurrentTopViewIndex - 3 + this.childCount) % this.childCount//视觉顶层左边一个


        val rtn = when(drawingPosition){
            0 -> rightBelow//drawing 的第一个
            1 -> leftAbove
            2 -> rightAbove
            else -> mCurrentTopViewIndex//视觉顶层的
        }

        return rtn
    }

    /**
     * Children that are not AnimatedFadeLayout are skipped.
     */
    fun setBorderAlpha(alpha: Float) {
        for (child in children){
            if (child is AnimatedFadeLayout){
                child.mBorderAlphaEnd = alpha
            }
        }
    }

    /**
     * Offset -1 is the view that the left animator brings to the center, so it fades in while the
     * current one fades out.
     */
    fun startLeftFlip(){
        if(!animatorIsRunning){
            leftAnimator.start()
            //上层控件消失
            (getChildAtOffset(0) as AnimatedFadeLayout).fadeOut()
            //下层控件出现
            (getChildAtOffset(-1) as AnimatedFadeLayout).fadeIn()
        }
    }

    /**
     * Mirrors startLeftFlip, with offset +1 moving to the center.
     */
    fun startRightFlip(){
        if(!animatorIsRunning){
            rightAnimator.start()
            //上层控件消失
            (getChildAtOffset(0) as AnimatedFadeLayout).fadeOut()
            //下层控件出现
            (getChildAtOffset(1) as AnimatedFadeLayout).fadeIn()
        }
    }

    /**
     * Entry i binds to child i by absolute index, not relative to mCurrentItem, and entries beyond
     * the child count are ignored. Children must be TopVideoItemView, so viewType must not be 1.
     */
    fun setData(dataList: List<TopVideoVo>) {
        val size = min(dataList.size,getChildCount())
        for (i in 0 until size) {
            val video = dataList[i].liveModel

            val itemView = getChildAt(i) as TopVideoItemView
            ImageLoadUtils.loadImage(itemView.imageView, ImageUrlUtils.getImageUrl(video.posterUrl, itemWidth, itemHeight))
        }
    }

    /**
     * Requires viewType 1 and CardData entries. Each view gets click-report parameters with the
     * card id and a 1-based position before it is bound.
     */
    fun setDolbyData(dataList:List<Any>){
        if(dataList != null){
            val size = min(dataList.size,getChildCount())
            for (i in 0 until size) {
                val data = dataList[i] as CardData
                val dolbyView = getChildAt(i) as DolbyBannerView
                ElementBuilder.newBuilder(dolbyView).setElementId("cell_tv_dolby_zone_songlist").setPolicy(ReportPolicy.REPORT_POLICY_CLICK).setData(data).createParams().setCid(data.id).setCtype("list").setPosition(i+1)
                dolbyView.setData(data)
            }
        }
    }


}
