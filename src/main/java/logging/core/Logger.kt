package logging.core

import android.util.Log

/**
 * A small tagged logger: each line goes to the Android log under its tag; Logger.log uses the tag
 * "Logger".
 */
open class Logger(private val tag: String) {

    fun log(msg: String) {
        Log.i(tag, msg)
    }

    companion object : Logger("Logger") {
        @JvmStatic
        fun tag(tag: String): Logger = Logger(tag)
    }
}
