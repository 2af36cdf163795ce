/*
 * Extends ConstraintLayout as a FocusContainer for remote-control navigation. Its focus settings
 * are read from XML attributes once in init, and key events go through an optional interceptor,
 * then normal child dispatch, then an optional fallback listener. focusSearch asks the framework
 * for a candidate and passes it through findNextFocus; when no new target results, shakeFocus
 * animates the focused view in place. While attached, and only if recordInOutEnabled is set, a
 * global focus listener tracks whether focus is inside and reports each crossing through
 * onFocusPass. Hover events can be taken over so that the hover listener fires only when the
 * hovered state changes.
 */
package com.netease.cloudmusic.customfocuscontrol.layout

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.cloudmusic.focus.api.FocusContainer
import com.netease.cloudmusic.focus.api.KeyInterceptListener
import com.netease.cloudmusic.focus.api.UnhandledKeyListener
import com.netease.cloudmusic.focus.constants.FocusAttrs
import com.netease.cloudmusic.focus.constants.FocusLayoutDefaults
import com.netease.cloudmusic.focus.util.getLogger
import com.netease.cloudmusic.tv.ui.AnimatorHelper
import com.netease.cloudmusic.utils.ViewUtils

/**
 * @desc 负责 Tv 的焦点控制、焦点搜索，焦点记录，元素抖动，自定义进入焦点
 *
 *
 */
open class TvFocusConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = FocusLayoutDefaults.constraintLayoutStyle
) : ConstraintLayout(context, attrs, defStyleAttr), FocusContainer {
    private val logger = getLogger(this)

    final override var defFocusId = -1
    final override var searchFocusLeft = View.NO_ID
    final override var searchFocusRight = View.NO_ID
    final override var searchFocusUp = View.NO_ID
    final override var searchFocusDown = View.NO_ID

    final override var recordFocusEnabled = false
    final override var lastFocusView: View? = null

    // 焦点穿透
    open var onKeyInterceptListener: KeyInterceptListener? = null
    open var onUnhandledKeyListener: UnhandledKeyListener? = null

    /**
     * Called with true when focus enters this layout's subtree and false when it leaves; it can
     * only fire while the global listener is registered.
     */
    open var onFocusPass: ((Boolean) -> Unit)? = null

    private var focusIn = false

    var recordInOutEnabled = false

    /**
     * Lazy so that add and remove get the same instance. hasFocus() is compared with the stored
     * state, and onFocusPass is called only on a transition; moving focus between two children
     * inside keeps the state true and fires nothing.
     */
    private val focusChangeListener by lazy {
        object : ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                if (hasFocus()) {
                    if (!isFocusIn()) {
                        onFocusPass?.invoke(true)
                    }
                    setFocusIn(true)
                } else {
                    if (isFocusIn()) {
                        onFocusPass?.invoke(false)
                    }
                    setFocusIn(false)
                }
            }
        }
    }

    var needHorizontalShake = true
    var needVerticalShake = true

    /**
     * setOnHoverListener checks this at call time, so it must be set before the listener is
     * assigned.
     */
    var needInterceptHover: Boolean = false
    /**
     * Null until the first hover enter; after that it holds the last state reported to the hover
     * listener.
     */
    var hoveredByCustom: Boolean? = null
        private set
    private var hoverListener: OnHoverListener? = null

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            FocusAttrs.constraintLayout,
            0,
            defStyleRes
        )
        recordFocusEnabled =
            a.getBoolean(FocusAttrs.constraintLayoutRecordFocusEnabled, false)
        defFocusId =
            a.getResourceId(
                FocusAttrs.constraintLayoutDefFocusId,
                -1
            )
        // Accepts either a view id reference or a plain integer: getInt is evaluated first as the
        // fallback, and getResourceId returns the referenced id when there is one. With no
        // attribute the value becomes -2, not the NO_ID set above.
        searchFocusLeft = a.getResourceId(
            FocusAttrs.constraintLayoutSearchFocusLeft,
            a.getInt(
                FocusAttrs.constraintLayoutSearchFocusLeft,
                -2
            ),
        )
        searchFocusRight = a.getResourceId(
            FocusAttrs.constraintLayoutSearchFocusRight,
            a.getInt(
                FocusAttrs.constraintLayoutSearchFocusRight,
                -2
            ),
        )
        searchFocusUp = a.getResourceId(
            FocusAttrs.constraintLayoutSearchFocusUp,
            a.getInt(
                FocusAttrs.constraintLayoutSearchFocusUp,
                -2
            ),
        )
        searchFocusDown = a.getResourceId(
            FocusAttrs.constraintLayoutSearchFocusDown,
            a.getInt(
                FocusAttrs.constraintLayoutSearchFocusDown,
                -2
            ),
        )
        needHorizontalShake = a.getBoolean(
            FocusAttrs.constraintLayoutNeedHorizontalShake,
            true
        )
        // The property starts as true, but this attribute defaults to false, so vertical shaking
        // stays off unless the XML enables it.
        needVerticalShake = a.getBoolean(
            FocusAttrs.constraintLayoutNeedVerticalShake,
            false
        )
        recordInOutEnabled = a.getBoolean(
            FocusAttrs.recordInOutEnabled,
            false
        )
        a.recycle()
    }

    /**
     * Half-open bounds in this view's own coordinates: with width 100, x = 99.5 is inside and x =
     * 100 is not.
     */
    private fun isPointerInside(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val localWidth = width.toFloat()
        val localHeight = height.toFloat()

        val isInside = x >= 0f && x < localWidth && y >= 0f && y < localHeight
        return isInside
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.dispatchGenericMotionEvent(event)
        }
        if (needInterceptHover) {
            var newHovered = hoveredByCustom
            when (event.action) {
                MotionEvent.ACTION_HOVER_ENTER -> newHovered = true
                // An exit while the pointer is still within bounds, as when it moves onto a child,
                // keeps the state; in a 100x100 view an exit at (10, 10) stays true and one at
                // (120, 10) gives false.
                MotionEvent.ACTION_HOVER_EXIT -> if (!isPointerInside(event)) newHovered = false
            }
            // The listener and onHoverEvent run only on a state change; hover moves leave
            // newHovered unchanged and trigger nothing.
            if (newHovered != hoveredByCustom) {
                hoveredByCustom = newHovered
                hoverListener?.onHover(this, event)
                onHoverEvent(event)
            }
            // Children still get the event, but their result is ignored and the event is always
            // reported as consumed.
            super.dispatchGenericMotionEvent(event)
            return true
        } else {
            return super.dispatchGenericMotionEvent(event)
        }
    }

    /**
     * While intercepting, the listener is kept here and not handed to View, so it is invoked only
     * from dispatchGenericMotionEvent.
     */
    override fun setOnHoverListener(listener: OnHoverListener?) {
        if (needInterceptHover) {
            hoverListener = listener
        } else {
            super.setOnHoverListener(listener)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The interceptor sees every key first; returning true consumes the key before any child
        // gets it.
        var handled = onKeyInterceptListener?.onInterceptKeyEvent(event) ?: false
        if (handled) return true

        handled = super.dispatchKeyEvent(event)
        if (!handled) {
            handled = onUnhandledKeyListener?.onUnhandledKey(event) ?: false

        }
        return handled
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        logger.debug("--- focusSearch start ---")
        // Records the deep focused view, whereas requestChildFocus records the direct child.
        if (recordFocusEnabled) {
            lastFocusView = focused
        }
        val systemNextFocus = super.focusSearch(focused, direction)
        val nextFocus = findNextFocus(systemNextFocus, focused, direction)
        logger.debug("lastFocusView:$lastFocusView")
        logger.debug("systemNextFocus:$systemNextFocus")
        logger.debug("nextFocus:$nextFocus")
        logger.debug("--- focusSearch end ---")
        // With recording on, lastFocusView equals focused here, so nextFocus is returned only when
        // it is a different view; a null or same-view result goes to shakeFocus.
        if (nextFocus != null && nextFocus != lastFocusView) {
            return nextFocus
        }
        // 焦点无法移动，做一个抖动动画
        return shakeFocus(nextFocus, focused, direction)
    }

    /**
     * Both attach and detach read this getter, so an override must return the same instance each
     * time for removal to match.
     */
    open val onGlobalFocusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener
        get() = focusChangeListener

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (recordInOutEnabled) {
            viewTreeObserver.addOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removal happens only if recordInOutEnabled is still true at detach.
        if (recordInOutEnabled) {
            viewTreeObserver.removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
        }
    }

    /**
     * 记录 focus view
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        logger.debug("--- requestChildFocus start ---")
        super.requestChildFocus(child, focused)
        if (recordFocusEnabled) {
            lastFocusView = child
        }
        logger.debug("lastFocusView:$lastFocusView")
        logger.debug("--- requestChildFocus end ---")
    }

    /**
     * 焦点抖动处理
     * 当 next 为空 或者 next = focused 则进行提示性的随方向抖动
     * @return 向右抖动时返回 focused，否则返回null
     */
    private fun shakeFocus(nextFocus: View?, focused: View?, direction: Int): View? {
        logger.debug("---shakeView start--- recordFocusEnabled: next:${nextFocus?.id}, focused:${focused?.id}")
        // Only a null result or one equal to focused shakes. A left or down shake returns null,
        // while a right shake returns focused so focus stays put; up does nothing. Example:
        // pressing right on the last item with needHorizontalShake on shakes it by 2 dp and keeps
        // it focused.
        if (nextFocus == null || nextFocus == focused) {
            when (direction) {
                View.FOCUS_LEFT -> if (focused != null && needHorizontalShake) {
                    AnimatorHelper.shakeView(focused, false, ViewUtils.dp2pxFloatInt(-2), 500, 3)
                        .start()
                }

                View.FOCUS_RIGHT -> if (focused != null && needHorizontalShake) {
                    AnimatorHelper.shakeView(focused, false, ViewUtils.dp2pxFloatInt(2), 500, 3)
                        .start()
                    return focused
                }
                View.FOCUS_DOWN ->  if (focused != null && needVerticalShake) {
                    AnimatorHelper.shakeView(focused, true, ViewUtils.dp2pxFloatInt(2), 500, 3)
                        .start()
                }
            }
        }
        return null
    }

    /**
     * Open so subclasses can keep the state elsewhere; the global listener reads and writes it
     * only through these two methods.
     */
    open fun isFocusIn(): Boolean {
        return focusIn
    }

    open fun setFocusIn(focusIn: Boolean) {
        this.focusIn = focusIn
    }
}
