/*
 * Copies the argument array before wrapping it, so the caller's array cannot change the read-only
 * list.
 */
package com.netease.cloudmusic.network

import java.util.Arrays
import java.util.Collections

object UnmodifiableLists {
    @JvmStatic
    fun <T> unmodifiableListOf(vararg elements: T): List<T> =
        Collections.unmodifiableList(Arrays.asList(*elements.clone()))
}
