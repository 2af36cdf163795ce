/*
 * Process-wide table of handlers keyed by modularName, queried by RouteRequest.
 */
package com.netease.cloudmusic.consumer

import java.util.concurrent.ConcurrentHashMap

object ModularRegistry {
    private val modulars = ConcurrentHashMap<String, ActionHandler>()

    fun register(modular: ActionHandler) {
        // A second handler with the same name replaces the first.
        modulars[modular.modularName] = modular
    }

    fun isRegistered(name: String) = getModular(name) != null

    fun getModular(modularName: String) = modulars[modularName]
}
