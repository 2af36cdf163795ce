/*
 * Finds the current process name, falling back to the text "unknown" if the lookup throws
 * anything. API 28 and later use Application.getProcessName. Older releases call a static
 * ActivityThread method by reflection and rethrow reflection failures as RuntimeException, which
 * getProcessName then catches.
 */
package com.netease.cloudmusic.utils

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import java.lang.reflect.InvocationTargetException

object ProcessNameUtils {
    private const val TAG = "ProcessManager"

    private val currentProcessName: String
        get() {
            // Below API 18 the reflected method is currentPackageName, so the result there is the
            // package name rather than a process name.
            if (Build.VERSION.SDK_INT >= 28) {
                return Application.getProcessName()
            } else {
                try {
                    val clazz = Class.forName("android.app.ActivityThread")
                    val method =
                        clazz.getDeclaredMethod(if (Build.VERSION.SDK_INT >= 18) "currentProcessName" else "currentPackageName")
                    val invoke = method.invoke(null)
                    // A null or non-String result makes this cast throw, and getProcessName turns
                    // that into "unknown".
                    return invoke as String
                } catch (e: ClassNotFoundException) {
                    throw RuntimeException(e)
                } catch (e: NoSuchMethodException) {
                    throw RuntimeException(e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException(e)
                }

            }
        }

    @SuppressLint("TryCatchExceptionError")
    fun getProcessName(): String {
        // Catching Throwable covers the wrapped reflection errors and the failed cast alike; the
        // trace is printed before falling back.
        return try {
            currentProcessName
        } catch (e: Throwable) {
            e.printStackTrace()
            "unknown"
        }
    }
}
