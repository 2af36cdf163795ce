package com.netease.cloudmusic.core.json.hint

import com.netease.cloudmusic.core.json.supplier.ValueSupplier
import com.squareup.moshi.Types
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.util.ArrayDeque
import java.util.SortedMap
import java.util.SortedSet
import java.util.TreeMap
import java.util.TreeSet

/**
 * Tells the JSON adapters how to create an instance of a map or collection subtype: through its
 * no-argument constructor, or, for an interface or abstract type, through a standard implementation.
 */
class HintManager {

    @Suppress("UNCHECKED_CAST")
    fun <T> any(type: Type): ValueSupplier<T> {
        val rawType = Types.getRawType(type)
        if (rawType.isInterface || Modifier.isAbstract(rawType.modifiers)) {
            return when {
                SortedMap::class.java.isAssignableFrom(rawType) -> ValueSupplier { TreeMap<Any, Any>() as T }
                Map::class.java.isAssignableFrom(rawType) -> ValueSupplier { LinkedHashMap<Any, Any>() as T }
                SortedSet::class.java.isAssignableFrom(rawType) -> ValueSupplier { TreeSet<Any>() as T }
                Set::class.java.isAssignableFrom(rawType) -> ValueSupplier { LinkedHashSet<Any>() as T }
                java.util.Queue::class.java.isAssignableFrom(rawType) -> ValueSupplier { ArrayDeque<Any>() as T }
                else -> ValueSupplier { ArrayList<Any>() as T }
            }
        }
        val constructor = rawType.getDeclaredConstructor().apply { isAccessible = true }
        return ValueSupplier { constructor.newInstance() as T }
    }
}
