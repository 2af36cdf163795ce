/*
 * Turns a live Android view hierarchy into a tree of ExposureNode objects, plus a map from each
 * view to its node, and later walks such a tree with an ItemCallback. Three recursive builders
 * share one node-building step: ViewCallback.handleDrag fills the node's rects, the DataEntity
 * tagged on the view binds it, and an optional virtual parent groups it. The builders differ only
 * in visit order and in whether the listener is notified. collectTreeWithExtraViews runs the
 * reversed builder to find an attach point, kept in object-level state, then hangs alert views and
 * caller-supplied views under it. traverse replays a finished tree and reports children before
 * their parent.
 */
package com.netease.cloudmusic.exposure.tree2

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.exposure.tree.ExposureNode
import com.netease.cloudmusic.exposure.tree.VTreeMap
import com.netease.cloudmusic.reportcore.ReportStringIds
import com.netease.cloudmusic.reportcore.data.DataEntity
import com.netease.cloudmusic.reportcore.data.NodeFactory
import com.netease.cloudmusic.reportcore.util.ViewDrawUtil
import com.netease.cloudmusic.viewexposure.alert.ExposureReporter
import com.netease.cloudmusic.window.DialogRegistry
import com.netease.cloudmusic.window.ViewTagStore
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object ViewTreeBuilder {

    /**
     * Shared by every call on this singleton: collectTreeWithExtraViews resets both fields before
     * building and clears alertNode before returning. Only buildTreeReversed sets them.
     */
    private var alertNode: ExposureNode? = null
    private var alertFound = false

    /**
     * Notified with onViewReady by buildTreeReversed and buildTreeInOrder for every visited view,
     * even one later dropped for an empty rect. buildTreePlain never calls it.
     */
    private var listener: ViewListener? = null

    fun setListener(listener: ViewListener?) {
        this.listener = listener
    }

    /**
     * The tag on the root view decides the activity: an Activity is used directly, a Dialog is
     * mapped through DialogRegistry, and anything else yields null.
     */
    private fun getActivity(view: View): Activity? {
        val tag = ViewTagStore.getInstance().getTag(view.rootView)
        return when (tag) {
            is Activity -> tag
            is Dialog -> DialogRegistry.findActivity(tag)
            else -> null
        }
    }

    private fun getAttachedViews(view: View): List<View> {
        // Alert views whose weak references have already been cleared are dropped from the list.
        return ExposureReporter.getAlertViews(getActivity(view)).mapNotNull { it.get() }
    }

    private fun getContentView(view: View): View? {
        return ExposureReporter.getTopAlertView(getActivity(view))
    }

    /**
     * Visits logic children and then view children, each from last to first, and inserts every new
     * node at index 0. The children lists therefore end up in forward order: view children first,
     * then logic children. handleDrag and onViewChanged, however, fire in reverse.
     */
    private fun buildTreeReversed(
        view: View,
        parent: ExposureNode,
        depth: Int,
        map: WeakHashMap<View, ExposureNode>,
        callback: ViewCallback,
        entity: DataEntity?,
        isLogic: Boolean
    ) {
        listener?.onViewReady(view)

        val rect = Rect()
        val viewRect = Rect()
        // handleDrag fills rect and viewRect and tells whether this view's subtree should be
        // descended. Its result is only used when logic_children is empty.
        val reported = callback.handleDrag(view, depth, rect, viewRect, entity, isLogic)
        // A rect of all zeros drops the view with its whole subtree: no node is made, nothing is
        // recursed, and onViewChanged is not called.
        if (rect.left == 0 && rect.right == 0 && rect.top == 0 && rect.bottom == 0) return

        var current: ExposureNode? = null
        // A node is made only when the entity has a name or a fallbackName. Without one the view
        // still recurses and its children attach to the caller's parent.
        val eventId = entity?.name ?: entity?.fallbackName
        if (eventId != null) {
            val node = ExposureNode(view, null, true, rect)
            // The second argument is true only when the id came from fallbackName.
            node.bind(eventId, entity?.name == null, entity)
            node.viewRect.set(viewRect)

            entity?.let {
                val params = it.paramsProvider?.get()?.getViewDynamicParams()
                if (params != null) {
                    for (kv in params) {
                        // Null keys and values are stored as empty strings, so all null keys
                        // collapse into a single customParams entry.
                        it.customParams[kv.key ?: ""] = kv.value ?: ""
                    }
                }
            }

            node.putProperties(entity?.extras)

            // Views that carry an equal virtual parent node share one grouping node under parent.
            // The first view creates the group and later views join it. Equality is whatever
            // ExposureNode's equals defines, since contains and indexOf are used.
            val virtualNode = node.getProperty("view_virtual_parent_node")
            if (virtualNode is ExposureNode) {
                val copy = virtualNode.copyWithoutView()
                copy.setParent(parent)
                // When a matching group already exists, the fresh copy only contributes its
                // dynamic params and is then returned to NodeFactory; the node joins the existing
                // group.
                if (parent.children.contains(copy)) {
                    val exist = parent.children[parent.children.indexOf(copy)]
                    exist.putDynamicParams(copy.dynamicParams ?: emptyMap())
                    node.setParent(exist)
                    exist.children.add(0, node)
                    NodeFactory.recycle(copy)
                } else {
                    parent.children.add(0, copy)
                    copy.children.add(0, node)
                    node.setParent(copy)
                }
            } else {
                node.setParent(parent)
                parent.children.add(0, node)
            }
            current = node
            map[view] = node
        }

        // logic_children lists weak references to views that belong under this node in the
        // exposure tree, whatever their real position in the hierarchy.
        val logics = entity?.extras?.get("logic_children") as? MutableList<*>
        val logicSize = logics?.size ?: 0

        // Descending is forced when logic children exist, even if handleDrag said not to descend.
        if (reported || logicSize > 0) {
            // The first reported node that is not an alert becomes the attach point for alert views
            if (!alertFound && current != null && current.isReported && entity?.extras?.get("view_alert_flag") != true) {
                alertFound = true
                alertNode = current
            }

            if (logicSize > 0) {
                // Only logic views that are still referenced and drawn are visited, and each one's
                // entity comes from its own tag.
                for (index in logicSize - 1 downTo 0) {
                    val ref = logics?.get(index) as WeakReference<*>?
                    val logicView = ref?.get() as View?
                    if (logicView != null && ViewDrawUtil.isDrawn(logicView)) {
                        val et = logicView.getTag(ReportStringIds.secondResId) as? DataEntity
                        buildTreeReversed(logicView, current?: parent, depth + 1, map, callback, et, true)
                    }
                }
            }

            val childCount = (view as? ViewGroup)?.childCount ?: 0
            if (childCount > 0) {
                // A child with a live logic_parent is skipped here, because its logic parent
                // reaches it. A child flagged view_alert_flag is skipped because alerts are built
                // later under alertNode. A null entity still recurses.
                for (index in childCount - 1 downTo 0) {
                    val child = (view as ViewGroup).getChildAt(index)
                    val et = child.getTag(ReportStringIds.secondResId) as? DataEntity
                    val logicRef = et?.extras?.get("logic_parent") as? WeakReference<*>
                    val logicView = logicRef?.get() as? View
                    if (logicView == null && et?.extras?.get("view_alert_flag") != true) {
                        buildTreeReversed(child, current?: parent, depth + 1, map, callback, et, false)
                    }
                }
            }
        }
        // Runs after the whole subtree, so callbacks arrive in post-order.
        callback.onViewChanged(view, depth)
    }

    /**
     * Same node building as buildTreeReversed, but it appends nodes and visits view children
     * before logic children, both from first to last. Used for alert and extra views, so alertNode
     * is never updated here.
     */
    private fun buildTreeInOrder(
        view: View,
        parent: ExposureNode,
        depth: Int,
        map: WeakHashMap<View, ExposureNode>,
        callback: ViewCallback,
        entity: DataEntity?,
        isLogic: Boolean
    ) {
        listener?.onViewReady(view)

        val rect = Rect()
        val viewRect = Rect()
        val reported = callback.handleDrag(view, depth, rect, viewRect, entity, isLogic)
        if (rect.left == 0 && rect.right == 0 && rect.top == 0 && rect.bottom == 0) return

        var current: ExposureNode? = null
        val eventId = entity?.name ?: entity?.fallbackName
        if (eventId != null) {
            val node = ExposureNode(view, null, true, rect)
            node.bind(eventId, entity?.name == null, entity)
            node.viewRect.set(viewRect)

            entity?.let {
                val params = it.paramsProvider?.get()?.getViewDynamicParams()
                if (params != null) {
                    for (kv in params) {
                        it.customParams[kv.key ?: ""] = kv.value ?: ""
                    }
                }
            }

            node.putProperties(entity?.extras)

            val virtualNode = node.getProperty("view_virtual_parent_node")
            if (virtualNode is ExposureNode) {
                val copy = virtualNode.copyWithoutView()
                copy.setParent(parent)
                if (parent.children.contains(copy)) {
                    val exist = parent.children[parent.children.indexOf(copy)]
                    exist.putDynamicParams(copy.dynamicParams ?: emptyMap())
                    node.setParent(exist)
                    exist.children.add(node)
                    NodeFactory.recycle(copy)
                } else {
                    parent.children.add(copy)
                    copy.children.add(node)
                    node.setParent(copy)
                }
            } else {
                node.setParent(parent)
                parent.children.add(node)
            }
            current = node
            map[view] = node
        }

        val logics = entity?.extras?.get("logic_children") as? MutableList<*>
        val logicSize = logics?.size ?: 0

        if (reported || logicSize > 0) {
            // Unlike the reversed builder, view children come first here, so in each children list
            // view-child nodes precede logic-child nodes.
            val childCount = (view as? ViewGroup)?.childCount ?: 0
            if (childCount > 0) {
                for (index in 0..<childCount) {
                    val child = (view as ViewGroup).getChildAt(index)
                    val et = child.getTag(ReportStringIds.secondResId) as? DataEntity
                    val logicRef = et?.extras?.get("logic_parent") as? WeakReference<*>
                    val logicView = logicRef?.get() as? View
                    if (logicView == null && et?.extras?.get("view_alert_flag") != true) {
                        buildTreeInOrder(child, current?: parent, depth + 1, map, callback, et, false)
                    }
                }
            }

            if (logicSize > 0) {
                for (index in 0..<logicSize) {
                    val ref = logics?.get(index) as WeakReference<*>?
                    val logicView = ref?.get() as View?
                    if (logicView != null && ViewDrawUtil.isDrawn(logicView)) {
                        val et = logicView.getTag(ReportStringIds.secondResId) as? DataEntity
                        buildTreeInOrder(logicView, current?: parent, depth + 1, map, callback, et, true)
                    }
                }
            }
        }
        callback.onViewChanged(view, depth)
    }

    /**
     * Same as buildTreeInOrder except that the listener is never notified. Used only by
     * collectTree.
     */
    private fun buildTreePlain(
        view: View,
        parent: ExposureNode,
        depth: Int,
        map: WeakHashMap<View, ExposureNode>,
        callback: ViewCallback,
        entity: DataEntity?,
        isLogic: Boolean
    ) {
        val rect = Rect()
        val viewRect = Rect()
        val reported = callback.handleDrag(view, depth, rect, viewRect, entity, isLogic)
        if (rect.left == 0 && rect.right == 0 && rect.top == 0 && rect.bottom == 0) return

        var current: ExposureNode? = null
        val eventId = entity?.name ?: entity?.fallbackName
        if (eventId != null) {
            val node = ExposureNode(view, null, true, rect)
            node.bind(eventId, entity?.name == null, entity)
            node.viewRect.set(viewRect)

            entity?.let {
                val params = it.paramsProvider?.get()?.getViewDynamicParams()
                if (params != null) {
                    for (kv in params) {
                        it.customParams[kv.key ?: ""] = kv.value ?: ""
                    }
                }
            }

            node.putProperties(entity?.extras)

            val virtualNode = node.getProperty("view_virtual_parent_node")
            if (virtualNode is ExposureNode) {
                val copy = virtualNode.copyWithoutView()
                copy.setParent(parent)
                if (parent.children.contains(copy)) {
                    val exist = parent.children[parent.children.indexOf(copy)]
                    exist.putDynamicParams(copy.dynamicParams ?: emptyMap())
                    node.setParent(exist)
                    exist.children.add(node)
                    NodeFactory.recycle(copy)
                } else {
                    parent.children.add(copy)
                    copy.children.add(node)
                    node.setParent(copy)
                }
            } else {
                node.setParent(parent)
                parent.children.add(node)
            }
            current = node
            map[view] = node
        }

        val logics = entity?.extras?.get("logic_children") as? MutableList<*>
        val logicSize = logics?.size ?: 0

        if (reported || logicSize > 0) {
            val childCount = (view as? ViewGroup)?.childCount ?: 0
            if (childCount > 0) {
                for (index in 0..<childCount) {
                    val child = (view as ViewGroup).getChildAt(index)
                    val et = child.getTag(ReportStringIds.secondResId) as? DataEntity
                    val logicRef = et?.extras?.get("logic_parent") as? WeakReference<*>
                    val logicView = logicRef?.get() as? View
                    if (logicView == null && et?.extras?.get("view_alert_flag") != true) {
                        buildTreePlain(child, current?: parent, depth + 1, map, callback, et, false)
                    }
                }
            }

            if (logicSize > 0) {
                for (index in 0..<logicSize) {
                    val ref = logics?.get(index) as WeakReference<*>?
                    val logicView = ref?.get() as View?
                    if (logicView != null && ViewDrawUtil.isDrawn(logicView)) {
                        val et = logicView.getTag(ReportStringIds.secondResId) as? DataEntity
                        buildTreePlain(logicView, current?: parent, depth + 1, map, callback, et, true)
                    }
                }
            }
        }
        callback.onViewChanged(view, depth)
    }

    /**
     * Parents are asked isItemEnabled before their children are visited, while onItemChanged fires
     * after all children, giving post-order reporting. A refusal skips only the subtree; the node
     * itself is still reported when eligible.
     */
    private fun dispatchNode(node: ExposureNode, inOrder: Boolean, depth: Int, callback: ItemCallback) {
        val view = node.view
        // Nodes without a view that are not expanded are passed through to their children unconditionally
        if (if (view == null && !node.isExpanded) true else callback.isItemEnabled(node, depth)) {
            if (inOrder) {
                for (child in node.children) {
                    dispatchNode(child, inOrder, depth + 1, callback)
                }
            } else {
                // Reverse mode walks children last to first, matching the reversed build's
                // callback order.
                for (index in node.children.size - 1 downTo 0) {
                    dispatchNode(node.children[index], inOrder, depth + 1, callback)
                }
            }
        }
        // Viewless nodes that are not expanded, such as the virtual root or unexpanded groups, are
        // passed through without being reported.
        if (view != null || node.isExpanded) {
            callback.onItemChanged(node, depth)
        }
    }

    /**
     * Builds a standalone tree under a new virtual root, starting at depth 1. No alert handling is
     * done and the returned VTreeMap has no attach node.
     */
    fun collectTree(view: View, callback: ViewCallback): VTreeMap {
        val entity = view.getTag(ReportStringIds.secondResId) as? DataEntity
        val map = WeakHashMap<View, ExposureNode>()
        val checkNode = NodeFactory.createVirtualNode(null, false, false)
        // The root counts as a logic view whenever its entity has a logic_parent key, even if the
        // reference has been cleared.
        val logic = entity?.extras?.get("logic_parent") != null
        buildTreePlain(view, checkNode, 1, map, callback, entity, logic)
        return VTreeMap(checkNode, map, null)
    }

    /**
     * Must run with nothing else using this object at the same time, because the reversed pass
     * writes alertNode. Returns null when no attach point exists, meaning no reported non-alert
     * node was collected and the top alert view has no node.
     */
    fun collectTreeWithExtraViews(view: View, extras: List<View>?, callback: ViewCallback): VTreeMap? {
        val checkNode = NodeFactory.createVirtualNode(null, false, false)
        val exposureMap = WeakHashMap<View, ExposureNode>()
        var entity = view.getTag(ReportStringIds.secondResId) as? DataEntity
        alertFound = false
        alertNode = null
        buildTreeReversed(view, checkNode, 1, exposureMap, callback, entity, false)

        // Prefer the node of the top alert view as the attach point when it was collected
        val contentView = getContentView(view)
        if (contentView != null) {
            exposureMap[contentView]?.let { alertNode = it }
        }

        if (alertNode == null) {
            return null
        }

        // Alerts with a live logic parent are skipped, as are alerts not currently drawn. Each
        // kept alert is built as a new subtree at depth 1 under the attach node.
        val allAlerts = getAttachedViews(view)
        for (alert in allAlerts) {
            entity = alert.getTag(ReportStringIds.secondResId) as? DataEntity
            val logic = entity?.extras?.get("logic_parent") as? WeakReference<*>
            val logicView = logic?.get() as? View
            if (logicView == null && ViewDrawUtil.isDrawn(alert)) {
                entity = alert.getTag(ReportStringIds.secondResId) as? DataEntity
                buildTreeInOrder(alert, alertNode!!, 1, exposureMap, callback, entity, true)
            }
        }

        // Extra views get the same treatment as alerts, except that they are not checked for being
        // drawn.
        extras?.forEach {
            entity = it.getTag(ReportStringIds.secondResId) as? DataEntity
            val logic = entity?.extras?.get("logic_parent") as? WeakReference<*>
            val logicView = logic?.get() as? View
            if (logicView == null) {
                entity = it.getTag(ReportStringIds.secondResId) as? DataEntity
                buildTreeInOrder(it, alertNode!!, 1, exposureMap, callback, entity, true)
            }
        }

        // alertNode is cleared so the singleton does not keep the node. The attach node is
        // returned as the VTreeMap's third value.
        val root = alertNode
        alertNode = null
        return VTreeMap(checkNode, exposureMap, root)
    }

    /**
     * Depth starts at 1, so the callback sees the entry node at depth 1 and each level below adds
     * one.
     */
    fun traverse(entry: ExposureNode, inOrder: Boolean, callback: ItemCallback) {
        dispatchNode(entry, inOrder, 1, callback)
    }
}
