/*
 * Gathers app-wide helpers around the application instance from ApplicationWrapper: finding the
 * current process name, deciding whether the build is debuggable, loading drawables, and reading
 * the SDK level or ActivityManager state. The process name, ApplicationInfo and debuggable flag
 * are stored in object-level fields after the first successful lookup, so later calls skip the
 * package manager, reflection or file read.
 */
package com.netease.cloudmusic.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.common.ApplicationWrapper
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object AppUtils {

    /**
     * When set, isDebuggable returns this ahead of the value computed from ApplicationInfo.
     */
    private var cachedDebuggableOverride: Boolean? = null
    private var cachedApplicationInfo: ApplicationInfo? = null
    private var cachedDebuggable: Boolean? = null
    private var cachedProcessName: String? = null

    @JvmStatic
    fun queryApplicationInfo(packageName: String, flags: Int): ApplicationInfo? {
        // Returns null if the package manager is null or the lookup throws, for example on an
        // unknown package; the error is only logged.
        return try {
            ApplicationWrapper.getInstance().packageManager?.getApplicationInfo(packageName, flags)
        } catch (e: Exception) {
            Log.e("AppUtils", "", e)
            null
        }
    }

    @JvmStatic
    fun getProcessName(): String {
        // Sources are tried in order: Application.getProcessName on API 28 and later, then
        // reflection on ActivityThread, then /proc. Only a non-empty result is reused by later
        // calls; if every source fails, "" is returned and all of them are tried again on the next
        // call.
        if (!TextUtils.isEmpty(cachedProcessName)) return cachedProcessName!!

        cachedProcessName = getProcessNameCompat()
        if (!TextUtils.isEmpty(cachedProcessName)) return cachedProcessName!!

        cachedProcessName = getCurrentProcessName()
        if (!TextUtils.isEmpty(cachedProcessName)) return cachedProcessName!!

        cachedProcessName = readProcessNameFromProc()
        if (!TextUtils.isEmpty(cachedProcessName)) return cachedProcessName!!

        return ""
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun getCurrentProcessName(): String? {
        try {
            val clazz = Class.forName("android.app.ActivityThread")
            val getProcessName = clazz.getDeclaredMethod("currentProcessName")
            getProcessName.isAccessible = true
            // The method is static, so the receiver is null; a result that isn't a String becomes
            // null.
            val name = getProcessName.invoke(null)
            return name as? String
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    private fun getProcessNameCompat(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            null
        }
    }

    // 从 /proc/<pid>/cmdline 读取当前进程名
    private fun readProcessNameFromProc(): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/${Process.myPid()}/cmdline"))
            val sb = reader.readLine()
            sb.trim { it <= ' ' }
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the application context when no context is given; getAppDrawable relies on this
     * default.
     */
    @JvmStatic
    fun getDrawableWithContext(@DrawableRes resId: Int, context: Context = ApplicationWrapper.getInstance()): Drawable? =
        ContextCompat.getDrawable(
            context, resId
        )

    @JvmStatic
    fun getAppDrawable(@DrawableRes resId: Int) = getDrawableWithContext(resId)

    @JvmStatic
    fun getPackageName() = ApplicationWrapper.getInstance().packageName


    @JvmStatic
    fun isDebuggable(): Boolean {
        // Checks the override first, then the cached flag, and only then computes; a failed
        // computation isn't stored, so it is retried on the next call.
        return (cachedDebuggableOverride ?: cachedDebuggable) ?: checkDebuggable(getPackageName())
    }

    private fun checkDebuggable(packageName: String?): Boolean {
        // A null or empty package name gives false without touching the cache.
        if (packageName == null || packageName.isEmpty()) return false

        if (cachedApplicationInfo == null) {
            // Prefers the running app's own ApplicationInfo; the package-manager query is the
            // fallback when that throws or returns null.
            cachedApplicationInfo = runCatching {
                ApplicationWrapper.getInstance().applicationInfo
            }.getOrNull()
            if (cachedApplicationInfo == null) {
                cachedApplicationInfo = queryApplicationInfo(packageName, 0)
            }
        }
        val appInfo = cachedApplicationInfo ?: return false
        if (cachedDebuggable == null) {
            // Infix and binds tighter than !=, so the flag is masked before comparing: a build
            // with FLAG_DEBUGGABLE set gives a non-zero mask and true.
            cachedDebuggable = appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        }
        return cachedDebuggable!!
    }

    @JvmStatic
    fun isBelowLollipop(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    @JvmStatic
    fun isLollipopOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun isDebug(): Boolean = isDebuggable()

    /** The build's channel, as read from the APK. */
    @JvmStatic
    val channel: String
        get() = ChannelUtils.channel

    /** Whether the user has restricted the app's background work (API 28 and later). */
    @JvmStatic
    fun isRestricted(): Boolean {
        // Background restriction is only queried from API 28; earlier versions and a missing
        // ActivityManager report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val am = ApplicationWrapper.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
        return am?.isBackgroundRestricted ?: false
    }

    /** Whether player hints carry the playback details (spatial audio, privilege, mode, play type): not on low-RAM devices. */
    @JvmStatic
    fun isExtendedHintEnabled(): Boolean = !isLowEndDevice()

    @JvmStatic
    fun isLowEndDevice(): Boolean {
        val am = ApplicationWrapper.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
        // Falls back to false when the ActivityManager can't be obtained, which keeps extended
        // hints enabled.
        return am?.isLowRamDevice ?: false
    }
}
