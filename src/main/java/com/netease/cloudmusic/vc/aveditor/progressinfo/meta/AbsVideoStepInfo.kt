/*
 * Base for one step of a video progress record: a named step holding an insertion-ordered
 * key/value map and its creation time in milliseconds.
 */
package com.netease.cloudmusic.vc.aveditor.progressinfo.meta

import com.netease.cloudmusic.filter.Filter

abstract class AbsVideoStepInfo : Filter {
    /**
     * Setting an existing key replaces its value but keeps its original position.
     */
    private val param = linkedMapOf<String, Any>()
    private var startTime = System.currentTimeMillis()

    abstract fun stepName(): String

    /** Whether this step holds the info common to every step. */
    open fun isCommonInfo(): Boolean = false

    open fun setParam(k: String, v: Any) {
        param[k] = v
    }

    open fun getParamMap(): Map<String, Any> {
        return param
    }

    open fun getTime(): Long {
        return startTime
    }
}
