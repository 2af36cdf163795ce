/*
 * Wraps a native audio engine behind IAudioPlayer. The class loads the native library once per
 * process, gives native code a weak reference to each instance, and forwards playback calls to
 * private native methods. Native events reach the static onAudioPlayerNativeEvent and are posted
 * to an EventHandler on the constructing thread's looper, or the main looper. From there they fan
 * out to the single-purpose listeners and then to the AudioEventCallback. A partial wake lock is
 * acquired by start and dropped by pause and release. reset arms a delayed message on a separate
 * detect thread, so a native reset that blocks too long is reported as a DETECT_BLOCK_MS native
 * event.
 */
package com.netease.cloudmusic.module.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.module.player.engine.AudioEventCallback;
import com.netease.cloudmusic.module.player.engine.IAudioPlayer;
import com.netease.cloudmusic.module.player.api.PlayerExtensions;
import com.netease.cloudmusic.module.player.datasource.IBaseDataSource;
import com.netease.cloudmusic.module.player.log.NoopPlayerLogger;
import com.netease.cloudmusic.module.player.log.PlayerLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;

import nativeload.support.relink.NativeLibraryLoader;

public class NeteaseAudioPlayer implements IAudioPlayer {

    /**
     * When true, applyVolume returns before doing anything, so both the native volume and the
     * cached volume field keep their last values.
     */
    private boolean muted;

    /**
     * The library is loaded through the relinking loader before the static native init runs,
     * because that init needs the loaded library. sLoadNative becomes true only after both steps
     * return, so if either throws, the next constructor tries again.
     */
    public static void loadNativeLibrary(@NonNull Context context){
        NativeLibraryLoader.loadLibrary(context, "audioplayer");
        _native_init();
        sLoadNative = true;
    }

    /**
     * native 层的播放器上下文，0 表示已释放.
     */
    @SuppressWarnings("unused")
    private long mNativeContext;
    /**
     * Process-wide flag; volatile so a load finished on one thread is seen by constructors running
     * on other threads.
     */
    private volatile static boolean sLoadNative = false;


    public NeteaseAudioPlayer(@NonNull Context context, @Nullable PlayerLogger playerLogger) {
        // Passes ABFlag -1, which reaches _setABFlag unchanged.
        this(context,playerLogger,-1L);
    }

    public NeteaseAudioPlayer(@NonNull Context context, @Nullable PlayerLogger playerLogger, long ABFlag) {
        // The library must be loaded before any native method below, _native_setup first of all,
        // is called.
        if(!sLoadNative) {
            loadNativeLibrary(context);
        }

        // logger is static, so a logger given to any instance replaces it for every instance,
        // including ones already built. A null argument keeps the current logger, which starts as
        // the no-op instance.
        if (null != playerLogger) {
            logger = playerLogger;
        }

        // Events are delivered on the constructing thread if it has a Looper, otherwise on the
        // main thread. eventHandler stays null only when neither exists, and
        // onAudioPlayerNativeEvent then posts nothing.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            this.eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            this.eventHandler = new EventHandler(this, looper);
        } else {
            this.eventHandler = null;
        }
        // Native code is given a weak reference, so it does not keep this object alive; that same
        // reference comes back as the first argument of onAudioPlayerNativeEvent.
        _native_setup(new WeakReference<NeteaseAudioPlayer>(this));
        logger.traceJson(TAG, "native setup", null);

        // Creates the lock without holding it; start is what first acquires it, and updateWakeLock
        // relies on this field being non-null.
        acquireWakeLock(context, PowerManager.PARTIAL_WAKE_LOCK);
        // Float PCM is switched on only when SDK_INT is 23 or above; on older levels the native
        // default is left in place.
        if (Build.VERSION.SDK_INT >= 23) {
            enableFloatPCM(true);
        }

        _setABFlag(ABFlag);
        // The handler on this thread reacts only to DETECT_BLOCK_MS and ignores other codes.
        // Because it runs apart from the thread calling reset, it can report while _reset is still
        // blocking that caller.
        if (null == detectThread) {
            detectThread = new HandlerThread("NeteaseAudioPlayerDetectThread");
            detectThread.start();
            detectHandler = new Handler(detectThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    if (msg.what == DETECT_BLOCK_MS) {
                        dispatchNativeEvent(DETECT_BLOCK_MS, 0, 0);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Codes the native layer sends as the event's what value; EventHandler switches on them, and
     * any other code is dropped without dispatch.
     */
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_TRACK_CHANGED = 1000;
    private static final int MEDIA_POSITION_CHANGED = 2000;

    private static final String TAG = "NeteaseAudioPlayer";
    private static PlayerLogger logger = NoopPlayerLogger.instance;

    /**
     * Used both as the detect handler's message code and as the what value passed to native-event
     * listeners when reset blocks.
     */
    private static final int DETECT_BLOCK_MS = 505;
    private HandlerThread detectThread;
    private Handler detectHandler;

    /**
     * Kept so abortPendingReads can interrupt reads and position events can report this source's
     * music id.
     */
    private IBaseDataSource dataSource;
    private IBaseDataSource preloadDataSource;

    /**
     * Runs before the native seek and reset so that reads in flight on either source are aborted
     * first; a null source is skipped.
     */
    private void abortPendingReads(@NonNull String traceMsg) {
        logger.traceJson(TAG, "abortReadByClient", logger.newJson("source", traceMsg));
        if (dataSource != null) {
            dataSource.abortRead();
        }
        if (preloadDataSource != null) {
            preloadDataSource.abortRead();
        }
    }

    /**
     * 设置自定义数据源
     *
     * @param dataSource 自定义数据源
     */
    @Override
    public void setDataSource(IBaseDataSource dataSource) throws IOException {
        logger.traceJson(TAG, "native setDataSource", null);
        // The field is assigned before the native call, so it already holds the new source even if
        // _setDataSource throws.
        this.dataSource = dataSource;
        _setDataSource(dataSource);
    }

    /**
     * Last value sent to native code by applyVolume, after clamping; it is 0 until applyVolume
     * first runs.
     */
    private float volume;

    /**
     * 获取当前的音量值.
     *
     * @return 当前的音量值.
     */
    @Override
    public float getVolume() {
        return volume;
    }



    /**
     * 准备播放器进行播放.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        _prepareAsync();
    }

    /**
     * 开始或者恢复当前的播放.
     */
    @Override
    public void start() throws IllegalStateException {
        // The lock is taken before the native start so the CPU is already held awake when playback
        // begins.
        updateWakeLock(true);
        _start();
        logger.traceJson(TAG, "native start", null);
    }

    /**
     * With reference counting turned off, the isHeld checks make repeated calls harmless: two
     * starts acquire once, and a single pause releases. Requires wakeLock to be set, which the
     * constructor does.
     */
    private void updateWakeLock(boolean inUse) {
        if (inUse && !wakeLock.isHeld()) {
            logger.info("locktrace", "acquire wake lock");
            wakeLock.acquire();
        } else if (!inUse && wakeLock.isHeld()) {
            logger.info("locktrace", "release wake lock");
            wakeLock.release();
        }
    }

    /**
     * 暂停播放.
     */
    @Override
    public void pause() {
        pauseInternal(true);
        logger.traceJson(TAG, "native pause", null);
    }

    /**
     * 暂停播放.
     *
     * @param immediately 是否要立即暂停.
     * @throws IllegalStateException 此过程中mediaplayer出现了错误.
     */
    public void pauseInternal(boolean immediately) throws IllegalStateException {
        // The lock is dropped before the native pause, even if _pause then throws.
        updateWakeLock(false);
        _pause(immediately);
    }

    private native void _pause(boolean immediately) throws IllegalStateException;

    private native void _stop() throws IllegalStateException;

    /**
     * Seek到制定的时间戳.
     *
     * @param timeInMsec 需要seek到的时间戳.(单位：毫秒 ms)
     * @throws IllegalStateException 此过程中mediaplayer出现了错误.
     */
    @Override
    public void seekTo(int timeInMsec) throws IllegalStateException {
        // Pending reads are aborted before the native seek is issued.
        abortPendingReads("seek");
        _seekTo(timeInMsec);
        logger.traceJson(TAG, "native seekTo", logger.newJson("time (ms)", timeInMsec));
    }

    private native void _seekTo(int timeInMsec) throws IllegalStateException;

    @Override
    public void addCodecParams(int codecId, String key, long value) {
        _addCodecParams(codecId, key, value);
    }

    private native void _addCodecParams(int codecId, String key, long value);

    private native void _delCodecParams(int codecId, String key);

    /**
     * 判断当前MediaPlayer实例是否处于播放状态
     *
     * @return true: 播放中.
     * false：未播放.
     * @throws IllegalStateException 此过程中mediaplayer出现了错误.
     */
    @Override
    public boolean isPlaying() throws IllegalStateException {
        return _isPlaying();
    }

    @Override
    public boolean isPreparing() throws IllegalStateException {
        // Only native play state 3 counts as preparing; every other state returns false.
        return _getPlayState() == 3;
    }

    @Override
    public boolean isBuffering() {
        return _isBuffering();
    }

    private native boolean _isPlaying() throws IllegalStateException;

    private native int _getPlayState() throws IllegalStateException;

    private native boolean _isBuffering();

    /**
     * 获取当前播放的时间
     *
     * @return 当前时间戳，单位毫秒.
     */
    @Override
    public int getCurrentPosition() {
        return _getCurrentPosition();
    }

    private native int _getCurrentPosition();

    /**
     * 设置播放器的type类型
     *
     * @param streamtype stream的类型，请参照系统AudioManager中的定义
     * @throws IllegalStateException 此过程中mediaplayer出现了错误.
     */
    @Override
    public void setAudioStreamType(int streamtype) {
        this._setAudioStreamType(streamtype);
    }

    private native void _setAudioStreamType(int streamtype) throws IllegalStateException;

    /**
     * 为此mediaplayer的播放设置音量.
     *
     * @param leftVolume  左部的音量值
     * @param rightVolume 右部的音量值.
     */
    @Override
    @Deprecated
    public void setVolume(float leftVolume, float rightVolume) {
        // Only leftVolume is used; rightVolume is ignored, and clamping and the muted check happen
        // in applyVolume.
        applyVolume(leftVolume);
    }

    @Override
    public void setMinVolume() {
        // Goes through applyVolume, so it has no effect while muted.
        this.setVolume(0.1f, 0.1f);
    }


    private native void _setVolume(float volume);

    /**
     * 获取当前的播放时间.
     *
     * @return 当前播放时间(ms).
     */
    @Override
    public int getPlayedTime(long offsetInNano) {
        return _getPlayedTime(offsetInNano);
    }

    private native int _getPlayedTime(long offsetInNano);

    /**
     * 获取当前的带倍速时间增量.
     *
     * @return 带倍速的时间增量(ms).
     */
    @Override
    public int getPlayedTimeWithSpeed(long offsetInNano) {
        return _getPlayedTimeWithSpeed(offsetInNano);
    }

    private native int _getPlayedTimeWithSpeed(long offsetInNano);


    /**
     * 获取当前的 audio session id.
     *
     * @return audio session id.
     */
    @Override
    public int getAudioSessionId() {
        return _getAudioSessionId();
    }

    private native int _getAudioSessionId();

    /**
     * 设置音频效果
     *
     * @param autoEffectType 音效类型
     */
    @Override
    public void setAudioEffect(long autoEffectType) {
        logger.traceJson(TAG, "native setAudioEffect", logger.newJson("audioEffect", autoEffectType));
        _setAudioEffect(autoEffectType);
    }

    /**
     * Clamps to the range 0 to 1 before applying, so 1.5 becomes 1 and -0.2 becomes 0. Native
     * volume and the cached field are updated together, which keeps getVolume in step with what
     * native code last received.
     */
    public void applyVolume(float volume) {
        if (muted) {
            return;
        }

        if (volume < 0) {
            volume = 0;
        }
        if (volume > 1) {
            volume = 1;
        }

        // Only these exact values are traced, to keep fades from flooding the log: 0.5 is applied
        // silently while 0.95 is logged. The comparison is exact float equality, so 0.1f matches
        // the literal sent by setMinVolume.
        if (volume == 0.0f || volume == 1.0f || volume == 0.1f || volume == 0.2f || volume == 0.95f) {
            logger.traceJson(TAG, "setVolume", logger.newJson("volume", volume));
        }
        NeteaseAudioPlayer.this._setVolume(volume);
        NeteaseAudioPlayer.this.volume = volume;
    }


    @Override
    public void setBlackCodecIds(@Nullable int[] array) {
        _setBlackCodecIds(array);
    }

    private native void _native_setup(Object NeteaseAudioPlayer_this);

    private native void _reset();

    @Override
    public void enableFloatPCM(boolean enable) {
        _enableFloatPCM(enable);
    }

    private native void _enableFloatPCM(boolean enable);

    private native void _setAudioEffect(long i);

    @Override
    public void setAudioListener(long i) {
        _setAudioListener(i);
    }

    private native void _setAudioListener(long i);

    private native void _setBlackCodecIds(@Nullable int[] array);

    private native void _setDataSource(IBaseDataSource dataSource) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    private native void _setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    private native void _setPreloadDataSource(IBaseDataSource dataSource) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    private native void _setPreloadDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    private native void _prepareAsync() throws IllegalStateException;

    private native void _start() throws IllegalStateException;

    private native boolean _setPlaySpeed(double speed);

    private native void _setPlaybackCacheParams(double playbackCacheMinDuration, double playbackCacheMaxDuration, double playbackCacheActualMinDuration, double playbackCacheActualMaxDuration);

    @Override
    public void setABTestStringKeyValueInfo(String key, int value) {
        PlayerExtensions.setABTestStringKeyValueInfo(this, key, value);
    }

    @Override
    public void setMusicMode(int musicMode) {
        PlayerExtensions.setMusicMode(this, musicMode);
    }

    @Override
    public void setMusicVoiceVolume(float musicVoiceVolume) {
        PlayerExtensions.setMusicVoiceVolume(this, musicVoiceVolume);
    }

    private native void _setPositionNotification(int millisecond);

    private native void _setABFlag(long i);

    private native void _release();

    private native int _getDuration();

    private static final native void _native_init();

    private final native void _native_finalize();

    /**
     * Created by acquireWakeLock and never reference-counted, so one release frees it however many
     * times acquire ran.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * 为当前播放保持CPU运转.
     *
     * @param context 此业务的context.
     * @param mode    wake lock 的类型，会额外附加 {@link PowerManager#ON_AFTER_RELEASE}.
     */
    public void acquireWakeLock(Context context, int mode) {
        // Replacing the lock keeps its held state: if the old lock was held, it is released and
        // the new one is acquired at once, so changing mode does not let the CPU sleep. The given
        // mode is always ORed with ON_AFTER_RELEASE.
        boolean wasHeld = false;

        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wasHeld = true;
                logger.info("locktrace", "release wake lock");
                wakeLock.release();
            }
            wakeLock = null;
        }

        PowerManager pm =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, NeteaseAudioPlayer.class.getName());
        wakeLock.setReferenceCounted(false);
        if (wasHeld) {
            logger.info("locktrace", "acquire wake lock");
            wakeLock.acquire();
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Clamps to the range 0.5 to 2.0, so 3.0 becomes 2.0 and 0.25 becomes 0.5; the boolean
        // returned by _setPlaySpeed is discarded.
        if (speed < 0.5f) {
            speed = 0.5f;
        }
        if (speed > 2.0f) {
            speed = 2.0f;
        }
        _setPlaySpeed(speed);
    }

    @Override
    public void resetVolume() {
        this.setVolume(1.0f, 1.0f);
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void reset() {
        abortPendingReads("reset");
        // 若 _reset 阻塞超过阈值，检测线程会派发 DETECT_BLOCK_MS 事件
        Handler detect = detectHandler;
        if (detect != null) {
            // With the default 5000 ms, a _reset taking 6 s makes the detect thread dispatch
            // DETECT_BLOCK_MS after 5 s while reset is still running. A _reset taking 1 s has the
            // message removed below, so nothing is dispatched.
            detect.sendEmptyMessageDelayed(DETECT_BLOCK_MS, blockDetectThreshold);
        }
        _reset();
        if (detect != null) {
            detect.removeMessages(DETECT_BLOCK_MS);
        }
        // Drops any seek-complete event queued before the reset so it is not delivered to
        // listeners afterwards.
        eventHandler.removeMessages(MEDIA_SEEK_COMPLETE);
        logger.traceJson(TAG, "native reset", null);
    }

    /**
     * 释放当前MediaPlayer实例的底层资源.
     */
    @Override
    public void release() {
        // The lock is dropped before native resources are freed, and the detect thread's looper is
        // quit afterwards.
        updateWakeLock(false);
        _release();
        if (detectThread != null) {
            detectThread.quit();
        }

        logger.traceJson(TAG, "native release", null);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Native finalization runs after the superclass finalizer, when the collector finalizes
        // this object.
        _native_finalize();
        logger.traceJson(TAG, "native finalize", null);
    }

    /**
     * Delay in milliseconds for the block-detect message. The setter does not check it; since
     * Handler treats a negative delay as zero, a value of 0 or less makes the event fire as soon
     * as the detect thread runs, even for a fast reset.
     */
    private int blockDetectThreshold = 5000;

    @Override
    public void setBlockDetectThreshold(int threshold) {
        this.blockDetectThreshold = threshold;
    }

    public interface SeekCompleteListener {
        public void onSeekComplete(NeteaseAudioPlayer mp);
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * dispatchError calls onPreError before onError; the boolean results of both are ignored.
     */
    public interface ErrorListener {
        boolean onError(@NonNull NeteaseAudioPlayer player, int what, int extra, int sysError);
        boolean onPreError(NeteaseAudioPlayer mp, int what, int extra);
    }

    public interface InfoListener {
        public boolean onInfo(NeteaseAudioPlayer mp, int what, int extra);
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public interface TrackChangedListener {
        public void onTrackChanged(NeteaseAudioPlayer mp, long trackId);
    }

    /**
     * EventHandler passes 0 as musicId here; only the AudioEventCallback receives the data
     * source's id.
     */
    public interface PositionListener {
        public void onPositionChanged(@Nullable NeteaseAudioPlayer mp, long musicId, long position);
    }

    private PlayerCallback playerCallback = null;

    public interface CompletionListener {
        public void onCompletion(NeteaseAudioPlayer mp);
    }

    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public interface PreparedListener {
        public void onPrepared(NeteaseAudioPlayer mp);
    }

    /**
     * Listener fields are read on the event handler's thread when an event arrives. A null
     * listener is skipped, and the AudioEventCallback, when set, is offered the same event right
     * after.
     */
    private InfoListener infoListener = null;

    private PreparedListener preparedListener = null;

    private CompletionListener completionListener = null;

    private SeekCompleteListener seekCompleteListener = null;

    private BufferingListener bufferingListener = null;

    private ErrorListener errorListener = null;

    private NativeEventListener nativeEventListener = null;

    private TrackChangedListener trackChangedListener = null;

    private PositionListener positionListener = null;

    private AudioEventCallback audioCallback = null;

    public interface PlayerCallback {
    }

    private EventHandler eventHandler;

    /**
     * A non-static inner class that also holds the player explicitly; it reads the enclosing
     * instance's listener fields and data source when dispatching.
     */
    private class EventHandler extends Handler {
        private NeteaseAudioPlayer player;

        public EventHandler(NeteaseAudioPlayer player, Looper looper) {
            super(looper);
            this.player = player;
        }

        private void handleMessageInner(Message msg) {
            logger.trace(TAG, "handleMessageInner");
            // A zero native context means the native player has been released, so queued events
            // are dropped rather than dispatched.
            if (player.mNativeContext == 0) {
                Log.w(TAG, "mediaPlayer went away with unhandled events");
                logger.debug(TAG, "mediaPlayer went away with unhandled events ");
                return;
            }
            logger.traceJson(TAG, "handleMessage2 ", logger.newJson("mMediaPlayer.mNativeContext", player.mNativeContext, "msg.what", msg.what, "msg.arg1", msg.arg1, "msg.arg2", msg.arg2, "msg.obj", msg.obj));

            // Codes not listed here, including DETECT_BLOCK_MS, fall through without any dispatch.
            switch (msg.what) {
                case MEDIA_PREPARED:
                    logger.infoJson(TAG, "handleMessage MEDIA_PREPARED", logger.newJson("volume", getVolume()));
                    if (preparedListener != null) {
                        preparedListener.onPrepared(player);
                    }
                    if (audioCallback != null) {
                        audioCallback.onPrepared(player);
                    }
                    return;

                case MEDIA_PLAYBACK_COMPLETE:
                    logger.infoJson(TAG, "handleMessage MEDIA_PLAYBACK_COMPLETE", logger.newJson("volume", getVolume()));
                    if (completionListener != null) {
                        completionListener.onCompletion(player);
                    }
                    if (audioCallback != null) {
                        audioCallback.onCompletion(player);
                    }
                    return;

                case MEDIA_BUFFERING_UPDATE:
                    if (bufferingListener != null) {
                        bufferingListener.onBufferingUpdate(player, msg.arg1);
                    }
                    if (audioCallback != null) {
                        audioCallback.onBufferingUpdate(player, msg.arg1);
                    }
                    return;

                case MEDIA_SEEK_COMPLETE:
                    logger.traceJson(TAG, "handleMessage MEDIA_SEEK_COMPLETE", logger.newJson("volume", getVolume()));
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(player);
                    }
                    if (audioCallback != null) {
                        audioCallback.onSeekComplete(player);
                    }
                    return;

                case MEDIA_ERROR:
                    logger.debugJson(TAG, "handleMessage MEDIA_ERROR", logger.newJson("error", msg.arg1, "volume", getVolume()));
                    // 将底层错误码映射为对外的错误类型，未识别的为 1
                    int res = 1;
                    // For example, arg1 5 gives what -1005 and arg1 9 gives -1006, while arg1 10
                    // keeps what 1. The native arg1 and arg2 are passed through unchanged as the
                    // extra and sysError arguments.
                    switch (msg.arg1) {
                        case 1:
                            res = -1004;
                            break;
                        case 9:
                            res = -1006;
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            res = -1005;
                            break;
                        default:
                            break;
                    }
                    dispatchError(player, res, msg.arg1, msg.arg2);
                    // Codec error 10 with this particular arg2 is also raised as a native event
                    // after the normal error dispatch; its mapped what is 1, since 10 is not in
                    // the table above.
                    if (msg.arg1 == MEDIA_CODEC_ERROR && msg.arg2 == MEDIA_CODEC_ERROR_VIDEO_OR_IMAGE_FRAME_NULL) {
                        dispatchNativeEvent(MEDIA_ERROR, msg.arg1, msg.arg2);
                    }
                    return;

                case MEDIA_INFO:
                    logger.traceJson(TAG, "handleMessage MEDIA_INFO", logger.newJson("volume", getVolume()));
                    if (infoListener != null) {
                        infoListener.onInfo(player, msg.arg1, msg.arg2);
                    }
                    if (audioCallback != null) {
                        audioCallback.onInfo(player, msg.arg1, msg.arg2);
                    }
                    return;

                case MEDIA_TRACK_CHANGED:
                    logger.traceJson(TAG, "handleMessage MEDIA_TRACK_CHANGED", logger.newJson("volume", getVolume()));
                    // If obj is not a Long, the cast fails, the stack trace is printed, and
                    // listeners receive musicId 0.
                    long musicId = 0L;
                    try {
                        musicId = (long) msg.obj;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                    if (trackChangedListener != null) {
                        trackChangedListener.onTrackChanged(player, musicId);
                    }
                    if (audioCallback != null) {
                        audioCallback.onTrackChanged(player, musicId);
                    }
                    return;

                case MEDIA_POSITION_CHANGED:
                    logger.traceJson(TAG, "handleMessage MEDIA_POSITION_CHANGED", logger.newJson("volume", getVolume()));
                    // The position comes from the int arg1, widened to long.
                    long position = msg.arg1;
                    if (positionListener != null) {
                        positionListener.onPositionChanged(player, 0L, position);
                    }
                    if (audioCallback != null) {
                        // The id is taken from the current data source at dispatch time, or 0 when
                        // no source is set.
                        audioCallback.onPositionChanged(player, dataSource == null ? 0L : dataSource.getMusicInfoId(), position);
                    }
                    return;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Only these three exception types are caught, so a listener throwing one of them does
            // not reach the looper; any other exception propagates.
            try {
                handleMessageInner(msg);
            } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the detect thread for DETECT_BLOCK_MS and from the event handler thread for
     * codec errors. Each field is read once into a local so a change from another thread between
     * the null check and the call cannot cause a null dereference.
     */
    private void dispatchNativeEvent(int what, int arg1, int arg2) {
        NativeEventListener listener = nativeEventListener;
        if (listener != null) {
            listener.onNativeEvent(what, arg1, arg2);
        }
        AudioEventCallback audioEventCallback = this.audioCallback;
        if (audioEventCallback != null) {
            audioEventCallback.onNativeEvent(what, arg1, arg2);
        }
    }

    /**
     * Order is onPreError, then onError, then the AudioEventCallback. Each step re-reads its
     * field, so a listener replaced inside onPreError is the one that gets onError.
     */
    private void dispatchError(@Nullable NeteaseAudioPlayer mp, int what, int extra, int sysError) {
        ErrorListener errorListener = this.errorListener;
        if (errorListener != null) {
            errorListener.onPreError(mp, what, extra);
        }
        ErrorListener errorListener2 = this.errorListener;
        if (errorListener2 != null) {
            errorListener2.onError(mp, what, sysError, extra);
        }
        AudioEventCallback audioCallback = this.audioCallback;
        if (audioCallback != null) {
            audioCallback.onError(mp, what, sysError, extra);
        }
    }

    /**
     * Matched against arg1 of a MEDIA_ERROR event to decide whether a native event is dispatched
     * as well.
     */
    private static final int MEDIA_CODEC_ERROR = 0xA;

    private final static int MEDIA_CODEC_ERROR_VIDEO_OR_IMAGE_FRAME_NULL = -1163346256;

    @Override
    public void setAudioCallback(@NonNull AudioEventCallback callback) {
        audioCallback = callback;
    }

    public interface NativeEventListener {
        public void onNativeEvent(int what, int arg1, int arg2);
    }

    public interface BufferingListener {
        public void onBufferingUpdate(NeteaseAudioPlayer mp, int percent);
    }


    /**
     * native 层事件回调，转发到 eventHandler 所在线程处理.
     */
    @SuppressWarnings("unused")
    private static void onAudioPlayerNativeEvent(Object NeteaseAudioPlayer_ref, int what,
                                                 int arg1, int arg2, Object obj) {
        logger.traceJson(TAG, "onAudioPlayerNativeEvent", logger.newJson("what", what, "arg1", arg1, "arg2", arg2, "obj", obj));
        if (NeteaseAudioPlayer_ref == null || (NeteaseAudioPlayer_ref instanceof WeakReference && ((WeakReference<NeteaseAudioPlayer>)NeteaseAudioPlayer_ref).get() == null)) {
            logger.traceJson(TAG, "onAudioPlayerNativeEvent_2", logger.newJson("what", what, "arg1", arg1, "arg2", arg2, "obj", obj));
            // mediaplayer was released, just drop the event silently.
            return;
        }

        // The reference is read again, and may have been cleared since the check above, hence the
        // second null check.
        @SuppressWarnings("unchecked") NeteaseAudioPlayer self = ((WeakReference<NeteaseAudioPlayer>) NeteaseAudioPlayer_ref).get();
        if (null == self) {
            return;
        }

        // Error counts are logged here on the calling native thread, before the event is queued.
        if (what == MEDIA_ERROR) {
            logger.logCounts(what, arg1, arg2);
        }

        logger.info(TAG + ":" + self.hashCode(), "onAudioPlayerNativeEvent2:" + what + "," + arg1 + "," + arg2 + "," + obj + "," + self + "," + self.eventHandler);
        if (null != self.eventHandler) {
            logger.info(TAG, "onAudioPlayerNativeEvent3:" + what + "," + arg1 + "," + arg2 + "," + obj + "," + self + "," + self.eventHandler);
            // what, arg1, arg2 and obj are copied into the message unchanged and delivered in
            // order on eventHandler's looper.
            Message msg = self.eventHandler.obtainMessage(what, arg1, arg2, obj);
            self.eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void setPlaybackCacheParams(double playbackCacheMinDuration,
                                       double playbackCacheMaxDuration,
                                       double playbackCacheActualMinDuration,
                                       double playbackCacheActualMaxDuration) {
        // All four durations are passed to the native layer unchanged, without range checks.
        _setPlaybackCacheParams(playbackCacheMinDuration, playbackCacheMaxDuration, playbackCacheActualMinDuration, playbackCacheActualMaxDuration);
    }
}
