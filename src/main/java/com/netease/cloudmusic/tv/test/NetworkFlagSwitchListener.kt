/*
 * Switch listener that turns HTTPS for CDN traffic on or off through
 * HttpsSettings.setCdnHttpsEnabled, inside tracker calls. The button parameter is nullable and is
 * passed to the tracker unchanged.
 */
package com.netease.cloudmusic.tv.test

import android.widget.CompoundButton

import com.netease.cloudmusic.network.HttpsSettings
import com.netease.cloudmusic.reportcore.click.ClickTracker

class NetworkFlagSwitchListener : CompoundButton.OnCheckedChangeListener {

    companion object {
        @JvmField
        val instance = NetworkFlagSwitchListener()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        ClickTracker.onClickStart(buttonView)
        HttpsSettings.setCdnHttpsEnabled(isChecked)
        ClickTracker.onClickEnd(buttonView)
    }

}
