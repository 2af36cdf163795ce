/*
 * Counts consecutive failed opens of the currently loaded Tinker patch in the core_patch
 * preferences. Once the count passes 2, it removes the patch and disables Tinker. checkOpenFailure
 * advances the count and clearOpenFailure resets it; both return at once unless a patch is loaded.
 */
package com.netease.cloudmusic.core.patch

import android.annotation.SuppressLint
import android.content.Context
import com.netease.cloudmusic.common.ApplicationWrapper
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals

object PatchSafeguard {

    @SuppressLint("ApplySharedPref")
    fun checkOpenFailure() {
        val app = ApplicationWrapper.getInstance()
        val tinker = Tinker.with(app)
        if (!tinker.isTinkerLoaded) return

        val sp = app.getSharedPreferences("core_patch", Context.MODE_PRIVATE)
        val openFailedId = sp.getString("open_failed_id", "")
        val tinkerId = ShareTinkerInternals.getManifestTinkerID(app)
        // A stored id equal to the manifest Tinker id continues the count; any other id restarts
        // it at 1. For one id, successive calls store 1, then 2, and the third call reaches 3 and
        // cleans up.
        var openFailedCount = if (openFailedId == tinkerId) {
            sp.getInt("open_failed_count", 0) + 1
        } else {
            1
        }
        if (openFailedCount > 2) {
            ShareTinkerInternals.cleanPatch(app)
            ShareTinkerInternals.setTinkerDisableWithSharedPreferences(app)
            // commit writes synchronously, so the new state is already in storage when the method
            // returns.
            sp.edit().remove("open_failed_id").remove("open_failed_count").commit()
        } else {
            sp.edit().putString("open_failed_id", tinkerId).putInt("open_failed_count", openFailedCount).commit()
        }
    }

    @SuppressLint("ApplySharedPref")
    fun clearOpenFailure() {
        val app = ApplicationWrapper.getInstance()
        val tinker = Tinker.with(app)
        if (!tinker.isTinkerLoaded) return

        val sp = app.getSharedPreferences("core_patch", Context.MODE_PRIVATE)
        sp.edit().remove("open_failed_id").remove("open_failed_count").commit()
    }
}
