/*
 * Card rendering settings: a low-machine render flag and the continuePlayKey id used as a view tag
 * key.
 */
package com.netease.cloudmusic.tv.card

import com.netease.cloudmusic.R

object CardConfigs {
    class RenderConfig(val lowMachine: Boolean = false)

    object CardTagKeys {
        val continuePlayKey = R.id.continuePlayKey
    }
}
