/*
 * Takes memory and thread snapshots of this process and device: Java heap from Runtime, a PSS
 * breakdown from Debug or ActivityManager, system memory from ActivityManager, and thread data
 * from /proc/self. getMoreThreadInfo fills the ThreadInfo it is given; the other getters return
 * new model objects. getJavaHeap also stores its result in the shared lastJavaHeap.
 */
package com.netease.cloudmusic.core.apm.base.model

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process
import com.netease.cloudmusic.core.apm.helper.ApmHelper
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import kotlin.io.forEachLine
import kotlin.text.Charsets
import kotlin.text.Regex

/**
 * Used on a trimmed status line, so "Threads:\t42" captures "42".
 */
val sThreadRegex = Regex("Threads:\\s*(\\d+)\\s*")

/** 上一次的java内存 */
@JvmField
var lastJavaHeap: JavaHeap = JavaHeap()

/**
 * 读取/proc下的文件内容，避免抛异常
 * */
fun File.forEachLineQuietly(
    charset: Charset = Charsets.UTF_8,
    action: (String) -> Unit
) {
    // Errors while opening or reading are logged and swallowed, so the action may have seen some
    // lines or none.
    runCatching {
        BufferedReader(InputStreamReader(FileInputStream(this), charset)).forEachLine(action)
    }.onFailure {
        it.printStackTrace()
        ApmHelper.logError("MemoryTracker forEachLineQuietly：onFailure $it")
    }
}


/**
 * 获取java堆内存信息
 * */
internal fun getJavaHeap(): JavaHeap {
    return JavaHeap().apply {
        max = Runtime.getRuntime().maxMemory()
        total = Runtime.getRuntime().totalMemory()
        free = Runtime.getRuntime().freeMemory()
        used = total - free
        // Integer percent of the heap ceiling, for example 64 MB used of a 256 MB max gives 25.
        rate = (used * 100 / max).toInt()
        // Each call replaces the shared lastJavaHeap with this snapshot.
        lastJavaHeap = this
    }
}

/**
 * 获取线程信息，不要在主线程调用
 */
fun getMoreThreadInfo(threadInfo: ThreadInfo): ThreadInfo {

    // Each entry under /proc/self/task is one thread of this process; a failed or null listing
    // ends as an empty list.
    val tasks = runCatching { File("/proc/self/task").listFiles() }.getOrElse { arrayOf() }
    val threadList =
        tasks?.map { task ->
            val status =
                runCatching {
                    // comm holds the thread name plus a trailing newline, which the next map
                    // strips.
                    File(task, "comm").readText()
                }.getOrElse {
                    "failed to read ${it}/comm"
                }
            status
        }?.map {
            if (it.endsWith("\n")) {
                it.substring(0, it.length - 1)
            } else {
                it
            }
        } ?: listOf()
    ApmHelper.logError("MemoryTracker threadCount:${threadList.size}  ")
    threadInfo.apply {
        // The count is the number of names gathered, not the Threads line that getThreadInfo
        // reads.
        threadCount = threadList.size
        this.threadList = threadList
    }

    return threadInfo
}

/**
 * 进程pss内存分类信息
 * */
internal fun getPssInfo(): PssInfo {
    // Above API 28, Debug.getMemoryInfo reads this process; otherwise ActivityManager is queried
    // with this pid and its first result is used.
    val memoryInfo =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Debug.MemoryInfo()
                .also { memoryInfo ->
                    Debug.getMemoryInfo(
                        memoryInfo
                    )
                }
        } else {
            val memInfos = (ApmHelper.getApplication()!!
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .getProcessMemoryInfo(
                    arrayOf(Process.myPid()).toIntArray()
                )
            if (memInfos.isNotEmpty()) memInfos[0] else null
        }
    return PssInfo().apply {
        totalPssK = memoryInfo!!.totalPss
        memoryInfo.memoryStats.run {
            // 取不到对应分项时为-1
            fun Map<String, String>.getInt(key: String): Int {
                // Values are kilobyte strings; a missing key gives -1, as PssInfo uses for an
                // unread category.
                return get(key)?.toInt() ?: -1
            }
            pssJavaK = getInt("summary.java-heap")
            pssNativeK = getInt("summary.native-heap")
            pssCodeK = getInt("summary.code")
            pssStackK = getInt("summary.stack")
            pssGraphicK = getInt("summary.graphics")
            pssPrivateOtherK = getInt("summary.private-other")
            pssSystemK = getInt("summary.system")
        }
    }
}

/**
 * 获取系统内存信息
 * */
internal fun getSysMemInfo(): SysMemInfo {
    val sysMemInfo = SysMemInfo()
    val memoryInfo = ActivityManager.MemoryInfo()
    var rate = 0
    with(ApmHelper) {
        ((getApplication()!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)).apply {
            getMemoryInfo(memoryInfo)
            sysMemInfo.apply {
                totalMemInKb = (memoryInfo.totalMem / 1024).toInt()
                availableMemInKb = (memoryInfo.availMem / 1024).toInt()
                // Multiplying before dividing keeps the Long math from truncating to 0, so 2 GB
                // free of 8 GB gives 25.
                availableRate = (100 * memoryInfo.availMem / memoryInfo.totalMem).toInt()
                threshold = (memoryInfo.threshold / 1024).toInt()
                lowMemory = memoryInfo.lowMemory
                // Same value as availableRate, kept only for the log line below.
                rate = (100 * memoryInfo.availMem / memoryInfo.totalMem).toInt()
            }
        }
        logError("MemoryTracker sysMemInfo ActivityManager ：totalInKb：${memoryInfo.totalMem / 1024} availableInKb： ${memoryInfo.availMem / 1024} threshold:${memoryInfo.threshold / 1024} rate:${rate} lowMemory:${memoryInfo.lowMemory}")
    }

    return sysMemInfo
}

/**
 * 利用/proc/self/status获取线程信息
 * */
fun getThreadInfo(): ThreadInfo {
    val threadInfo = ThreadInfo()
    runCatching {
        val procStatus = File("/proc/self/status")
        procStatus.forEachLineQuietly {
            if (it.startsWith("Threads")) {
                // Only lines that start with Threads are parsed; a line the regex rejects yields
                // 0.
                threadInfo.threadCount = sThreadRegex.matchValue(it)
            }
            // if you need more thread info from /pro/self/status, put the logic here
        }
    }

    return threadInfo
}

/**
 * Returns capture group 1 as an Int, or 0 when the whole trimmed string does not match.
 */
fun Regex.matchValue(s: String) =
    matchEntire(s.trim())?.groupValues?.getOrNull(1)?.toInt() ?: 0
