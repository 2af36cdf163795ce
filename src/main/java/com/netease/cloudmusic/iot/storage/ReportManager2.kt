/*
 * Saves short text reports as files named by the millisecond they were written, under
 * filesDir/localDataClear/report, and later uploads them through ReportLogger. uploadReports logs
 * each report on its own, then one grouped entry per distinct content with its timestamps, and
 * finally deletes the report directory.
 */
package com.netease.cloudmusic.iot.storage

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.crashhandler.ReportLogger
import java.io.File
import java.util.ArrayList
import java.util.HashMap

object ReportManager2 {

    private val bizDir = ApplicationWrapper.getInstance().filesDir.absolutePath + File.separator + "localDataClear" + File.separator + "biz"
    private val reportDir = ApplicationWrapper.getInstance().filesDir.absolutePath + File.separator + "localDataClear" + File.separator + "report"

    @JvmStatic
    fun uploadReports() {
        runCatching {
            val dir = File(reportDir)
            if (dir.exists() && dir.isDirectory) {
                val bizEventMap = HashMap<String, ArrayList<String>>()
                dir.listFiles().forEach {
                    val content = FileStore.readFile(it)
                    if (content != null) {
                        val timestamp = it.name
                        ReportLogger.logActive(content,1.0,"info","msg",timestamp)
                        val key = "Grouped$content"
                        bizEventMap[key].run {
                            if(null == this) {
                                val value = ArrayList<String>()
                                bizEventMap[key] = value
                                value.add(timestamp)
                            } else {
                                // A group holds at most 21 timestamps: the first is added on
                                // creation and later ones only while the list has 20 or fewer, so
                                // the add at size 20 brings it to 21.
                                if (this.size <= 20) {
                                    this.add(timestamp)
                                }
                            }
                        }
                    }
                }
                bizEventMap.entries.forEach {
                    if (null != it.value) {
                        ReportLogger.logActive(it.key, 1.0, "info", "msg", it.value.toString())
                    }
                }
                // Deletion comes last, so if anything earlier throws, runCatching swallows it and
                // the reports stay on disk for the next upload.
                FileStore.deleteDir(reportDir)
            }
        }
    }

    /**
     * 以当前时间戳为文件名保存一条报告
     */
    @JvmStatic
    @Synchronized
    fun saveReport(content: String) {
        // A save in an already used millisecond takes the next free millisecond name.
        var time = System.currentTimeMillis()
        while (File(reportDir, time.toString()).exists()) {
            time++
        }
        // Because the method is synchronized, the free-name check and the write happen together,
        // so two saves in one millisecond get different files.
        FileStore.writeFile(reportDir, time.toString(), content)
    }

}
