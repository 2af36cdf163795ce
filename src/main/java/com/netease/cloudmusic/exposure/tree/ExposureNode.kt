/*
 * Models one node of a tree of views tracked for exposure reporting, holding a weak view
 * reference, a parent link, a child list, two rects and the report data attached through bind. The
 * path builders walk parent links upward from this node and stop at the first node whose parent is
 * null, so the root itself never adds a segment. Equality and hashCode combine oid, the
 * re-exposure flag and the identifier path, so nodes with the same ancestry compare equal across
 * separate node instances. The copy methods clone state into a fresh node from NodeFactory.
 * Dynamic params are read on the report thread, and other threads block while they are read.
 */
package com.netease.cloudmusic.exposure.tree

import android.graphics.Rect
import android.view.View
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.reportcore.ReportMarker
import com.netease.cloudmusic.report.inner.DataReportInner
import com.netease.cloudmusic.report.data.DataEntity
import com.netease.cloudmusic.report.data.NodeFactory
import com.netease.cloudmusic.report.event.OrderItemClickListener
import com.netease.cloudmusic.eventreport.context.ElementContext
import com.netease.cloudmusic.report.util.OppoUtil
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.CountDownLatch

class ExposureNode(
    view: View?, private var parent: ExposureNode? = null, private var visible: Boolean = false,
    private val visibleRect: Rect = Rect(), private val children: MutableList<ExposureNode> = mutableListOf(),
    private var expanded: Boolean = false
) : ReportMarker {

    /**
     * Weak, so the node does not keep its view alive; getView returns null once the view has been
     * collected.
     */
    private var viewRef: WeakReference<View>? = null
    private var oid = ""
    private var reported = false
    private var reportInfo: DataEntity? = null
    private val properties = hashMapOf<String, Any?>()
    private val viewRect = Rect()
    /**
     * Cached by getAreaRatio on first call, so later changes to the rects or fixedArea do not
     * update it unless setAreaRatio overwrites it.
     */
    private var areaRatio: Float? = null
    private var fixedArea: Int? = null
    private var label: String? = null
    private var extra: ElementContext? = null

    constructor(view: View?, visible: Boolean, expanded: Boolean) : this(
        view,
        null,
        visible,
        Rect(),
        mutableListOf(),
        expanded
    )

    init {
        setView(view)
    }

    private fun setView(view: View?) {
        viewRef = WeakReference(view)
    }

    override fun isReported() = reported
    override fun isExpanded() = expanded
    fun isVisible() = visible

    fun bind(oid: String, reported: Boolean, reportInfo: DataEntity?) {
        this.oid = oid
        this.reported = reported
        this.reportInfo = reportInfo
        // The label is captured at bind time; later changes to the report info's label are not
        // seen.
        this.label = reportInfo?.label
    }

    fun setFixedArea(value: Int?) {
        this.fixedArea = value
    }

    fun setAreaRatio(ratio: Float) {
        this.areaRatio = ratio
    }

    fun setParent(node: ExposureNode?) {
        this.parent = node
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun syncDynamicParams() {
        reportInfo?.paramsProvider?.get()?.viewDynamicParams?.let {
            for ((t, u) in it) {
                // Null keys and values are stored as empty strings.
                reportInfo?.dynamicParams?.put(t ?: "", u ?: "")
            }
        }
    }

    fun putProperties(map: Map<String, Any?>?) {
        if (map != null) {
            properties.putAll(map)
        }
    }

    fun putDynamicParams(params: Map<String, Any?>) {
        reportInfo?.dynamicParams?.putAll(params)
    }

    fun copyWithoutView(): ExposureNode {
        val tempNode =
            NodeFactory.createNode(
                null,
                true,
                true
            )
        // The copy shares the same report info object, so dynamic params put on either node are
        // seen by both; only oid, reported flag, report info and properties are carried over.
        tempNode.bind(oid, reported, reportInfo)
        tempNode.properties.putAll(properties)
        return tempNode
    }

    fun getChildren(): MutableList<ExposureNode> {
        return children
    }

    override fun getAreaRatio(): Float {
        return areaRatio ?: calculateAreaRatio().also { areaRatio = it }
    }

    fun getViewRect(): Rect {
        return viewRect
    }

    fun getExtra(): ElementContext? {
        return extra
    }

    fun getReportInfo(): DataEntity? {
        return reportInfo
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ExposureNode) {
            // buildSpmPath walks the parents, so two nodes are equal only if their whole ancestor
            // identifier chains also match.
            oid == other.oid && getReExposureFlag() == other.getReExposureFlag() && buildSpmPath().toString() == other.buildSpmPath().toString()
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(oid, getReExposureFlag(), buildSpmPath().toString()))
    }

    override fun toDebugString(): String {
        return "$oid:${getReExposureFlag()}:${getViewIdentifier()}:$label:${buildSpmPath()}"
    }

    fun copyWithView(): ExposureNode {
        val node = NodeFactory.createNode(
            getView(),
            visible,
            expanded
        )
        // Rect.set copies the coordinates, so the copy's rects change independently of this
        // node's.
        node.visibleRect.set(visibleRect)
        node.bind(oid, reported, reportInfo)
        node.properties.putAll(properties)
        node.viewRect.set(viewRect)
        node.fixedArea = fixedArea
        extra?.let {
            node.extra = it
        }
        return node
    }

    fun getEventListener(eventCode: String): ViewParamsProvider? {
        return reportInfo?.eventProviders?.get(eventCode)
    }

    override fun getViewIdentifier() = properties["view_identifier"] as? String

    override fun getProperty(key: String) = properties[key]

    override fun getView() = viewRef?.get()
    override fun getOid() = oid

    /**
     * Off the report thread the params are copied there and this call blocks until the copy is done.
     */
    override fun getDynamicParams(): MutableMap<String, Any?>? {
        var map: MutableMap<String, Any?>? = null
        if (OppoUtil.isReportThread()) {
            // On the report thread the live map is returned, so a caller mutating it changes this
            // node's params.
            map = reportInfo?.dynamicParams
        } else {
            val latch = CountDownLatch(1)
            OrderItemClickListener.instance.post(Runnable {
                map = reportInfo?.dynamicParams?.let {
                    HashMap(it)
                }
                latch.countDown()
            })
            latch.await()
        }
        return map
    }

    fun getParent() = parent
    override fun getPosition() = properties["view_position"] as? Int

    /**
     * A missing or non-Int flag counts as 0.
     */
    private fun getReExposureFlag() = properties["view_re_exposure_flag"] as? Int ?: 0

    override fun buildSpmPathWithFlag(): Pair<String, Boolean> {
        val sb = StringBuilder()
        var ignoreDuplicate = false
        var node: ExposureNode? = this
        while (node?.parent != null) {
            val provider = DataReportInner.getInstance().configuration.extraProvider
            val pair = provider.resolve(node.getDynamicParams())
            // Sticky: once any node on the way up resolves with true, the whole path reports true.
            if (ignoreDuplicate || pair.second) {
                ignoreDuplicate = true
            }
            sb.append(pair.first)
            sb.append("|")
            node = node.parent
        }
        if (sb.isEmpty()) {
            return Pair("", ignoreDuplicate)
        }
        // Drops the trailing "|"; with this node, then its parent, the result reads like
        // "resSelf|resParent".
        return Pair(sb.substring(0, sb.length - 1), ignoreDuplicate)
    }

    override fun buildPositionPath(): String {
        val sb = StringBuilder()
        var node: ExposureNode? = this
        while (node?.parent != null) {
            val id = node.oid
            val position = node.getPosition()
            sb.append(id)
            // For example, oid "btn" at position 3 under "list" with no position gives
            // "btn:3|list".
            if (position != null) {
                sb.append(":")
                sb.append(position)
            }
            sb.append("|")
            node = node.parent
        }
        if (sb.isEmpty()) {
            return ""
        }
        return sb.substring(0, sb.length - 1)
    }

    override fun computeIdentityHash(): Int {
        // Unlike hashCode, this uses only this node's own view identifier, not the ancestor path.
        return Arrays.hashCode(arrayOf(oid, getReExposureFlag(), getViewIdentifier() ?: ""))
    }

    fun getDataReportListener(): WeakReference<ViewParamsProvider>? {
        return reportInfo?.paramsProvider
    }

    fun getVisibleRect(): Rect {
        return visibleRect
    }

    private fun calculateAreaRatio(): Float {
        // For example, with no fixedArea, a visible rect of 100x50 (5000) over a view rect of
        // 200x100 (20000) gives 0.25.
        val visiblePixel = fixedArea ?: visibleRect.width() * visibleRect.height()
        // Float math avoids integer truncation; a zero-area view rect yields Infinity or NaN.
        val contentPixel = viewRect.width() * viewRect.height().toFloat()
        return visiblePixel / contentPixel
    }

    // Nodes without a view identifier fall back to this node's label.
    private fun buildSpmPath(): StringBuilder {
        val sb = StringBuilder()
        var node: ExposureNode? = this
        while (node?.parent != null) {
            // If both identifier and label are null, "null" is appended; no trailing ":" is
            // trimmed.
            val key = node.getViewIdentifier() ?: label
            sb.append(key)
            sb.append(":")
            node = node.parent
        }
        return sb
    }
}
