/*
 * Checks whether podcast programs may be played and then hands a configured PlaybackQueue to
 * PlayEntranceHelper. Each public entry first asks ProgramFeeHelper, through canPlayProgram or
 * filterPlayablePrograms. The callbacks it passes open the login route, run the caller's function
 * or show a toast. Single-program playback goes to playProgramWithPodcast. List playback goes
 * through the private startPlaylist, which finds the target's index, picks a seek position and
 * calls playProgramList.
 */
package com.netease.cloudmusic.tv.ui

import android.content.Context
import com.netease.cloudmusic.app.dialog.ProgramFeeHelper
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.queue.PlaybackQueue
import com.netease.cloudmusic.database.LocalMusicRepository
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

class ProgramPlayGuard {

    companion object {

        /**
         * @return 该节目是否可以播放
         * */
        fun playSingle(context: Context, targetVoice: Program, info: PlayExtraInfo? = null, repeatAll: Boolean = true, function: (() -> Unit)? = null): Boolean {
            // The first callback opens the login route. The second runs function when one is given
            // and shows the drd toast only when function is null. The third shows the df8 toast.
            val result = ProgramFeeHelper.canPlayProgram(
                    targetVoice, {
                UrlRedirector.openRoute(context, "TvLoginActivity")
            }, {
                function?.invoke() ?: ToastUtils.showToastResource(R.string.drd)
            }, {
                ToastUtils.showToastResource(R.string.df8)
            }
            )
            if (result) {
                // Only this program's id is synced. A missing record leaves the program's existing
                // programPlayRecord as it was.
                val records = LocalMusicRepository.getInstance().syncProgramPlayRecords(emptyList(), mutableListOf(targetVoice.id))
                val record = records[targetVoice.id]
                if (record != null) {
                    targetVoice.programPlayRecord = record
                }
                val playList = PlaybackQueue(listOf(targetVoice))
                playList.playExtraInfo = info
                // autoPlay is always the inverse of repeatAll, so the default repeatAll = true
                // gives autoPlay = false.
                playList.autoPlay = repeatAll.not()
                playList.repeatAll = repeatAll
                // The start position comes from the play record and the duration; a program
                // without a record starts at 0.
                playList.targetToSeek = targetVoice.programPlayRecord?.getTargetPlayPosition(targetVoice.duration)
                        ?: 0
                PlayEntranceHelper.playProgramWithPodcast(context, playList)

            }
            return result
        }

        fun playFromList(context: Context, targetVoice: Program, voicesList: List<Program>, position: Long, repeatAll: Boolean, needPreload: Boolean, playExtraInfo: PlayExtraInfo?, innerRepeatAll: Boolean?) {
            //过滤掉不能播放的节目
            val newList = ArrayList<Program>()
            var programPosition = targetVoice
            // Keeps only playable programs. When the target is unplayable, the next item of the
            // original list becomes the target. For the last item it becomes the first playable
            // one found so far, or voicesList[0]. For example, with [A, B, C] and an unplayable
            // target B, C becomes the target.
            voicesList.forEachIndexed { index, i ->
                if (ProgramFeeHelper.canPlayProgram(i)) {
                    newList.add(i)
                } else if (programPosition.id == i.id) {
                    // 目标节目不可播放时改为其后一个节目
                    programPosition = if (index < voicesList.size - 1) {
                        voicesList[index + 1]
                    } else {
                        newList.firstOrNull() ?: voicesList[0]
                    }
                }
            }
            if (newList.isEmpty()) {
                ToastUtils.showToastResource(R.string.dfa)
            } else {
                // position is passed as forceCount, so it takes precedence over any record-based
                // seek. startPlaylist plays only if the chosen program's id is in newList.
                startPlaylist(context, programPosition, newList, repeatAll, needPreload, playExtraInfo, position, innerRepeatAll)
            }
        }

        fun playWithFallback(context: Context, program: Program?, voicesList: List<Program>, repeatAll: Boolean, needPreload: Boolean, playExtraInfo: PlayExtraInfo? = null, function: (() -> Unit)? = null): Boolean {
            if (program == null) {
                // With no program given, the list is filtered and playback starts from its first
                // playable entry.
                val filterData = ProgramFeeHelper.filterPlayablePrograms(voicesList, {
                    UrlRedirector.openRoute(context, "TvLoginActivity")
                }) {
                    ToastUtils.showToastResource(R.string.drd)
                }
                if (filterData.isNotEmpty()) {
                    startPlaylist(context, filterData[0], filterData, repeatAll, needPreload, playExtraInfo)
                    return true
                }
            } else {
                val result = ProgramFeeHelper.canPlayProgram(
                        program, {
                    UrlRedirector.openRoute(context, "TvLoginActivity")
                }, {
                    function?.invoke() ?: ToastUtils.showToastResource(R.string.drd)
                }, {
                    ToastUtils.showToastResource(R.string.df8)
                }
                )
                if (result) {
                    // The unfiltered voicesList is queued here; only the chosen program was
                    // checked.
                    startPlaylist(context, program, voicesList, repeatAll, needPreload, playExtraInfo)
                    return true
                }
            }
            return false
        }

        /**
         * Runs the same three callbacks as playSingle but starts no playback.
         */
        fun checkPlayable(program: Program, context: Context, function: (() -> Unit)?): Boolean {
            return ProgramFeeHelper.canPlayProgram(
                    program, {
                UrlRedirector.openRoute(context, "TvLoginActivity")
            }, {
                function?.invoke() ?: ToastUtils.showToastResource(R.string.drd)
            }, {
                ToastUtils.showToastResource(R.string.df8)
            }
            )
        }

        private fun startPlaylist(context: Context, program: Program, list: List<Program?>, repeatAll: Boolean, needPreload: Boolean, playExtraInfo: PlayExtraInfo? = null, forceCount: Long? = null, innerRepeatAll: Boolean? = null) {
            // Matches by id. When nothing matches, the method returns without playing.
            val newPosition = list.indexOfFirst {
                it?.id == program.id
            }
            if (newPosition == -1) {
                return
            }
            // Prefers the list's own instance so that its play record and duration drive the seek.
            val newProgram = list[newPosition] ?: program

            val programList = PlaybackQueue(list)
            programList.playExtraInfo = playExtraInfo
            programList.autoPlay = repeatAll.not()
            // innerRepeatAll, when non-null, overrides only the queue's repeat flag. autoPlay
            // still follows repeatAll.
            programList.repeatAll = innerRepeatAll ?: repeatAll
            programList.position = newPosition
            // Seek priority is forceCount truncated with toInt, then the record position, then 0.
            programList.targetToSeek = forceCount?.toInt()
                    ?: newProgram.programPlayRecord?.getTargetPlayPosition(newProgram.duration)
                            ?: 0
            programList.prepared = needPreload
            PlayEntranceHelper.playProgramList(context, programList)
        }
    }
}
