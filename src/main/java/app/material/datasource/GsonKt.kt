package app.material.datasource

import d.f.c.f_2
import d.f.c.g_2

/**
 * This is built on first use and then shared by every caller.
 */
private val gsonLp = kotlin.lazy {
    g_2().c().b()
}

fun <T> toJson(target: T): String = getGson().r(target)

fun <T> T.toJson(): String = toJson(this)


fun getGson(): f_2 {
    return gsonLp.value
}
