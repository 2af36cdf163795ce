/*
 * Overrides D-pad focus movement: it asks FocusFinder for the next view inside the window's
 * content root, then reroutes or blocks some moves between the views with ids function_area,
 * content_list, carousel and back_button before falling back to the default search. When focus
 * cannot move, it shakes the focused view along the move's axis and returns true, so the key
 * counts as handled. Returning false leaves the key unconsumed. It runs from the parent class's
 * key dispatch.
 */
package com.netease.cloudmusic.app.activity

import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.tv.R

open class FocusNavActivity : ShakeAnimActivity() {

    override fun moveFocus(direction: Int): Boolean {
        val focused = currentFocus

        val finder = FocusFinder.getInstance()
        val nextFocus = finder.findNextFocus(
            window.findViewById(android.R.id.content) as ViewGroup,
            focused, direction
        )

        val parent = focused?.parent
        // Looks two levels up from the focused view. listParentId is null when nothing has focus,
        // the focused view has no parent, or the grandparent is not a ViewGroup.
        val listParent = if (focused == null || parent == null) null else parent.parent
        val listParentId = (listParent as? ViewGroup)?.id
        //触发从列表返回到功能选择区
        if (View.FOCUS_RIGHT == direction && nextFocus != null && R.id.function_area ==
            nextFocus.id
        ) {
            // A right move into function_area is blocked unless the grandparent is content_list.
            // When listParentId is null, this check is skipped and the move falls through to the
            // default handling below.
            if (listParentId != null && listParentId != R.id.content_list) {
                //已经在返回键上了则被拦截
                if (focused?.id == R.id.back_button) {
                    // False leaves the key unconsumed and plays no shake.
                    return false
                }
                shakeX(focused)
                return true
            }
        } else if (View.FOCUS_UP == direction && nextFocus != null && R.id.function_area == nextFocus.id && focused != null) {
            val pagerContainerButton = findViewById<View>(R.id.content_list)
            if (focused.id == R.id.carousel) {
                //从轮播向上时，优先落到列表
                return if (pagerContainerButton != null) pagerContainerButton.requestFocus() else nextFocus.requestFocus()
            } else if (focused.id == R.id.back_button) {
                //如果从返回键向上，则先移动到轮播，如果轮播不存在到列表，再不存在走系统默认
                val focusView = findViewById<View>(R.id.carousel)
                if (focusView != null) {
                    return focusView.requestFocus()
                } else if (pagerContainerButton != null) {
                    return pagerContainerButton.requestFocus()
                }
                return nextFocus.requestFocus()
            }
        } else if (View.FOCUS_DOWN == direction && null != focused && R.id.function_area == focused.id && null != nextFocus && R.id.back_button == nextFocus.id) {
            //向下将落到返回键时，若有轮播则先到轮播
            val pagerContainerButton = findViewById<View>(R.id.carousel)
            return if (pagerContainerButton != null) pagerContainerButton.requestFocus() else nextFocus.requestFocus()
        }

        // A nextFocus equal to the focused view counts as no movement, so the code goes to the
        // shake branches.
        return if (nextFocus != null && nextFocus != focused) {
            //默认移动能拿到焦点，则使用默认
            nextFocus.requestFocus()
        } else if (View.FOCUS_LEFT == direction || View.FOCUS_RIGHT == direction) {
            //此处应该是默认拿不到焦点
            if (null != focused && R.id.back_button == focused.id) {
                // On back_button at an edge, the method returns false without shaking.
                false
            } else {
                shakeX(focused)
                true
            }
        } else if (View.FOCUS_UP == direction || View.FOCUS_DOWN == direction) {
            if (null != focused && R.id.back_button == focused.id) {
                false
            } else {
                shakeY(focused)
                true
            }
        } else false
    }
}
