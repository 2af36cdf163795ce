/*
 * Holds element contexts in a concurrent map keyed by Int. EventDataBuilder reads it by node
 * hashCode for unreported nodes that carry no extra params.
 */
package com.netease.cloudmusic.eventreport.context

import java.util.concurrent.ConcurrentHashMap

/**
 * 元素上下文注册表。
 *
 * 以节点的 hashCode 为键存储元素上下文。
 */
object ElementContextRegistry {
    private val elementContexts: MutableMap<Int, ElementContext> = ConcurrentHashMap()

    fun getElementContext(key: Int?): ElementContext? {
        return elementContexts[key]
    }

    fun removeElementContext(key: Int): ElementContext? {
        return elementContexts.remove(key)
    }

    fun putElementContext(key: Int, context: ElementContext) {
        elementContexts[key] = context
    }
}
