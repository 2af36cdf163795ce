package com.netease.cloudmusic.utils

import android.util.Log

/**
 * The app's logger: every line goes to the platform log under its tag. The `record*` calls are the
 * ones kept for a bug report; the others are the same levels under their short and long names.
 * [init] names the device, app version and user that the log belongs to.
 */
class IotLogger {

    companion object {
        /** Longer lines are split by [logLong], as the platform log cuts them off. */
        private const val MAX_LINE = 3000

        /** The category a line goes under when its caller names none of its own. */
        const val DEFAULT_CATEGORY = "default"

        @Volatile
        private var header: String = ""
        private var userIdProvider: (() -> Long?)? = null

        /** The logger itself, for callers that hand it on. */
        @JvmStatic
        val logger: Companion
            get() = this

        @JvmStatic
        fun init(brand: String?, deviceId: String?, channel: String?, versionName: String?, userId: () -> Long?) {
            header = "brand=$brand device=$deviceId channel=$channel version=$versionName"
            userIdProvider = userId
            Log.i("IotLogger", "$header user=${runCatching { userId() }.getOrNull()}")
        }

        private fun print(priority: Int, tag: String?, msg: Any?) {
            Log.println(priority, tag ?: "IotLogger", msg?.toString() ?: "null")
        }

        @JvmStatic fun verbose(tag: String?, msg: Any?) = print(Log.VERBOSE, tag, msg)
        @JvmStatic fun debug(tag: String?, msg: Any?) = print(Log.DEBUG, tag, msg)
        @JvmStatic fun info(tag: String?, msg: Any?) = print(Log.INFO, tag, msg)
        @JvmStatic fun warn(tag: String?, msg: Any?) = print(Log.WARN, tag, msg)
        @JvmStatic fun error(tag: String?, msg: Any?) = print(Log.ERROR, tag, msg)

        @JvmStatic fun log(tag: String?, msg: Any?) = debug(tag, msg)
        @JvmStatic fun log(category: String?, tag: String?, msg: Any?) = debug(tag, "[$category] $msg")
        @JvmStatic fun d(tag: String?, msg: Any?) = debug(tag, msg)
        @JvmStatic fun i(tag: String?, msg: Any?) = info(tag, msg)
        @JvmStatic fun e(tag: String?, msg: Any?) = error(tag, msg)
        @JvmStatic fun trace(tag: String?, msg: Any?) = info(tag, msg)
        @JvmStatic fun notice(tag: String?, msg: Any?) = info(tag, msg)
        @JvmStatic fun logWith(tag: String?, msg: Any?) = debug(tag, msg)
        @JvmStatic fun logDebug(tag: String?, msg: Any?) = debug(tag, msg)
        @JvmStatic fun logInfo(tag: String?, msg: Any?) = info(tag, msg)
        @JvmStatic fun logWarn(tag: String?, msg: Any?) = warn(tag, msg)
        @JvmStatic fun logWarning(tag: String?, msg: Any?) = warn(tag, msg)
        @JvmStatic fun logError(tag: String?, msg: Any?) = error(tag, msg)

        /** Set while the user id is read, so that lines the reading itself records don't read it again. */
        private val readingUser = ThreadLocal<Boolean>()

        /** A kept line names the user it was logged for, read at the time of logging. */
        private fun record(priority: Int, tag: String?, msg: Any?) {
            val user = if (readingUser.get() == true) null else userIdProvider?.let {
                readingUser.set(true)
                try { runCatching { it() }.getOrNull() } finally { readingUser.set(false) }
            }
            print(priority, tag, if (user == null) msg else "[uid=$user] $msg")
        }

        @JvmStatic fun record(tag: String?, msg: Any?) = record(Log.INFO, tag, msg)
        @JvmStatic fun recordVerbose(tag: String?, msg: Any?) = record(Log.VERBOSE, tag, msg)
        @JvmStatic fun recordDebug(tag: String?, msg: Any?) = record(Log.DEBUG, tag, msg)
        @JvmStatic fun recordInfo(tag: String?, msg: Any?) = record(Log.INFO, tag, msg)
        @JvmStatic fun recordError(tag: String?, msg: Any?) = record(Log.ERROR, tag, msg)

        /** A module's line, with the data that goes with it; [upload] asks for it to be reported. */
        @JvmStatic
        fun repoLog(tag: String?, msg: Any?, upload: Boolean, extra: Any?) {
            print(if (upload) Log.INFO else Log.DEBUG, tag, if (extra == null) msg else "$msg $extra")
        }

        @JvmStatic
        fun logLong(tag: String?, msg: Any?) {
            val text = msg?.toString() ?: "null"
            var start = 0
            do {
                val end = minOf(text.length, start + MAX_LINE)
                debug(tag, text.substring(start, end))
                start = end
            } while (start < text.length)
        }
    }

    /** The same logger under the name some callers give it. */
    object Logger {
        @JvmStatic fun log(tag: String?, msg: Any?) = Companion.log(tag, msg)
        @JvmStatic fun d(tag: String?, msg: Any?) = Companion.debug(tag, msg)
        @JvmStatic fun debug(tag: String?, msg: Any?) = Companion.debug(tag, msg)
        @JvmStatic fun info(tag: String?, msg: Any?) = Companion.info(tag, msg)
        @JvmStatic fun warn(tag: String?, msg: Any?) = Companion.warn(tag, msg)
        @JvmStatic fun e(tag: String?, msg: Any?) = Companion.error(tag, msg)
    }

    object LogUtils {
        @JvmStatic fun log(tag: String?, msg: Any?) = Companion.log(tag, msg)
    }

    /** The compiled form of logError's defaults, as Java callers reach it. */
    object LogUtils2 {
        @JvmStatic
        fun logError(logger: Companion, tag: String?, msg: Any?, upload: Boolean, extra: Any?, mask: Int, marker: Any?) =
            logger.repoLog(tag, msg, upload, extra)
    }
}
