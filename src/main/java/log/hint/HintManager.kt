package log.hint

import com.netease.cloudmusic.utils.IotLogger

/**
 * A one-line debug log of the editing and playing helpers, under the tag "HintManager".
 */
object HintManager {
    @JvmStatic
    fun log(msg: String?) {
        IotLogger.debug("HintManager", msg)
    }
}
