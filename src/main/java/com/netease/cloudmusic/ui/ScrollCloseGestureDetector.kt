/*
 * A touch listener that feeds events to a GestureDetector backed by a ScrollCloseGestureHelper.
 * When a gesture ends without being consumed, it asks the helper to settle the target at its
 * nearest open or closed position.
 */
package com.netease.cloudmusic.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class ScrollCloseGestureDetector : View.OnTouchListener {

    private val mGestureHelper: ScrollCloseGestureHelper
    private val detector: GestureDetector


    constructor(target: View,
                needHandle: (MotionEvent) -> Boolean,
                onViewScroll: (Int) -> Unit,
                onViewClose: (Boolean) -> Unit) {
        // This constructor turns fling handling on, while the other one uses whatever helper the
        // caller configured.
        mGestureHelper = ScrollCloseGestureHelper(target, needHandle, onViewScroll, onViewClose, true)
        detector = GestureDetector(target.context, mGestureHelper)
    }

    constructor(context: Context, listener: ScrollCloseGestureHelper) {
        mGestureHelper = listener
        detector = GestureDetector(context, listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        var ret = detector.onTouchEvent(event)
        // An up or cancel that the detector did not consume, such as a release without a
        // qualifying fling, starts the settle animation.
        if ((MotionEvent.ACTION_UP == event.actionMasked || MotionEvent.ACTION_CANCEL == event.actionMasked) && !ret) {
            ret = mGestureHelper.startScroll()
        }
        return ret
    }
}
