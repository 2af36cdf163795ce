/*
 * Gives callers one entry point for opening the player mode-selection dialog: create forwards all
 * four arguments unchanged to ModeSelectDialogV3.show and returns its result, which may be null.
 */
package com.netease.cloudmusic.tv.activity.newplayer.modeselect

import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.tv.fragment.TVPlayerModeDialogBase

class ModeSelectDialogs {
    companion object ModeSelectDialogFactory {

        fun create(fragmentManager: FragmentManager, tag: String, selectedId: Long? = null, function: (() -> Unit)? = null): TVPlayerModeDialogBase? {
            return ModeSelectDialogV3.show(fragmentManager, tag, selectedId, function)
        }

    }


}
