/*
 * Drives one audio player engine for local playback: it picks and creates the engine, gets audio
 * focus, listens for headphone-unplug and app focus broadcasts, prepares a data source and keeps
 * mState and the PlaybackCallback in step. A normal start runs startPlay, then startPlayback
 * (ensurePlayer, prepareDataSource, requestAudioFocus, setDataSource, prepareAsync), then
 * onPlayerPrepared, which sets playOnFocusGain, applies audio effects and loudness, and calls
 * configMediaPlayerState to actually start the engine. Volume fades, focus changes and the unplug
 * pause all run as messages on playbackHandler, stepping volume by 0.05 every 30 ms. A second
 * handler re-reports play and buffer positions to PcdnManager while the A/B group enables it.
 */
package com.netease.cloudmusic.module.player.playback;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.abtest.FlacAbTest;
import com.netease.cloudmusic.abtest2.ABTestCodeProvider;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.iot.common.IIotServer;
import com.netease.cloudmusic.media.audioplayer.NCMAudioPlayer;
import com.netease.cloudmusic.module.player.NeteaseAudioPlayer;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.audioeffect.core.AudioBufferListener;
import com.netease.cloudmusic.module.player.audioeffect.core.AudioEffectEngine;
import com.netease.cloudmusic.module.player.audioeffect.core.AudioEffectPackageLoader;
import com.netease.cloudmusic.module.player.audioeffect.core.AudioVisualizer;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.AudioEffectBinaryPackage;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.AudioEffectJsonPackage;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.IAudioEffectPackage;
import com.netease.cloudmusic.module.player.cache.PlayerCache;
import com.netease.cloudmusic.module.player.datasource.DataSourceConfigHelper;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.datasource.MusicMeta;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;
import com.netease.cloudmusic.module.player.engine.AudioEventCallback;
import com.netease.cloudmusic.module.player.engine.IAudioPlayer;
import com.netease.cloudmusic.module.player.log.DelegatingPlayerLogger;
import com.netease.cloudmusic.module.player.monitor.PlayerMonitor;
import com.netease.cloudmusic.module.player.monitor.model.PlayerStageModuleName;
import com.netease.cloudmusic.module.player.special.ABTestHelper;
import com.netease.cloudmusic.module.player.special.AudioEffectPrefs;
import com.netease.cloudmusic.module.player.special.DolbyDetectPrefs;
import com.netease.cloudmusic.module.player.special.IotPlayerMonitorCallback;
import com.netease.cloudmusic.module.player.special.PlayerConfig;
import com.netease.cloudmusic.module.player.special.FloatPcmConfig;
import com.netease.cloudmusic.module.player.special.DebugInfo;
import com.netease.cloudmusic.module.player.special.BluetoothDevices;
import com.netease.cloudmusic.music.base.moduleinvoke.ModuleInvoker;
import com.netease.cloudmusic.music.base.modular.ModularCallFactory;
import com.netease.cloudmusic.music.base.resource.text.PlayerStrings;
import com.netease.cloudmusic.network.utils.PcdnManager;
import com.netease.cloudmusic.service.IPlayService;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.abtest.flags.PlayerFlags;

public class LocalPlayback<T> implements PlaybackControl<T>, AudioManager.OnAudioFocusChangeListener {
    /**
     * Keys passed to ICustomConfig.getAppCustomConfig in getLoudnessPlaybackRef; the last one
     * names the JSON field read from the returned config string.
     */
    private static final String CUSTOM_ID = "IuRPVVmc3WWul9fT";
    private static final String CUSTOM_KEY = "setting#volumeBalanceConfig";
    private static final String CUSTOM_VALUE_LOUDNESS_PLAYBACK = "loudnessPlayback";
    private static final String TAG = "LocalPlayback";

    // internal audio focus states kept in mAudioFocus
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    /**
     * CAN_DUCK is set only for AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK; configMediaPlayerState then
     * lowers volume to 0.2 instead of pausing, while NO_DUCK makes it pause.
     */
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;


    /**
     * Starts at 500 ms and is replaced by PlayerConfig.getPcdnNotifyDuration in onPlayerPrepared.
     * It is both the repeat delay of the progress loop and the window within which
     * notifyProgressChanged reuses lastPosition instead of asking the player again.
     */
    private int positionRefreshInterval = 500;
    /**
     * Cached by getCurrentPositionOf together with lastPositionTime, so notifyProgressChanged can
     * skip a player call when the read is still fresh.
     */
    private int lastPosition;
    private long lastPositionTime;
    /**
     * False until onPlayerPrepared copies ABTestHelper.isP2pCdnGroup into it; while false,
     * scheduleProgressUpdate only removes pending messages and never posts.
     */
    private boolean progressTaskEnabled = false;

    /**
     * Broadcasts ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION for the engine's audio session so system
     * effect apps can attach. It returns early when the session id matches the last one opened
     * (sessionId starts at -1). Before opening, it closes the id saved in AudioEffectPrefs, so the
     * session from a previous player does not stay open, then saves the new id. Any throwable is
     * printed and dropped.
     */
    @SuppressLint("TryCatchExceptionError")
    private void openAudioEffectSession() {
        if (mediaPlayer == null) return;
        int sid = mediaPlayer.getAudioSessionId();
        // sessionId is stored before the broadcast, so if sending throws, the next call with the
        // same id returns here without retrying.
        if (sessionId == sid) return;
        sessionId = sid;
        try {
            closeAudioEffectSession(AudioEffectPrefs.getLastAudioSessionId());
            Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sid);
            intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, playService.context().getPackageName());
            intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
            playService.context().sendBroadcast(intent);
            AudioEffectPrefs.setLastAudioSessionId(sid);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * A negative delay, or a disabled task, cancels the loop. A positive delay replaces any queued
     * update with one delayed message. Zero posts at once without removing queued ones; the
     * duplicates merge again because each handled message reschedules with a positive delay, which
     * removes the rest first.
     */
    private void scheduleProgressUpdate(int delayMs) {
        if (delayMs < 0 || !progressTaskEnabled) {
            progressHandler.removeMessages(MESSAGE_UPDATE_PROGRESS);
            return;
        }

        Message msg = progressHandler.obtainMessage();
        msg.what = MESSAGE_UPDATE_PROGRESS;
        if (delayMs > 0) {
            progressHandler.removeMessages(MESSAGE_UPDATE_PROGRESS);
            progressHandler.sendMessageDelayed(msg, delayMs);
        } else {
            progressHandler.sendMessage(msg);
        }
    }

    /**
     * Hands the metadata to the callback under the business key "CONFIG_SEP_TRACK"; without a
     * callback nothing happens.
     */
    private void notifySeparateTrack(BizMusicMeta<T> musicMeta) {
        if (callback != null) {
            callback.onBizCallback("CONFIG_SEP_TRACK", 0, musicMeta);
        }
    }

    /**
     * Converts buffered bytes to milliseconds of audio ahead of the play position, in wall-clock
     * time. Example: 5,000,000 of 10,000,000 bytes buffered on a 200,000 ms track gives 100,000
     * ms; minus playPos 40,000 gives 60,000; at speed 1.5 that is 40,000. With a file size of 0
     * the double math gives Infinity (cast to Integer.MAX_VALUE) or NaN (cast to 0).
     */
    private int calculateCachePosition(BizMusicMeta mMusicMeta, int playPos, long bufferUrlProgress, float speed) {
        return (int) (((double) bufferUrlProgress * 1.0d / (double) mMusicMeta.getCurrentfilesize() * (double) mMusicMeta.getDuration() -
                (double) playPos) / speed);
    }

    private static final int MESSAGE_UPDATE_PROGRESS = 111;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this object, not on the looper given to the constructor. Each message reports
     * progress and then re-arms itself, so the loop runs until it is cancelled or
     * progressTaskEnabled turns false.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            notifyProgressChanged();
            scheduleProgressUpdate(positionRefreshInterval);
        }
    };

    /**
     * Stops the loop only for now: the next getCurrentPositionOf call posts an immediate update
     * again if progressTaskEnabled is still true.
     */
    private void cancelProgressUpdate() {
        progressHandler.removeMessages(MESSAGE_UPDATE_PROGRESS);
    }

    /**
     * Created in the constructor on the chosen looper. Focus changes (what 500), the unplug pause
     * and all volume ramps are handled here, one at a time.
     */
    private Handler playbackHandler;
    @Nullable
    private BizMusicMeta currentBizMeta() {
        return dataSource != null ? dataSource.getBizMusicMeta() : null;
    }

    static {
        // Runs once when the class loads, so the player A/B flags are registered before any
        // instance checks them.
        ABTestCodeProvider.register(new PlayerFlags());
    }

    /**
     * Has two paths. If an IIotServer is present and wants to delegate "requestFocus", it gets the
     * AudioManager and its Boolean reply decides; a null reply counts as denied. Otherwise it asks
     * AudioManager directly, with an AudioFocusRequest on API 26+ or the stream-based call on
     * older ones. Only AUDIOFOCUS_REQUEST_GRANTED counts: a delayed grant leaves mAudioFocus at
     * NO_DUCK, shows the failure toast and sends client message 6, and the later grant comes in
     * through onAudioFocusChange.
     */
    @SuppressLint("TryCatchExceptionError")
    private boolean requestAudioFocus() {
        boolean granted = false;
        IIotServer iotServer = (IIotServer) ServiceFacade.get("iotServer");
        if (iotServer != null && iotServer.needDelegate("requestFocus")) {
            HashMap<String, Object> requestFocusParam = new HashMap<>();
            requestFocusParam.put("requestFocus", audioManager);
            Boolean requestRet = (Boolean) iotServer.sendDirective("requestFocus", requestFocusParam);
            granted = requestRet != null ? requestRet : false;
        } else {
            int status = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                AudioFocusRequest mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(mAudioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this)
                        .build();

                status = audioManager.requestAudioFocus(mFocusRequest);
            } else {
                status = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            granted = status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this)
                    , ">>>tryToGetAudioFocusStatus"
                    , PlayerLog.buildJson("status", status));
        }
        mAudioFocus = granted ? AUDIO_FOCUSED : AUDIO_NO_FOCUS_NO_DUCK;
        PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this)
                , ">>>tryToGetAudioFocus", PlayerLog.buildJson("mAudioFocus", mAudioFocus));

        if (!granted) {
            ToastUtils.showStringRes(PlayerStrings.audioFocusFailed);
            playService.sendMessageToClient(6, 0, 0, null);
        }
        return granted;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        PlayerLog.logState(PlayerLog.tagWithHash(TAG, this)
                , "onAudioFocusChange ", PlayerLog.buildJson("focusChange", focusChange));
        playbackHandler.sendMessage(
                playbackHandler.obtainMessage(500, focusChange, 1));
    }

    /**
     * Reads the live position and caches it with a timestamp for notifyProgressChanged, then posts
     * an immediate progress update. Within positionRefreshInterval of this read,
     * notifyProgressChanged uses the cache instead of calling back in here, so the immediate post
     * does not recurse. A null player or IllegalStateException gives 0.
     */
    protected int getCurrentPositionOf(IAudioPlayer mp) {
        if (mp != null) {
            try {
                lastPositionTime = System.currentTimeMillis();
                lastPosition = mp.getCurrentPosition();
                scheduleProgressUpdate(0);
                return lastPosition;
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    public void setSpectrumsEnable(boolean enable) {
        // These toggles forward to the visualizer field, which holds the shared
        // AudioVisualizer.sDefaultAudioVisualizer.
        visualizer.setSpectrumsEnable(enable);
    }

    public boolean isSpectrumsEnabled() {
        return visualizer.getMSpectrumsEnable();
    }

    public void setBeatsEnable(boolean enable) {
        visualizer.setBeatsEnable(enable);
    }

    /**
     * Needs both the engine to report playing and mState to be PLAYING. So BUFFERING and
     * OPREATE_BUSY give false here, while isPlaying() gives true for them.
     */
    protected boolean isPlayingMedia(IAudioPlayer mp) {
        try {
            return mp != null && mp.isPlaying() && mState == PlaybackStateCompat.STATE_PLAYING;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adapter from the engine's AudioEventCallback to the onPlayerXxx methods of this class.
     * onInterceptEvent returns false for every event, so the engine handles all of them itself.
     */
    private class NeteaseAudioPlayerCallback implements AudioEventCallback {

        @Override
        public void onPlaybackStatus(@NonNull IAudioPlayer player, int what) {
            LocalPlayback.this.onPlayerPlaybackStatus(player, what);
        }

        @Override
        public void onCompletion(@NonNull IAudioPlayer player) {
            LocalPlayback.this.onPlayerCompletion(player);
        }

        @Override
        public void onBufferProgress(@NonNull IAudioPlayer player, long position, long bufferedUrlProgress) {
            LocalPlayback.this.onPlayerBufferProgress(player, position, bufferedUrlProgress);
        }

        @Override
        public void onBlock(int durationMs, int beginTimeMs, int endTimeMs) {
            LocalPlayback.this.onPlayerBlock(durationMs, beginTimeMs, endTimeMs);
        }

        @Override
        public void onSeekComplete(@NonNull IAudioPlayer player) {
            LocalPlayback.this.onPlayerSeekComplete(player);
        }

        @Override
        public void onTrackChanged(@NonNull IAudioPlayer player, long position) {
            LocalPlayback.this.onPlayerTrackChanged(player, position);
        }

        @Override
        public boolean onInterceptEvent(@NonNull IAudioPlayer player, int what, int extra) {
            return false;
        }

        @Override
        public boolean onInfo(@NonNull IAudioPlayer player, int what, int extra) {
            return LocalPlayback.this.onPlayerInfo(player, what, extra);
        }

        @Override
        public void onPrepared(@NonNull IAudioPlayer player) {
            LocalPlayback.this.onPlayerPrepared(player);
        }

        @Override
        public boolean onError(@NonNull IAudioPlayer player, int what, int errorType, int extra) {
            return LocalPlayback.this.onPlayerError(player, what, errorType, extra);
        }
    }

    /**
     * One instance, attached in ensurePlayer to each newly created engine.
     */
    private AudioEventCallback playerCallback = new NeteaseAudioPlayerCallback();


    /**
     * Registered only for ACTION_AUDIO_BECOMING_NOISY. It logs volume and Bluetooth device info,
     * timing each step, then posts the pause to playbackHandler so it runs on the same looper as
     * the focus and volume messages.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayerLog.logInfo(PlayerLog.tagWithHash(TAG, this), "receive ACTION_AUDIO_BECOMING_NOISY");
            long start = System.currentTimeMillis();
            PlayerLog.logAlert(PlayerLog.tagWithHash(TAG, this), "耳机断连(大概率)",
                    PlayerLog.buildJson("volumeInfo",
                            DebugInfo.getVolumeInfo(),
                            "deviceName",
                            BluetoothDevices.getDeviceName()));
            PlayerLog.logTiming(PlayerLog.tagWithHash(TAG, this), "ACTION_AUDIO_BECOMING_NOISY time1:" + (System.currentTimeMillis() - start));
            // Pause the playback
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                playbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // pauseInner(true) clears playOnFocusGain, so a later focus gain does not
                        // restart playback after the unplug. When nothing is playing, the flag is
                        // still cleared, which cancels a resume pending from an earlier transient
                        // focus loss.
                        if (isPlaying()) {
                            PlayerLog.impl.report("mAudioNoisyReceiver", Log.ERROR);
                            pauseInner(true);
                            PlaybackCallback<T> callback = LocalPlayback.this.callback;
                            if (callback != null) {
                                callback.onAudioBecomingNosiy();
                            }
                            playService.onAudioPause();
                        } else {
                            playOnFocusGain = false;
                        }
                    }
                });

            }
            PlayerLog.logTiming(PlayerLog.tagWithHash(TAG, this), "ACTION_AUDIO_BECOMING_NOISY time2:" + (System.currentTimeMillis() - start));
        }
    };

    /**
     * Keeps registerReceivers and unregisterReceivers from registering twice or unregistering a
     * receiver that is not registered.
     */
    private boolean noisyReceiverRegistered;

    /**
     * Handles the app-level "audioFocus" and "unAudioFocus" broadcasts. The "focusChange" extra
     * defaults to 0, which falls to the default branch of onAudioFocusChanged; arg2 = 0 marks the
     * change as not from the system.
     */
    private final BroadcastReceiver focusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int focusChange = intent.getIntExtra("focusChange", 0);
            playbackHandler.sendMessage(playbackHandler.obtainMessage(500, focusChange, 0));
        }
    };
    private boolean focusReceiverRegistered;


    /**
     * The upper bound of the PLAY_PREPARE ramp and the level restoreVolume sets directly.
     */
    protected float targetVolume = 1.0f;
    /**
     * When true, the next configMediaPlayerState with focus starts or resumes the engine. It is
     * set by resumeInner, onPlayerPrepared and a transient focus loss while PLAYING. It is cleared
     * by pauseInner(true), errors, stop, the unplug receiver and by configMediaPlayerState after
     * it acts on it.
     */
    private boolean playOnFocusGain;

    public LocalPlayback(IPlayService playService) {
        // Uses the calling thread's looper, so it must be called on a thread that has a Looper
        // prepared; otherwise playbackHandler gets a null looper.
        this(playService, Looper.myLooper());
    }

    /**
     * If the context is null, audioManager stays null and the error is only logged. Every
     * construction registers a new IotPlayerMonitorCallback with PlayerMonitor.
     */
    public LocalPlayback(IPlayService playService, Looper looper) {
        this.playService = playService;
        try {
            this.audioManager = (AudioManager) playService.context().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        } catch (NullPointerException e) {
            PlayerLog.logWarn(PlayerLog.tagWithHash(TAG, this), "mAudioManager init failed", PlayerLog.buildJson("message", e.getMessage()));
        }
        PlayerMonitor.registerCallback(new IotPlayerMonitorCallback());
        playbackHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // Focus messages are dropped while no engine exists. The volume branches below
                // call mediaPlayer directly.
                if (msg.what == 500 && mediaPlayer != null) {
                    PlayerLog.logAction(PlayerLog.tagWithHash(TAG, this), "LocalPlayback.handle onAudioFocusChange", null);
                    onAudioFocusChanged(msg.arg1, msg.arg2 == 1);
                } else if (msg.what == AudioConst.PLAY_COMMAND.PAUSE_PREPARE) {
                    // Fade-out for pause: each step lowers volume by 0.05 and re-posts after 30
                    // ms, so going from 1.0 takes about 20 steps (about 600 ms) before the else
                    // branch pauses.
                    if (mediaPlayer.getVolume() > 0.00f) {
                        if (mediaPlayer.getVolume() == 0.05f)
                            PlayerLog.logAction(PlayerLog.tagWithHash(TAG, this), "LocalPlayback.handle PAUSE_PREPARE", null);
                        adjustVolume(-0.05f);
                        // Stops re-posting once a PLAY_PREPARE is queued, so a resume that arrives
                        // mid-fade wins; this step has already been applied.
                        if (!hasMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE))
                            sendMessageDelayed(obtainMessage(AudioConst.PLAY_COMMAND.PAUSE_PREPARE, msg.obj), 30);
                    } else {
                        PlayerLog.logAction(PlayerLog.tagWithHash(TAG, this), "LocalPlayback.handle pause", null);
                        // Volume reached zero. msg.obj is the stop flag from pause(), which sends
                        // true, so playOnFocusGain is cleared as the engine pauses.
                        pauseInner((Boolean) msg.obj);
                    }
                } else if (msg.what == AudioConst.PLAY_COMMAND.PLAY_PREPARE) {
                    // Fade-in from the minimum set in resume() up to targetVolume. Once the volume
                    // reaches it, nothing is re-posted and the ramp ends.
                    if (mediaPlayer.getVolume() < targetVolume) {
                        if (mediaPlayer.getVolume() == 0.95f)
                            PlayerLog.logAction(PlayerLog.tagWithHash(TAG, this), "LocalPlayback.handle PLAY_PREPARE", null);
                        adjustVolume(0.05f);
                        if (!hasMessages(AudioConst.PLAY_COMMAND.PAUSE_PREPARE))
                            sendEmptyMessageDelayed(AudioConst.PLAY_COMMAND.PLAY_PREPARE, 30);
                    }
                } else if (msg.what == AudioConst.PLAY_COMMAND.VOLUME_FADE_OUT) {
                    // Fades between fadeOutVolume and fadeInVolume. They yield to any queued pause
                    // or play ramp (hasPendingVolumeFade) and stop when the opposite fade is
                    // queued.
                    if (mediaPlayer.getVolume() > fadeOutVolume && !hasPendingVolumeFade()) {
                        if (mediaPlayer.getVolume() == fadeOutEndVolume)
                            PlayerLog.logInfo(PlayerLog.tagWithHash(TAG, this), "LocalPlayback.handle VOLUME_FADE_OUT");
                        adjustVolume(-0.05f);
                        if (!hasMessages(AudioConst.PLAY_COMMAND.VOLUME_FADE_IN))
                            sendEmptyMessageDelayed(AudioConst.PLAY_COMMAND.VOLUME_FADE_OUT, 30);
                    }
                } else if (msg.what == AudioConst.PLAY_COMMAND.VOLUME_FADE_IN) {
                    if (mediaPlayer.getVolume() < fadeInVolume && !hasPendingVolumeFade()) {
                        if (mediaPlayer.getVolume() == fadeInEndVolume)
                            PlayerLog.logInfo(PlayerLog.tagWithHash(TAG, this), "LocalPlayback.handle VOLUME_FADE_IN");
                        adjustVolume(0.05f);
                        if (!hasMessages(AudioConst.PLAY_COMMAND.VOLUME_FADE_OUT))
                            sendEmptyMessageDelayed(AudioConst.PLAY_COMMAND.VOLUME_FADE_IN, 30);
                    }
                }
            }
        };
    }

    /**
     * Bounds for the VOLUME_FADE_OUT and VOLUME_FADE_IN loops; the End values are only compared
     * for a log line. resetVolumeFade sets all four to 0.
     */
    private float fadeOutVolume;
    private float fadeInVolume;
    private float fadeOutEndVolume;
    private float fadeInEndVolume;

    protected void restoreVolume() {
        // Jumps straight to targetVolume with no ramp. configMediaPlayerState uses it when the
        // intercept module declines a delayed fade-in.
        mediaPlayer.setVolume(targetVolume, targetVolume);
    }

    protected void lowerVolume() {
        // Ducked level used while focus is lost with CAN_DUCK.
        mediaPlayer.setVolume(0.2f, 0.2f);
    }

    protected void resetMediaVolume() {
        mediaPlayer.resetVolume();
    }

    protected void adjustVolume(float delta) {
        // Relative step with no clamping; the handler branches check the bounds before each step.
        float newVolume = mediaPlayer.getVolume() + delta;
        mediaPlayer.setVolume(newVolume, newVolume);
    }

    private void logPlayerEvent(String event, String extra) {
        // Adds this instance's hash to the tag, so records from several LocalPlayback objects can
        // be told apart.
        String tag = event + ":" + hashCode();
        PlayerLog.impl.record(tag, extra);
    }

    public int getAudioSessionId() {
        // Returns 0 both when no engine exists and when the engine throws IllegalStateException;
        // closeAudioEffectSession ignores 0.
        try {
            return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void pause() {
        // Starts the fade-out instead of pausing at once, and is ignored while a fade-out is
        // already queued, so repeated calls do not stack ramps. Volume is reset and a queued
        // fade-in removed first, so a resume ramp cannot push the volume back up during the fade.
        if (mediaPlayer != null && !playbackHandler.hasMessages(AudioConst.PLAY_COMMAND.PAUSE_PREPARE)) {
            resetMediaVolume();
            playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE);
            playbackHandler.sendMessage(playbackHandler.obtainMessage(AudioConst.PLAY_COMMAND.PAUSE_PREPARE, true));
        } else {
            PlayerLog.logState(
                    PlayerLog.tagWithHash(TAG, this)
                    , "pause break, "
                    , PlayerLog.buildJson("mMediaPlayer == null"
                             , mediaPlayer == null
                            , "mHandler.hasMessages(AudioConst.PLAY_COMMAND" +
                                    ".PAUSE_PREPARE)"
                            , playbackHandler.hasMessages(AudioConst.PLAY_COMMAND.PAUSE_PREPARE)));
        }
    }

    /**
     * With false it only logs. With true it resets and releases the engine, leaving mediaPlayer
     * null, so the next startPlayback creates a new one.
     */
    private void releaseResources(boolean releaseMediaPlayer) {
        PlayerLog.logAction(PlayerLog.tagWithHash(TAG, this)
                , "releaseResources"
                , PlayerLog.buildJson("releaseMediaPlayer", releaseMediaPlayer));
        if (releaseMediaPlayer && this.mediaPlayer != null) {
            resetMediaPlayer();
            releaseMediaPlayer();
        }
    }

    private void resetVolumeFade() {
        // Zeroes the four fade bounds, which makes the VOLUME_FADE_OUT and VOLUME_FADE_IN branches
        // stop at the next step.
        fadeInVolume = 0f;
        fadeOutVolume = 0f;
        fadeInEndVolume = 0;
        fadeOutEndVolume = 0f;
    }

    private void resetPlayer() {
        // Resets the engine and drops every queued ramp message, so a stale PAUSE_PREPARE cannot
        // pause the next track. Unlike resetMediaPlayer it does not log or clear the fade bounds;
        // ensurePlayer calls resetVolumeFade itself.
        mediaPlayer.reset();
        playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.PAUSE_PREPARE);
        playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE);
        playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.VOLUME_FADE_OUT);
        playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.VOLUME_FADE_IN);
    }

    private boolean hasPendingVolumeFade() {
        // True while a pause or resume ramp is queued; the generic fades yield to it.
        return playbackHandler.hasMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE) ||
                playbackHandler.hasMessages(AudioConst.PLAY_COMMAND.PAUSE_PREPARE);
    }

    @Override
    public boolean isPlaying() {
        // A track being prepared (OPREATE_BUSY) or buffering counts as playing, so the unplug
        // receiver and focus loss pause it as well.
        return mState == PlaybackStateCompat.STATE_PLAYING ||
                mState == PlaybackStateCompat.STATE_BUFFERING ||
                mState == OPREATE_BUSY;
    }

    @Override
    public int getPlayedTimeWithSpeed(long nowTime) {
        // Both played-time getters return 0 without an engine and otherwise ask the engine.
        return mediaPlayer == null ? 0 : mediaPlayer.getPlayedTimeWithSpeed(nowTime);
    }

    @Override
    public int getPlayedTime(long nowTime) {
        return mediaPlayer == null ? 0 : mediaPlayer.getPlayedTime(nowTime);
    }

    @Override
    public boolean isRealPlaying() {
        return isPlayingMedia(mediaPlayer);
    }

    @Override
    public boolean isBuffering() {
        return mState == PlaybackStateCompat.STATE_BUFFERING ||
                mState == OPREATE_BUSY;
    }

    @Override
    public boolean isStopped() {
        // Only PAUSED counts; after setPlayWhenReady the state is STOPPED, which returns false
        // here.
        return mState == PlaybackStateCompat.STATE_PAUSED;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public IDataSource<T> getDataSource() {
        return dataSource;
    }

    @Override
    public int getPlayedTimeTotal() {
        // Uses mCurrentPosition when it is positive, because that is a seek or resume target not
        // yet applied to the engine; otherwise it reads the engine. During an audition the clip
        // start is added back, for example 5,000 ms into a clip that starts at 60,000 gives
        // 65,000, matching the subtraction in seekTo.
        int pos = mCurrentPosition > 0 ? mCurrentPosition : getCurrentPositionOf(mediaPlayer);
        if (dataSource != null && auditionCallback != null && auditionCallback.isCurrentMusicPlayingAudition()) {
            pos += dataSource.getBizMusicMeta().getAuditionStartPosition();
        }
        return pos;
    }

    @Override
    public int getPlayMode() {
        // Returns the live engine position through getCurrentPositionOf, including its cache
        // update and immediate progress post.
        return getCurrentPositionOf(mediaPlayer);
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Ignored without an engine; startPlayback reapplies the service's current speed to each
        // new source.
        if (mediaPlayer != null) {
            PlayerLog.logState(PlayerLog.tagWithHash(TAG, this)
                    , "setPlaySpeed"
                    , PlayerLog.buildJson("speed", speed, "mMediaPlayer", mediaPlayer.toString()));
            mediaPlayer.setPlaySpeed(speed);
        }
    }

    @Override
    public String getSourceId() {
        // Joins the buffering records ("startSecond#durationMs", at most ten) collected by
        // notifyStateChanged with "&", for example "42#850&97#1200". An empty join gives null.
        String sourceId = StringUtils.joinCollection(mStateTrace, "&");
        return sourceId != null && sourceId.length() == 0 ? null : sourceId;
    }

    @Override
    public void setPlayWhenReady(boolean notifyListeners, boolean releaseMediaPlayer) {
        PlayerLog.logAction(PlayerLog.tagWithHash(TAG, this)
                , "stop"
                , PlayerLog.buildJson("notifyListeners", notifyListeners, "releaseResources", releaseMediaPlayer));

        cancelProgressUpdate();

        mCurrentPosition = 0;

        if (dataSource != null && !releaseMediaPlayer) {
            dataSource = dataSource.clone();
        }
        if (nextDataSource != null && !releaseMediaPlayer) {
            nextDataSource = nextDataSource.clone();
        }
        if (mediaPlayer != null) {
            resetMediaPlayer();
        }

        playOnFocusGain = false;
        int oldState = mState;
        mState = PlaybackStateCompat.STATE_STOPPED;
        if (notifyListeners) {
            if (callback != null && oldState != mState) {
                notifyStateChanged(mState);
            }
        }

        giveUpAudioFocus();

        unregisterReceivers();

        releaseResources(releaseMediaPlayer);
    }

    /**
     * Abandons focus only when fully focused. mAudioFocus changes only if the AudioManager exists
     * and grants the abandon; otherwise it keeps its old value.
     */
    private void giveUpAudioFocus() {
        PlayerLog.logAction(PlayerLog.tagWithHash(TAG, this), "giveUpAudioFocus ", PlayerLog.buildJson("focus", mAudioFocus));

        if (mAudioFocus == AUDIO_FOCUSED) {
            if (audioManager != null && audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
            }
        }
        Log.d(TAG, ">>>giveUpAudioFocus:" + mAudioFocus);
    }

    /**
     * Like resetPlayer, but it also clears the fade bounds and logs. stop and releaseResources use
     * this one.
     */
    protected void resetMediaPlayer() {
        PlayerLog.logFlag(PlayerLog.tagWithHash(TAG, this), "reset", null, false);
        mediaPlayer.reset();
        playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.PAUSE_PREPARE);
        playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE);
        playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.VOLUME_FADE_OUT);
        playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.VOLUME_FADE_IN);
        resetVolumeFade();
    }

    /**
     * An IllegalArgumentException from a receiver that is already gone is printed and ignored. The
     * flag is cleared either way, so registerReceivers can register again.
     */
    private void unregisterReceivers() {
        if (noisyReceiverRegistered) {
            try {
                playService.context().unregisterReceiver(noisyReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            noisyReceiverRegistered = false;
        }
        if (focusReceiverRegistered) {
            try {
                playService.context().unregisterReceiver(focusReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            focusReceiverRegistered = false;
        }
    }

    /**
     * Sets playOnFocusGain before asking for focus. configMediaPlayerState(true, false) then
     * starts the engine if focus is held, without touching volume, because resume() already queued
     * the fade-in.
     */
    private void resumeInner() {
        PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this), ">>>resumeInner"
                , PlayerLog.buildJson("mMediaPlayer", mediaPlayer, "mAudioFocus", mAudioFocus));
        if (mediaPlayer != null) {
            playOnFocusGain = true;
            requestFocusAndRegister();

            configMediaPlayerState(true, false);
        }
    }

    @Override
    public void resume() {
        // Ignored while a fade-in is already queued. Otherwise it drops volume to the engine's
        // minimum, cancels any fade-out and queues the first ramp step. That step runs after
        // resumeInner returns, so the engine starts near silence and then rises.
        if (playbackHandler.hasMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE)) {
            PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), "mHandler.hasMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE", null);
        } else if (mediaPlayer != null) {
            mediaPlayer.setMinVolume();//start from lowest volume
            playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.PAUSE_PREPARE);
            playbackHandler.sendEmptyMessage(AudioConst.PLAY_COMMAND.PLAY_PREPARE);
            resumeInner();
        }
    }

    protected void requestFocusAndRegister() {
        // Receivers are registered even when focus is denied.
        requestAudioFocus();
        registerReceivers();
    }

    private void disableAudioEffect() {
        // Clearing effectPackageLoaded makes the next applyAudioEffect load a package again.
        // Re-opening the system effect session hands the stream back to system effects while the
        // built-in engine is off.
        effectPackageLoaded = false;
        audioEffect.setON(false);
        openAudioEffectSession();
    }

    private void restoreVolumeState() {
        // Forced, with volume recovery; this is the call that starts playback after prepare.
        updatePlaybackState(true);
    }

    private void applyAudioEffect() {
        // Loudness is set first: bit rate 2999000 uses the Dolby gain from DolbyDetectPrefs, any
        // other uses the track gain. Then the preferred effect mode is applied, unless it is -1 or
        // the bit rate is one isDolbyBitRate accepts, in which case effects are switched off.
        if (dataSource != null && dataSource.getBizMusicMeta() != null) {
            if (dataSource.getBizMusicMeta().getCurrentBitRate() == 2999000) {
                setDolbySongLoudness();
            } else {
                applyLoudnessParams();
            }
        }

        int finalEffectMode = AudioEffectPrefs.getResolvedSwitch();
        // -1 means no audio effect selected
        boolean useEffect = finalEffectMode != -1;
        int effectBit = currentBizMeta() == null ? 0 : currentBizMeta().getCurrentBitRate();
        if (isDolbyBitRate(effectBit)) {
            PlayerLog.logNotice(TAG, "setAudioEffect_close", null);
            useEffect = false;
        }
        if (!useEffect) {
            disableAudioEffect();
            return;
        }

        // Keeps an already applied package; disableAudioEffect or a new player path must clear the
        // flag before a reload.
        if (effectPackageLoaded) return;

        // Mode 4 takes its custom EQ from another module; a null result leaves effects as they are
        // and returns.
        if (finalEffectMode == 4) {
            AudioEffectJsonPackage customEQPackage = (AudioEffectJsonPackage) ModuleInvoker.callModule(
                    "ACTION_AUDIO_EFFECT_SWITCHER_getCustomEQPackage");
            if (customEQPackage != null) {
                applyAudioEffectPackage(customEQPackage);
            }
            return;
        }
        String path = AudioEffectPrefs.getDefaultAudioEffectPath(finalEffectMode);
        // A missing preference path disables effects, except for mode 3, which is loaded with a
        // null path.
        if (path == null && finalEffectMode != 3) {
            disableAudioEffect();
            return;
        }
        IAudioEffectPackage audioEffectPackage = AudioEffectPackageLoader.loadPackage(finalEffectMode, path);
        applyAudioEffectPackage(audioEffectPackage);
    }

    /**
     * Applies an effect change sent as an Intent. If "on" is false, it re-applies the saved
     * preference through applyAudioEffect, which may disable effects. If true, it skips Dolby bit
     * rates of the given metadata, then loads either the inline "audioEffect" JSON or the file at
     * the "path" extra for the current mode. It ignores effectPackageLoaded, so it always applies
     * the package.
     */
    public void applyEffectIntent(Intent intent, @Nullable MusicMeta musicMeta) {
        if (mediaPlayer == null) {
            return;
        }
        boolean isOn = intent.getBooleanExtra("on", false);
        if (!isOn) {
            applyAudioEffect();
            return;
        }
        boolean inDolbyBit = false;
        if (musicMeta != null) {
            inDolbyBit = isDolbyBitRate(musicMeta.getCurrentBitRate());
        }
        if (inDolbyBit) {
            PlayerLog.logNotice(PlayerLog.tagWithHash(TAG, this), "setAudioEffect_close", null);
            return;
        }
        String json = intent.getStringExtra("audioEffect");
        IAudioEffectPackage audioEffectPackage;
        if (StringUtils.isNotBlank(json)) {
            audioEffectPackage = AudioEffectJsonPackage.load(json);
        } else {
            audioEffectPackage = AudioEffectPackageLoader.loadPackage(AudioEffectPrefs.getResolvedSwitch(),
                    intent.getStringExtra("path")
            );
        }
        applyAudioEffectPackage(audioEffectPackage);
    }

    /**
     * A null package is logged and leaves the current effect unchanged. Otherwise the system
     * effect session for the engine's audio session is closed, and the package is applied
     * according to the mode read again from preferences. Mode 1 takes JSON or binary FIR, mode 2
     * binary only, modes 3 and 4 JSON only; for any other mode nothing is applied, yet
     * effectPackageLoaded is still set.
     */
    private void applyAudioEffectPackage(IAudioEffectPackage audioEffectPackage) {
        if (audioEffectPackage == null) {
            PlayerLog.logInfo(PlayerLog.tagWithHash(TAG, this), "audioEffectPackage is null, maybe file broken, ignore");
            return;
        }
        if (mediaPlayer != null) {
            closeAudioEffectSession(mediaPlayer.getAudioSessionId());
        }
        effectPackageLoaded = true;
        int finalEffectMode = AudioEffectPrefs.getResolvedSwitch();
        switch (finalEffectMode) {
            case 1:
                if (audioEffectPackage instanceof AudioEffectJsonPackage) {
                    audioEffect.applyJsonPackage((AudioEffectJsonPackage) audioEffectPackage);
                } else {
                    audioEffect.applyFirPackage((AudioEffectBinaryPackage) audioEffectPackage);
                }
                break;

            case 2:
                if (audioEffectPackage instanceof AudioEffectBinaryPackage) {
                    audioEffect.applyHeadphonePackage((AudioEffectBinaryPackage) audioEffectPackage);
                } else {
                    PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this), "audioEffectPackage format error", PlayerLog.buildJson("audioEffectPackage", audioEffectPackage.toString()));
                }
                break;
            case 3:
            case 4:
                if (audioEffectPackage instanceof AudioEffectJsonPackage) {
                    audioEffect.applyJsonPackage((AudioEffectJsonPackage) audioEffectPackage);
                } else {
                    PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this), "audioEffectPackage format error2:", PlayerLog.buildJson("audioEffectPackage", audioEffectPackage.toString()));
                }
                break;
        }
    }

    /**
     * Read only when ensurePlayer creates an engine, so a change takes effect with the next
     * engine.
     */
    private boolean dolbySupported = false;

    public void setDolbySupported(boolean supported) {
        dolbySupported = supported;
    }

    private void closeAudioEffectSession(int sessionId) {
        // Session ids of 0 or less are skipped, which covers 0 from getAudioSessionId and the
        // initial -1.
        if (sessionId > 0) {
            Intent intentClose = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            intentClose.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
            intentClose.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, playService.context().getPackageName());
            intentClose.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
            playService.context().sendBroadcast(intentClose);
        }
    }

    /**
     * Uses the default cache parameters unless the bit rate is one of the three listed, which use
     * PlayerConfig.getCacheParams. Without an engine the result is only logged.
     */
    private void configMediaPlayer(int bitRate) {
        PlayerConfig.CacheParamsModel params = PlayerConfig.getDefaultCacheParams();
        PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this),
                "configMediaPlayer",
                PlayerLog.buildJson("params", params != null ? params.toString() : ""));
        if (bitRate == 3999000 || bitRate == 4999000 || bitRate == 4099000) {
            params = PlayerConfig.getCacheParams();
        }
        logPlayerEvent(TAG, "configMediaPlayer.params=" + params);
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackCacheParams(params.getSignalDuration(), params.getDurationMax(), params.getBufferingMinDuration(), params.getBufferingPopDuration());
        }
    }

    private void updatePlaybackState(boolean force) {
        // Always recovers volume; the force flag decides whether a pause triggered by lost focus
        // also clears playOnFocusGain.
        configMediaPlayerState(force, true);
    }

    /**
     * Only for bit rate 2999000. The detected gain must be nonzero and within -40..40. The final
     * gain adds a remote per-channel-count offset, for example detected -6 with offset 2 gives -4,
     * with playback reference -14. A nonzero remote channel layout is also pushed to the engine as
     * a codec parameter. Any other case turns loudness off.
     */
    private void setDolbySongLoudness() {
        if (dataSource == null) {
            return;
        }
        if (dataSource.getBizMusicMeta() == null) {
            return;
        }
        if (dataSource.getBizMusicMeta().getCurrentBitRate() == 2999000) {
            DolbyDetectPrefs instance = DolbyDetectPrefs.INSTANCE;

            float gain = instance.getGain();

            Log.w(TAG, "setDolbySongLoudness dolby gain = " + gain);
            if (gain != 0 && !(gain > 40) && !(gain < -40)) {
                audioEffect.setLoudnessON(true);
                if (mediaPlayer != null) {
                    long dolbyChannelLayout = DolbySoundRemoteConfig.getDolbySoundChannelLayout(instance.getChannels());
                    Log.w(TAG, "setDolbySongLoudness dolbySoundChannelLayout = " + dolbyChannelLayout);
                    if (dolbyChannelLayout != 0) {
                        mediaPlayer.addCodecParams(86056, "override_chlayout", dolbyChannelLayout);
                    }
                }
                audioEffect.setLoudnessPlaybackRef(-14.f);

                int dolbySoundGain = DolbySoundRemoteConfig.getDolbySoundGain(instance.getChannels());
                audioEffect.setLoudnessParams(gain + dolbySoundGain, 0.f);
            } else {
                Log.w(TAG, "setDolbySongLoudness gain = " + gain + " out of limit, Loudness off");
                audioEffect.setLoudnessON(false);
            }
        } else {
            Log.w(TAG, "setDolbySongLoudness no dolby, Loudness off");
            audioEffect.setLoudnessON(false);
        }

        if (AppUtils.isDebuggable()) {
            audioEffect.dumpParams();
        }
    }

    private boolean isDolbyBitRate(int currentBitRate) {
        // The two bit rates for which effects are turned off.
        return currentBitRate == 2999000 || currentBitRate == 4099000;
    }

    public void setMusicVoiceVolume(float percent) {
        // Forwarded only to a live engine and not stored, so an engine created later does not
        // receive these values.
        if (mediaPlayer != null) {
            mediaPlayer.setMusicVoiceVolume(percent);
        }
    }

    public void setMusicMode(int mode) {
        if (mediaPlayer != null) {
            mediaPlayer.setMusicMode(mode);
        }
    }

    /**
     * Remote Dolby loudness config takes priority. Otherwise the track's own gain is used with the
     * default reference -12 and peak 0.
     */
    public void applyLoudnessParams() {
        boolean dolbyConsumed = applyDolbyLoudness();
        if (dolbyConsumed) {
            PlayerLog.logEvent(PlayerLog.tagWithHash(TAG, this), "setLoudnessParams dolbyLoudnessConsume");
            return;
        }
        configureLoudness(false, false);
    }

    /**
     * Parses a remote JSON config with "enable" and "gain" fields. It returns false, so the caller
     * falls back, when the config is blank, disabled or the gain is 0 or outside -24..24. For
     * example gain 6 turns loudness on with reference -12 and parameters (6, 0).
     */
    private boolean applyDolbyLoudness() {
        if (dataSource != null && dataSource.getBizMusicMeta() != null) {
            if (dataSource.getBizMusicMeta().getCurrentBitRate() == 2999000) {
                String config = PlayerConfig.getDolbyLoudnessConfig();
                if (StringUtils.isBlank(config))
                    return false;//json 字符串为空，回退
                JSONObject object = JSON.parseObject(config);
                if (!object.getBooleanValue("enable"))
                    return false;//是否可用。 false 返回。
                float gain = object.getFloatValue("gain");
                if (gain == 0 || gain > 24 || gain < -24)
                    return false;//有效范围-24~24
                audioEffect.setLoudnessON(true);
                audioEffect.setLoudnessPlaybackRef(-12);
                audioEffect.setLoudnessParams(gain, 0);
                PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), "Dolby Loudness", PlayerLog.buildJson("gain", gain));
                return true;
            }
        }
        return false;
    }

    /**
     * retryAfterFix forces gain 0, which turns loudness off. A gain of 0 or outside -24..24 also
     * turns it off. With usePlaybackInfo, the reference comes from custom config and falls back to
     * -12 outside [-20, 0), for example -8 is kept and -25 becomes -12. The peak is limited to
     * 0..1, so 1.3 becomes 1 and negatives become 0. Without it, the reference is -12 and the peak
     * 0.
     */
    private void configureLoudness(boolean retryAfterFix, boolean usePlaybackInfo) {
        float gain = 0;
        if (!retryAfterFix && dataSource != null && dataSource.getBizMusicMeta() != null) {
            gain = dataSource.getBizMusicMeta().getGain();
        }
        PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this), "configVoiceBalance",
                PlayerLog.buildJson("forceOff",
                        retryAfterFix, "gain", gain));
        if (gain == 0 || gain > 24 || gain < -24) {
            audioEffect.setLoudnessON(false);
        } else {
            audioEffect.setLoudnessON(true);
            float pbRef = -12;
            float peak = 0;
            if (usePlaybackInfo) {
                pbRef = getLoudnessPlaybackRef();
                if (pbRef < -20 || pbRef >= 0) {
                    PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), "wrong", PlayerLog.buildJson("playbackRef", pbRef));
                    pbRef = -12;
                }
                float peakConfig = dataSource.getBizMusicMeta().getPeak();
                if (peakConfig < 0) {
                    PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), "wrong", PlayerLog.buildJson("peak", peakConfig));
                    peak = 0;
                } else {
                    peak = peakConfig > 1 ? 1 : peakConfig;
                }
            }
            audioEffect.setLoudnessPlaybackRef(pbRef);
            audioEffect.setLoudnessParams(gain, peak);
        }

        if (AppUtils.isDebuggable()) {
            audioEffect.dumpParams();
        }
    }

    /**
     * Reads the loudnessPlayback value from the custom config JSON. It returns -12 when no config
     * service exists, the config is empty or parsing throws JSONException.
     */
    private float getLoudnessPlaybackRef() {
        float result = -12;
        ICustomConfig instance = ServiceFacade.get(ICustomConfig.class);
        String config = instance != null ? instance.getAppCustomConfig(CUSTOM_ID, "", CUSTOM_KEY) : "";
        if (!config.isEmpty()) {
            try {
                JSONObject object = JSON.parseObject(config);
                result = object.getFloat(CUSTOM_VALUE_LOUDNESS_PLAYBACK);
                PlayerLog.logDebug(PlayerLog.tagWithHash(TAG, this), CUSTOM_VALUE_LOUDNESS_PLAYBACK + ":" + result);
            } catch (JSONException e) {
                PlayerLog.logDebug(PlayerLog.tagWithHash(TAG, this), CUSTOM_VALUE_LOUDNESS_PLAYBACK + ":" + e);
                result = -12;
            }
        }
        return result;
    }

    protected void notifyMetadataChanged(IDataSource<T> dataSource, boolean firstPart) {
        // Only the first part of a source is announced; later parts of the same source send no new
        // metadata.
        if (this.callback != null && firstPart) {
            callback.onMetadataChanged(dataSource.getBizMusicMeta());
        }
    }

    public void onPreparePlay(@NonNull BizMusicMeta meta) {
        PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this)
                , "onPreparePlay"
                , PlayerLog.buildJson("musicMeta", meta.toString()));
        // Applies cache parameters only when the metadata's id matches the current data source, so
        // a preparation for a track that is no longer current changes nothing.
        if (dataSource != null && dataSource.getBizMusicMeta() != null && dataSource.getBizMusicMeta().getId() == meta.getId()) {
            configMediaPlayer(meta.getCurrentBitRate());
        }
    }

    /**
     * pendingDataSource and playFromStart are saved first, because when focus is denied the method
     * sets pendingStart and returns, and resumeInnerJust later replays this call with them. The
     * state becomes OPREATE_BUSY before prepareAsync, so seekTo stores its target and
     * configMediaPlayerState waits until onPlayerPrepared.
     */
    protected void startPlayback(IDataSource<T> pendingDataSource, IDataSource<T> dataSource, final boolean firstPart) {
        this.pendingDataSource = pendingDataSource;
        this.playFromStart = firstPart;
        if (firstPart) {
            PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this)
                    , ">>>>begin play:"
                    , PlayerLog.buildJson("dataSource", dataSource,
                            "musicName", dataSource.getBizMusicMeta().getMusicName(),
                            "id", dataSource.getBizMusicMeta().getId(),
                            "bitRate", dataSource.getBizMusicMeta().getCurrentBitRate()));
        } else {
            PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this)
                    , ">>>>bgein play from next part:"
                    , PlayerLog.buildJson("dataSource", dataSource,
                            "musicName", dataSource.getBizMusicMeta().getMusicName(),
                            "id", dataSource.getBizMusicMeta().getId(),
                            "bitRate", dataSource.getBizMusicMeta().getCurrentBitRate()));
        }
        try {
            //createMediaPlayerIfNeeded
            ensurePlayer();
            // Cleared for the new source; onPlayerPrepared sets it again.
            prepared = false;
            int oldState = mState;
            prepareDataSource(pendingDataSource, dataSource, firstPart);
            boolean started = requestAudioFocus();

            if (!started) {
                pendingStart = true;
                return;
            }
            // Use the media player to stream the media we got from the queue:

            registerReceivers();
            mState = OPREATE_BUSY;

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(dataSource);

            setPlaySpeed(playService.getPlaySpeed());

            // The buffering trace is reset per track, so getSourceId reports only this track's
            // stalls.
            mStateTrace.clear();

            notifyMetadataChanged(pendingDataSource, firstPart);

            mediaPlayer.setABTestStringKeyValueInfo("ABTestRenderMiniMulti", 1);

            PlayerMonitor.endModule(PlayerStageModuleName.PLAYER_INITIALIZE_MODULE.getModuleName());

            // Uses the field, which prepareDataSource updates only for a first part; for later
            // parts it still holds the earlier source.
            notifySeparateTrack(this.dataSource.getBizMusicMeta());

            mediaPlayer.prepareAsync();

            if (callback != null) {
                int stateNow = mState;
                if (oldState != stateNow) {
                    notifyStateChanged(stateNow);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A failed setDataSource is reported as error -1004 through the same path as engine
            // errors, which also clears playOnFocusGain.
            onPlayerError(mediaPlayer, -1004, 0, 0);
        }
    }

    /**
     * Brings the engine in line with mAudioFocus. Without focus it pauses anything playing,
     * buffering or busy. needClearPlayOnFocusGain is passed on as pauseInner's stop flag: focus
     * callbacks pass false, so a transient loss can resume later. With ducked focus it lowers
     * volume. With full focus it optionally restores volume, then acts on playOnFocusGain.
     */
    protected void configMediaPlayerState(boolean needClearPlayOnFocusGain, boolean recoverVolume) {
        PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>>configMediaPlayerState00:",
                PlayerLog.buildJson("mState", mState, "mAudioFocus", mAudioFocus, "needClearPlayOnFocusGain", needClearPlayOnFocusGain, "mPlayOnFocusGain", playOnFocusGain));
        int oldState = mState;
        if (mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
            if (mState == PlaybackStateCompat.STATE_PLAYING ||
                    mState == PlaybackStateCompat.STATE_BUFFERING ||
                    mState == OPREATE_BUSY) {
                playService.onAudioPause();

                PlayerLog.impl.report("AUDIO_NO_FOCUS_NO_DUCK", Log.ERROR);
                pauseInner(needClearPlayOnFocusGain);
            }
        } else { // we have audio focus:
            // The module's answer says whether volume should come back through the gradual
            // PLAY_PREPARE ramp instead of jumping.
            boolean canDelayPlay = (boolean) ModularCallFactory
                    .createCall("needInterceptPlayCommandByAudioFocus").execute();
            if (mAudioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
                if (canDelayPlay && playbackHandler.hasMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE)) {
                    playbackHandler.removeMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE);
                }
                PlayerLog.logEvent(PlayerLog.tagWithHash(TAG, this), "减小音量");
                lowerVolume();
            } else {
                // we have full focus
                if (recoverVolume) {
                    if (canDelayPlay) {
                        // Returns early while a ramp is already queued, which skips the start
                        // logic and the state notification below in this call.
                        if (playbackHandler.hasMessages(AudioConst.PLAY_COMMAND.PLAY_PREPARE))
                            return;
                        playbackHandler.sendEmptyMessage(AudioConst.PLAY_COMMAND.PLAY_PREPARE);//start from lowest volume
                    } else {
                        PlayerLog.logEvent(PlayerLog.tagWithHash(TAG, this), "恢复播放音量");
                        restoreVolume();
                    }
                }
            }

            if (playOnFocusGain) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    // Still preparing: the state is kept busy and onPlayerPrepared runs this
                    // method again later.
                    if (mediaPlayer.isPreparing()) {
                        PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>>configMediaPlayerState0:not prepared", PlayerLog.buildJson("state", mState));
                        mState = OPREATE_BUSY;
                    } else if (mCurrentPosition == 0) {
                        PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>>configMediaPlayerState:"
                                , PlayerLog.buildJson("mCurrentPosition"
                                , mCurrentPosition, "mediaPosition"
                                , mediaPlayer.getCurrentPosition(), "mState", mState));
                        resumeInnerJust();
                        mState = mediaPlayer.isBuffering() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PLAYING;
                    } else if (mCurrentPosition == -1) {
                        mCurrentPosition = 0;
                        mState = PlaybackStateCompat.STATE_PAUSED;
                    } else { // we have a valid position, so just resume playback:
                        PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>>configMediaPlayerState2:"
                                , PlayerLog.buildJson("mCurrentPosition", mCurrentPosition, "mediaPosition", mediaPlayer.getCurrentPosition(), "mState", mState));
                        mState = PlaybackStateCompat.STATE_PLAYING;
                        mediaPlayer.seekTo(mCurrentPosition);
                        resumeInnerJust();
                    }
                }

                // Cleared even when the engine was already playing or absent, so one focus grant
                // gives at most one start.
                playOnFocusGain = false;
            }

            if (callback != null) {
                int newState = mState;
                if (oldState != newState) {
                    notifyStateChanged(newState);
                }
            }
        }
    }

    @Override
    public PlaybackCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * 播放前的准备工作
     *
     * @param firstPart     播放片段1还是片段2
     * @param newDataSource 所有片段的配置信息和数据解析
     * @param dataSource    当前播放片段的数据解析
     */
    protected void prepareDataSource(IDataSource<T> newDataSource, IDataSource dataSource, boolean firstPart) {
        // Only a first part replaces dataSource and clears nextDataSource; later parts leave both
        // fields as they are.
        if (firstPart) {
            this.dataSource = newDataSource;
            this.nextDataSource = null;
        }
    }

    @Override
    public void setState(int state) {
        // Sets the state with no listener call or buffering record.
        mState = state;
    }

    @Override
    public void setMode(int mode) {
        // Stores into mCurrentPosition, the pending position configMediaPlayerState uses on the
        // next start; -1 there settles into PAUSED.
        mCurrentPosition = mode;
    }

    @Override
    public void startPlay(IDataSource<T> dataSource, PlaybackControl.MusicInfoProvider<T> auditionController) {
        // Starts a fresh track as its first part, with the audition provider seekTo and
        // getPlayedTimeTotal use for offsets.
        auditionCallback = auditionController;
        pendingCallback = null;
        startPlayback(dataSource, dataSource, true);
    }

    /**
     * Empty here: status and buffer-progress events from the engine cause no action in this class.
     */
    protected void onPlayerPlaybackStatus(@NonNull IAudioPlayer player, int status) {
    }

    protected void onPlayerBufferProgress(@NonNull IAudioPlayer player, long position, long bufferedUrlProgress) {
    }

    /**
     * Clears the pending position so it is not applied to the new track, then forwards the engine
     * position.
     */
    public void onPlayerTrackChanged(@NonNull IAudioPlayer player, long position) {
        PlayerLog.logEvent(PlayerLog.tagWithHash(TAG, this), ">>>>onTrackChanged");

        mCurrentPosition = 0;

        PlaybackControl.PlaybackCallback<T> ca = callback;
        if (ca != null) {
            ca.onTrackChanged(position);
        }
    }

    /**
     * Ignored if the engine was released before preparation ended. It sets playOnFocusGain before
     * restoreVolumeState, because that call runs configMediaPlayerState, which starts the engine.
     * The progress settings at the end are set after the immediate update above, so for the very
     * first track that update still sees progressTaskEnabled false and does nothing.
     */
    public void onPlayerPrepared(@NonNull IAudioPlayer player) {
        PlayerLog.logEvent(PlayerLog.tagWithHash(TAG, this), ">>>>onPrepared:" + mediaPlayer + "," + mState);
        if (mediaPlayer == null) {
            return;
        }
        prepared = true;

        PlayerMonitor.endModule(PlayerStageModuleName.NETWORK_MUSIC_DATA_MODULE.getModuleName());
        scheduleProgressUpdate(0);

        if (dataSource != null && dataSource.getBizMusicMeta() != null) {
            PlayerMonitor.putExtra("audioQuality", dataSource.getBizMusicMeta().getCurrentAudioLevel());
            PlayerMonitor.putExtra("preload", dataSource.getBizMusicMeta().isPrefetch);
            PlayerMonitor.reportLaunchSpeed(dataSource.getBizMusicMeta());
        }
        playOnFocusGain = true;

        if (playService.isForceCloseAudioEffect()) {
            disableAudioEffect();
        } else {
            applyAudioEffect();
        }
        restoreVolumeState();

        positionRefreshInterval = PlayerConfig.getPcdnNotifyDuration();
        progressTaskEnabled = ABTestHelper.isP2pCdnGroup();
    }

    /**
     * Clears the pending position so the next focus-driven start does not seek again, then reports
     * progress.
     */
    public void onPlayerSeekComplete(IAudioPlayer player) {
        PlayerLog.logEvent(PlayerLog.tagWithHash(TAG, this), ">>>>onSeekComplete");

        this.mCurrentPosition = 0;

        notifyProgressChanged();
    }

    public void onPlayerBlock(int reason, int position, int blockDuration) {
        PlaybackControl.PlaybackCallback<T> ca = callback;
        if (ca != null) {
            ca.onBlock(reason, position, blockDuration);
        }
    }

    /**
     * Clears the pending position so the next track starts from 0 unless a new seek is stored.
     */
    public void onPlayerCompletion(@NonNull IAudioPlayer player) {
        PlayerLog.logEvent(PlayerLog.tagWithHash(TAG, this), ">>>>onCompletion");

        mCurrentPosition = 0;

        PlaybackControl.PlaybackCallback<T> ca = callback;
        if (ca != null) {
            ca.onCompletion();
        }
    }

    /**
     * Clearing playOnFocusGain keeps a focus gain from restarting the failed track. It always
     * returns true, so the engine treats the error as handled.
     */
    public boolean onPlayerError(@Nullable IAudioPlayer iAudioPlayer, int extra, int errorType, int what) {
        PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>onError", PlayerLog.buildJson("what", extra, "extra", what));
        playOnFocusGain = false;

        PlaybackControl.PlaybackCallback<T> ca = callback;
        if (ca != null) {
            ca.onError(extra, errorType, what, dataSource.getMusicInfoId());
        }
        return true;
    }

    /**
     * Acts only when a callback exists. Buffering start moves PLAYING to BUFFERING and records a
     * jank; buffering end moves BUFFERING back to PLAYING. Buffering while OPREATE_BUSY or paused
     * does not change the state. It always returns true.
     */
    public boolean onPlayerInfo(IAudioPlayer player, int what, int extra) {
        int lastState = mState;
        if (callback != null) {
            if (what == AudioConst.INFO_EVENT.MEDIA_INFO_BUFFERING_START) {
                PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>>onInfo MEDIA_INFO_BUFFERING_START", PlayerLog.buildJson("lastState", lastState));
                if (lastState == PlaybackStateCompat.STATE_PLAYING) {
                    mState = PlaybackStateCompat.STATE_BUFFERING;
                    notifyStateChanged(mState);
                    if (dataSource != null && dataSource.getBizMusicMeta() != null) {
                        PlayerMonitor.recordJank(
                                mediaPlayer.getCurrentPosition(),
                                dataSource.getBizMusicMeta().getMusicName(),
                                null,
                                dataSource.getBizMusicMeta().getCurrentBitRate()
                        );
                    }
                }
            } else if (what == AudioConst.INFO_EVENT.MEDIA_INFO_BUFFERING_END) {
                PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>>onInfo MEDIA_INFO_BUFFERING_END", PlayerLog.buildJson("lastState", lastState));
                if (lastState == PlaybackStateCompat.STATE_BUFFERING) {
                    mState = PlaybackStateCompat.STATE_PLAYING;
                    notifyStateChanged(mState);
                    PlayerMonitor.endJank();
                }
            }
        }
        return true;
    }

    /**
     * Safe to call repeatedly: each receiver is registered once until unregisterReceivers clears
     * its flag.
     */
    private void registerReceivers() {
        if (!noisyReceiverRegistered) {
            playService.context().registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            noisyReceiverRegistered = true;
        }

        if (!focusReceiverRegistered) {
            IntentFilter filter = new IntentFilter("audioFocus");
            filter.addAction("unAudioFocus");
            playService.context().registerReceiver(focusReceiver, filter);
            focusReceiverRegistered = true;
        }
    }

    /**
     * Only a transient loss while PLAYING sets playOnFocusGain, so a regain resumes; a permanent
     * loss leaves the flag as it was. Clients get message 805 on a full or transient loss while
     * playing. The final updatePlaybackState(false) pauses on a non-ducking loss without clearing
     * the flag. Example: a transient loss pauses, then AUDIOFOCUS_GAIN calls onAudioFocusPlay and
     * configMediaPlayerState restarts the engine.
     */
    private void onAudioFocusChanged(int focusChange, boolean fromSystem) {
        PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>onAudioFocusChange: ", PlayerLog.buildJson("focusChange", focusChange,
                "mPlayOnFocusGain", playOnFocusGain, "mMediaPlayer", mediaPlayer, "fromSystem", fromSystem));
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mAudioFocus = AUDIO_FOCUSED;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                mAudioFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ?
                        AUDIO_NO_FOCUS_CAN_DUCK
                        : AUDIO_NO_FOCUS_NO_DUCK;
                if (mState == PlaybackStateCompat.STATE_PLAYING && mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK
                        && focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    playOnFocusGain = true;
                }
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                        focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    if (isPlaying()) {
                        playService.sendMessageToClient(805, 0, 0, null);
                    }
                }

                break;
            default:
                PlayerLog.logWarn(PlayerLog.tagWithHash(TAG, this), "onAudioFocusChange: Ignoring unsupported", PlayerLog.buildJson("focusChange", focusChange));
                break;
        }
        if (mAudioFocus != AUDIO_NO_FOCUS_NO_DUCK && playOnFocusGain) {
            playService.onAudioFocusPlay();
        }

        updatePlaybackState(false);
    }

    /**
     * Sentinel state used while a source is being set up or prepared; it lies outside the
     * PlaybackStateCompat values and counts as both playing and buffering.
     */
    private static final int OPREATE_BUSY = Integer.MIN_VALUE;

    protected final IPlayService playService;

    /**
     * Records which engine implementation exists, so ensurePlayer can replace the engine when the
     * A/B group changes.
     */
    protected boolean useNcmPlayer = false;

    protected PlaybackControl.PlaybackCallback<T> callback;

    // set once an audio effect package has been applied
    private boolean effectPackageLoaded;

    /**
     * Null until ensurePlayer and again after releaseMediaPlayer; handlers check it before use.
     */
    protected IAudioPlayer mediaPlayer;

    private AudioManager audioManager;

    /**
     * Single shared engine; ensurePlayer gives each new player its native instance and gives the
     * engine a weak reference to the player.
     */
    private AudioEffectEngine audioEffect = AudioEffectEngine.INSTANCE;


    private AudioVisualizer visualizer = AudioVisualizer.sDefaultAudioVisualizer;

    /**
     * The data source currently being streamed or prepared.
     */
    protected IDataSource<T> dataSource;
    /**
     * The next data source to be streamed.
     */
    protected IDataSource<T> nextDataSource;


    /**
     * Kept with playFromStart so a start deferred for lack of focus can be replayed by
     * resumeInnerJust.
     */
    protected IDataSource<T> pendingDataSource;

    protected boolean playFromStart;

    protected boolean prepared = false;
    /**
     * Pending position in ms: 0 means none, -1 means settle into PAUSED on the next start, and a
     * positive value is sought before starting.
     */
    protected int mCurrentPosition;

    protected int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;

    private boolean enabled = true;

    /**
     * PlaybackStateCompat values plus OPREATE_BUSY.
     */
    protected int mState = PlaybackStateCompat.STATE_NONE;

    /**
     * Buffering records for getSourceId; notifyStateChanged stops adding at ten entries.
     * mStateStart of 0 means no buffering period is open.
     */
    private ArrayList<String> mStateTrace = new ArrayList<>(10);
    private long mStateStart = 0;
    private int mStateStartPosition = 0;

    /**
     * Set when startPlayback could not get focus; resumeInnerJust consumes it.
     */
    private boolean pendingStart = false;

    private int pendingPosition = -1;

    /**
     * Last session id announced by openAudioEffectSession; -1 before the first.
     */
    private int sessionId = -1;

    private PlaybackControl.MusicInfoProvider<T> auditionCallback;
    private PlaybackControl.MusicInfoProvider<T> pendingCallback;

    /**
     * During an audition the clip start is subtracted, for example 75,000 with a clip starting at
     * 60,000 becomes 15,000. Without an engine, or while busy preparing, only the target is stored
     * for configMediaPlayerState to apply after prepare.
     */
    @Override
    public void seekTo(int position) {
        if (dataSource != null && auditionCallback != null && auditionCallback.isCurrentMusicPlayingAudition()) {
            position -= dataSource.getBizMusicMeta().getAuditionStartPosition();
        }
        if (mediaPlayer == null || mState == OPREATE_BUSY) {
            mCurrentPosition = position;
            PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), "seekTo", PlayerLog.buildJson("mMediaPlayer", null, "mState", OPREATE_BUSY));
            return;
        }

        PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>>LocalPlayback seekTo:", PlayerLog.buildJson("position", position, "mCurrentPosition", mCurrentPosition, "mediaPosition", mediaPlayer.getCurrentPosition()));
        mCurrentPosition = position;
        mediaPlayer.seekTo(position);
    }

    /**
     * If a start was deferred for lack of focus, the whole startPlayback is replayed, which asks
     * for focus again. Otherwise it re-requests focus and starts the engine directly.
     */
    protected void resumeInnerJust() {
        PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this), ">>>resumeInnerJust", PlayerLog.buildJson("mMediaPlayer", mediaPlayer, "mAudioFocus", mAudioFocus));
        if (mediaPlayer != null) {
            if (pendingStart) {
                pendingStart = false;
                startPlayback(pendingDataSource, pendingDataSource, playFromStart);
            } else {
                requestFocusAndRegister();
                mediaPlayer.start();
            }
        }
    }

    /**
     * stop = true also cancels any resume waiting for focus. The engine is paused only from a
     * playing, buffering or busy state; releaseResources(false) keeps it. The state always ends as
     * PAUSED, and the listener hears only a real change.
     */
    protected void pauseInner(boolean stop) {
        if (stop) {
            playOnFocusGain = false;
        }
        int oldState = mState;
        if (mState == PlaybackStateCompat.STATE_PLAYING ||
                mState == PlaybackStateCompat.STATE_BUFFERING ||
                mState == OPREATE_BUSY) {
            PlayerLog.logAction(PlayerLog.tagWithHash(TAG, this), "LocalPlayback.pause pauseMediaPlayer", null);
            pauseMediaPlayer();
            releaseResources(false);
        }
        mState = PlaybackStateCompat.STATE_PAUSED;
        if (callback != null && oldState != mState) {
            notifyStateChanged(mState);
        }
    }

    /**
     * Needs metadata and a URI. If the last position read is younger than positionRefreshInterval
     * it is reused, for example 200 ms old with a 500 ms interval; otherwise the engine is read
     * again. The play and cache positions go to PcdnManager.checkEmptyUrl.
     */
    private void notifyProgressChanged() {
        if (dataSource == null || dataSource.getBizMusicMeta() == null || dataSource.getUri() == null) {
            return;
        }
        int posNow = System.currentTimeMillis() - lastPositionTime < positionRefreshInterval ?
                lastPosition : getPlayMode();
        float speed = playService != null ? playService.getPlaySpeed() : 1f;
        int cachePos = calculateCachePosition(dataSource.getBizMusicMeta(), posNow, dataSource.getBufferedPosition(), speed);
        PlayerLog.logDetail(PlayerLog.tagWithHash(TAG, this), "updateBufferTask.notifyProgressChanged",
                PlayerLog.buildJson("playSpeed", speed, "playPos", posNow, "cachePos", cachePos, "url", dataSource.getUri()));
        PcdnManager.getInstance().checkEmptyUrl(dataSource.getUri(), posNow, cachePos);
    }

    protected void pauseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Detaches the engine from the shared audio effect engine before dropping the reference.
     */
    protected void releaseMediaPlayer() {
        mediaPlayer.release();
        audioEffect.setPlayer(null);
        mediaPlayer = null;
    }

    /**
     * Callers check callback before calling. After notifying, it records buffering stalls, but not
     * for users in group C of "playlag-and" and not beyond ten records. BUFFERING stores the start
     * second and time; PLAYING with an open start appends "second#ms"; any other state clears the
     * start. Example: buffering at 42,300 ms played and back to playing 850 ms later adds
     * "42#850".
     */
    private void notifyStateChanged(int state) {
        callback.onPlaybackStatusChanged(state);
        if (ServiceFacade.get(IABTestManager.class).checkBelongGroupC("playlag-and")) {
            return;
        }
        if (mStateTrace.size() >= 10) {
            return;
        }
        if (state == PlaybackStateCompat.STATE_BUFFERING) {
            mStateStartPosition = getPlayedTimeTotal() / 1000;
            mStateStart = System.currentTimeMillis();
        } else if (mState == PlaybackStateCompat.STATE_PLAYING) {
            if (mStateStart == 0) {
                return;
            }
            mStateTrace.add(mStateStartPosition + "#" + (System.currentTimeMillis() - mStateStart));
        } else {
            mStateStartPosition = 0;
            mStateStart = 0;
        }
    }

    /**
     * The A/B check chooses NCMAudioPlayer or NeteaseAudioPlayer; when the group changed, the old
     * engine is reset and released first. A new engine gets float PCM settings, the effect engine
     * and Dolby handling: two codec ids are blacklisted without Dolby support, otherwise a saved
     * nonzero channel layout is set. It also gets the block threshold and the visualizer and event
     * callbacks. A reused engine is only reset and its fades cleared.
     */
    private void ensurePlayer() {
        boolean usePlayer = ABTestHelper.isNewTvPlayerGroup();
        if (mediaPlayer != null && useNcmPlayer != usePlayer) {
            resetPlayer();
            releaseMediaPlayer();
            mediaPlayer = null;
        }
        useNcmPlayer = usePlayer;
        PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), ">>>>createMediaPlayerIfNeeded", PlayerLog.buildJson("NCMPlayerGroupT", usePlayer));

        if (mediaPlayer == null) {
            if (usePlayer) {
                PlayerLog.logEvent(PlayerLog.tagWithHash(TAG, this), "NCMAudioPlayer XX");
                mediaPlayer = new NCMAudioPlayer(playService.context().getApplicationContext(), PlayerCache.instance.getLogger(), FlacAbTest.getFlacAbFlag(), new DownMixConfigImpl());
            } else {
                PlayerLog.logEvent(PlayerLog.tagWithHash(TAG, this), "NeteaseAudioPlayer XX");
                mediaPlayer = new NeteaseAudioPlayer(playService.context().getApplicationContext(), DelegatingPlayerLogger.instance, FlacAbTest.getFlacAbFlag());
            }
            if (FloatPcmConfig.instance.shouldCloseFloatPcm()) {
                mediaPlayer.enableFloatPCM(false);
            }
            mediaPlayer.setAudioEffect(audioEffect.getNativeInstance());
            if (!dolbySupported) {
                PlayerLog.logState(PlayerLog.tagWithHash(TAG, this), "supportDolby", PlayerLog.buildJson("supportDolby", dolbySupported));
                mediaPlayer.setBlackCodecIds(new int[]{86056, 88091});
            } else {
                long channelLayout = DolbyDetectPrefs.INSTANCE.getChannelLayout();
                Log.w(TAG, "createMediaPlayerIfNeeded channelLayout = " + channelLayout);
                if (channelLayout != 0) {
                    mediaPlayer.addCodecParams(86056,
                            "override_chlayout", channelLayout);
                }
            }
            mediaPlayer.setBlockDetectThreshold(DataSourceConfigHelper.getBlockDetectThreshold());
            audioEffect.setPlayer(new WeakReference<>(mediaPlayer));

            // Visualizer listeners are set again for each new engine and pass FFT and beat data to
            // the play service.
            visualizer.setOnDataCaptureListener(new AudioBufferListener() {
                @Override
                public void onBufferReady(float[] buffer, int bandCount, int sampleSize) {
                    playService.onFFTDataCaptureCallback(buffer, bandCount, sampleSize);
                }
            });
            visualizer.setOnAudioBeatsListener(playService::onAudioBeatCallback);

            mediaPlayer.setAudioListener(visualizer.getNativeInstance());
            mediaPlayer.setAudioCallback(playerCallback);
        } else {
            resetPlayer();
            resetVolumeFade();
        }
    }
}
