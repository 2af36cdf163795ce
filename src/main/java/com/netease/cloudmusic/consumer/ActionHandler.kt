/*
 * Dispatches a RouteRequest to a function looked up by its action name in functionMap, which
 * subclasses fill, spreading the request's params as arguments.
 */
package com.netease.cloudmusic.consumer

import kotlin.jvm.functions.FunctionN

abstract class ActionHandler {
    protected val functionMap = mutableMapOf<String, FunctionN<Any>>()
    private var request: RouteRequest? = null

    abstract val modularName: String

    private fun getAction(action: String) = functionMap[action]

    fun execute(cmsc: RouteRequest): Any? {
        val params = cmsc.getParams()
        request = cmsc

        try {
            // Unknown actions yield null; exceptions from the call are printed and null returned.
            return getAction(cmsc.getActionName())?.invoke(*params.toTypedArray())
        } catch (e: ClassCastException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
