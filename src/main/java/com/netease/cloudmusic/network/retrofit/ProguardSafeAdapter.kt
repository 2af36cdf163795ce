/*
 * A Moshi factory that never supplies an adapter: create returns null, so lookup moves on to later
 * factories. Before returning, checkProguard throws for classes not marked for keeping. A type
 * passes if it carries annotations or is exempted by the ignore lists. It also passes if it is an
 * interface, enum or platform type, lacks the name marker, is in a meta package, generates its
 * adapter through JsonClass, or implements INoProguard along its superclass chain.
 */
package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class ProguardSafeAdapter : JsonAdapter.Factory, INoProguard {

    /**
     * Raw classes exempt from the check, matched by equality with the raw type.
     */
    val ignoreClass = ArrayList<Class<*>>()

    /**
     * 类名包含这些字符串时跳过检测
     */
    val ignoreName = ArrayList<String>()

    private fun checkProguard(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi) {
        // Qualified lookups, meaning those with a non-empty annotation set, are exempt.
        if (!annotations.isEmpty()) {
            return
        }

        val rawType = Types.getRawType(type)
        if (ignoreClass.contains(rawType)) {
            return
        }

        if (rawType.isInterface) {
            return
        }

        if (rawType.isEnum) {
            return
        }

        if (Util.isPlatformType(rawType)) {
            return
        }

        val name = rawType.canonicalName
        // Local and anonymous classes have a null canonical name and are skipped here, as are
        // names lacking the required substring.
        if (name == null || !name.contains("netease")) {
            return
        }

        if (name.contains(".meta.")) {
            return
        }

        val iterator = ignoreName.iterator()
        while (iterator.hasNext()) {
            if (name.contains(iterator.next())) {
                return
            }
        }

        val annJsonClass = rawType.getAnnotation(JsonClass::class.java)
        if (annJsonClass != null && annJsonClass.generateAdapter) {
            return
        }

        // Walks from the class up through its superclasses, comparing each class's directly
        // declared interfaces with INoProguard.
        var r: Class<*> = rawType
        while (r != Any::class.java && r != Any::class.java) {
            val types = r.interfaces
            for (t in types) {
                if (t == INoProguard::class.java) {
                    return
                }
            }
            // The walk ends at Any (java.lang.Object), or when the next superclass cannot be
            // resolved.
            val n = Util.resolve(type, r, r.genericSuperclass) ?: break
            r = Types.getRawType(n)
        }

        // The message names the class where the walk stopped and the type that was requested.
        throw IllegalArgumentException("Not found INoProguard in $r from $rawType")
    }

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        //原生字段不需要进行检测
        if (type == String::class.java ||
            type == Int::class.javaPrimitiveType ||
            type == Long::class.javaPrimitiveType ||
            type == Boolean::class.javaPrimitiveType ||
            type == Float::class.javaPrimitiveType ||
            type == Double::class.javaPrimitiveType
        ) {
            // Only primitives and String bypass the check; boxed types still reach checkProguard.
            return null
        }
        checkProguard(type, annotations, moshi)
        return null
    }
}
