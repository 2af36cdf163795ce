/*
 * Handles the right button of a retention-style dialog. It passes the config's right-click
 * redirect flag, dismiss flag and right action to TvDialogHelper.handleButtonClick, between the
 * click-tracking start and end calls.
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.view.View
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogButton
import com.afollestad.materialdialogs.MaterialDialog

internal class SecondaryActionClickListener(
    private val context: Context,
    private val dialog: MaterialDialog,
    private val button: HomePageDialogButton,
    private val config: TvDialogHelper.RetentionStyleDialogConfig,
    private val primaryCallback: (() -> Unit)?,
    private val secondaryCallback: (() -> Unit)?
) : View.OnClickListener {

    override fun onClick(view: View) {
        ClickTracker.trackClickStart(view)
        // A null callback is replaced by an empty lambda, so handleButtonClick always receives
        // both functions.
        TvDialogHelper.handleButtonClick(
            context, dialog, button, config.redirectOnRightClick,
            config.dismissOnRightClick, config.rightButtonAction, primaryCallback ?: {},
            secondaryCallback ?: {}
        )
        ClickTracker.trackClickEnd(view)
    }
}
