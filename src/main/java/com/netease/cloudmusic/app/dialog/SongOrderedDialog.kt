package com.netease.cloudmusic.app.dialog

import android.content.Context

/**
 * Tells the user that the song picked in the k-song zone is now in the play queue; its one button
 * closes it.
 */
object SongOrderedDialog {

    fun show(context: Context) {
        TvDialogHelper.displayCommonDialog(
            context,
            DialogConfig(title = "点歌成功", rightBtn = BtnAction(text = "知道了"))
        )
    }
}
