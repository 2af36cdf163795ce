// Stand-in for the native audio engine (decoders and audio output) that cannot be had: it decodes and
// outputs nothing, but keeps the engine's state, clock and events, so the player prepares, plays,
// pauses, seeks, reports its position and completes as it would on a device.
package com.netease.cloudmusic.media.audioplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.cloudmusic.module.player.datasource.IBaseDataSource;

public class NCMNativeAudioPlayer {

    public interface OnAudioPlayerEventLisenter {
        void onAudioPlayerEvent(int what, int arg1, int arg2, Object obj);
    }

    // Event codes and states as NCMAudioPlayer reads them.
    private static final int EVENT_PLAY_COMPLETED = 2;
    private static final int EVENT_SEEK_COMPLETED = 4;
    private static final int EVENT_DURATION = 7;
    private static final int EVENT_PLAY_ERROR = 100;
    private static final int EVENT_STATUS_CHANGED = 300;
    private static final int ERROR_IO = 1;
    private static final int STATUS_IDLE = 1;
    private static final int STATUS_INITIALIZED = 2;
    private static final int STATUS_PREPARING = 3;
    private static final int STATUS_PREPARED = 4;
    private static final int STATUS_PLAYING = 5;
    private static final int STATUS_PAUSE = 6;
    private static final int STATUS_EOS = 7;
    private static final int STATUS_STOPPED = 8;
    /** Without a decoder the length is taken from the byte size at this bit rate (kbit/s). */
    private static final long ASSUMED_KBPS = 128;

    public long mNativeContext = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private OnAudioPlayerEventLisenter listener;
    private IBaseDataSource dataSource;
    private int state = STATUS_IDLE;
    private int durationMs;
    private long positionMs;
    private long startedAt;
    private float speed = 1f;

    public NCMNativeAudioPlayer(Context context, long abFlag) {
    }

    public void SetOnAudioPlayerEventLisenter(OnAudioPlayerEventLisenter listener) {
        this.listener = listener;
    }

    private void event(int what, int arg1, int arg2, Object obj) {
        OnAudioPlayerEventLisenter l = listener;
        if (l != null && mNativeContext != 0) {
            l.onAudioPlayerEvent(what, arg1, arg2, obj);
        }
    }

    private void setState(int newState) {
        state = newState;
        event(EVENT_STATUS_CHANGED, newState, 0, null);
    }

    public synchronized void setDataSource(IBaseDataSource source) {
        dataSource = source;
        state = STATUS_INITIALIZED;
    }

    public synchronized void setDataSourceWithUrl(String url) {
        dataSource = null;
        state = STATUS_INITIALIZED;
    }

    public void setContentWithUrl(String url, int flag) {
    }

    public void setContentWithSourceCustom(IBaseDataSource source, int flag) {
    }

    /** Opens the source off the calling thread, as the engine does, then reports prepared or an IO error. */
    public synchronized void prepareAsync() {
        state = STATUS_PREPARING;
        final IBaseDataSource source = dataSource;
        new Thread(() -> {
            long size = -1;
            if (source != null) {
                try {
                    source.read(new byte[4096], 0);
                    size = source.getSize();
                } catch (Exception e) {
                    size = -2;
                }
            }
            final long bytes = size;
            handler.post(() -> prepared(source, bytes));
        }, "NCMNativeAudioPlayer-prepare").start();
    }

    private synchronized void prepared(IBaseDataSource source, long bytes) {
        if (source != dataSource || state != STATUS_PREPARING) {
            return;
        }
        if (bytes == -2 || (source != null && source.getError() != 0)) {
            state = STATUS_IDLE;
            event(EVENT_PLAY_ERROR, ERROR_IO, 0, null);
            return;
        }
        // No decoder reads the stream, so the length is estimated from its size: bytes times 8
        // gives bits, and bits divided by kbit/s gives milliseconds. For example, 4,000,000 bytes
        // at 128 kbit/s give 250,000 ms. A size of -1 (no source) or 0 leaves the length at 0, and
        // then no completion is scheduled.
        durationMs = bytes > 0 ? (int) (bytes * 8 / ASSUMED_KBPS) : 0;
        positionMs = 0;
        event(EVENT_DURATION, durationMs, 0, null);
        setState(STATUS_PREPARED);
    }

    public synchronized void start(boolean fade) {
        if (state == STATUS_PLAYING) {
            return;
        }
        if (state == STATUS_EOS) {
            positionMs = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        setState(STATUS_PLAYING);
        scheduleCompletion();
    }

    public synchronized void pause(boolean immediately) {
        if (state != STATUS_PLAYING) {
            return;
        }
        positionMs = getCurrentPosition();
        handler.removeCallbacks(completion);
        setState(STATUS_PAUSE);
    }

    public synchronized void stop() {
        positionMs = getCurrentPosition();
        handler.removeCallbacks(completion);
        setState(STATUS_STOPPED);
    }

    public synchronized void seekTo(int msec) {
        positionMs = Math.max(0, durationMs > 0 ? Math.min(msec, durationMs) : msec);
        startedAt = SystemClock.uptimeMillis();
        if (state == STATUS_PLAYING) {
            scheduleCompletion();
        }
        event(EVENT_SEEK_COMPLETED, 0, 0, null);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (durationMs > 0) {
            // No audio output reaches an end, so the end of the track is timed on the main
            // handler. The delay is the remaining media time divided by the speed. For example, a
            // length of 250,000 ms, a position of 100,000 ms and speed 2 give a delay of 75,000
            // ms.
            handler.postDelayed(completion, (long) Math.max(0, (durationMs - positionMs) / speed));
        }
    }

    private synchronized void complete() {
        if (state != STATUS_PLAYING) {
            return;
        }
        positionMs = durationMs;
        state = STATUS_EOS;
        event(EVENT_PLAY_COMPLETED, 0, 0, null);
        event(EVENT_STATUS_CHANGED, STATUS_EOS, 0, null);
    }

    public synchronized void reset() {
        handler.removeCallbacks(completion);
        dataSource = null;
        durationMs = 0;
        positionMs = 0;
        state = STATUS_IDLE;
    }

    public synchronized void release() {
        reset();
        mNativeContext = 0;
    }

    public void native_finalize() {
        mNativeContext = 0;
    }

    public synchronized int getCurrentPosition() {
        long position = positionMs;
        if (state == STATUS_PLAYING) {
            // The position comes from the uptime clock, not from played audio. For example, 10,000
            // ms stored plus 3,000 ms of uptime at speed 1.5 give 14,500 ms. The result is capped
            // at the length when the length is known.
            position += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        }
        return (int) (durationMs > 0 ? Math.min(position, durationMs) : position);
    }

    public int getDuration() {
        return durationMs;
    }

    public int getPlayState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATUS_PLAYING;
    }

    public boolean isBuffering() {
        return false;
    }

    public int getPlayedTime(String musicId) {
        return getCurrentPosition();
    }

    public int getPlayedTimeWithSpeed(String musicId) {
        return (int) (getCurrentPosition() / speed);
    }

    public synchronized void setPlaySpeed(float speed) {
        positionMs = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        if (state == STATUS_PLAYING) {
            scheduleCompletion();
        }
    }

    public int getAudioSessionId() {
        return 0;
    }

    // Settings of the decoder and the audio output, which this stand-in does not have.
    public void setVolume(float volume) {
    }

    public void addCodecParams(int type, String key, long value) {
    }

    public void delCodecParams(int type, String key) {
    }

    public void enableFloatPCM(boolean enable) {
    }

    public void _setPlayBackMode(int mode) {
    }

    public void setPlaybackCacheParams(double cacheLow, double cacheHigh, double preLoadThreshold, double preLoadDurationSec) {
    }

    public void setAudioBufferLength(long length) {
    }

    public void setMusicVoiceVolume(float value) {
    }

    public void setMusicMode(int mode) {
    }

    public void setAudioAIRatio(int ratio) {
    }

    public void setAudioListener(long listener) {
    }

    public void setAudioEffect(long audioEffect) {
    }

    public void setAudioSystemVolume(int maxSystemVolume, int minSystemVolume, int systemVolume) {
    }

    public void setAudioStartFadeTime(long fadeTime) {
    }

    public void setAudioPauseFadeTime(long fadeTime) {
    }

    public void setGetPlayedTimeType(int type) {
    }

    public void setAudioAIProcessor(long handle) {
    }

    public void setAudioAIEnable(int enable) {
    }

    public void setAudioDeviceType(int type) {
    }

    public int getAudioDeviceType() {
        return -1;
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setPositionNotification(int timeMs) {
    }

    public void setBlackCodecIds(int[] ids) {
    }

    public void setHeadSetType(int type) {
    }

    public static void _setAudioDowmixInfo(int channels, double level) {
    }

    public static void setABTestStringKeyValueInfo(String key, int value) {
    }

    public static void discardUSBDevice() {
    }

    public static void useUSBDevice(int use) {
    }
}
