/*
 * Wraps a scroll view so it takes part in D-pad focus navigation as a FocusContainer. The
 * constructor reads focus and fading settings from XML attributes. focusSearch passes the
 * platform's choice through findNextFocus. requestChildFocus and scrollToDescendant keep the
 * focused descendant centred when holdFocusInCenter is set. Key events go to an intercept listener
 * first, then the normal dispatch, then an unhandled-key listener. When recordInOutEnabled is true
 * at attach time, a global focus listener reports focus entering or leaving through onFocusPass.
 */
package com.netease.cloudmusic.customfocuscontrol.layout

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.netease.cloudmusic.focus.api.FocusContainer
import com.netease.cloudmusic.focus.api.KeyInterceptListener
import com.netease.cloudmusic.focus.api.UnhandledKeyListener
import com.netease.cloudmusic.focus.constants.FocusAttrs
import com.netease.cloudmusic.focus.constants.FocusLayoutDefaults
import com.netease.cloudmusic.focus.util.getLogger
import com.netease.cloudmusic.reportcore.ui.widget.BaseScrollView

open class TvFocusScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = FocusLayoutDefaults.defaultScrollViewStyle
) : BaseScrollView(context, attrs, defStyleAttr), FocusContainer {

    private val logger = getLogger(this)

    /**
     * Starts as NO_ID and is overwritten in init by the defFocusId attribute, which also falls
     * back to NO_ID.
     */
    override var defFocusId: Int = NO_ID

    override var recordFocusEnabled: Boolean = false

    override var lastFocusView: View? = null

    /**
     * -2 is the value used when the attribute is absent; init replaces it with an id reference or
     * an integer from XML.
     */
    override var searchFocusLeft: Int = -2
    override var searchFocusRight: Int = -2
    override var searchFocusUp: Int = -2
    override var searchFocusDown: Int = -2

    /**
     * When true, every focus change inside this view and every scrollToDescendant call scrolls the
     * focused view to the centre.
     */
    var holdFocusInCenter: Boolean = false

    /**
     * The false initialiser is overwritten in init, where a missing attribute gives true, so
     * fading stays on unless the attribute turns it off.
     */
    var showFadingTop: Boolean = false

    var showFadingBottom: Boolean = false

    /**
     * Read only in onAttachedToWindow and onDetachedFromWindow, so the focus listener is added and
     * removed in pairs only if this value is the same at both moments.
     */
    var recordInOutEnabled: Boolean = false 

    var onKeyInterceptListener: KeyInterceptListener? = null

    var onUnhandledKeyListener: UnhandledKeyListener? = null

    var onFocusPass: ((isIn: Boolean) -> Unit)? = null 

    /**
     * Holds the last state sent to onFocusPass, so the callback fires only on transitions and not
     * on every focus move.
     */
    var isFocusIn: Boolean = false

    // Reports focus entering or leaving this view through onFocusPass
    val onGlobalFocusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener by lazy {
        // Created once through lazy, so the instance removed on detach is the same one that was
        // added on attach.
        object : ViewTreeObserver.OnGlobalFocusChangeListener {

            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                // hasFocus is true when this view or any descendant holds focus; for example,
                // moving focus from a view outside to a child fires onFocusPass(true) once, and
                // later moves between children fire nothing.
                if (this@TvFocusScrollView.hasFocus()) {
                    if (!isFocusIn) {
                        onFocusPass?.invoke(true)
                    }
                    isFocusIn = true
                } else {
                    if (isFocusIn) {
                        onFocusPass?.invoke(false)
                    }
                    isFocusIn = false
                }
            }
        }
    }

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, FocusAttrs.TvFocusScrollView, 0, defStyleRes)
        val recordFocusEnabled =
            typedArray.getBoolean(FocusAttrs.TvFocusScrollView_recordFocusEnabled, false)
        val defFocusId =
            typedArray.getResourceId(FocusAttrs.TvFocusScrollView_defFocusId, NO_ID)
        // Tries the attribute as an id reference first and falls back to reading it as an integer,
        // so XML may give either a view id or a number; if the attribute is absent, the result is
        // -2.
        val searchFocusLeft =
            typedArray.getResourceId(
                FocusAttrs.TvFocusScrollView_searchFocusLeft,
                typedArray.getInt(
                    FocusAttrs.TvFocusScrollView_searchFocusLeft,
                    -2
                )
            )
        val searchFocusRight =
            typedArray.getResourceId(
                FocusAttrs.TvFocusScrollView_searchFocusRight,
                typedArray.getInt(
                    FocusAttrs.TvFocusScrollView_searchFocusRight,
                    -2
                )
            )
        val searchFocusUp =
            typedArray.getResourceId(
                FocusAttrs.TvFocusScrollView_searchFocusUp,
                typedArray.getInt(
                    FocusAttrs.TvFocusScrollView_searchFocusUp,
                    -2
                )
            )
        val searchFocusDown =
            typedArray.getResourceId(
                FocusAttrs.TvFocusScrollView_searchFocusDown,
                typedArray.getInt(
                    FocusAttrs.TvFocusScrollView_searchFocusDown,
                    -2
                )
            )
        val holdFocusInCenter =
            typedArray.getBoolean(FocusAttrs.TvFocusScrollView_holdFocusInCenter, false)
        val showFadingTop =
            typedArray.getBoolean(FocusAttrs.TvFocusScrollView_showFadingTop, true)
        val showFadingBottom =
            typedArray.getBoolean(FocusAttrs.TvFocusScrollView_showFadingBottom, true)
        val recordInOutEnabled =
            typedArray.getBoolean(FocusAttrs.TvFocusScrollView_recordInOutEnabled, false)
        typedArray.recycle()

        this.recordFocusEnabled = recordFocusEnabled
        this.defFocusId = defFocusId
        this.searchFocusLeft = searchFocusLeft
        this.searchFocusRight = searchFocusRight
        this.searchFocusUp = searchFocusUp
        this.searchFocusDown = searchFocusDown
        this.holdFocusInCenter = holdFocusInCenter
        this.showFadingTop = showFadingTop
        this.showFadingBottom = showFadingBottom
        this.recordInOutEnabled = recordInOutEnabled
    }

    override fun findNextFocus(systemNextFocus: View?, focused: View?, direction: Int): View? {
        return super.findNextFocus(systemNextFocus, focused, direction)
    }

    // Scrolls so that the given descendant sits in the middle of the viewport
    fun scrollFocusToCenter(focusedChild: View?) {
        logger.debug("--- holdFocusInCenter start ---")
        logger.debug("focusedChild:$focusedChild")

        if (focusedChild != null) {
            var dx = 0
            var dy = 0

            // Sums each view's left/top minus its scroll offset while walking up the parents,
            // which gives the focused view's position in this view's content coordinates.
            dx += focusedChild.left - focusedChild.scrollX
            dy += focusedChild.top - focusedChild.scrollY

            var parent: View? = focusedChild
            // Stops once the direct child of this view has been added; if the chain never reaches
            // this view, parent becomes null and the loop ends.
            while (parent != null && parent.parent != this) {
                parent = parent.parent as? View
                logger.debug("parent:$parent")
                if (parent != null) {
                    dx += parent.left - parent.scrollX
                    dy += parent.top - parent.scrollY
                }
            }

            // Moves the target back by half the gap between view and child; for example, a child
            // at top 1000 with height 200 in a 600-high view gives dy = 1000 + (200 - 600) / 2 =
            // 800, which places the child at 200..400 of the viewport.
            dx += (focusedChild.width - width) / 2
            dy += (focusedChild.height - height) / 2

            logger.debug("dx:$dx dy:$dy")
            smoothScrollTo(dx, dy)
        }

        logger.debug("--- holdFocusInCenter end ---")
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Order matters: an intercepting listener can consume a key before normal dispatch sees
        // it, and the unhandled listener gets only keys that both earlier steps declined.
        if (onKeyInterceptListener?.onInterceptKeyEvent(event) == true) {
            return true
        } else if (super.dispatchKeyEvent(event)) {
            return true
        } else if (onUnhandledKeyListener?.onUnhandledKey(event) == true) {
            return true
        }
        return false
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        return super.dispatchKeyEventPreIme(event)
    }

    override fun findFirstFocus(container: FocusContainer): View? {
        return super.findFirstFocus(container)
    }

    override fun findFocusCandidate(
        focused: View?,
        candidates: ArrayList<FocusContainer>,
        candidate: View?
    ): View? {
        return super.findFocusCandidate(focused, candidates, candidate)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        logger.debug("--- focusSearch start ---")

        if (recordFocusEnabled) {
            // Records the view that is losing focus, before the search picks its successor.
            lastFocusView = focused
        }

        val systemNextFocus = super.focusSearch(focused, direction)
        // The platform's candidate is given to findNextFocus, which may keep it or replace it.
        val nextFocus = findNextFocus(systemNextFocus, focused, direction)
        logger.debug("lastFocusView:$lastFocusView")
        logger.debug("systemNextFocus:$systemNextFocus")
        logger.debug("nextFocus:$nextFocus")
        logger.debug("--- focusSearch end ---")
        return nextFocus
    }

    override fun getBottomFadingEdgeStrength(): Float {
        // Returning 0 hides the fading edge while keeping the normal strength when enabled.
        return if (showFadingBottom) super.getBottomFadingEdgeStrength() else 0f
    }

    override fun getTopFadingEdgeStrength(): Float {
        return if (showFadingTop) super.getTopFadingEdgeStrength() else 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (recordInOutEnabled) {
            viewTreeObserver.addOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (recordInOutEnabled) {
            viewTreeObserver.removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        logger.debug("--- requestChildFocus start ---")
        super.requestChildFocus(child, focused)

        // On these API levels the view is centred first on the focused argument and then again
        // below on the findFocus result, so it can scroll twice.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && holdFocusInCenter) {
            scrollFocusToCenter(focused)
        }

        // findFocus gives the deepest focused view in this hierarchy, which may differ from the
        // child argument.
        val focusedChild = findFocus()
        logger.debug("focusedChild:$focusedChild")

        if (recordFocusEnabled) {
            lastFocusView = focusedChild
        }
        logger.debug("lastFocusView:$lastFocusView")

        if (holdFocusInCenter) {
            scrollFocusToCenter(focusedChild)
        }

        logger.debug("--- requestChildFocus end ---")
    }

    /**
     * Does not call super, so when holdFocusInCenter is false this scrolls nothing.
     */
    override fun scrollToDescendant(child: View) {
        if (holdFocusInCenter) {
            scrollFocusToCenter(child)
        }
    }

    /**
     * Always reports that no arrow scroll happened, so scrolling follows focus movement only.
     */
    override fun arrowScroll(direction: Int): Boolean {
        return false
    }

}
