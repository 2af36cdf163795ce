/*
 * Carries a sign-in outcome: a required signed flag, an optional toast, and two optional
 * TVPlayerPopupVO popups.
 */
package com.netease.cloudmusic.tv.signin2.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SignInVO(
    val signed: Boolean,
    val toast: String? = null,
    val popUp: TVPlayerPopupVO? = null,
    val retentionPopUp: TVPlayerPopupVO? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -4374828227579043908L

        /**
         * Public string constant for callers; nothing in this class reads it.
         */
        const val TYPE_TV_LOTTERY_IMAGE_POPUP = "tvLotteryImagePopup"

    }
}
