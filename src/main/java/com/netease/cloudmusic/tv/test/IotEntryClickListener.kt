/*
 * Click listener for the domain row. It keeps the label it was attached to and the developer
 * activity, and passes both to IotDeveloperActivity.showDomainPicker on each click.
 */
package com.netease.cloudmusic.tv.test

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.netease.cloudmusic.audio.setting.IotDeveloperActivity
import com.netease.cloudmusic.reportcore.click.ClickTracker

class IotEntryClickListener(
    private val view: AppCompatTextView,
    private val activity: TvDeveloperActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        ClickTracker.onClickStart(v)
        IotDeveloperActivity.showDomainPicker(activity, view)
        ClickTracker.onClickEnd(v)
    }

}
