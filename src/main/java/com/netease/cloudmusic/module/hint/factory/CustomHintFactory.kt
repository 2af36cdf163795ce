/*
 * Builds a new CustomHintItem from the given context, scene and hint on every create call.
 */
package com.netease.cloudmusic.module.hint.factory

import android.content.Context
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.CustomHintItem
import com.netease.cloudmusic.module.hint.view.HintItem

class CustomHintFactory : HintViewFactory() {
    override fun create(context: Context, scene: String, hint: Hint): HintItem {
        return CustomHintItem(context, scene, hint)
    }
}
