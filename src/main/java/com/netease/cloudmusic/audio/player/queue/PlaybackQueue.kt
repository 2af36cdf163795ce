package com.netease.cloudmusic.audio.player.queue

import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.player.rpc.PlayerListener
import java.io.Serializable

class PlaybackQueue(var programs: List<Program?>) : Serializable{

    companion object {
        /**
         * Pinned so that queues serialized earlier still deserialize; changing it makes Java
         * serialization reject them.
         */
        private const val serialVersionUID: Long = -90000052
        @JvmStatic
        fun release(listener: PlayerListener?) {
            listener?.onNotify()
        }
    }

    var playExtraInfo: PlayExtraInfo? = PlayExtraInfo()

    var index = 0

    var mixed: Boolean = true;

    // Falls back to the first program of the list when no current program is set
    fun getCurrentProgram(): Program? {
        return currentProgram ?: programs.firstOrNull()
    }

    /**
     * Drops null entries, so positions in this list can differ from positions in programs once a
     * null is skipped.
     */
    fun getNonNullPrograms(): List<Program> {
        return programs.filterNotNull()
    }

    var seekable = true

    var count = 0

    var shuffle = true
        private set
    var repeatOne = false
    var repeatAll = true

    var autoPlay = false

    private var currentProgram: Program? = null

    var request: PlayerListener? = null
        private set

    var prepared = false


}
