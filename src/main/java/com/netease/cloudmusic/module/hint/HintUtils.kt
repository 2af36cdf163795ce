/*
 * Helpers for hint code. They derive a player tag from a Context, read the scene and url strings
 * out of a hint's extra JSON, and add a reverse-index loop for lists.
 */
package com.netease.cloudmusic.module.hint

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.netease.cloudmusic.common.framework2.base.FrameworkBaseActivity
import com.netease.cloudmusic.module.hint.meta.Hint

object HintUtils {
    private fun findActivity(context: Context): Activity? {
        var mContext = context
        // Walks down the baseContext chain. A context that is not a ContextWrapper, such as an
        // application-level base, ends the walk with null.
        while (mContext is ContextWrapper) {
            if (mContext is Activity) {
                return mContext
            }
            mContext = (mContext).baseContext
        }
        return null
    }

    private fun FrameworkBaseActivity?.getLogName(): String {
        // A null receiver and a null finalLogName both give an empty string.
        return if (this?.finalLogName != null) {
            this.finalLogName
        } else {
            ""
        }
    }

    fun getTvPlayerTag(context: Context): String {
        val activity = findActivity(context)
        // An activity that is not a FrameworkBaseActivity casts to null and so yields an empty
        // tag. Only the exact log name "PlayerActivityV2" maps to "tv_player".
        return when ((activity as? FrameworkBaseActivity).getLogName()) {
            "PlayerActivityV2" -> "tv_player"
            else -> ""
        }

    }

    fun getScene(hint: Hint): String {
        val extraJSON = hint.data?.extraJSON

        // isNull covers both a missing key and an explicit JSON null; either case returns an empty
        // string.
        return if (extraJSON != null && !extraJSON.isNull("scene")) {
            extraJSON.optString("scene")
        } else ""
    }

    fun getUrl(hint: Hint): String {
        val extraJSON = hint.data?.extraJSON

        // Same rule as getScene. HintMonitor stores this result in its "url" field.
        return if (extraJSON != null && !extraJSON.isNull("url")) {
            extraJSON.optString("url")
        } else ""
    }

    /** Visits the items from last to first by index, so the action may remove the one it visits. */
    inline fun <T> List<T>.fastForEachReverse(action: (T) -> Unit) {
        // For an empty list the range runs from -1 down to 0, so action is never called.
        for (index in size - 1 downTo 0) {
            action(this[index])
        }
    }
}
