/*
 * Builds the PageViewData sent for clicks, custom events and H5 page views. buildFinalData fills
 * the common fields: event code, session, referrers, log time and event params. It assigns an
 * action sequence number and, when a node is given, walks its ancestors to build _spm, _scm,
 * _elist and _plist. buildPageViewData then advances the page step for _pv and prepends the H5
 * pages and elements, sent as JSON, onto those lists and strings. Both counters are kept in
 * ActionSequenceState.
 */
package com.netease.cloudmusic.eventreport.context

import com.netease.cloudmusic.datareport.app.AppEventReporter
import com.netease.cloudmusic.eventreport.ViewTreeReporter
import com.netease.cloudmusic.exposure.tree.ExposureNode
import com.netease.cloudmusic.report.event.EventInfo
import com.netease.cloudmusic.report.event.ReportEvent
import com.netease.cloudmusic.report.pageview.ReferrerTracker
import com.netease.cloudmusic.report.pool.NodeFactory
import com.netease.cloudmusic.report.inner.DataReportInner
import com.netease.cloudmusic.report.exposure.ViewActivityUtil
import org.json.JSONArray
import org.json.JSONException
import java.lang.ref.WeakReference

/**
 * 上报数据构建器。
 *
 * 负责根据节点链和上下文信息构建 PageViewData。
 */
object EventDataBuilder {

    /**
     * 构建通用事件数据（onEvent, onViewClick 等）
     */
    fun buildEventData(node: ExposureNode?, eventType: ReportEvent): PageViewData? {
        return buildFinalData(node, eventType, null)
    }

    /**
     * 构建 PageView 事件数据
     */
    fun buildPageViewData(node: ExposureNode?, eventType: EventInfo): PageViewData? {
        // Merged after the node chain and event params, so _rpc_source is written last among them.
        val pageExtraFields = HashMap<String, Any>()
        pageExtraFields["_rpc_source"] = "h5"
        // A dropped event returns here, before the page step is advanced.
        val pvData = buildFinalData(node, eventType, pageExtraFields) ?: return null

        // pgstep
        if (eventType.eventType == "_pv") {
            // A stored 4 becomes 5 and goes into the first page object. This must happen before
            // appendJsonEvents copies that object into _plist.
            val pgstep = ActionSequenceState.pageStep + 1
            ActionSequenceState.pageStep = pgstep
            val pageArr = eventType.pageArray
            if (pageArr != null && pageArr.length() > 0) {
                pageArr.getJSONObject(0).put("_pgstep", pgstep)
            }
        }

        val pageArr = eventType.pageArray
        if (pageArr != null) {
            // Pages are merged before elements. Both prepend to _spm, so the result reads
            // "elements|pages|node chain".
            appendJsonEvents(pvData, pageArr, "_plist", eventType.referName)
        }

        val eventArr = eventType.eventArray
        if (eventArr != null) {
            appendJsonEvents(pvData, eventArr, "_elist", eventType.referName)
        }

        return pvData
    }

    /**
     * 构建最终数据对象
     */
    private fun buildFinalData(node: ExposureNode?, eventType: ReportEvent, extraFields: Map<String, Any>?): PageViewData? {
        val data = NodeFactory.create(6) as PageViewData
        // putStringField writes "" for a null or empty value, so each of these keys is always
        // present.
        putStringField(data, "_eventcode", eventType.eventType)
        val appEventReporter = AppEventReporter.getInstance()
        putStringField(data, "_sessid", appEventReporter.sessionId)
        putStringField(data, "_sidrefer", ReferrerTracker.sidRefer)
        putStringField(data, "_hsrefer", ReferrerTracker.hsRefer)
        putStringField(data, "g_dprefer", ReferrerTracker.dpRefer)
        data.put("logtime", System.currentTimeMillis())
        data.putAll(eventType.params)

        // actseq (Action Sequence)
        // 没有节点且事件需要 actseq 时，使用全局计数
        if (node == null && eventType.isActionSeqEnabled) {
            val actseq = ActionSequenceState.actionSeq + 1
            data.put("_actseq", actseq)
            ActionSequenceState.actionSeq = actseq
        }

        if (node != null) {
            val config = DataReportInner.getInstance().configuration
            if (config.filter.isAllowed(eventType.eventType)
                || eventType.isForced()
                || eventType.isActionSeqEnabled
            ) {
                // The number comes from the node's tree. For _pv it is also saved on the
                // PageElementContext held by ElementContextProvider, which is a different store
                // from ElementContextRegistry.
                val actseq = ViewTreeReporter.nextActionSeq(node)

                if ("_pv" == eventType.eventType) {
                    val pageElementContext = ElementContextProvider.getInstance()
                        .getElementContext(node.hashCode()) as? PageElementContext
                    pageElementContext?.setActionSeq(actseq)
                }

                data.put("_actseq", actseq)
            }

            val toid = node.getProperty("view_to_oid")
            if (toid != null) data.put("_toid", toid)

            // list
            val hasValidChain = collectNodeChain(eventType.eventType, node, data)
            // 过滤掉 无上下文事件
            if (!hasValidChain) {
                return null
            }
        }

        extraFields?.let { data.putAll(it) }

        val config = DataReportInner.getInstance().configuration
        val blockFilter = config.blockFilter
        // The block filter sees the fields gathered so far; the Activity name is added only after
        // it.
        blockFilter?.logEvent(eventType.eventType, data.params)

        // A null node passes a null view here.
        val activity = ViewActivityUtil.getActivity(node?.view)
        if (activity != null) {
            data.put("Activity", activity.javaClass.name)
        }

        return data
    }

    private fun putStringField(data: PageViewData, key: String, value: String?) {
        if (value != null && value.isNotEmpty()) {
            data.put(key, value)
        } else {
            data.put(key, "")
        }
    }

    /**
     * 收集节点链路
     */
    private fun collectNodeChain(eventName: String, node: ExposureNode, data: PageViewData): Boolean {
        val extraProvider = DataReportInner.getInstance().configuration.extraProvider
        val spm = StringBuilder()
        val scm = StringBuilder()
        val elist = mutableListOf<Map<String, Any?>>()
        val plist = mutableListOf<Map<String, Any?>>()

        // 遇到已上报节点后，其上方未上报的节点不再进入列表
        var hasReportedNode = false
        var currentNode: ExposureNode = node

        while (currentNode.parent != null) {
            val temp = LinkedHashMap<String, Any?>()
            val id = currentNode.oid
            val index = currentNode.position
            spm.append(id)
            if (index != null) {
                spm.append(":").append(index)
            }
            spm.append("|")

            val propertyMap = currentNode.dynamicParams
            val partName = extraProvider?.parseFlag(propertyMap)
            scm.append(partName?.first ?: "").append("|")

            if (partName != null && partName.second) {
                // Any node whose flag's second part is true marks the whole event with _scm_er
                // "1".
                putStringField(data, "_scm_er", "1")
            }

            val isReported = currentNode.isReported()
            if (isReported) {
                hasReportedNode = true
            } else if (hasReportedNode) {
                // Unreported nodes above a reported one still contribute to spm and scm, but to
                // neither list.
                currentNode = currentNode.parent!!
                continue
            }

            putStringToMap(temp, "_oid", id)
            putStringToMap(temp, "_ratio", currentNode.areaRatio.toString())

            propertyMap?.let { temp.putAll(it) }

            // Every entry carries its node's listener, and only the event's own node gets a weak
            // reference to its listener for this event name.
            temp["current_node_temp_key"] = currentNode.dataReportListener

            if (currentNode == node) {
                temp["current_event_params"] = WeakReference(currentNode.getEventListener(eventName))
            }

            if (isReported) {
                val extra = currentNode.extra
                // Extra params are applied after the dynamic params. If there are none, reported
                // nodes fall back to ElementContextProvider and unreported nodes to
                // ElementContextRegistry.
                val params = extra?.params ?: ElementContextProvider.getInstance().getElementContext(currentNode.hashCode())?.params
                temp.putAll(params ?: emptyMap())
                plist.add(temp)
            } else {
                val extra = currentNode.extra
                val params = extra?.params ?: ElementContextRegistry.getElementContext(currentNode.hashCode())?.params
                temp.putAll(params ?: emptyMap())
                elist.add(temp)
            }

            currentNode = currentNode.parent!!
        }

        // elist 非空但 plist 为空时，丢弃该事件
        if (elist.isNotEmpty() && plist.isEmpty()) {
            // Elements with no enclosing reported page make the caller drop the event.
            return false
        }

        putListField(data, "_elist", elist)
        putListField(data, "_plist", plist)

        if (spm.isEmpty()) {
            putStringField(data, "_spm", "")
        } else {
            // Removes the trailing "|" left by the last node.
            putStringField(data, "_spm", spm.substring(0, spm.length - 1))
        }

        if (scm.isEmpty()) {
            putStringField(data, "_scm", "")
        } else {
            putStringField(data, "_scm", scm.substring(0, scm.length - 1))
        }
        return true
    }

    private fun putListField(data: PageViewData, key: String, list: List<Map<String, Any?>>?) {
        if (list == null || list.isEmpty()) {
            // Stores an empty list rather than omitting the key.
            data.put(key, ArrayList<Map<String, Any>>())
        } else {
            data.put(key, list)
        }
    }

    private fun putStringToMap(map: MutableMap<String, Any?>, key: String, value: String?) {
        if (value == null || value.isEmpty()) {
            map[key] = ""
        } else {
            map[key] = value
        }
    }

    /**
     * 追加JSON事件数据
     */
    private fun appendJsonEvents(data: PageViewData, array: JSONArray, listKey: String, referName: String?) {
        val config = DataReportInner.getInstance().configuration
        val extraProvider = config.extraProvider

        // Starts from the _spm and _scm strings that the node chain already built, or from "" when
        // there is no node.
        var spm = data.params["_spm"] as? String ?: ""
        var scm = data.params["_scm"] as? String ?: ""

        var reportList = data.params[listKey] as? MutableList<Map<String, Any?>>
        // A missing list is created and stored, so the additions below land in data.
        if (reportList == null) {
            reportList = ArrayList()
            data.put(listKey, reportList)
        }

        // Walking backwards and inserting at 0 keeps the array's order ahead of existing entries.
        // With [A, B] and spm "x", this gives list [A, B, …] and spm "A|B|x".
        for (i in array.length() - 1 downTo 0) {
            val jsonObject = try {
                array.getJSONObject(i)
            } catch (e: JSONException) {
                e.printStackTrace()
                // Entries that are not JSON objects are skipped.
                continue
            }
            val temp = mutableMapOf<String, Any?>()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                val value = jsonObject.get(k) ?: ""
                temp[k] = value
            }

            // spm
            var oid = temp["_oid"] as? String ?: ""
            // referName names a field appended to the oid in spm. For example, _oid "card" with
            // that field set to 3 gives "card:3".
            val referValue = referName?.let { temp[it] }
            if (referValue != null) {
                oid = "${oid}:${referValue}"
            }

            // scm
            val parseFlag = extraProvider?.parseFlag(temp)
            parseFlag?.let { flag ->
                if (flag.second) {
                    data.put("_scm_er", "1")
                }
            }
            var scmR = parseFlag?.first ?: ""

            spm = "$oid|$spm"
            scm = "$scmR|$scm"

            val newTemp = LinkedHashMap<String, Any?>()
            newTemp.putAll(temp)
            reportList.add(0, newTemp)
        }

        // With empty starting strings, [A] yields "A|". The trailing separator is removed here.
        if (spm.endsWith("|")) {
            spm = spm.substring(0, spm.length - 1)
        }
        if (scm.endsWith("|")) {
            scm = scm.substring(0, scm.length - 1)
        }
        data.put("_spm", spm)
        data.put("_scm", scm)
    }
}
