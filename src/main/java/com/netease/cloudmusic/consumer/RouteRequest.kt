/*
 * Fluent builder: create, then modular, action and withParams, then execute routes to the
 * registered ActionHandler and returns its result cast to T, or null if no handler has that name.
 */
package com.netease.cloudmusic.consumer

class RouteRequest {
    private val data = RequestData()

    @Suppress("UNCHECKED_CAST")
    fun <T> execute(): T? {
        with(ModularRegistry) {
            if (!isRegistered(data.modularName)) return null
            // The cast is unchecked, so a wrong T fails only where the caller uses the value.
            return getModular(data.modularName)!!.execute(this@RouteRequest) as T?
        }
    }

    fun getActionName(): String = data.actionName

    fun getParams(): List<Any?> = data.params

    fun modular(modularName: String): RouteRequest {
        data.modularName = modularName
        return this@RouteRequest
    }

    fun action(actionName: String): RouteRequest {
        data.actionName = actionName
        return this@RouteRequest
    }

    fun withParams(vararg params: Any): RouteRequest {
        // Appends, so repeated calls accumulate arguments.
        data.params.addAll(params.toList())
        return this@RouteRequest
    }

    companion object Factory {
        fun create() = RouteRequest()
    }
}
