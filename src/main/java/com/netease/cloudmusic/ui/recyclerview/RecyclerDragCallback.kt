/*
 * An ItemTouchHelper callback that allows dragging in all four directions, disables swiping, and
 * passes each move to an adapter that implements RecyclerDragAdapter. It also vibrates when a drag
 * begins. ItemTouchHelper asks getMovementFlags which directions are allowed, calls
 * onSelectedChanged when an item is picked up, and calls onMove each time the item passes another.
 */
package com.netease.cloudmusic.ui.recyclerview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.util.Property
import android.view.View
import android.view.animation.BounceInterpolator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.VibrateUtils

class RecyclerDragCallback : ItemTouchHelper.Callback() {
    private fun createAnimator(
        view: View,
        property: Property<*, Float>,
        value: Float
    ): ObjectAnimator {

        val transDp = DisplayUtils.dpToPxFloat(value)
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(property, -transDp, transDp)
        )
        animator.interpolator = BounceInterpolator()
        animator.duration = 100L
        animator.repeatCount = 3
        animator.repeatMode = ObjectAnimator.REVERSE
        return animator
    }

    private fun shake(view: View) {
        val animator = AnimatorSet()
        animator.playTogether(
            createAnimator(view, View.TRANSLATION_X, 4f),
            createAnimator(view, View.TRANSLATION_Y, 4f)
        )
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                view.translationX = 0f
                view.translationY = 0f
            }
        })
        animator.start()
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        //首先回调的方法 返回int表示是否监听该方向
        val dragFlags =
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT// 拖拽
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerViewModel: RecyclerView,
        srcHolder: RecyclerView.ViewHolder,
        targetHolder: RecyclerView.ViewHolder
    ): Boolean {


        //拖动的时候不断回调的方法
        val srcPosition = srcHolder.adapterPosition
        val targetPosition = targetHolder.adapterPosition
        //数据交换
        if ((recyclerViewModel.adapter?.itemCount ?: 0) == 0) {
            return false
        }
        val adapter = recyclerViewModel.adapter
        // Only a RecyclerDragAdapter is asked to swap its data, and true reports the move as done;
        // any other adapter type leaves the list unchanged.
        if (adapter is RecyclerDragAdapter) {
            adapter.onSwapPosition(srcPosition, targetPosition)
            return true
        }

        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        // Returning false keeps ItemTouchHelper from starting swipes, so a swipe gesture never
        // reaches onSwiped.
        val isSuport = false
        return isSuport

    }

    override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
        //侧滑删除可以使用

    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // ACTION_STATE_DRAG is reported when an item is picked up for dragging, so the 150 ms
        // vibration marks the start of a drag; other states, including idle on drop, do nothing.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            //长按选中ViewHolder

            VibrateUtils.vibrate2(viewHolder?.itemView?.context, 150L)
        }
    }
}
