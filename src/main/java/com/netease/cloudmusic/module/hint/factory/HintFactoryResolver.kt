/*
 * Picks a view factory from a hint template: a new CustomHintFactory when templateType equals
 * HintSource.Custom.value, otherwise null.
 */
package com.netease.cloudmusic.module.hint.factory

import com.netease.cloudmusic.module.hint.HintSource
import com.netease.cloudmusic.module.hint.meta.HintTemplate

class HintFactoryResolver {
    fun createFactory(template: HintTemplate?): HintViewFactory? {
        // A null template or a null templateType also ends in null.
        if (template != null && template.templateType == HintSource.Custom.value) {
            return CustomHintFactory()
        }

        return null
    }
}
