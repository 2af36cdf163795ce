package com.netease.cloudmusic.tv.nocopyright

import com.netease.cloudmusic.bilog.event.EventBuilder

/**
 * Tracks no-copyright substitute user actions and outcomes.
 * Logs to _db_ec.
 */
object SubstituteLogger {

    /**
     * All events share one event name and differ only by their keys.
     */
    fun logSubstituteTag(type: SubstituteRouter.SubstituteType) {
        EventBuilder.create("_db_ec").put2("substitute_tag", type.name).send()
    }

    fun logSubstituteResult(type: SubstituteRouter.SubstituteType, success: Boolean) {
        EventBuilder.create("_db_ec")
            .put2("substitute_type", type.name)
            .put2("substitute_success", if (success) "1" else "0")
            .send()
    }

    fun logSimilarConfirm() {
        EventBuilder.create("_db_ec").put2("substitute_action", "similar_confirm").send()
    }

    fun logSimilarCancel() {
        EventBuilder.create("_db_ec").put2("substitute_action", "similar_cancel").send()
    }
}
