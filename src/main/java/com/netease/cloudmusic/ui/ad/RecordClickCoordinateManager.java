package com.netease.cloudmusic.ui.ad;

import android.view.MotionEvent;

/**
 * Where the last ad click landed: the touch position inside the ad view and that view's size, in
 * pixels, kept from the touch-down event.
 */
public class RecordClickCoordinateManager {
    private static int sViewWidth;
    private static int sViewHeight;
    private static float sDownX;
    private static float sDownY;

    public static synchronized void recordClickCoordinate(int width, int height, MotionEvent ev) {
        if (ev == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        sViewWidth = width;
        sViewHeight = height;
        sDownX = ev.getX();
        sDownY = ev.getY();
    }
}
