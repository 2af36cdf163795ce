/*
 * Nullable fields, all defaulting to null, describe a dialog's backgrounds, title and subtitle
 * with colours, three buttons and a view type; Moshi builds it through its generated adapter, and
 * serialization uses a fixed serialVersionUID.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HiltDialogVO(
    var bg: String? = null,
    val bgs: List<String>? = null,
    var title: String? = null,
    var titleColor: String? = null,
    var subTitle: String? = null,
    var subTitleColor: String? = null,
    val btn: ButtonInfo? = null,
    var leftBtn: ButtonInfo? = null,
    var rightBtn: ButtonInfo? = null,
    var viewType: String? = null
) : INoProguard,Serializable{
    companion object {
        private const val serialVersionUID = -90000031L
    }
}
