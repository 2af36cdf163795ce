/*
 * Estimates playback position from the elapsed clock and pushes it to the player and lyrics while
 * running. A Runnable on the main-thread Handler recomputes the position, sends message 50 with
 * position and duration about once per interval, feeds the lyric updater, and posts itself again.
 * reset must set the starting position and clock before start, since the ticker measures elapsed
 * time from them. start clears any pending tick first so only one loop runs, and stop removes that
 * tick and the pending message 50. setState runs the loop only for state 3 while the app is in the
 * foreground.
 */
package com.netease.cloudmusic.module.player.special;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.cloudmusic.appground.AppGroundManager3;
import com.netease.cloudmusic.lyric.LrcTimeUpdater;
import com.netease.cloudmusic.module.player.playspeed.PlaySpeedManager;
import com.netease.cloudmusic.utils.PlayHelper;
import com.netease.cloudmusic.utils.PlayerManager;

public class PlaybackProgressTracker {
    public static boolean debug;
    /** Set while the player screen must take each progress update, even right after a seek. */
    public static boolean forceProgressUpdate;
    private int duration;
    private long lastSampleTime;
    private long lastUpdateTime;
    private int position;
    private PlayHelper player;
    private boolean paused;
    private int startPosition;
    private int state;
    private long startTime;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            long interval;
            // A tick that runs after stop sees paused and ends without rescheduling itself.
            if (PlaybackProgressTracker.this.paused) {
                return;
            }
            float segmentDur = (float) (SystemClock.elapsedRealtime() - PlaybackProgressTracker.this.startTime);
            interval = 1000;
            if (PlayHelper.getInstance().getPlayType() == 1) {
                // Position advances by elapsed time scaled with the playback speed.
                float speed = PlaySpeedManager.getSpeed(PlaybackProgressTracker.this.player.getPlayType());
                // With speed 1.5 and 1000 ms since the last sample, the position grows by 1500 ms
                // and the next tick comes after 666 ms, so the display still moves about once per
                // second of media.
                float speedsSegmentDur = ((float) (SystemClock.elapsedRealtime() - PlaybackProgressTracker.this.lastSampleTime)) * speed;
                PlaybackProgressTracker.this.position = PlaybackProgressTracker.this.position + ((int) speedsSegmentDur);
                PlaybackProgressTracker.this.lastSampleTime = SystemClock.elapsedRealtime();
                interval = (long) (1000 / speed);
            } else {
                // Other play types take the position as the start position plus wall time since
                // reset; for example, start 30000 with 2500 ms elapsed gives 32500.
                PlaybackProgressTracker.this.position = PlaybackProgressTracker.this.startPosition + ((int) segmentDur);
            }
            boolean sendMessage = false;
            // The 3 ms slack lets a tick that fires slightly early still send: with a 1000 ms
            // interval, any gap over 997 ms counts.
            if (SystemClock.elapsedRealtime() - PlaybackProgressTracker.this.lastUpdateTime > interval - 3) {
                PlaybackProgressTracker.this.lastUpdateTime = SystemClock.elapsedRealtime();
                PlayerManager.getInstance().sendMessage(50, PlaybackProgressTracker.this.position, PlaybackProgressTracker.this.duration, PlaybackProgressTracker.this.player.isPausedByUserFlag());
                sendMessage = true;
            }
            if (LrcTimeUpdater.getInstance().updateLrcTime(PlaybackProgressTracker.this.position, PlaybackProgressTracker.this.player.getCurrentMusic() == null ? 0L : PlaybackProgressTracker.this.player.getCurrentMusic().getFilterMusicId())) {
                // When the lyric updater reports true, the next tick comes after 50 ms instead of
                // the full interval.
                interval = 50;
            }
            if (PlaybackProgressTracker.debug) {
                interval = Math.min(interval, 50L);
                if (!sendMessage) {
                    PlayerManager.getInstance().sendMessage(6300, PlaybackProgressTracker.this.position, PlaybackProgressTracker.this.duration, PlaybackProgressTracker.this.player.isPausedByUserFlag());
                }
            }
            PlaybackProgressTracker.this.handler.postDelayed(this, interval);
        }
    };

    public PlaybackProgressTracker(PlayHelper player) {
        this.player = player;
    }

    public boolean resumeIfForeground() {
        // State 3 alone is not enough; while the app is in the background this returns false, so
        // setState stops the loop.
        if (this.state != 3 || !AppGroundManager3.isForeground()) {
            return false;
        }
        start();
        return true;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isRunning() {
        return !this.paused;
    }

    public void setDuration(int duration) {
        // Non-positive durations are ignored, keeping the last positive value.
        if (duration <= 0) {
            return;
        }
        this.duration = duration;
    }

    public void reset(int seek) {
        this.startPosition = seek;
        this.position = seek;
        this.lastSampleTime = SystemClock.elapsedRealtime();
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void setState(int state) {
        this.state = state;
        if (!resumeIfForeground()) {
            stop();
        }
    }

    public void start() {
        stop();
        this.paused = false;
        this.handler.post(this.progressTicker);
    }

    public void stop() {
        this.handler.removeCallbacks(this.progressTicker);
        PlayerManager.getInstance().removeMessages(50);
        this.paused = true;
    }
}
