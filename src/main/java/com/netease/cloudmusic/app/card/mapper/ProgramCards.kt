/*
 * Builds the CardData for one program search result: a subtitle from duration, listener count and
 * radio name, a gray flag from the fee check, and the keyword for highlighting.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.app.dialog.ProgramFeeHelper
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils

object ProgramCards {
    /**
     * A null program name becomes an empty title; the card is gray when ProgramFeeHelper reports the
     * program cannot be played.
     */
    fun toCardData(program: Program, keyword: String): CardData {
        return CardData(
            id = program.id,
            title = program.name ?: "",
            subTitle = StringBuilder().apply {
                // Format arguments are passed in the order formatted duration, formatted listener
                // count, radio name.
                append(
                    String.format(
                        ResourceHelper.getString(R.string.dg6),
                        NeteaseMusicUtils.formatDuration(program.duration.toInt()),
                        NeteaseMusicUtils.formatCount(program.listenerCount),
                        program.radio.name
                    )
                )

                // In debuggable builds the subtitle gains a position/duration suffix, and a
                // program without a play record shows 0, so a duration of 240 with no record gives
                // "  0/240(test)".
                if (AppUtils.isDebuggable()) { // 测试代码
                    append("  ${program.programPlayRecord?.playPostion ?: 0}/${program.duration}(test)")
                }
            },
            coverUrl = program.coverUrl,
            extraData = program,
            isGray = !ProgramFeeHelper.canPlayProgram(program),
            extraParam = mapOf(
                "HIGH_LIGHT_CONTENT" to keyword
            )
        )
    }

}
