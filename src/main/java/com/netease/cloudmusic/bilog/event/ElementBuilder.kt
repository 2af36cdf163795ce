/*
 * Wraps one report target, which may be null, in a chainable builder whose setters pass page id,
 * element id, policy, data identity, exposure and logic parent to the DataReport singleton, keyed
 * by that target. Each setter returns the same builder. With a null target, each setter returns at
 * once and DataReport is never touched. createParams and its aliases hand off to ParamBuilder for
 * key/value parameters on the same target. The companion factories all construct a fresh builder.
 */
package com.netease.cloudmusic.bilog.event

import com.netease.cloudmusic.bilog.ReportIdentifier
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.report.ReportPolicy

class ElementBuilder private constructor(private val target: Any?) {

    fun createParams(): ParamBuilder {
        return createParams(true)
    }

    /**
     * When applyPosition is true, ParamBuilder.applyPosition runs before the builder is returned,
     * so any known position is already in s_position before the caller adds params.
     */
    fun createParams(applyPosition: Boolean): ParamBuilder {
        return ParamBuilder(target).also {
            if (applyPosition) {
                it.applyPosition()
            }
        }
    }

    fun setLogicParent(logicParent: Any): ElementBuilder {
        target ?: return this
        setLogicParent(target, logicParent)
        return this
    }

    fun setPageId(pageId: String): ElementBuilder {
        target ?: return this
        DataReport.getInstance().setPageId(target, pageId)
        return this
    }

    fun setPolicy(policy: ReportPolicy): ElementBuilder {
        target ?: return this
        DataReport.getInstance().setPolicy(target, policy)
        return this
    }

    fun setData(data: Any): ElementBuilder {
        target ?: return this
        // Data is reduced to a string id: a ReportIdentifier gives its reportId, and anything else
        // gives its hashCode as decimal text, so hashCode 42 becomes "42".
        DataReport.getInstance().setData(target, idOf(data))
        return this
    }

    fun setExposure(exposable: Boolean, exposureCount: Int = 1): ElementBuilder {
        target ?: return this
        DataReport.getInstance().setExposure(target, exposable, exposureCount)
        return this
    }

    fun setElementId(elementId: String): ElementBuilder {
        target ?: return this
        DataReport.getInstance().setElementId(target, elementId)
        return this
    }
    /**
     * event, element, elementId and pageName all set the element id; pageName does not set a page
     * id.
     */
    fun event(elementId: String) = setElementId(elementId)

    fun element(elementId: String) = setElementId(elementId)

    fun elementId(elementId: String) = setElementId(elementId)

    fun pageName(elementId: String) = setElementId(elementId)

    fun policy(policy: ReportPolicy) = setPolicy(policy)

    fun reportPolicy(policy: ReportPolicy) = setPolicy(policy)

    fun build() = createParams()

    fun create() = createParams()

    fun params() = createParams()

    companion object {
        fun newBuilder(target: Any?) : ElementBuilder {
            return ElementBuilder(target)
        }

        fun bind(target: Any?) = newBuilder(target)

        fun forView(target: Any?) = newBuilder(target)

        fun of(target: Any?) = newBuilder(target)

        fun page(target: Any?) = newBuilder(target)

        // Usable without a builder; a null child is ignored, matching the instance setters'
        // null-target rule.
        fun setLogicParent(child: Any?, logicParent: Any) {
            child ?: return
            DataReport.getInstance().setLogicParent(child, logicParent)
        }

        private fun idOf(data: Any): String {
            return if (data is ReportIdentifier) data.reportId else data.hashCode().toString()
        }
    }
}
