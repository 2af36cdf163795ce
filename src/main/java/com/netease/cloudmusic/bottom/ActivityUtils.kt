package com.netease.cloudmusic.bottom

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity

object ActivityUtils {

    /**
     * The activity a view is shown in: its context, unwrapped until a FragmentActivity is found;
     * null when there is none.
     */
    @JvmStatic
    fun findActivity(view: View): FragmentActivity? {
        var context: Context? = view.context
        while (context is ContextWrapper) {
            if (context is FragmentActivity) return context
            context = context.baseContext
        }
        return null
    }
}
