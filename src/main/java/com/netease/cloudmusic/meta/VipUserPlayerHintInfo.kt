/*
 * Carries two optional player hint toasts, k128Toast and lossLessToast, each a ToastInfo holding
 * message text, link text and a link URL. A ToastInfo comes either from parse on an org.json
 * object or from mockLossless, which gives fixed lossless text. Callers can check isEmpty before
 * showing a toast and use getContentForLog for logging.
 */
package com.netease.cloudmusic.meta

import android.text.TextUtils

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

import org.json.JSONObject

class VipUserPlayerHintInfo(
        var k128Toast: ToastInfo? = null,
        var lossLessToast: ToastInfo? = null,
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID: Long = -2429687694811351065L
    }


    /**
     * toast 提示文案
     */
    class ToastInfo(
            val content: String? = "",
            val jumpContent: String? = "",
            val jumpUrl: String? = "",
    ) : INoProguard, Serializable {

        companion object {

            private const val serialVersionUID: Long = 8380470885170975340L

            /**
             * mock 数据给无损用
             */
            @JvmStatic
            fun mockLossless(): ToastInfo {
                // Fixed text with no jump URL, so any link target has to be supplied elsewhere.
                return ToastInfo(
                        content = "会员尊享无损音质，",
                        jumpContent = "立即设置",
                        jumpUrl = "",
                )
            }

            @JvmStatic
            fun parse(json: JSONObject?): ToastInfo? {
                // A null object gives no toast rather than an empty one.
                if (json == null) return null

                // A missing key and a JSON null both become empty text; the isNull check keeps
                // optString from turning a null into the word null.
                val content = if (json.isNull("content")) "" else json.optString("content", "")
                val jumpContent = if (json.isNull("jumpContent")) "" else json.optString("jumpContent", "")
                val jumpUrl = if (json.isNull("jumpUrl")) "" else json.optString("jumpUrl", "")

                return ToastInfo(
                        content = content,
                        jumpContent = jumpContent,
                        jumpUrl = jumpUrl
                )
            }

        }

        /**
         * Joins message and link text with no separator, treating null parts as empty; for example
         * "A" and "B" give "AB".
         */
        fun getContentForLog(): String {
            return (this.content ?: "") + (this.jumpContent ?: "")
        }

        /**
         * Ignores jumpUrl, so a toast with only a URL still counts as empty.
         */
        val isEmpty: Boolean
            get() = TextUtils.isEmpty(this.content) && TextUtils.isEmpty(this.jumpContent)

    }
}
