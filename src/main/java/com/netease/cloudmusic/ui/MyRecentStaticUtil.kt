/*
 * Stateless helpers that send BI click or impression events. Each fills the event's parameter map
 * with page, target and related fields, always with module "0", and sets the mspm in the trailing
 * block. Callers invoke them directly on the class without creating an instance.
 */
package com.netease.cloudmusic.ui

import android.view.View
import com.netease.cloudmusic.bilog.BILog

class MyRecentStaticUtil {
    companion object {
        /**
         * This logs with a null view and subpage fixed to "0". The voice helpers take both of
         * these from the caller.
         */
        fun tabSelect(action: String, mspm: String, page: String, target: String) {
            BILog.click().logBI(null, {
                it.put("page", page)
                it.put("target", target)
                it.put("subpage", "0")
                it.put("module", "0")
            }) {
                setMspm(mspm)
            }
        }

        /**
         * The view and position are passed to the click event as given, with target_position taken
         * from the caller's position.
         */
        fun voiceClick(view: View?, mspm: String, page: String, subPage: String, position: Int, target: String, targetid: Long?) {
            BILog.click().logBI(view, {
                it.put("page", page)
                it.put("subpage", subPage)
                it.put("module", "0")
                it.put("target_position", position)
                it.put("target", target)
                // A null targetid is sent as an empty string, so the key is always present.
                it.put("targetid", targetid?.toString() ?: "")
            }) {
                setMspm(mspm)
            }
        }

        /**
         * This sends the same fields as voiceClick but logs them as an impression event.
         */
        fun voiceImpress(view: View?, mspm: String, page: String, subPage: String, position: Int, target: String, targetid: Long?) {
            BILog.impress().logBI(view, {
                it.put("page", page)
                it.put("subpage", subPage)
                it.put("module", "0")
                it.put("target_position", position)
                it.put("target", target)
                it.put("targetid", targetid?.toString() ?: "")
            }) {
                setMspm(mspm)
            }
        }

        /**
         * Only the exact string "impress" logs an impression, and any other action value logs a
         * click. No target_position or targetid is sent.
         */
        fun voicePlayAllClick(view: View?, action: String, mspm: String, page: String, subPage: String, target: String) {
            (if (action == "impress") BILog.impress() else BILog.click()).logBI(view, {
                it.put("page", page)
                it.put("subpage", subPage)
                it.put("module", "0")
                it.put("target", target)
            }) {
                setMspm(mspm)
            }
        }
    }
}
