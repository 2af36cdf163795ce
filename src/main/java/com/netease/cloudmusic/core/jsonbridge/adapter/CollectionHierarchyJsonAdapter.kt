/*
 * Reads and writes concrete Collection subtypes, such as a custom list class, that Moshi's
 * built-in adapters do not cover. The factory turns down annotated types and the plain List,
 * Collection and Set interfaces. For any other type it pairs the element type with an instance
 * supplier that HintManager gives for the declared type. Reading first parses the JSON array with
 * Moshi's own Set or Collection adapter, then copies the elements into a new instance from that
 * supplier; writing hands the value straight to the Collection adapter.
 */
package com.netease.cloudmusic.core.jsonbridge.adapter

import com.netease.cloudmusic.core.json.hint.HintManager
import com.netease.cloudmusic.core.json.supplier.ValueSupplier
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/** 支持 Collection 子类型的多态处理, 通过 Hint 创建实例 **/
class CollectionHierarchyJsonAdapter<E> private constructor(
        private val moshi: Moshi,
        private val rawType: Class<*>,
        private val elementType: Type,
        private val constructor: ValueSupplier<out MutableCollection<E>>
) : JsonAdapter<Collection<E>>() {

    /**
     * Elements use the full element type, including its generic arguments; an unresolved type
     * variable falls back to its raw class. The
     * adapter is lazy, so it is looked up on the first read or write.
     */
    private val collectionBuiltInDelegateAdapter: JsonAdapter<Collection<E>> by lazy { moshi.adapter<Collection<E>>(Types.newParameterizedType(Collection::class.java, elementType)) }

    /**
     * Only reading uses this adapter, and only when the raw type implements Set, so such types are
     * parsed by the built-in set adapter before their elements are copied.
     */
    private val setBuiltInDelegateAdapter: JsonAdapter<Set<E>> by lazy { moshi.adapter<Set<E>>(Types.newParameterizedType(Set::class.java, elementType)) }

    override fun fromJson(reader: JsonReader): Collection<E>? {
        val collection: Collection<E>
        // A JSON null returns null without asking the supplier for an instance.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        // A custom HashSet subclass, for example, takes the Set path and any other Collection
        // subtype takes the generic path; a null from either delegate ends the read with null.
        collection =
            if ((Set::class.java.isAssignableFrom(rawType)))
                setBuiltInDelegateAdapter.fromJson(reader) ?: return null
            else
                collectionBuiltInDelegateAdapter.fromJson(reader) ?: return null
        // Each read takes a new instance from the supplier and fills it in the delegate's
        // iteration order, so the caller gets the declared concrete type.
        val result = constructor.get()
        return result.apply { addAll(collection) }
    }

    override fun toJson(writer: JsonWriter, value: Collection<E>?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Writing does not branch on Set, so every value of any subtype goes out through the
        // Collection adapter.
        collectionBuiltInDelegateAdapter.toJson(writer, value)
    }

    companion object {

        private val FACTORY: JsonAdapter.Factory = object : JsonAdapter.Factory {
            override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
                if (annotations.isNotEmpty()) return null
                val rawType = Types.getRawType(type)
                if (!Collection::class.java.isAssignableFrom(rawType)) return null
                //List/Collection/Set 交由内置 Adapter 处理
                val default = (rawType == List::class.java) || (rawType == Collection::class.java) || (rawType == Set::class.java)
                if (default) return null
                // For a type such as MyList<T> whose element is still a type variable, the element
                // type becomes the raw class Moshi reports for that variable.
                val elementType = Types.collectionElementType(type, rawType).let { if (it is TypeVariable<*>) Types.getRawType(it) else it }
                val constructor = HintManager().any<Collection<Any>>(type)
                // nullSafe() wraps the adapter, so nulls are also handled outside it.
                return CollectionHierarchyJsonAdapter(moshi, rawType, elementType, constructor as ValueSupplier<out MutableCollection<Any?>>).nullSafe()
            }
        }

        val factory: JsonAdapter.Factory get() = FACTORY
    }
}
