/*
 * Keeps status values in a concurrent map. getAll returns that same map, so writes made by callers
 * and clearAll both act on one shared instance.
 */
package com.netease.cloudmusic.module.player.status.store

import java.util.concurrent.ConcurrentHashMap

class StatusRecordStore : StrategyCache {
    private val values = ConcurrentHashMap<String, Any>()

    override fun put(id: String, value: String) {
        values.put(id, value)
    }

    override fun clearAll() {
        values.clear()
    }

    override fun getAll(): ConcurrentHashMap<String, Any> {
        return values
    }
}
