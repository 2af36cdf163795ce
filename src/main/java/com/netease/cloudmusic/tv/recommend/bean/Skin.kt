/*
 * Serializable skin setting with an optional background image string and four optional StatusColor
 * values for background, text and rule colors, all null by default.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Skin(
    val bgImage: String? = null,
    val bgColor: StatusColor? = null,
    val textColor: StatusColor? = null,
    val ruleTextColor: StatusColor? = null,
    val ruleBgColor: StatusColor? = null
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = 4013389156677051301L
    }

}
