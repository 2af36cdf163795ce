/*
 * A shared no-argument action that calls TvSpUtils.performAction each time it is invoked.
 */
package com.netease.cloudmusic.app.dialog

import com.netease.cloudmusic.tv.ui.TvSpUtils

internal object ControllerActionLambda : () -> Unit {
    override fun invoke() {
        TvSpUtils.performAction()
    }
}
