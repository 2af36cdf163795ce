/*
 * Background task bringing Profile's starred-music IDs in line with the server. With clearCache it
 * first wipes them and resets the checkpoint; it then asks for changes since that checkpoint,
 * retrying on network errors.
 */
package com.netease.cloudmusic.task

import android.content.Context
import android.os.SystemClock
import com.netease.cloudmusic.meta.Profile
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.utils.CommonPreferenceUtils

class StarMusicSyncTask(context: Context, private val clearCache: Boolean) :
    LoadingTask<Void?, Void?, Void?>(context) {

    override fun realDoInBackground(vararg params: Void?): Void? {
        if (clearCache) {
            Profile.clearStarMusicIds()
            CommonPreferenceUtils.getDefaultPreferences().also {
                // commit() blocks until written; the fetch below then reads -1.
                it.edit().putLong("starMusicIdCheckPoint", -1).commit()
            }
        }

        val starMusicIds: MutableList<Long> = ArrayList()
        val unStarMusicIds: MutableList<Long> = ArrayList()

        // Up to three attempts, waiting 30 seconds after a failed one
        var i = 0
        while (i < 3) {
            // Cancellation is checked before each attempt, not during the wait.
            if (isCancelled) return null

            try {
                // When this returns true the full ID list replaces Profile's; otherwise the
                // additions and removals it collected are applied.
                if (MusicRepository.getInstance().fetchStarMusicIdChanges(
                        CommonPreferenceUtils.getDefaultPreferences().getLong("starMusicIdCheckPoint", -1),
                        starMusicIds, unStarMusicIds, true)) {
                    val starMusicCategoryIds: MutableList<Long> =
                        MusicRepository.getInstance().fetchStarMusicIds(true)
                    Profile.refreshStarMusicIds(starMusicCategoryIds)
                } else {
                    Profile.addStarMusicIds(starMusicIds, false)
                    Profile.removeStarMusicIds(unStarMusicIds)
                }
                break
            } catch (e: NetworkException2) {
                e.printStackTrace()
                if (i + 1 < 3) {
                    // No wait after the third failure: at most two 30-second sleeps, then the task
                    // ends.
                    SystemClock.sleep(30 * 1000.toLong())
                }
            }
            i++
        }

        return null
    }

    override fun realOnPostExecute(t: Void?) {}
}
