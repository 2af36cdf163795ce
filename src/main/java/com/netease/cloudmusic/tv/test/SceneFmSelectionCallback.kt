/*
 * Selection callback for the scene radio dialog. The picked index selects a scene id from the
 * array the callback was built with, and that id is routed to play/scenefm as the scene parameter.
 */
package com.netease.cloudmusic.tv.test

import android.view.View

import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialSimpleListAdapter

import app.dialog.core.AppDialog

class SceneFmSelectionCallback(
    private val scenes: Array<String>
) : MaterialSimpleListAdapter.MaterialSimpleListCallback() {

    override fun onSelection(dialog: AppDialog, itemView: View, which: Int, text: CharSequence?) {
        // The base class receives a non-null text even when the dialog passes null.
        super.onSelection(dialog, itemView, which, text ?: "")
        // which indexes the same array the dialog displays, so which 1 yields "2".
        val sceneId = scenes[which]
        val params = mutableMapOf("scene" to sceneId, "code" to "xxxx")
        UrlRedirector.openRoute(dialog.context, "play/scenefm", params)
    }

}
