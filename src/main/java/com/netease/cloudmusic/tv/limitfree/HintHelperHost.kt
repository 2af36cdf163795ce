/*
 * Registers three player-page popup helpers in a PopupQueueHelper when constructed, and hands
 * their display to that queue when observe is called with a lifecycle owner and optional show and
 * dismiss callbacks. The companion keeps per-key "already shown" flags in one named preference
 * file.
 */
package com.netease.cloudmusic.tv.limitfree

import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.tv.activity.DialogPresenter
import com.netease.cloudmusic.tv.activity.PopupQueueHelper
import com.netease.cloudmusic.tv.limitfree.helper.PlayerAnimLimitHelper
import com.netease.cloudmusic.tv.limitfree.helper.PlayerAnimLimitHelper2
import com.netease.cloudmusic.tv.limitfree.helper.PlayerLoginGuideHelper
import com.netease.cloudmusic.utils.PreferenceHelper

class HintHelperHost {
    private val helpers = PopupQueueHelper()

    init {
        // The helpers are added in this order; whatever precedence they get among themselves is
        // decided by PopupQueueHelper.
        helpers.addPopup(PlayerAnimLimitHelper2())
        helpers.addPopup(PlayerAnimLimitHelper())
        helpers.addPopup(PlayerLoginGuideHelper())
    }

    fun observe(
        lifecycleOwner: LifecycleOwner,
        show: ((dialog: DialogPresenter) -> Unit)? = null,
        dismiss: (() -> Unit)? = null
    ) {
        helpers.showPopups(lifecycleOwner, show, dismiss)
    }

    companion object DialogPreferences {
        /**
         * The stored key is the fixed prefix joined with the caller's key, so after markShown("x")
         * a call to isShown("x") returns true. A key that was never marked reads false.
         */
        fun isShown(key: String): Boolean {
            return PreferenceHelper.getNamedPreferences("PREFERENCE_DIALOG_SHOW")
                .getBoolean("PLAYER_PAGE_DIALOG$key", false)
        }

        fun markShown(key: String) {
            PreferenceHelper.getNamedPreferences("PREFERENCE_DIALOG_SHOW")
                .edit().putBoolean("PLAYER_PAGE_DIALOG$key", true).apply()
        }
    }
}
