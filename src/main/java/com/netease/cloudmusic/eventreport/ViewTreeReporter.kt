/*
 * Turns exposure-tree callbacks from TreeWalker into report events. Entering a node sends "_ev";
 * leaving sends "_ed" with the time since enter. A step stores page or element context and sends
 * "_pv"; destroy sends "_pd" with the time since that step. Start times are kept under the node's
 * hashCode: in ElementContextRegistry for enter and leave, and in ElementContextProvider for step
 * and destroy. Durations therefore depend on enter coming before leave and step coming before
 * destroy. ReportHandler lets the enter event be delayed, and a leave that arrives first cancels
 * it.
 */
package com.netease.cloudmusic.eventreport

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.netease.cloudmusic.eventreport.context.ElementContextProvider
import com.netease.cloudmusic.eventreport.context.ElementContextRegistry
import com.netease.cloudmusic.report.dispatch.context.ElementStartContext
import com.netease.cloudmusic.report.dispatch.context.EventData
import com.netease.cloudmusic.eventreport.context.EventDataBuilder
import com.netease.cloudmusic.eventreport.context.PageElementContext
import com.netease.cloudmusic.report.pageview.ReferrerTracker
import com.netease.cloudmusic.report.event.ReportLogger
import com.netease.cloudmusic.report.event.SimpleReportEvent
import com.netease.cloudmusic.report.executor.ReportExecutor
import com.netease.cloudmusic.report.tag.ViewTagUtil
import com.netease.cloudmusic.report.vtree.ViewActivityUtil
import com.netease.cloudmusic.exposure.tree.ExposureNode
import com.netease.cloudmusic.report.vtree.visit.TreeWalker
import com.netease.cloudmusic.report.vtree.visit.ViewTreeVisitor
import java.util.concurrent.ConcurrentHashMap

internal object ViewTreeReporter : ViewTreeVisitor() {
    /**
     * Action sequence counters keyed by the root node's hashCode, or 0 when there is no root.
     * Entries are removed when a node with the same hash ends or is destroyed.
     */
    private val actionSeqMap = ConcurrentHashMap<Int, Int>()

    /**
     * Runs on ReportExecutor and tells the provider tagged on the node's view that exposure ended.
     * It does nothing when the view has no provider.
     */
    private class DispatchRunnable(private val node: ExposureNode, private val eventId: String) : Runnable {
        override fun run() {
            val provider = ViewTagUtil.getProvider(node.view)
            provider?.run {
                onExposureEnd(eventId, node.oid, node.view)
            }
        }
    }

    /**
     * Like DispatchRunnable, but calls onExposure and also passes the node's current visible rect.
     */
    private class DispatchDurationRunnable(private val node: ExposureNode, private val eventId: String) : Runnable {
        override fun run() {
            val provider = ViewTagUtil.getProvider(node.view)
            provider?.run {
                onExposure(eventId, node.oid, node.view, node.visibleRect)
            }
        }
    }

    //主要用来延时上报
    class ReportHandler(looper: Looper) : Handler(looper) {
        /**
         * Nodes whose delayed enter message has not fired yet. Membership decides which of the
         * enter and leave messages reports. The set is a plain HashSet, touched only on the
         * handler's looper thread.
         */
        private val pendingNodes = HashSet<ExposureNode>() // 等待上报的节点

        fun addPendingNode(vTreeNode: ExposureNode) {
            pendingNodes.add(vTreeNode)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // what 0 is a delayed enter from postNodeDelayed; what 1 is a leave from postNode.
            when (msg.what) {
                0 -> {
                    val node = msg.obj as? ExposureNode
                    // remove node and report event
                    if (node != null && pendingNodes.remove(node)) {
                        ViewTreeReporter.reportEventNode(node)
                    }
                }
                1 -> {
                    val node = msg.obj as? ExposureNode
                    // report end event only if the delayed event was already sent
                    if (node != null && !pendingNodes.remove(node)) {
                        ViewTreeReporter.reportEndNode(node)
                    }
                }
            }
        }
    }

    private var handler: ReportHandler? = null

    /**
     * Registration happens when the object is first accessed, so callbacks start only after
     * something touches ViewTreeReporter.
     */
    init {
        TreeWalker.register(this)
    }

    override fun onNodeEnter(vTreeNode: ExposureNode) {
        if (!ReportFilter.isEnabled(vTreeNode)) {
            return
        }
        // The start time is stored before any enter reporting; reportEndNode later reads it to
        // compute "_duration".
        ElementContextRegistry.putElementContext(
            vTreeNode.hashCode(),
            ElementStartContext(SystemClock.uptimeMillis())
        )
        // A Long custom value is used as the delay, in milliseconds, before the enter event is
        // sent.
        val data = getCustomData(vTreeNode)
        if (data is Long) {
            postNodeDelayed(vTreeNode, data)
            return
        }
        reportEventNode(vTreeNode)
    }

    override fun onNodeLeave(vTreeNode: ExposureNode) {
        // Disabled or non-exposable nodes send no "_ed", but their start context is still removed
        // so it does not linger.
        if (!ReportFilter.isEnabled(vTreeNode) || !ReportFilter.isExposable(vTreeNode)) {
            ElementContextRegistry.removeElementContext(vTreeNode.hashCode())
            return
        }

        val data = getCustomData(vTreeNode)
        if (data is Long) {
            postNode(vTreeNode)
            return
        }
        reportEndNode(vTreeNode)
    }

    override fun onNodeDestroy(vTreeNode: ExposureNode) {
        // The counter and the referrer page state are cleared before the filter check, so this
        // also runs for disabled nodes.
        actionSeqMap.remove(vTreeNode.hashCode())
        ReferrerTracker.onPageDestroy(vTreeNode)
        if (!ReportFilter.isEnabled(vTreeNode)) {
            // For disabled nodes the stored page context is taken and discarded, and no "_pd" is
            // sent.
            ElementContextProvider.getInstance().take(vTreeNode, vTreeNode.hashCode())
            return
        }

        postLog("_pd", vTreeNode)
        val eventData: EventData? =
            EventDataBuilder.buildEventData(vTreeNode, SimpleReportEvent("_pd"))
        val context = ElementContextProvider.getInstance().take(vTreeNode, vTreeNode.hashCode()) as? PageElementContext
        // When no PageElementContext is stored for this node, the provider's entire contents are
        // cleared.
        if (context == null) {
            ElementContextProvider.getInstance().clear()
        }
        // Duration is measured on the uptime clock from the step's start time; with no context the
        // start falls back to 0.
        eventData?.putLong("_duration", SystemClock.uptimeMillis() - (context?.startTime ?: 0L))
        EventSender.dispatch(eventData)
    }

    override fun onNodeStep(vTreeNode: ExposureNode, pgStepTemp: TreeWalker.Step) {
        // Tells ReferrerTracker and EventSender whether this step is a page node.
        var pageView = false
        if (shouldReport(vTreeNode)) {
            pageView = true
            val actionName = ReferrerTracker.pageNameOf(vTreeNode)
            // Each branch increments the walker's shared step index, so contexts are numbered in
            // step order. If stepIndex is 3, this context gets 4.
            ElementContextProvider.getInstance().put(
                vTreeNode,
                vTreeNode.hashCode(),
                PageElementContext(++pgStepTemp.stepIndex, SystemClock.uptimeMillis(), ReferrerTracker.pathOf(vTreeNode.oid), actionName)
            )
        } else {
            val referConsumeOption = getReferConsumeOption(vTreeNode)
            if (referConsumeOption != null) {
                // Bit flags: value 2 means new action and 4 means button action. Option 6 sets
                // both; option 2 sets only newAction.
                val newAction = (referConsumeOption and 2) == 2
                val buttonAction = (referConsumeOption and 4) == 4
                ReferrerTracker.applyOptions(vTreeNode, newAction, buttonAction)
                val actionName = ReferrerTracker.actionNameOf(vTreeNode)
                ElementContextProvider.getInstance().put(
                    vTreeNode,
                    vTreeNode.hashCode(),
                    PageElementContext(
                        ++pgStepTemp.stepIndex, SystemClock.uptimeMillis(), ReferrerTracker.actionPathOf(
                            vTreeNode.oid,
                            newAction,
                            buttonAction
                        ), actionName
                    )
                )
            } else {
                // A node that is neither a page nor has a refer option stores only its step number
                // and start time.
                ElementContextProvider.getInstance().put(
                    vTreeNode,
                    vTreeNode.hashCode(),
                    PageElementContext(++pgStepTemp.stepIndex, SystemClock.uptimeMillis())
                )
            }
        }
        // Context is stored for every step, but "_pv" is sent only for enabled nodes.
        if (ReportFilter.isEnabled(vTreeNode)) {
            postLogAsync("_pv", vTreeNode)
            val eventData: EventData? =
                EventDataBuilder.buildEventData(vTreeNode, SimpleReportEvent("_pv"))
            if (eventData != null) {
                ReferrerTracker.attachPageView(vTreeNode, eventData, pageView)
                EventSender.attach(vTreeNode.oid, eventData, pageView)
            }
        }
    }

    private fun shouldReport(node: ExposureNode): Boolean {
        // Checking has a side effect: page nodes are registered with ReferrerTracker here.
        if (ViewActivityUtil.isPageNode(node)) {
            ReferrerTracker.onPageEnter(node)
            return true
        }
        return false
    }

    private fun getCustomData(node: ExposureNode): Any? {
        return null
    }

    private fun getReferConsumeOption(node: ExposureNode): Int? {
        // A missing or non-Int property gives null, which selects the plain-context branch in
        // onNodeStep.
        return node.getProperty("refer_consume_option") as? Int
    }

    /**
     * The handler is created lazily on the calling thread's looper and stays bound to it. The !!
     * throws if the first caller's thread has no Looper.
     */
    private fun ensureHandler() {
        if (handler == null) {
            handler = ReportHandler(Looper.myLooper()!!)
        }
    }

    /**
     * posts the leave message without delay
     */
    private fun postNode(node: ExposureNode) {
        ensureHandler()
        handler?.run {
            // Sent without delay, but it still queues behind any earlier messages on the handler's
            // looper.
            sendMessage(Message.obtain(this, 1, node))
        }
    }

    /**
     * posts the enter message after the given delay
     */
    private fun postNodeDelayed(node: ExposureNode, delay: Long) {
        ensureHandler()
        // The node is marked pending before the message is queued, so a leave processed earlier
        // can cancel it.
        handler?.addPendingNode(node)
        handler?.sendMessageDelayed(Message.obtain(handler, 0, node), delay)
    }

    private fun postLog(eventId: String, node: ExposureNode) {
        // The provider callback runs on ReportExecutor, while logging happens on the calling
        // thread.
        ReportExecutor.execute(DispatchRunnable(node, eventId))
        ReportLogger.log(eventId, node)
    }

    private fun postLogAsync(eventId: String, node: ExposureNode) {
        ReportExecutor.execute(DispatchDurationRunnable(node, eventId))
        ReportLogger.log(eventId, node)
    }

    private fun reportEndNode(node: ExposureNode) {
        actionSeqMap.remove(node.hashCode())
        postLog("_ed", node)
        val eventData: EventData? = EventDataBuilder.buildEventData(node, SimpleReportEvent("_ed"))
        // Removing the entry returns the start context saved in onNodeEnter and keeps the registry
        // from growing.
        val elementContext = ElementContextRegistry.removeElementContext(node.hashCode())
        eventData?.putLong("_duration", SystemClock.uptimeMillis() - (elementContext?.startTime ?: 0L))
        EventSender.dispatch(eventData)
    }

    private fun reportEventNode(node: ExposureNode) {
        postLogAsync("_ev", node)
        EventSender.dispatch(EventDataBuilder.buildEventData(node, SimpleReportEvent("_ev")))
    }

    /**
     * Reads the counter for the node's root without incrementing it; gives 0 for a null node or an
     * unseen root.
     */
    fun getActionSeq(node: ExposureNode?): Int {
        if (node == null) {
            return 0
        }
        val rootNode = ViewActivityUtil.rootOf(node)
        return actionSeqMap[rootNode?.hashCode() ?: 0] ?: 0
    }

    /**
     * Increments and stores the root's counter. The first call for a root returns 1; a counter at
     * 2 becomes and returns 3.
     */
    fun nextActionSeq(vTreeNode: ExposureNode): Int {
        val rootNode = ViewActivityUtil.rootOf(vTreeNode)
        val key = rootNode?.hashCode() ?: 0
        val seq = (actionSeqMap[key] ?: 0) + 1
        actionSeqMap[key] = seq
        return seq
    }
}
