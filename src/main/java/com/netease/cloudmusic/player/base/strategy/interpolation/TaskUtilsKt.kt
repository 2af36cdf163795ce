/*
 * Runs a block and turns any Throwable it throws into a null result, and detects whether JUnit is
 * on the class path.
 */
package com.netease.cloudmusic.player.base.strategy.interpolation

import android.annotation.SuppressLint

@SuppressLint("TryCatchExceptionError")
inline fun <T> runSafely(task: () -> T, noinline function: ((Throwable) -> Unit)?): T? {
    return try {
        task()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        function?.invoke(throwable)
        // A null here cannot be told apart from a task that itself returned null.
        null
    }
}

fun isRunningUnitTest(): Boolean {
    return System.getProperty("java.class.path")?.contains("junit") ?: false
}
