/*
 * Finds the name of the current process and caches it. getProcessName tries the cache first, then
 * /proc/<pid>/cmdline. Only if reading that file fails does it fall back to the platform API or
 * ActivityThread reflection. isMainProcess compares the result with the package name.
 */
package com.netease.cloudmusic.core.apm.helper

import android.app.Application
import android.os.Build
import android.os.Process
import com.netease.cloudmusic.common.ApplicationWrapper
import java.io.File
import java.lang.reflect.InvocationTargetException

object ProcessNameResolver {

    private var cachedProcessName: String? = null

    private fun getProcessNameFromActivityThread(): String {
        try {
            // API 28 and later use Application.getProcessName. Older versions call a static
            // ActivityThread method by reflection: currentProcessName from API 18,
            // currentPackageName before that.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {

                Class.forName("android.app.ActivityThread").getDeclaredMethod(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        "currentProcessName"
                    else "currentPackageName"
                ).invoke(null) as String
            }

        } catch (e: ClassNotFoundException) {
            // Reflection failures are rethrown unchecked, so getProcessName passes them on rather
            // than returning null.
            throw RuntimeException(e)
        } catch (e: NoSuchMethodException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException(e)
        }
    }

    private fun readProcessNameFromProc(): String? {
        var str: String? = null
        try {
            // cmdline holds NUL-terminated arguments, and trimming removes leading and trailing
            // NULs and spaces. Any exception is printed and leaves null, which sends the caller to
            // the fallback.
            str = File("/proc/${Process.myPid()}/cmdline").readText()
                .trim(' ', '\u0000')
        }catch (e:Exception){
            e.printStackTrace()
        }

        return str
    }

    fun getProcessName(): String? {
        // An empty string read from the file is not null, so it is cached and returned as it is.
        var name: String? = cachedProcessName ?: readProcessNameFromProc()?.also {
            cachedProcessName = it
        }
        if (name == null) {
            name = getProcessNameFromActivityThread()
            cachedProcessName = name
        }

        return name
    }

    fun isMainProcess(): Boolean {
        val context = ApplicationWrapper.getInstance()
        // Other processes of the app are named with a suffix after the package, such as
        // <package>:push, so only the default process matches.
        return context.packageName == ProcessNameResolver.getProcessName()
    }


}
