package com.netease.cloudmusic.module.hint.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.netease.cloudmusic.R
import com.netease.cloudmusic.module.hint.listener.HintFilter
import com.netease.cloudmusic.module.hint.listener.HintListener
import com.netease.cloudmusic.module.hint.listener.HintStateListener
import com.netease.cloudmusic.module.hint.listener.HintToggleListener

/**
 * Container view that hosts hint views and dispatches its visibility changes to them.
 */
abstract class HintContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Scene code of the container.
     */
    var scene: String? = null

    /**
     * Position of the container within its scene.
     */
    var pos: String? = null

    /**
     * Active status of the hint container, set by the exclusive rule control.
     */
    var activeStatus = true
        /**
         * Written only by updateActiveStatus, so it holds the last exclusive-rule decision.
         */
        private set

    /**
     * Layout that holds the hint views.
     */
    var layoutView: ViewGroup? = null

    var onContainerChildChangedListener: HintStateListener? = null
    var checkRemainHintShownListener: HintListener? = null
    var onContainerVisibilityChangeListener: HintToggleListener? = null
    var exclusiveRuleControlInterceptor: HintFilter? = null
    val hintViews = ArrayList<HintItem>()

    /**
     * Runs during superclass construction, so overrides of these hooks run before subclass
     * properties are initialised and must not depend on them.
     */
    init {
        layoutView = createLayoutView(context, attrs, defStyleAttr)
        if (shouldAddLayoutView()) {
            addView(layoutView)
        }
        // Off by default; without it scene and pos stay null until assigned.
        if (shouldReadAttributes()) {
            readAttributes(attrs)
        }
    }

    private fun dispatchVisibility(show: Boolean, triggerBy: HintPriority) {
        // The container-level listener hears the toggle before any hint view does.
        onContainerVisibilityChangeListener?.onToggle(show)

        // Walking backwards lets a callback remove the current entry from hintViews without
        // skipping or overrunning the rest.
        for (index in hintViews.indices.reversed()) {
            val hintView = hintViews[index]
            hintView.getViewRef()?.get()?.onContainerVisibilityChanged(this, hintView, show)
            // Hiding only notifies; display is offered only on show and only to items attached to
            // a container.
            if (show && hintView.getContainer() != null) {//If shown and the hint view is attached to a container
                hintView.getViewRef()?.get()?.maybeDisplayHint(this, hintView, triggerBy)
            }
        }
    }

    abstract fun createLayoutView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ViewGroup?
    open fun shouldAddLayoutView() = true
    open fun shouldReadAttributes() = false

    private fun readAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.HintContainer, 0, 0).apply {
            try {
                scene = getString(R.styleable.HintContainer_scene)
                pos = getString(R.styleable.HintContainer_pos)
            } catch (e: RuntimeException) {
            }
            // Placed after the try so the TypedArray is still recycled when a RuntimeException is
            // swallowed.
            recycle()
        }
    }

    /**
     * Detaches the view of [view] from its current parent.
     */
    private fun detachFromParent(view: IHintView) {
        // Assumes any existing parent is a ViewGroup.
        view.view?.let { child ->
            child.parent?.let {
                (it as ViewGroup).removeView(child)
            }
        }
    }

    /**
     * Detaches the view of [child] from its old parent and adds it to [layoutView].
     *
     * @param child
     */
    open fun addHintView(child: IHintView) {
        // A view with a parent cannot be added to another, so it is detached first. With a null
        // layoutView the view ends up detached and added nowhere.
        detachFromParent(child)
        layoutView?.let { layout ->
            child.view?.let { layout.addView(it) }
        }
    }

    /**
     * Removes the view of [child] from [layoutView].
     *
     * @param child
     */
    fun removeHintView(child: IHintView) {
        layoutView?.removeView(child.view)
    }

    /**
     * Shows or hides [layoutView] and, when its visibility actually changes, dispatches the change to the hint views.
     *
     * @param show    whether the layout should be shown.
     * @param trigger Origin of the trigger
     */
    protected open fun updateVisibility(show: Boolean, trigger: HintPriority) {
        //Visibility changes when a hidden layout is shown or a visible one is hidden
        val visible = show && layoutView?.visibility != View.VISIBLE
        // Both flags read the old visibility, so they must be computed before it is overwritten. A
        // layout already VISIBLE with show=true dispatches nothing; with a null layoutView,
        // show=true always dispatches.
        val inVisible = !show && layoutView?.visibility == View.VISIBLE
        layoutView?.visibility = if (show) View.VISIBLE else View.GONE

        if (visible || inVisible) {
            dispatchVisibility(show, trigger)
        }
    }

    /**
     * Updates the active status of the container by the exclusive rule and shows or hides it accordingly.
     *
     * @param show Whether the container is active.
     */
    fun updateActiveStatus(show: Boolean) {
        // Set before updateVisibility so code reached from the dispatch already reads the new
        // status.
        activeStatus = show
        updateVisibility(show, HintPriority.BY_EXCLUSIVE_CONTROL_ACTIVE)
    }
}
