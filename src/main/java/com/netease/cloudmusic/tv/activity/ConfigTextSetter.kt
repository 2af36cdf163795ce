/*
 * A callback that puts the first destructured component of an ICPRemoteConfig into the given text
 * view.
 */
package com.netease.cloudmusic.tv.activity

import androidx.appcompat.widget.AppCompatTextView
import com.netease.cloudmusic.tv.commentcalender.source.ICPRemoteConfig

internal class ConfigTextSetter(private val view: AppCompatTextView) : (ICPRemoteConfig) -> Unit {
    override operator fun invoke(config: ICPRemoteConfig) {
        // Destructuring reads only component1 and ignores the config's other components.
        val (text) = config
        view.setText(text)
    }
}
