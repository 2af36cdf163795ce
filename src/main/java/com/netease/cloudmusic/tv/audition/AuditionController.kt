package com.netease.cloudmusic.tv.audition

import com.netease.cloudmusic.tv.widgets.CountDownView
import java.lang.ref.WeakReference

/**
 * The audition part of a song (start to end, in ms) and the count-down ring that shows how much
 * of it has played: the ring's max is the audition length, its progress the position past the
 * start.
 */
class AuditionController {

    private var viewRef: WeakReference<CountDownView>? = null
    private var start = 0
    private var end = 0

    fun bindCountDownView(view: CountDownView?) {
        viewRef = view?.let { WeakReference(it) }
        view?.mMax = end - start
    }

    fun setRange(start: Int, end: Int) {
        this.start = start
        this.end = end
        viewRef?.get()?.apply {
            mMax = end - start
            reset()
        }
    }

    fun updateProgress(position: Int) {
        if (end <= start) return
        viewRef?.get()?.setProgress((position - start).coerceIn(0, end - start))
    }
}
