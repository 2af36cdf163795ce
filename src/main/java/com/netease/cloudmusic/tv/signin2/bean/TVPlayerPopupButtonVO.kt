/*
 * Describes a popup button as a title plus an action string, with close and next action values
 * predefined. openScheme redirects only schemes that carry the app prefix.
 */
package com.netease.cloudmusic.tv.signin2.bean

import android.content.Context
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import java.io.Serializable

data class TVPlayerPopupButtonVO(
    val buttonTitle: String = "",
    val action: String = ""
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -5535319765088459793L

        const val ACTION_CLOSE = "actionUrl:closeDialog"
        const val ACTION_NEXT = "actionUrl:nextDialog"

        /**
         * Returns true only after passing a scheme beginning with "nmcloudmusictv" to
         * UrlRedirector. A null or other scheme returns false and does nothing.
         */
        fun openScheme(scheme: String?, context: Context): Boolean {
            return if (scheme?.startsWith("nmcloudmusictv") == true) {
                UrlRedirector.redirect(context, scheme)
                true
            } else false
        }
    }
}
