/*
 * Declares the callback for lyric state changes plus a shared check that decides whether a state
 * and its reminder message mean an error.
 */
package com.netease.cloudmusic.ui.inter

import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.meta.LyricInfo

interface ILyricStatusChange {
    fun lyricChange(
        lrcState: LyricInfo.LyricInfoType?,
        remindMess: String?
    )

    companion object {
        //歌词出错状态
        fun checkLyricStatus(
            lrcState: LyricInfo.LyricInfoType?,
            remindMess: String?
        ): Boolean {
            // True for the not-collected, no-lyrics, local-missing, error and loading-error
            // states, and for the showing state only when the reminder text equals one of two
            // resource strings; any other state, including null, gives false.
            return ((lrcState === LyricInfo.LyricInfoType.Lyric_Not_Collected
                    || lrcState === LyricInfo.LyricInfoType.Lyric_No_Lyrics || lrcState === LyricInfo.LyricInfoType.Lyric_Local_Miss
                    || lrcState === LyricInfo.LyricInfoType.Lyric_Error) || (lrcState === LyricInfo.LyricInfoType.Lyric_Showing
                    && (remindMess == NeteaseMusicApplication.getInstance().getString(
                ResourceIds.resIdP1
            )
                    || remindMess == NeteaseMusicApplication.getInstance().getString(
                ResourceIds.resIdC2
            )))
                    || lrcState === LyricInfo.LyricInfoType.Lyric_Loading_Error)
        }
    }
}
