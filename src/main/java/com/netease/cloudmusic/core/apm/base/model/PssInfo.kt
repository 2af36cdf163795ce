/*
 * Holds this process's PSS breakdown in kilobytes, filled by getPssInfo, where -1 marks a category
 * that could not be read. toJson writes all eight fields out under short keys.
 */
package com.netease.cloudmusic.core.apm.base.model

import org.json.JSONException
import org.json.JSONObject

/**
 * PSS：PSS（Proportional Set Size） 实际使用的物理内存，通常比较重要
 */
class PssInfo(
    /**
    * PSS总内存：K
    * */
    @JvmField
    var totalPssK: Int = -1,
    /**
    * java堆内存：K
    * */
    @JvmField
    var pssJavaK: Int = -1,
    /**
    * native堆内存：K
    * */
    @JvmField
    var pssNativeK: Int = -1,
    /**
    * 图形渲染内存：K
    * */
    @JvmField
    var pssGraphicK: Int = -1,
    /**
    * 系统：K
    * */
    @JvmField
    var pssSystemK: Int = -1,
    /**
    * 代码段：K
    * */
    @JvmField
    var pssCodeK: Int = -1,
    /**
    * 堆栈：K
    * */
    @JvmField
    var pssStackK: Int = -1,
    /**
    * 私有内存：K
    * */
    @JvmField
    var pssPrivateOtherK: Int = -1
){
    /**
     * PSS 各个分项信息转为JSON，单位为K
     * */
    @Throws(JSONException::class)
    fun toJson() = JSONObject().apply {
        // These keys are output names, not the summary.* keys that getPssInfo reads. A -1 is
        // written as-is, so an unread category stays distinct from a real zero.
        put("total", totalPssK)
        put("java", pssJavaK)
        put("native", pssNativeK)
        put("graphic", pssGraphicK)
        put("system", pssSystemK)
        put("code", pssCodeK)
        put("stack", pssStackK)
        put("other", pssPrivateOtherK)
    }
}
