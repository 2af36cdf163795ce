/*
 * Describes one card tag as text, a drawable or an icon string, with height and width that default
 * to zero.
 */
package com.netease.cloudmusic.tv.presenter.bean

import android.graphics.drawable.Drawable
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TagInfo(
    val tag: String? = null,
    val tagDrawable: Drawable? = null,
    val tagIcon: String? = null,
    val height: Int = 0,
    val width: Int = 0
): INoProguard, Serializable {

    /**
     * A fixed id keeps serialized tags compatible.
     */
    companion object {
        private const val serialVersionUID: Long = -94900592
    }
}
