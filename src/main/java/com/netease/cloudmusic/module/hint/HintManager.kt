/*
 * Keeps, per scene, a registry of root hint containers and of hint items keyed by hint code, and
 * arranges items in a tree: containers hold items, and items own nested containers.
 * createHintItems is the main path. It diffs incoming hints against the scene's items, releases
 * stale ones and builds new ones through the factory resolver. It then appends each new item to a
 * container chosen by its position target and code, refreshes exclusive-rule activity, runs the
 * deferred attach steps and notifies containers left empty. Containers must be registered through
 * registerContainer before hints for that scene arrive, or root-level items find no container.
 */
package com.netease.cloudmusic.module.hint

import android.content.Context
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.module.hint.HintUtils.fastForEachReverse
import com.netease.cloudmusic.module.hint.HintUtils.getTvPlayerTag
import com.netease.cloudmusic.module.hint.factory.HintFactoryResolver
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.utils.DebugUtils
import com.netease.cloudmusic.utils.StringUtils
import com.netease.cloudmusic.utils.ToastUtils
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object HintManager {
    /**
     * Root containers per scene, kept in registration order; registering the same container twice
     * adds it twice.
     */
    private val containersByScene = HashMap<String, ArrayList<HintContainer>>()
    /**
     * Per scene, hint code to item. Every new item is put here, including nested ones, so a later
     * item with the same code replaces the earlier entry.
     */
    private val hintItemsByScene = HashMap<String, HashMap<String, HintItem>>()
    private val factoryResolver = HintFactoryResolver()
    private val exclusiveRuleManager = ExclusiveRuleManager()

    /**
     * With a listener, the listener does the attaching in onAttached. Otherwise the item's view is
     * added directly. If the view reference is empty or cleared, nothing is attached, but the item
     * stays in hintViews from addItem.
     */
    private fun addHintViewToContainer(container: HintContainer, hintItem: HintItem) {
        if (hintItem.hintListener != null) {
            attachHintView(container, hintItem) { hintItem.hintListener?.onAttached(container) }
        } else {
            hintItem.viewRef?.get()?.let { hintView ->
                attachHintView(container, hintItem) { container.addHintView(hintView) }
            }
        }

    }

    /**
     * Only records membership. The visible attach runs later, so every item of a batch is already
     * in hintViews before any attach callback sees the container.
     */
    private fun addItem(container: HintContainer, hintItem: HintItem) {
        container.hintViews.add(hintItem)
    }

    /**
     * Empty means the container holds no items, at any depth under the scene's roots.
     */
    private fun emptyContainers(scene: String): List<HintContainer> {
        val res = mutableListOf<HintContainer>()
        containersByScene[scene]?.forEach { sceneRoot ->
            collectContainers(res, sceneRoot) { it.hintViews.size == 0 }
        }
        return res
    }

    private fun findContainerIn(
        root: HintContainer,
        predication: (HintContainer) -> Boolean,
    ): HintContainer? {
        if (predication(root)) {
            return root
        }
        // Depth-first search from the last item to the first and from each item's last container
        // to its first, so the most recently added branches are checked first and the first match
        // wins.
        root.hintViews.fastForEachReverse {
            it.containers.fastForEachReverse { c ->
                findContainerIn(c, predication)?.let {
                    return it
                }
            }
        }
        return null
    }

    @JvmStatic
    fun findContainer(scene: String, pos: String): HintContainer? {
        // Roots are tried in registration order; returns null for an unknown scene or when no
        // container has this pos.
        containersByScene[scene]?.forEach { sceneRoot ->
            findContainerIn(sceneRoot) { it.pos == pos }?.let {
                return it
            }
        }
        return null
    }

    private fun collectContainers(
        res: MutableList<HintContainer>,
        root: HintContainer,
        predication: (HintContainer) -> Boolean,
    ) {
        // A matching container is collected without searching below it.
        if (predication(root)) {
            res.add(root)
        } else {
            // Each nested container subtree contributes at most one match, because findContainerIn
            // stops at the first. For example, one item owning two empty containers under a
            // non-empty child reports only the last of the two.
            root.hintViews.fastForEachReverse {
                it.containers.fastForEachReverse { container ->
                    findContainerIn(container) { c ->
                        predication(c)
                    }?.let { it1 -> res.add(it1) }
                }
            }
        }

    }

    @JvmStatic
    fun sceneOf(hintView: HintItem): String? {
        // Linear scan over every scene and every item. It returns null once the item has left all
        // maps, for example after removeHintView or clearScene.
        hintItemsByScene.forEach { (key, value) ->
            value.values.forEach { root ->
                if (containsHintView(hintView, root)) {
                    return key
                }
            }
        }
        return null
    }

    // Whether hintView is root itself or nested anywhere below it.
    private fun containsHintView(hintView: HintItem, root: HintItem): Boolean {
        if (hintView == root) return true
        root.containers.fastForEachReverse {
            it.hintViews.fastForEachReverse { cHintView ->
                if (containsHintView(hintView, cHintView)) {
                    return true
                }
            }
        }
        return false
    }

    private fun notifyChildChanged(scene: String) {
        // Run at the end of createHintItems so that containers left with no items get onClear.
        emptyContainers(scene).forEach {
            it.onContainerChildChangedListener?.onClear()
        }
    }

    private fun attachHintView(
        container: HintContainer,
        hintItem: HintItem,
        block: (() -> Unit)?,
    ) {

        // A rejecting listener undoes addItem, so the item never counts as a child and none of the
        // attach callbacks below run.
        if (container.onContainerChildChangedListener?.accept(hintItem) == false) {
            container.hintViews.remove(hintItem)
        } else {
            HintMonitor.log(HintUtils.getScene(hintItem.hintData), hintItem.hintData, "hintView_valid")
            block?.invoke()
            // The index is the item's own position in hintViews, where addItem appended it.
            hintItem.statusHelper?.onSelected(container, hintItem, container.hintViews.indexOf(hintItem))
            // onSelected receives the index before attachToContainer records the container on the
            // item.
            hintItem.attachToContainer(container)
            hintItem.viewRef?.get()?.onContainerVisibilityChanged(container, hintItem, container.activeStatus)
            // The hint is shown only when activeStatus is true. That status was set by
            // updateExclusiveContainerActiveStatus before the deferred attach ran.
            if (container.activeStatus == true) {
                hintItem.viewRef?.get()
                    ?.maybeDisplayHint(container, hintItem, HintPriority.BY_HINT_FIRST_ADDED)
                onContextAttached(hintItem,  container.context, container)
            }
            container.onContainerChildChangedListener?.onEnter(hintItem)
        }
    }

    private fun realRemove(hintView: HintItem, needNotifyFinished: Boolean) {
        // Items without a container are ignored. Removal from hintViews comes before the
        // callbacks, so onExit sees the container without the item.
        val container = hintView.getContainer() ?: return
        container.hintViews.remove(hintView)
        if (hintView.hintListener != null) {
            hintView.hintListener?.onDetached(container)
        } else {
            hintView.viewRef?.get()?.let {
                container.removeHintView(it)
            }
        }
        hintView.onRemovedFromContainer(container)
        container.onContainerChildChangedListener?.onExit(hintView)
        container.let {
            val scene = it.scene
            val pos = it.pos
            // The exclusive manager hears of the finish only when the container has both a scene
            // and a pos and the caller asked for it.
            if (!scene.isNullOrEmpty() && !pos.isNullOrEmpty() && needNotifyFinished) {
                exclusiveRuleManager.onContainerFinished(scene, pos)
            }
        }
    }

    @JvmStatic
    fun registerContainer(context: Context, scene: String?, container: HintContainer) {
        // A null scene falls back to the player tag; an empty result means the container is not
        // registered.
        val sceneTag = scene ?: getTvPlayerTag(context)
        if (StringUtils.isEmpty(sceneTag)) {
            return
        }
        if (containersByScene[sceneTag] == null) {
            containersByScene[sceneTag] = arrayListOf(container)
        } else {
            containersByScene[sceneTag]?.add(container)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun removeHintView(hintView: HintItem?, needNotifyFinished: Boolean = true) {
        hintView ?: return
        val scene = sceneOf(hintView)
        if (scene != null) {
            // The code entry is dropped before detaching, so sceneOf no longer finds the item
            // afterwards.
            val map = hintItemsByScene[scene]
            map?.remove(hintView.hintData.code)
        }
        realRemove(hintView, needNotifyFinished)
    }

    @JvmStatic
    fun clearScene(scene: String) {
        // Leaves the scene key with an empty list, which is the case the debug check in
        // createHintItems reports. Neither list calls any item or container callback.
        if (StringUtils.isNotEmpty(scene)) {
            containersByScene[scene]?.clear()
        }
        hintItemsByScene[scene]?.clear()
    }

    fun createHintItems(
        context: Context,
        scene: String,
        hints: ArrayList<Hint>,
    ): ArrayList<HintItem> {
        HintMonitor.logAll(scene, hints, "hintView_create")
        // Debug-only warning, shown when hints arrive for a scene whose registered root list has
        // been emptied.
        if (DebugUtils.isDebuggable()) {
            if (hints.isNotEmpty()
                && ServiceFacade.get(IABTestManager::class.java).checkBelongGroupT("hint-refact2")
            ) {
                val container = containersByScene[scene]
                if (container != null && container.isEmpty()) {
                    ToastUtils.show3("$scene" + "页面容器为空！请参考代码提示")
                }
            }
        }
        if (hintItemsByScene[scene] == null) {
            hintItemsByScene[scene] = HashMap()
        }
        val needCreateHints = arrayListOf<Hint>()
        val needRemoveHintItems = arrayListOf<HintItem>()
        val map = hintItemsByScene[scene]
        val needAddHintItems = arrayListOf<HintItem>()
        if (map != null) {
            hints.forEach { hint ->
                if (map.keys.contains(hint.code)) {
                    // Existing items keep their view. Their data is replaced only when the summary
                    // differs, so a hint with the same code and summary leaves the item untouched.
                    if (hint.data?.summary != map[hint.code]?.hintData?.data?.summary) {
                        map[hint.code]?.hintData = hint
                        map[hint.code]?.onHintDataUpdated()
                    }
                } else {
                    needCreateHints.add(hint)
                }
            }
            // Stale means no incoming hint carries the item's code. Such items are released here,
            // but this loop does not take them out of the map.
            map.keys.forEach {
                val needRemove =
                    hints.find { hint -> hint.code == map[it]?.hintData?.code } == null
                map[it]?.let { hintItem ->
                    if (needRemove) {
                        needRemoveHintItems.add(hintItem)
                    }
                }
            }
            needRemoveHintItems.forEach { hintItem ->
                hintItem.release(false)
            }
        }
        // A template with no factory drops the hint without creating an item.
        needCreateHints.forEach { hint ->
            factoryResolver.createFactory(hint.template)?.let {
                val hintView = it.create(context, scene, hint)
                needAddHintItems.add(hintView)
            }
        }
        // A snapshot of the map before new items are put into it, so the result always includes
        // the previously known items.
        val allHintItems = arrayListOf<HintItem>()
        if (map != null) {
            map.keys.forEach {
                map[it]?.let { hintItem -> allHintItems.add(hintItem) }
            }
        }
        val nextInvokes = arrayListOf<Runnable>()
        needAddHintItems.forEach { hintItem ->
            map?.put(hintItem.hintData.code, hintItem)
            val targetCode = hintItem.hintData.position?.target
            // The target is first looked up in the whole new batch, so a child may come before its
            // target in the hints list.
            val targetHintItem = needAddHintItems.firstOrNull {
                it.hintData.code == targetCode
            }
            var needAdd = false
            if (targetHintItem != null) {
                val container =
                    targetHintItem.containers.firstOrNull { it.pos == hintItem.hintData.position?.code }
                if (container != null) {
                    addItem(container, hintItem)
                    nextInvokes.add {
                        addHintViewToContainer(container, hintItem)
                    }
                    needAdd = true
                }
            } else {
                // A target outside the batch is looked up among the items already known.
                if (!StringUtils.isBlank(hintItem.hintData.position?.target)) {
                    val targetHintItem = allHintItems.firstOrNull {
                        it.hintData.code == hintItem.hintData.position?.target
                    }
                    if (targetHintItem != null) {
                        val container =
                            targetHintItem.containers.firstOrNull { it.pos == hintItem.hintData.position?.code }
                        if (container != null) {
                            addItem(container, hintItem)
                            nextInvokes.add {
                                addHintViewToContainer(container, hintItem)
                            }
                            needAdd = true
                        }
                    }
                } else {
                    // Only new root-level items join the returned list; new nested items are
                    // placed but not returned.
                    allHintItems.add(hintItem)
                    val sceneRoots = containersByScene[scene]
                    if (sceneRoots != null) {
                        val container =
                            sceneRoots.firstOrNull { it.pos == hintItem.hintData.position?.code }
                        if (container != null) {
                            addItem(container, hintItem)
                            nextInvokes.add {
                                addHintViewToContainer(container, hintItem)
                            }
                            needAdd = true
                        }
                    }
                }
            }

            // An unplaced item stays in the code map but sits in no container.
            if (!needAdd) {
                onItemDetached(hintItem)
            }
        }
        // Must come before the deferred attaches, which read each container's activeStatus to
        // decide whether to display.
        exclusiveRuleManager.updateExclusiveContainerActiveStatus(scene)
        nextInvokes.forEach {
            it.run()
        }
        notifyChildChanged(scene)


        // Contains existing items plus new root-level items, not new nested ones.
        return allHintItems
    }

    fun removeScene(scene: String) {
        // Registries are cleared first, then the scene's exclusive rules are dropped.
        clearScene(scene)
        exclusiveRuleManager.removeSceneRules(scene)
    }

    fun updateSceneExclusiveRule(scene: String, codes: List<String>?) {
        // A null codes list is passed on unchanged to the rule manager.
        exclusiveRuleManager.updateSceneExclusiveRule(scene, codes)
    }

    private fun onItemDetached(hintItem: HintItem) {
    }

    private fun onContextAttached(hintItem: HintItem, context: Context,  container: HintContainer) {
    }



}
