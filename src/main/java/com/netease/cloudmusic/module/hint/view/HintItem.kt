/*
 * Ties a Hint to its IHintView, which is held only weakly, and to the single container that owns
 * it. Release walks the separate containers list so that every child item found there is reported
 * to HintManager. After that, the item drops its view and detaches. Updated data reaches the view
 * only while the owning container is active. The lifecycle callback counts exposures and clicks
 * per scene through the hint DAO.
 */
package com.netease.cloudmusic.module.hint.view

import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.HintSceneManager
import com.netease.cloudmusic.module.hint.InteractType
import com.netease.cloudmusic.module.hint.listener.HintAttachListener
import com.netease.cloudmusic.module.hint.listener.HintLifecycleListener
import com.netease.cloudmusic.module.hint.listener.HintSelectionListener
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.utils.AppUtils
import java.lang.ref.WeakReference

/**
 * Binds a [Hint] to its hint view and to the containers it is placed in.
 */
abstract class HintItem(
        internal var hintData: Hint) {
    companion object

    /**
     * The renamed JVM accessors keep the property from clashing with the public getContainer()
     * defined below.
     */
    @get:JvmName("containerValue")
    @set:JvmName("setContainerValue")
    private var container: HintContainer? = null
    internal val containers = ArrayList<HintContainer>()
    /**
     * The reference is weak, so this item does not keep the view alive, and every read through
     * get() allows for a cleared reference.
     */
    internal var viewRef: WeakReference<IHintView>? = null
    internal var statusHelper: HintSelectionListener? = null
    internal var hintListener: HintAttachListener? = null


    open fun onRemovedFromContainer(fromContainer: HintContainer) {}
    /**
     * The order matters: propagation runs first, then the view reference is cleared, and then
     * attachToContainer(null) detaches without throwing.
     */
    open fun release(show: Boolean) {
        propagateActive(show)
        viewRef = null
        attachToContainer(null)
    }

    private fun propagateActive(show: Boolean) {
        HintManager.removeHintView(this, show)
        // Counting down from the last index means that a removal at or after the current index
        // does not skip an element.
        for (index in containers.indices.reversed()) {
            val container = containers[index]
            for (childIndex in container.hintViews.indices.reversed()) {
                container.hintViews[childIndex].propagateActive(show)
            }
        }
    }

    fun onHintDataUpdated() {
        //1.Determine whether it is in the active state.
        if (container?.activeStatus == true) {
            //2.Let the hint view decide whether to display the updated hint.
            val triggerBy = HintPriority.BY_HINT_DATA_UPDATED
            // The assertion relies on the activeStatus check above, which only passes when
            // container is set.
            viewRef?.get()?.maybeDisplayHint(container!!, this, triggerBy)
        }
    }

    /**
     * Attaches this item to [container]. Passing null detaches it; attaching while already attached throws.
     *
     * @param container
     */
    fun attachToContainer(container: HintContainer?) {
        // For example, attach(A) sets A and a later attach(null) clears it; attach(B) while A is
        // set throws, and attach(null) while detached stays null.
        this.container = if (this.container != null) {
            if (container != null) throw RuntimeException("view $this being added, but it already has a parent")
            null
        } else {
            container
        }
    }

    fun getContainers(): ArrayList<HintContainer> {
        return containers
    }

    fun getHintData(): Hint {
        return hintData
    }

    fun getViewRef(): WeakReference<IHintView>? {
        return viewRef
    }

    fun getStatusHelper(): HintSelectionListener? {
        return statusHelper
    }

    fun getHintListener(): HintAttachListener? {
        return hintListener
    }

    fun getContainer(): HintContainer? {
        return container
    }

    open fun setHintData(hintData: Hint) {
        this.hintData = hintData
    }

    fun setViewRef(viewRef: WeakReference<IHintView>?) {
        this.viewRef = viewRef
    }

    /*
     * Records exposure and click interactions of this hint for its scene.
     */
    private val interactionCallback: HintLifecycleListener = object : HintLifecycleListener {
        // Each callback records nothing when HintManager has no scene for this item or when
        // hintDao is null.
        override fun onShow() {
            HintManager.sceneOf(this@HintItem)?.let { scene ->
                HintSceneManager.hintDao?.increaseInteractRecord(scene, getHintData().code, InteractType.EXPOSURE)
            } ?: fallback()
        }

        // A hide is recorded as a click on the target, while onDismiss records a negative click.
        override fun onHide() {
            HintManager.sceneOf(this@HintItem)?.let { scene ->
                HintSceneManager.hintDao?.increaseInteractRecord(scene, getHintData().code, InteractType.CLICK_TARGET)
            } ?: fallback()
        }

        override fun onDismiss() {
            HintManager.sceneOf(this@HintItem)?.let { scene ->
                HintSceneManager.hintDao?.increaseInteractRecord(scene, getHintData().code, InteractType.CLICK_NEGATIVE)
            } ?: fallback()
        }

        private fun fallback() {
            AppUtils.isDebuggable()
        }
    }

    fun getInteractionCallback() = interactionCallback
}
