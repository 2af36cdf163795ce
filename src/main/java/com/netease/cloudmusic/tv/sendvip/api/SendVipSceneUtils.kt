/*
 * Detects gift membership scene links by checking for a non-blank sendVipScene query parameter.
 */
package com.netease.cloudmusic.tv.sendvip.api

import android.net.Uri

class SendVipSceneUtils {
    companion object {
        // 赠送会员
        fun isSendVipScene(url: String?): Boolean {
            // A null URL, or any exception while parsing it, gives false.
            return url != null && runCatching {
                val uri = Uri.parse(url)
                !uri.getQueryParameter("sendVipScene").isNullOrBlank()
            }.getOrElse {
                false
            }
        }
    }
}
