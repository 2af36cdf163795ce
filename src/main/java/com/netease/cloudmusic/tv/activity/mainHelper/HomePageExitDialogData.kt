/*
 * Holds the text, colour styles, resource and button lists, and QR code options of a dialog as
 * immutable values that Moshi reads from JSON. Any key missing from the JSON falls back to an
 * empty string, null, false or an empty list.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HomePageExitDialogData(
    val background: String = "",
    val title: String = "",
    val titleColor: DialogColorStyle? = null,
    val subTitle: String = "",
    val subTitleColor: DialogColorStyle? = null,
    val actionUrl: String = "",
    val resources: List<ExitResource>? = null,//弹窗素材
    val buttons: List<HomePageDialogButton>? = null,//按钮标题和跳转地址
    val showQrCode: Boolean = false, //是否展示交叉引流二维码
    val qrGuideImage: String = "", //交叉购买二维码引导语
    val qrCodeChannels: List<String> = listOf(), //交叉购买展示的二维码
) : INoProguard, Serializable {
    companion object {
        /**
         * A fixed value keeps Java serialization of stored instances compatible.
         */
        private const val serialVersionUID = -90012431L
    }
}
