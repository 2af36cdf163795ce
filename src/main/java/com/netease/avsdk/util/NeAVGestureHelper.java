/*
 * Forwards touch events on a view to the clip as pan-gesture calls, with coordinates divided by
 * the view size. A down event stores the start point, and every later move, up or cancel call
 * passes that start point along.
 */
package com.netease.avsdk.util;

import android.view.MotionEvent;

import com.netease.avsdk.NeAVEditorEngineKSongClip;

public class NeAVGestureHelper {
    private NeAVEditorEngineKSongClip _ksongClip = null;

    private float _startX = 0.0f;
    private float _startY = 0.0f;

    private float _viewWidth = 0.0f;
    private float _viewHeight = 0.0f;

    public NeAVGestureHelper(NeAVEditorEngineKSongClip ksongClip, float width, float height) {
        _ksongClip = ksongClip;

        _viewWidth = width;
        _viewHeight = height;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Events are ignored when no clip is set or when the size is zero or negative, so nothing
        // is divided by zero. The method always returns false.
        if (_viewWidth <= 0.0f || _viewHeight <= 0.0 || _ksongClip == null) {
            return false;
        }

        // Down sends 1 with the start point as both current and start, move sends 2, and up or
        // cancel send 4. For example, x=540 on a 1080-wide view is sent as 0.5.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                _startX = event.getX() / _viewWidth;
                _startY = event.getY() / _viewHeight;

                _ksongClip.onPanGesture(1, _startX, _startY, _startX, _startY);
                break;
            case MotionEvent.ACTION_MOVE:
                _ksongClip.onPanGesture(2, event.getX() / _viewWidth, event.getY() / _viewHeight, _startX, _startY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                _ksongClip.onPanGesture(4, event.getX() / _viewWidth, event.getY() / _viewHeight, _startX, _startY);
                break;
            default:
                break;
        }

        return false;
    }

    public void setTimeline(NeAVEditorEngineKSongClip ksongClip) {
        _ksongClip = ksongClip;
    }

    public void setViewSize(float width, float height) {
        _viewWidth = width;
        _viewHeight = height;
    }
}
