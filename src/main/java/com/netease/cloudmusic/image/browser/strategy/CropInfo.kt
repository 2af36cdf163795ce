/*
 * Holds crop settings that are serialized: a ratio and a default minimum crop width and height of
 * 100 each; the Bundle and ImageOpt fields are transient and not serialized.
 */
package com.netease.cloudmusic.image.browser.strategy

import android.os.Bundle
import com.netease.cloudmusic.INoProguard
import crop.image.option.ImageOpt
import java.io.Serializable

class CropInfo : Serializable, INoProguard {
    @Transient var optBundle: Bundle? = null
    @Transient var opt: ImageOpt? = null
        set(value) {}
    //比例
    var radio: Float = 1f
    //默认裁剪宽高
    var minWidth = 100
    var minHeight = 100
}
