package com.netease.cloudmusic.core.logsalvage

import com.netease.cloudmusic.common.ThreadUtils
import org.json.JSONObject

class GoDieRecallCommand: LogSalvageCallback {

    companion object {}

    /**
     * Only "goDie" at version 1 or lower matches; higher versions fall through to the
     * illegal-command result.
     */
    override fun check(name: String, version: Int, content: JSONObject): Boolean {
        return name == "goDie" && version <= 1
   }

    override fun report(
        name: String,
        version: Int,
        time: Long,
        contentJson: JSONObject,
        contentString: String
    ) {
        val data = LogSalvageCallback.LogSalvageEntry(
            time,
            0,
            "君要臣死，臣不得不死!",
            null
        )
        // The throw is posted from the dispatch callback, so it waits for the report and then
        // fires on the main thread.
        RecallManager.manager.dispatchResult(data) {
            ThreadUtils.getMainHandler().post {
                throw GoDieException(time, contentString)
            }
        }
    }
}
