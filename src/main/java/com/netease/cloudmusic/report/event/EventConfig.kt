/*
 * Collects an event id, a weakly held target, parameters and three report flags through a fluent
 * Builder, then fixes them in an EventConfig. build() passes the builder itself to the
 * constructor, which reads each field once. The parameter map is the exception: the config keeps a
 * reference to the builder's own mutable map.
 */
package com.netease.cloudmusic.report.event

import java.lang.ref.WeakReference

/**
 * 上报事件配置
 */
internal class EventConfig(builder: Builder) {

    private val idValue: String = builder.getId()
    /**
     * Held weakly, so getTarget returns null once the target has been garbage collected, and also
     * when target() was never called.
     */
    private val targetRef: WeakReference<Any>? = builder.getTarget()
    /**
     * This is the same map object the builder fills, so params put on the builder after build()
     * appear in configs already built from it.
     */
    private val paramMap: Map<String, Any> = builder.getParams()
    private val autoFlag: Boolean = builder.isAutoReport()
    private val manualFlag: Boolean = builder.isManualReport()
    private val forceFlag: Boolean = builder.isForceReport()

    fun getId(): String = idValue

    fun getParams(): Map<String, Any> = paramMap

    fun getTarget(): Any? = targetRef?.get()

    fun isManualReport(): Boolean = manualFlag

    fun isAutoReport(): Boolean = autoFlag

    fun isForceReport(): Boolean = forceFlag

    class Builder {
        private var idValue: String = ""
        private var targetRef: WeakReference<Any>? = null
        private val paramMap: MutableMap<String, Any> = mutableMapOf()
        private var autoFlag: Boolean = false
        private var manualFlag: Boolean = false
        private var forceFlag: Boolean = false

        fun getId(): String = idValue

        fun getTarget(): WeakReference<Any>? = targetRef

        fun getParams(): MutableMap<String, Any> = paramMap

        fun isManualReport(): Boolean = manualFlag

        fun isAutoReport(): Boolean = autoFlag

        fun isForceReport(): Boolean = forceFlag

        fun setId(id: String): Builder {
            this.idValue = id
            return this
        }

        fun target(target: Any): Builder {
            this.targetRef = WeakReference(target)
            return this
        }

        /**
         * Copies entries in, overwriting keys already present, including those set by referSpm and
         * similar calls, so the last call for a key wins.
         */
        fun putAllParams(params: Map<String, Any>): Builder {
            this.paramMap.putAll(params)
            return this
        }

        fun referSpm(spmId: String): Builder {
            paramMap["_refer_spm"] = spmId
            return this
        }

        fun referType(referType: String): Builder {
            paramMap["_refer_type"] = referType
            return this
        }

        fun referScm(scmId: String): Builder {
            paramMap["_refer_scm"] = scmId
            return this
        }

        fun markScmEr(): Builder {
            paramMap["_scm_er"] = "1"
            return this
        }

        fun autoReport(auto: Boolean): Builder {
            this.autoFlag = auto
            return this
        }

        fun manualReport(manual: Boolean): Builder {
            this.manualFlag = manual
            return this
        }

        /**
         * One-way: no builder method clears the force flag once it is set.
         */
        fun forceReport(): Builder {
            this.forceFlag = true
            return this
        }

        fun build(): EventConfig {
            return EventConfig(this)
        }
    }
}
