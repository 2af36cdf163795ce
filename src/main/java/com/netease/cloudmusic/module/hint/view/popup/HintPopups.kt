/*
 * Builds hint popups for a given pos and scene and registers each one with HintManager before
 * returning it. Both factory methods follow the same order: construct the container, assign pos
 * and scene, then register it under the scene. This way the container already carries its pos and
 * scene when HintManager receives it.
 */
package com.netease.cloudmusic.module.hint.view.popup

import android.content.Context
import android.widget.FrameLayout
import com.netease.cloudmusic.module.hint.HintManager

class HintPopups {

    companion object Factory {

        /**
         * function is handed to FrameHintPopup as its FrameLayout configuration lambda and is
         * applied when the layout view is created.
         */
        fun createFramePopup(context: Context, pos: String, scene: String, function: (FrameLayout.() -> Unit)? = null): FrameHintPopup {
            return FrameHintPopup(context, childFrameLayoutParams = function).also {
                it.pos = pos
                it.scene = scene
            }.also {
                HintManager.registerContainer(context, scene = scene, container = it)
            }
        }

        fun createLinearPopup(context: Context, pos: String, scene: String): LinearHintPopup {
            return LinearHintPopup(context).also {
                it.pos = pos
                it.scene = scene
            }.also {
                HintManager.registerContainer(context, scene = scene, container = it)
            }
        }

    }
}
