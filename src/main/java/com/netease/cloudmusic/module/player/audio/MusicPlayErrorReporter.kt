/*
 * Reports a playback block by writing the entity's JSON form to the log under the
 * MusicPlayErrorReport tag.
 */
package com.netease.cloudmusic.module.player.audio

import com.netease.cloudmusic.meta.player.MusicPlayErrorReportEntity
import com.netease.cloudmusic.utils.IotLogger as LogUtils2

object MusicPlayErrorReporter {

    fun reportPlayBlock(reportEntity: MusicPlayErrorReportEntity) {
        LogUtils2.log("MusicPlayErrorReport", "Report Play Block, entity : ${reportEntity.toJson()}")
    }

}
