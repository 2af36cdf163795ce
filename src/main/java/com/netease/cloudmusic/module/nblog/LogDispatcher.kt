/*
 * Must get init before logging; until init sets the file, i and log drop every line. Callers build
 * each line on their own thread and queue the write on one background thread, so lines land in the
 * order they were queued.
 */
package com.netease.cloudmusic.module.nblog

import android.content.Context
import android.util.Log
import com.netease.cloudmusic.log.nblog.NbLogConfig
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Writes the app's local log lines, one file per process under nblog/output (the folder that
 * LocalLogHelper zips and uploads), on its own thread. A file that passes the level's size starts over.
 */
object LogDispatcher {

    interface LogListener {
        fun getLevelConfig(level: Int): NbLogConfig
        fun getDefaultConfig(): NbLogConfig
    }

    @JvmField
    val instance: LogDispatcher = this

    @JvmField
    val logger: LogDispatcher = this

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "LogDispatcher") }
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @Volatile
    private var file: File? = null
    private var maxSize = 0L

    fun init(context: Context, listener: LogListener, level: Int, process: String, debug: Boolean) {
        // With no external files dir, init returns before setting the file, so logging stays off.
        val dir = context.getExternalFilesDir("nblog/output") ?: return
        // The level's size limit wins when above 0, else the default config's; a limit of 0 or
        // less lets the file grow without bound.
        maxSize = sizeOf(listener.getLevelConfig(level)).takeIf { it > 0 } ?: sizeOf(listener.getDefaultConfig())
        file = File(dir, "$process.log")
        if (debug) {
            Log.d("LogDispatcher", "local log at ${file?.absolutePath}, limit $maxSize")
        }
    }

    private fun sizeOf(config: NbLogConfig): Long {
        return NbLogConfig::class.java.getDeclaredField("interval").let {
            it.isAccessible = true
            it.getLong(config)
        }
    }

    fun i(msg: String) {
        val target = file ?: return
        // SimpleDateFormat is not thread-safe, hence the lock.
        val line = "${synchronized(dateFormat) { dateFormat.format(Date()) }} ${Thread.currentThread().name}: $msg\n"
        execute {
            try {
                // Over the limit, the file is rewritten with this line alone. For example, with a
                // limit of 1000, 990 in the file and a 20-character line, 1010 > 1000, so the old
                // content goes.
                val append = maxSize <= 0 || target.length() + line.length <= maxSize
                FileWriter(target, append).use { it.write(line) }
            } catch (e: Exception) {
                Log.w("LogDispatcher", "write failed", e)
            }
        }
    }

    @JvmStatic
    fun log(msg: String) = i(msg)

    @JvmStatic
    fun execute(block: () -> Unit) {
        executor.execute(block)
    }
}
