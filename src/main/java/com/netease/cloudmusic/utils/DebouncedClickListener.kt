package com.netease.cloudmusic.utils

import android.os.SystemClock
import android.view.View
import com.netease.cloudmusic.commonui.ItemClickListener
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class DebouncedClickListener(private val wrapper: View.OnClickListener) : View.OnClickListener {

    override fun onClick(view: View?) {
        // ClickTracker brackets every call, including clicks that are dropped.
        ClickTracker.onClickStart(view)
        // A null view is passed through without debouncing.
        if (view == null) {
            wrapper.onClick(view)
            ClickTracker.onClickEnd(view)
            return
        }

        // ignore clicks that come within 500 ms of the last accepted one
        val lastClickTime = (view.getTag(ItemClickListener.TAG_KEY) as? Long) ?: 0L
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or unblock clicks.
        // The time is stored on the view tag, which makes it shared by every listener on the view
        // that uses this key.
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime > 500L) {
            view.setTag(ItemClickListener.TAG_KEY, currentTime)
            wrapper.onClick(view)
        }
        ClickTracker.onClickEnd(view)
    }

}

/** Clicks within 500 ms of the last one taken are dropped. */
fun View.setOnDebounceClickListener(listener: View.OnClickListener) {
    setOnClickListener(DebouncedClickListener(listener))
}
