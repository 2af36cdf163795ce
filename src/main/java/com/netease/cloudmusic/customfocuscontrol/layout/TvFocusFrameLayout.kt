/*
 * Extends FrameLayout as a FocusContainer with the same key routing, XML focus settings,
 * last-focus recording and focus enter/leave tracking as the constraint layout variant, but
 * without hover interception or shake feedback. focusSearch records the focused view when
 * recordFocusEnabled is on, asks the framework for a candidate and returns whatever findNextFocus
 * makes of it. While attached, and only if recordInOutEnabled is set, the global focus listener
 * reports each crossing of focus into or out of this layout through onFocusPass.
 */
package com.netease.cloudmusic.customfocuscontrol.layout

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.netease.cloudmusic.focus.api.FocusContainer
import com.netease.cloudmusic.focus.api.KeyInterceptListener
import com.netease.cloudmusic.focus.api.UnhandledKeyListener
import com.netease.cloudmusic.focus.constants.FocusAttrs
import com.netease.cloudmusic.focus.constants.FocusLayoutDefaults
import com.netease.cloudmusic.focus.util.getLogger

/**
 * @desc 负责 Tv 的焦点控制
 *
 *
 */
open class TvFocusFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = FocusLayoutDefaults.frameLayoutStyle
) : FrameLayout(context, attrs, defStyleAttr),
    FocusContainer {
    private val logger = getLogger(this)

    final override var defFocusId: Int = -1
    final override var searchFocusLeft: Int = NO_ID
    final override var searchFocusRight: Int = NO_ID
    final override var searchFocusUp: Int = NO_ID
    final override var searchFocusDown: Int = NO_ID


    /**
     * Written by focusSearch (the focused view) and by requestChildFocus (the direct child holding
     * focus) only while recordFocusEnabled is true; otherwise it keeps its last value.
     */
    final override var lastFocusView: View? = null
    final override var recordFocusEnabled = false

    // 焦点穿透
    open var onKeyInterceptListener: KeyInterceptListener? = null
    open var onUnhandledKeyListener: UnhandledKeyListener? = null

    open var onFocusPass: ((Boolean) -> Unit)? = null

    private var focusIn = false

    var recordInOutEnabled = false

    /**
     * Lazy so that add and remove get the same instance. onFocusPass fires only when hasFocus()
     * differs from the stored state, so moves between children inside this layout report nothing.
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

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            FocusAttrs.frameLayout,
            0,
            defStyleRes
        )
        recordFocusEnabled =
            a.getBoolean(FocusAttrs.frameLayoutRecordFocusEnabled, false)
        defFocusId =
            a.getResourceId(
                FocusAttrs.frameLayoutDefFocusId,
                -1
            )
        // getInt runs first as the fallback, so a view reference yields its id, a plain integer
        // yields that integer, and a missing attribute yields -2.
        searchFocusLeft = a.getResourceId(
            FocusAttrs.frameLayoutSearchFocusLeft,
            a.getInt(
                FocusAttrs.frameLayoutSearchFocusLeft,
                -2
            ),
        )
        searchFocusRight = a.getResourceId(
            FocusAttrs.frameLayoutSearchFocusRight,
            a.getInt(
                FocusAttrs.frameLayoutSearchFocusRight,
                -2
            ),
        )
        searchFocusUp = a.getResourceId(
            FocusAttrs.frameLayoutSearchFocusUp,
            a.getInt(
                FocusAttrs.frameLayoutSearchFocusUp,
                -2
            ),
        )
        searchFocusDown = a.getResourceId(
            FocusAttrs.frameLayoutSearchFocusDown,
            a.getInt(
                FocusAttrs.frameLayoutSearchFocusDown,
                -2
            ),
        )
        recordInOutEnabled = a.getBoolean(
            FocusAttrs.recordInOutEnabled,
            false
        )
        a.recycle()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Interceptor first, then normal dispatch, then the unhandled-key listener only if nothing
        // else took the key.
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
        if (recordFocusEnabled) {
            lastFocusView = focused
        }
        val systemNextFocus = super.focusSearch(focused, direction)
        val nextFocus = findNextFocus(systemNextFocus, focused, direction)
        logger.debug("lastFocusView:$lastFocusView")
        logger.debug("systemNextFocus:$systemNextFocus")
        logger.debug("nextFocus:$nextFocus")
        logger.debug("--- focusSearch end ---")
        // There is no shake fallback or lastFocusView check here; a null result goes straight back
        // to the caller.
        return nextFocus
    }

    /**
     * Both attach and detach read this getter, so an override must return the same instance each
     * time.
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
