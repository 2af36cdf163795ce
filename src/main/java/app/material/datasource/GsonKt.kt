/*
 * Shares one lazily built Gson without HTML escaping and serializes any value to JSON through it.
 */
package app.material.datasource

import com.google.gson.Gson
import com.google.gson.GsonBuilder

private val gsonLp = kotlin.lazy {
    GsonBuilder().disableHtmlEscaping().create()
}

fun <T> toJson(target: T): String = getGson().toJson(target)

@JvmName("toJsonOf") fun <T> T.toJson(): String = toJson(this)


fun getGson(): Gson {
    return gsonLp.value
}
