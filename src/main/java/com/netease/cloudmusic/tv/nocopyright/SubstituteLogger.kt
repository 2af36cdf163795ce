package com.netease.cloudmusic.tv.nocopyright

import com.netease.cloudmusic.bilog.event.EventBuilder

/**
 * Tracks no-copyright substitute user actions and outcomes.
 * Logs to _db_ec.
 */
object SubstituteLogger {

    fun logSubstituteTag(type: SubstituteRouter.SubstituteType) {
        EventBuilder.newEvent("_db_ec").put("substitute_tag", type.name).send()
    }

    /**
     * Success is sent as the string "1" or "0", not as a boolean.
     */
    fun logSubstituteResult(type: SubstituteRouter.SubstituteType, success: Boolean) {
        EventBuilder.newEvent("_db_ec")
            .put("substitute_type", type.name)
            .put("substitute_success", if (success) "1" else "0")
            .send()
    }

    fun logSimilarConfirm() {
        EventBuilder.newEvent("_db_ec").put("substitute_action", "similar_confirm").send()
    }

    fun logSimilarCancel() {
        EventBuilder.newEvent("_db_ec").put("substitute_action", "similar_cancel").send()
    }
}
