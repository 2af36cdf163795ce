package logging.debug

import android.util.Log

/**
 * Debug lines of the network downloads, written to the Android log.
 */
object DebugLog {
    @JvmStatic
    fun log(msg: String) {
        Log.d("DebugLog", msg)
    }
}
