/*
 * Holds a strategy object, a tag and an integer priority, with hand-written equality, hashing,
 * copying and destructuring that match a data class, plus a natural order that looks at priority
 * alone.
 */
package com.netease.cloudmusic.core.kv.meta

class PersistencePriorityMeta(val strategy: Any, val tag: String, val priority: Int) :
    Comparable<PersistencePriorityMeta> {
    /**
     * Sorts ascending by priority only: priorities 3 and 5 give -1, and equal priorities give 0
     * even when strategy or tag differ, so such metas tie in a sort.
     */
    override fun compareTo(other: PersistencePriorityMeta): Int {
        return when {
            priority > other.priority -> 1
            priority < other.priority -> -1
            else -> 0
        }
    }

    operator fun component1(): Any = strategy

    operator fun component2(): String = tag

    operator fun component3(): Int = priority

    fun copy(strategy: Any = this.strategy, tag: String = this.tag, priority: Int = this.priority) =
        PersistencePriorityMeta(strategy, tag, priority)

    override fun toString(): String {
        return "PersistencePriorityMeta(strategy=$strategy, tag=$tag, priority=$priority)"
    }

    /**
     * Combines all three fields with the usual multiplier 31, matching the fields compared in
     * equals.
     */
    override fun hashCode(): Int {
        var result = strategy.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + priority
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PersistencePriorityMeta

        if (strategy != other.strategy) return false
        if (tag != other.tag) return false
        if (priority != other.priority) return false

        return true
    }


}
