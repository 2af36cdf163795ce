/*
 * Holds a home-page popup description read from JSON by HomePageDialogObjectJsonAdapter. Every
 * property has a default, so keys missing from the JSON fall back to these values. The class is
 * Serializable, so instances can also go through Java serialization.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * generateAdapter pairs this class with HomePageDialogObjectJsonAdapter, which reads and writes
 * each property under its own name.
 */
@JsonClass(generateAdapter = true)
data class HomePageDialogObject(
    var bgPic: String = "",
    var buttonStyle: String = "",
    var ackBtn: HomePageDialogButton? = null,
    var cancelBtn: HomePageDialogButton? = null,
    var isOldPopup: Boolean = false,
    // One of the VIEW_TYPE_* constants
    var viewType: String? = null,
    val title: String = "",
    val subTitle: String = "",
    val leftBtn: HomePageDialogButton? = null,
    val logInfo: String = "",
    var explain: String = "", // 弹窗说明
    var text: String = "",
    var reason: Int = 0

) : Serializable, INoProguard {
    /**
     * The VIEW_TYPE_* strings are the values viewType is meant to hold, and serialVersionUID fixes
     * the id that Java serialization checks.
     */
    companion object {
        private const val serialVersionUID: Long = -90012946
        const val VIEW_TYPE_RETENTION = "tvExitPopupView"
        const val VIEW_TYPE_SIGNIN = "tvSignPopupView"
        const val VIEW_TYPE_QRCODE = "tvPopupQrCodeView"
        const val VIEW_TYPE_AUTO_GRANT = "tvAutoGrantPopupView"
        const val VIEW_TYPE_RETENTION_LOGIN = "tvExitPopupViewLogin"
        const val VIEW_TYPE_LOGIN_TASK = "login_guide_with_qrcode"
        const val VIEW_TYPE_SINGLE_BUTTON_DIALOG = "tvSingleButtonPopupView"
    }

}
