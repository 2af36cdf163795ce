/*
 * Sorts presses by the uptime gap since the previous one and dispatches Handler Runnables to the
 * KeyActionListener. A same-key repeat within 100 ms posts LongPressRunnable at once, a same-key
 * press within 500 ms posts DoubleClickRunnable after 500 ms, and any other press posts
 * SingleClickRunnable after 500 ms. LongPressRunnable stamps lastClickTime, which
 * SingleClickRunnable checks.
 */
package com.netease.cloudmusic.tv.activity;

import android.os.Handler;
import android.os.SystemClock;

import com.netease.cloudmusic.utils.IotLogger;

public class KeyEventHandler {
    private int lastKeyCode;
    private long lastKeyTime;
    private long lastClickTime;
    private Handler handler;
    private SingleClickRunnable pendingClick;
    private DoubleClickRunnable pendingDoubleClick;
    private KeyActionListener listener;

    public KeyEventHandler() {
        lastKeyCode = -1;
        lastKeyTime = -1;
        lastClickTime = -1;
        // The no-argument Handler binds to the constructing thread's Looper, so every Runnable
        // here runs on that thread.
        handler = new Handler();
        if (lastKeyTime == -1) {
            // Seeded with the construction time, so a press within 100 ms of construction takes
            // the repeat branch.
            lastKeyTime = SystemClock.uptimeMillis();
        }
        if (lastKeyCode == -1) {
            lastKeyCode = -1;
        }
    }

    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onKeyPressed(int keyCode) {
        long now = SystemClock.uptimeMillis();
        IotLogger.debug("tvkeyhandler", "keycode: " + keyCode + ",time:" + (now - lastKeyTime));
        if ((now - lastKeyTime) < 100) {// 2次按键间隔时间小于100毫秒,认为是长按
            // A different key inside 100 ms only updates lastKeyCode and lastKeyTime and fires
            // nothing.
            if (lastKeyCode == keyCode) {
                // Posted Runnables carry what 0, so this drops the pending delayed Runnable.
                handler.removeMessages(0);
                handler.post(new LongPressRunnable(keyCode));
            }
            lastKeyCode = keyCode;
            lastKeyTime = now;
            return;
        }
        //双击
        if ((now - lastKeyTime) < 500 && (lastKeyCode == keyCode)) {// 2次按键间隔时间小于500毫秒,认为是双击
            // Example: A at t=1000 queues a click for 1500; A again at t=1300 (gap 300) drops it
            // and queues a double for 1800.
            pendingDoubleClick = new DoubleClickRunnable(keyCode);
            handler.removeMessages(0);
            handler.postDelayed(pendingDoubleClick, 500);
            // With lastKeyTime at -1 the next gap is huge, so a third quick press starts a fresh
            // single click.
            lastKeyCode = -1;
            lastKeyTime = -1;
            return;
        }
        //单击
        pendingClick = new SingleClickRunnable(keyCode);
        handler.postDelayed(pendingClick, 500);
        lastKeyCode = keyCode;
        lastKeyTime = now;
    }

    public void setListener(KeyActionListener listener) {
        this.listener = listener;
    }

    public interface KeyActionListener {
        void onSingleClick(int keyCode);

        void onDoubleClick(int keyCode);

        void onLongPress(int keyCode);
    }

    private class SingleClickRunnable implements Runnable {
        int keyCode = -1;

        public SingleClickRunnable(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            IotLogger.debug("tvkeyhandler", "--------->触发了单机的逻辑");
            long now = SystemClock.uptimeMillis();
            // lastClickTime starts at -1, so this holds unless a LongPressRunnable ran within the
            // last 1000 ms.
            if (now - lastClickTime > 1000) {
                listener.onLongPress(keyCode);
            }
        }
    }

    private class DoubleClickRunnable implements Runnable {
        int keyCode = -1;

        public DoubleClickRunnable(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            IotLogger.debug("tvkeyhandler", "--------->触发了双击的逻辑");
            listener.onDoubleClick(keyCode);
        }
    }

    private class LongPressRunnable implements Runnable {
        int keyCode = -1;

        public LongPressRunnable(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            IotLogger.debug("tvkeyhandler", "--------->触发了长按的逻辑");
            listener.onSingleClick(keyCode);
            lastClickTime = SystemClock.uptimeMillis();
        }
    }
}
