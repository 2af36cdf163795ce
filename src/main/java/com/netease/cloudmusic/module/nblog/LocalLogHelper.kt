/*
 * Zips the local log output directory into a timestamped archive and uploads it on LogDispatcher's
 * executor, then reports the returned object key through Monitor, IStatistic and logcat. The
 * companion shares state between steps: fileSizeMB is set while zipping and read later by
 * reportLogUrl. A named preference store is marked when an oversized package is skipped off Wi-Fi
 * and cleared once an upload returns a result. getLogOutputDir picks where logs are written,
 * preferring external storage when a probe file can be created.
 */
package com.netease.cloudmusic.module.nblog

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.util.Pair
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.digest.CancelChecker
import com.netease.cloudmusic.core.digest.ProgressListener
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.FileUtils2
import java.io.File
import java.io.IOException

class LocalLogHelper {

    companion object LogReporter {

        /**
         * Size in megabytes of the most recently built zip; reportLogUrl reports this value, so it
         * always reflects the last uploadLogs run.
         */
        private var fileSizeMB: Double = 0.0

        /**
         * Sets the flag when an upload is skipped for size; clearPreferences removes it after a
         * later upload returns a result.
         */
        fun markLogReported() {
            getPreferences().edit().putBoolean("REPORT_LOG_TAG", true).apply()
        }

        fun clearPreferences() {
            getPreferences().edit().clear().apply()
        }

        fun reportLogUrl(logUrl: String) {
            ServiceFacade.get(Monitor::class.java).logActiveReport("nbLogReport", 1.0, "info", "logUrl", logUrl, "fileSizeMB", fileSizeMB)

            ServiceFacade.get(IStatistic::class.java)?.also { it.log("sysdebug", "", "nbLogReport", "logUrl", logUrl, "fileSizeMB", fileSizeMB) }

            Log.e("LocalLogHelper", "logReportUrl:${logUrl}, fileSizeMB:$fileSizeMB")
        }

        fun uploadLogs(context: Context, force: Boolean) {
            LogDispatcher.execute {
                var zipFile: File? = null
                try {
                    // Only the external output directory is read; if it is unavailable, the task
                    // returns before anything is zipped.
                    val localLogOutputDir = context.getExternalFilesDir("nblog/output")?.absolutePath ?: return@execute
                    // The zip is placed in the parent nblog directory, so it is not inside the
                    // directory being zipped.
                    val zipFilePath = "${context.getExternalFilesDir("nblog")?.absolutePath}/nblog_${System.currentTimeMillis()}.zip"

                    val fromDir = File(localLogOutputDir)
                    val files = ArrayList<Pair<File?, String>>().apply {
                        fromDir.listFiles()?.forEach {
                            // The lock file is skipped; every other entry is zipped under its own
                            // name.
                            if (it.name != "file_op.lock") {
                                add(Pair(it, it.name))
                            }
                        }
                    }
                    // An empty directory ends the task before any zip exists, so zipFile stays
                    // null and the finally block deletes nothing.
                    if (files.isEmpty()) return@execute
                    FileUtils2.zipFiles(files, File(zipFilePath))
                    zipFile = File(zipFilePath)
                    zipFile.apply {
                        // Converts bytes to megabytes; for example, 7340032 bytes gives 7340032 /
                        // 1024 / 1024 = 7.0.
                        fileSizeMB = if (!exists()) 0.0 else length() / 1024.0 / 1024.0
                    }

                    // The limit comes from NBLogRules.getMaxCount, which is 5 unless configured.
                    // For example, a 7.0 MB zip on mobile data is skipped, while on Wi-Fi a zip of
                    // any size is uploaded.
                    if (!DeviceInfoUtils.isWifiNetwork() && zipFile.exists() && fileSizeMB > NBLogRules.getMaxCount()) {
                        // 当前不是WiFi网络，且Log包大于N，则不上传
                        markLogReported()
                        ServiceFacade.get(Monitor::class.java).logActiveReport("nbLogReportSizeOverLimit", 1.0, "info", "reportFileSize", fileSizeMB.toString())
                        ServiceFacade.get(IStatistic::class.java)?.also { it.log("sysdebug", "", "nbLogReport", "reportFileSize", fileSizeMB.toString()) }
                        return@execute
                    }

                    // 上传压缩包
                    val result = PackageUploader.uploadZip(zipFile, force, ProgressListener { uploadByte, totalByte ->
                        "upload percent:${uploadByte * 100 / totalByte}"
                    }, CancelChecker { false }).also {
                        // A null result or a null first element ends the task without clearing
                        // preferences or reporting, but the finally block still deletes the zip.
                        if (it?.first == null) {
                            return@execute
                        }
                    }
                    // A missing object key becomes an empty string; preferences are still cleared,
                    // but no URL is reported.
                    val url = result?.second?.objectKey.orEmpty()
                    clearPreferences()
                    if (url.isNotEmpty()) {
                        reportLogUrl(url)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                } finally {
                    // Runs on every path after zipFile is assigned, including the size skip, an
                    // upload with no result and a caught exception.
                    zipFile?.delete()
                }
            }
        }

        /**
         * 返回本地日志输出目录，SD卡可写且外部目录存在时优先使用外部目录
         */
        @JvmStatic
        fun getLogOutputDir(context: Context): String {
            val externalPath = context.getExternalFilesDir("nblog/output")?.absolutePath
            val internalPath = context.filesDir.absolutePath + "/nblog/output"
            Log.e("LocalLogHelper", "getLocalLogOutputDir: \nexternalPath = $externalPath\ninternalPath = $internalPath")
            // The external path is used only when the probe write succeeds and getExternalFilesDir
            // returned a non-null path; otherwise the path under filesDir is used.
            return if (isSdCardWritable(context) && externalPath != null) externalPath else internalPath
        }

        // 通过创建测试文件判断SD卡是否可写
        private fun isSdCardWritable(context: Context): Boolean {
            // The probe file lives in the external cache directory. Any existing copy is deleted
            // first, because createNewFile returns false for a file that already exists.
            val file = File(context.externalCacheDir.toString() + File.separator + "testSDCard")
            try {
                if (file.exists()) file.delete()
                return file.createNewFile()
            } catch (x: IOException) {
            }
            // Reached only when createNewFile threw an IOException.
            return false
        }

        @JvmStatic
        fun getPreferences(): SharedPreferences = CommonPreferenceUtils.getNamedPreferences("NBLOG_REPORT_SP")
    }
}
