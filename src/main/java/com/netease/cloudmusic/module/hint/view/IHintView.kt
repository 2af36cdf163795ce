package com.netease.cloudmusic.module.hint.view

import android.view.View
import com.netease.cloudmusic.module.hint.meta.Hint

/**
 * View that renders a hint inside a [HintContainer].
 */
interface IHintView {

    /**
     * The view to be displayed in HintContainer.
     *
     * @return the view rendering the hint.
     */
    val view: View?

    /**
     * The preferred width of the view.
     *
     * @return preferred width of the view.
     */
    val viewWidth: Int
        get() = 0

    /**
     * Init to render with the [Hint] model of [hintView].
     *
     * @param hintView hint view item
     */
    fun initHint(hintView: HintItem)

    /**
     * Update to render with the [Hint] data model of [hintView].
     *
     * @param hintView hint view item
     * @param hintData hint data to be rendered
     */
    fun updateHintData(hintView: HintItem, hintData: Hint)

    /**
     * Called when the layout of [hintContainer] shows or hides, so the hint view can react to it.
     *
     * @param hintContainer hint container
     * @param hintView hint view item
     * @param show container show?
     */
    fun onContainerVisibilityChanged(hintContainer: HintContainer, hintView: HintItem, show: Boolean) {
    }

    /**
     * Called when the hint may be displayed in [hintContainer]; [triggerBy] tells what triggered it.
     *
     * @param hintContainer hint container view.
     * @param hintView      hint view item.
     * @param triggerBy     trigger reason (source of trigger).
     */
    fun maybeDisplayHint(hintContainer: HintContainer, hintView: HintItem, triggerBy: HintPriority)
}
