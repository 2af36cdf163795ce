/*
 * Shows the playlist square screen with a styled title and a category adapter, and passes an
 * optional tab code to the view model's statusMessage. The code is injected on creation and again
 * on each new intent.
 */
package com.netease.cloudmusic.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.TvActivityBase
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_play_list_square.*

class PlayListSquareActivity : TvActivityBase() {
    private val TAG = "PlayListSquareActivity"
    @JvmField
    var tabCode: String? = null
    private val viewModel by viewModels<PlaylistViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KRouter.inject(this)
        // This runs before setContentView, which is fine because it only touches the view model.
        applyTabCode(false)
        setContentView(R.layout.activity_play_list_square)
        squareTitle.text = getString(R.string.play_list_square_title)
        squareTitle.textSize = 20f
        ViewUtils.setPaddingTop(squareTitle, ViewUtils.dp2pxInt(28))

        viewModel.setAdapter(PlaylistCategoryProvider())
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The intent is replaced first because injection reads tabCode from the activity's current
        // intent.
        setIntent(intent)
        // Clearing the field means an intent without the extra leaves tabCode null, so the
        // previous code is not sent again.
        tabCode =null
        KRouter.inject(this)
        applyTabCode(true)
    }
    // Hands the tab code injected by the router to the view model.
    private fun applyTabCode(fromNewIntent: Boolean) {
        IotLogger.log(TAG,"uriRouter tabCode:$tabCode, fromNewIntent: $fromNewIntent")
        // When tabCode is null, statusMessage keeps its current value.
        tabCode?.let {
            viewModel.statusMessage.value = it
        }
    }
}
