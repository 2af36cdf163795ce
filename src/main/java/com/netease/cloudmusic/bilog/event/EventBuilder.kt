/*
 * Collects one analytics event (an action id, parameters and flags) in private mutable state and,
 * on send, turns it into an EventConfig handed to DataReport. Setters return this so calls chain,
 * and nothing is reported until send or report runs. send maps each non-null field onto an
 * EventConfig.Builder call and skips the null ones. Companion factories preset the action id, and
 * the click factory also presets realtime and instant.
 */
package com.netease.cloudmusic.bilog.event

import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.report.event.EventConfig

class EventBuilder private constructor(private val action: String) {

    private var data: Any? = null
    private var realtime: Boolean = false
    private var instant: Boolean = false
    private var pageName: String? = null
    private var refer: String? = null
    private var refType: String? = null
    private var oneShot: Boolean = false
    private var debug: Boolean? = null
    private val params = mutableMapOf<String, Any>()

    fun markOneShot(): EventBuilder {
        oneShot = true
        return this
    }

    /**
     * A null value is stored as an empty string, so the key is still reported; putAll instead
     * drops null-valued entries.
     */
    fun put(key: String, value: Any?): EventBuilder {
        params[key] = value ?: ""
        return this
    }

    /**
     * Null-valued entries are skipped, and a key already present is overwritten by the map's
     * value.
     */
    fun putAll(map: Map<String, Any?>): EventBuilder {
        map.forEach {
            if (it.value != null) {
                params[it.key] = it.value!!
            }

        }
        return this
    }

    /**
     * A null map leaves params unchanged.
     */
    fun appendParams(map: Map<String, Any?>?): EventBuilder = if (map == null) this else putAll(map)

    fun appendUiInfo(map: Map<String, Any?>?): EventBuilder = appendParams(map)

    fun setPageName(pageName: String?): EventBuilder {
        this.pageName = pageName;
        return this
    }

    fun setData(data: Any?): EventBuilder {
        this.data = data
        return this
    }

    fun setRealtime(): EventBuilder {
        this.realtime = true
        return this
    }

    fun setInstant(): EventBuilder {
        this.instant = true
        return this
    }

    fun report() = send()

    /**
     * data is copied to a local so the null check and the target call see the same value; realtime
     * feeds manualReport and instant feeds autoReport.
     */
    fun send() {
        val data = this.data
        val builder = EventConfig.Builder()
            .setId(action)
            .putAllParams(params)
            .manualReport(realtime)
            .autoReport(instant)
        if (data != null) {
            builder.target(data)
        }
        if (pageName != null) {
            // The page name is passed as the refer type, not as a page id.
            builder.referType(pageName!!)
        }
        if (refer != null) {
            builder.referSpm(refer!!)
        }
        if (refType != null) {
            builder.referScm(refType!!)
        }
        if (debug == true) {
            builder.markScmEr()
        }
        // A builder marked one-shot forces the report.
        if (oneShot) {
            builder.forceReport()
        }
        DataReport.getInstance().send(builder.build())
    }

    companion object {

        fun newEvent(action: String): EventBuilder {
            return EventBuilder(action)
        }

        fun create(action: String): EventBuilder = newEvent(action)

        fun newClickEvent(): EventBuilder {
            // The click event is the only factory that presets both realtime and instant.
            return newEvent("_ec").setRealtime().setInstant()
        }

        fun newPageLoad(): EventBuilder {
            return newEvent("_pld")
        }

        fun newPageView(): EventBuilder {
            return newEvent("_plv")
        }

        fun newSkip(): EventBuilder {
            return newEvent("_skw")
        }

        fun newExposure(): EventBuilder {
            return newEvent("_ev")
        }
    }
}
