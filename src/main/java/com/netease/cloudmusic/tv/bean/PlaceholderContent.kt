/*
 * Mutable height holder whose default is recomputed through ViewUtils at each construction.
 */
package com.netease.cloudmusic.tv.bean

import androidx.annotation.Keep
import com.netease.cloudmusic.utils.ViewUtils

@Keep
class PlaceholderContent(
    var height: Int = ViewUtils.dp2pxInt(60)
)
