/*
 * Switch listener that saves the checked state as the calendar's do-not-auto-close flag in
 * CalendarPrefs. TvDeveloperActivity reads the same flag to set switchTwo before it attaches this
 * shared instance.
 */
package com.netease.cloudmusic.tv.test

import android.widget.CompoundButton

import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.commentcalender.source.CalendarPrefs

class CommentCalendarSwitchListener : CompoundButton.OnCheckedChangeListener {

    companion object {
        @JvmField
        val instance: CommentCalendarSwitchListener = CommentCalendarSwitchListener()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        ClickTracker.onClickStart(buttonView)
        CalendarPrefs.setNotAutoCloseCalender(isChecked)
        ClickTracker.onClickEnd(buttonView)
    }

}
