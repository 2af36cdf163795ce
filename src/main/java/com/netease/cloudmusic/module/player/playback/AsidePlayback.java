/*
 * Plays a main item through the inherited media player while two extra players run beside it, one
 * for narration clips and one for background music. While playback is in the playing state, a
 * handler polls every 500 ms. Each poll asks the MSDataSource for a narration clip due at the main
 * player's current position and plays it, ducking the main player to 0.2 until the clip completes.
 * Background music is chosen in startPlayback from the source's bgm data and repeats on completion
 * unless a next main item with a positive id is known. Pause, resume, reset, release and volume
 * changes on the main player are mirrored onto both side players.
 */
package com.netease.cloudmusic.module.player.playback;

import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Message;

import com.netease.cloudmusic.module.player.NeteaseAudioPlayer;
import com.netease.cloudmusic.module.player.PlayerEventFilter;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.datasource.FileDataSource;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.datasource.MSDataSource;
import com.netease.cloudmusic.module.player.log.DelegatingPlayerLogger;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.IotLogger;

import java.io.IOException;

/**
 * 主音频播放的同时播放旁白和背景音乐
 */
public class AsidePlayback<T> extends LocalPlayback<T>{
    /**
     * Base level for background music; the lowered, stepped and restored volumes of the bgm player
     * are all scaled by it.
     */
    private float bgmVolume = 1.0f;
    /**
     * Narration player, created lazily by prepareAsidePlayer and set back to null when the media
     * player is released.
     */
    private NeteaseAudioPlayer asidePlayer;
    private NeteaseAudioPlayer bgmPlayer;
    /**
     * Item last passed to prepareDataSource; its meta supplies the outer data sent to the music
     * info provider.
     */
    private IDataSource<T> currentSource;
    /**
     * Next main item read in startPlay; hasNextMainMeta uses it to decide whether background music
     * keeps repeating.
     */
    private IDataSource<T> nextMainSource;
    private PlaybackControl.MusicInfoProvider<T> xiaoIceCallback;
    private int playIndex;

    /**
     * Message id for the narration poll; scheduleAsideCheck keeps at most one pending copy of it.
     */
    private final static int MSG_ACTION_MONITOR = 0x3E;
    private Handler asideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ACTION_MONITOR) {
                // Reposts before doing the check, so the 500 ms poll continues until
                // scheduleAsideCheck(false) removes it, whether or not a clip is found.
                asideHandler.sendEmptyMessageDelayed(MSG_ACTION_MONITOR, 500);
                if (isRealPlaying()) {
                    MSDataSource source = getMsDataSource();
                    // The data source picks the clip from the main player's current position; null
                    // means nothing is due yet.
                    IDataSource asideSource = source.getNextAsideData(mediaPlayer.getCurrentPosition());
                    if (asideSource != null) {
                        playAside(asideSource);
                    }
                }
            }
        }
    };

    public AsidePlayback(PlayService playService) {
        super(playService);
    }

    /**
     * Builds the narration player and attaches its listeners once; later calls only reset the
     * existing instance so that a new data source can be set on it.
     */
    private void prepareAsidePlayer() {
        if (asidePlayer == null) {
            asidePlayer = new NeteaseAudioPlayer(playService.context().getApplicationContext(), DelegatingPlayerLogger.instance);
            asidePlayer.setPreparedListener(new NeteaseAudioPlayer.PreparedListener() {
                @Override
                public void onPrepared(NeteaseAudioPlayer player) {
                    // The clip starts only if the main item is still really playing when
                    // preparation ends. Starting it ducks the main player to 0.2 and records that
                    // in targetVolume, so resetMediaVolume and adjustVolume keep working from the
                    // ducked level.
                    if (asidePlayer != null && isRealPlaying()) {
                        asidePlayer.start();
                        targetVolume = 0.2f;
                        mediaPlayer.setVolume(targetVolume, targetVolume);
                        logEvent("aside play");
                    }
                }
            });
            asidePlayer.setCompletionListener(new NeteaseAudioPlayer.CompletionListener() {
                @Override
                public void onCompletion(NeteaseAudioPlayer player) {
                    // Restores the main player to full level once the narration clip ends.
                    targetVolume = 1;
                    mediaPlayer.setVolume(targetVolume, targetVolume);
                    logEvent("aside complete");
                }
            });
            asidePlayer.setErrorListener(new NeteaseAudioPlayer.ErrorListener() {
                @Override
                public boolean onError(NeteaseAudioPlayer player, int what, int extra, int errorCode) {
                    // Error handling is delegated to PlayerEventFilter, while the pre-error and
                    // info listeners report nothing as handled.
                    return PlayerEventFilter.acceptError(this, player, what, extra, errorCode);
                }

                @Override
                public boolean onPreError(NeteaseAudioPlayer player, int what, int extra) {
                    return false;
                }
            });
            asidePlayer.setInfoListener(new NeteaseAudioPlayer.InfoListener() {
                @Override
                public boolean onInfo(NeteaseAudioPlayer player, int what, int extra) {
                    return false;
                }
            });
        } else {
            asidePlayer.reset();
        }
    }

    /**
     * Same build-once-or-reset pattern as prepareAsidePlayer, but no error or info listener is
     * attached.
     */
    private void prepareBgmPlayer() {
        if (bgmPlayer == null) {
            bgmPlayer = new NeteaseAudioPlayer(playService.context().getApplicationContext(), DelegatingPlayerLogger.instance);
            bgmPlayer.setPreparedListener(new NeteaseAudioPlayer.PreparedListener() {
                @Override
                public void onPrepared(NeteaseAudioPlayer player) {
                    if (bgmPlayer != null && isRealPlaying()) {
                        bgmPlayer.start();
                        // Volume is applied after start and uses bgmVolume rather than the main
                        // player's level.
                        bgmPlayer.setVolume(bgmVolume, bgmVolume);
                        logEvent("bgm play");
                    }
                }
            });
            bgmPlayer.setCompletionListener(new NeteaseAudioPlayer.CompletionListener() {
                @Override
                public void onCompletion(NeteaseAudioPlayer player) {
                    if (bgmPlayer != null) {
                        logEvent("bgm complete");
                        // Loops the background track: each completion replays the current bgm
                        // data, but only while the main item is really playing and no next main
                        // item with a positive id is known.
                        if (isRealPlaying() && dataSource != null && !hasNextMainMeta()) {
                            MSDataSource<T> msDataSource = getMsDataSource();
                            FileDataSource bgmData = msDataSource.getBgmData();
                            if (bgmData != null) {
                                playBgm(bgmData);
                            }
                        }
                    }
                }
            });

        } else {
            bgmPlayer.reset();
        }
    }

    @Override
    public String getSourceId() {
        // Always null for this playback.
        return null;
    }

    private MSDataSource<T> getMsDataSource() {
        // Unchecked cast: every caller assumes the current data source is an MSDataSource.
        return (MSDataSource<T>)dataSource;
    }

    private boolean hasNextMainMeta() {
        // A next item whose id is 0 or below counts as no next item.
        return nextMainSource != null && nextMainSource.getBizMusicMeta().getId() > 0;
    }

    private void playAside(IDataSource aside) {
        try {
            PlayerLog.logProcedureObject(PlayerLog.tagWithHash("LocalPlayback", this), ">>>>>>playAside", PlayerLog.buildJson("dataSource", aside != null ? aside.toString() : "", "position", mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0));
            // The reset or creation must come before setDataSource; the actual start happens
            // later, in the prepared listener.
            prepareAsidePlayer();
            asidePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            asidePlayer.setDataSource(aside);
            asidePlayer.prepareAsync();
        } catch (IOException e) {
            // A failed setDataSource or prepare is only printed, so that clip is skipped and the
            // main item keeps playing.
            e.printStackTrace();
        }
    }

    private void playBgm(IDataSource bgm) {
        try {
            IotLogger.debug("LocalPlayback", ">>>>>>begin play bgm:"+ bgm +", position: " + mediaPlayer.getCurrentPosition());
            PlayerLog.logProcedureObject(PlayerLog.tagWithHash("LocalPlayback", this), ">>>>>>playBgm", PlayerLog.buildJson("dataSource", bgm != null ? bgm.toString() : "", "position", mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0));
            prepareBgmPlayer();
            bgmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            bgmPlayer.setDataSource(bgm);
            bgmPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the source passed to startPlayback, because this runs before super.startPlayback.
     * With a next main item the background music player is
     * released. Otherwise it restarts from the current bgm data, or is released when there is
     * none. Nothing happens when the source is null.
     */
    private void resetBgm(IDataSource<T> source) {
        if (source != null) {
            if (hasNextMainMeta()) {
                if (bgmPlayer != null) {
                    bgmPlayer.reset();
                    bgmPlayer.release();
                    bgmPlayer = null;
                    logEvent("bgm reset");
                }
            } else {
                // The cast assumes the source passed to startPlayback is an MSDataSource.
                MSDataSource<T> msDataSource = (MSDataSource<T>) source;
                FileDataSource bgmData = msDataSource.getBgmData();
                if (bgmData != null) {
                    playBgm(bgmData);
                } else if (bgmPlayer != null) {
                    bgmPlayer.reset();
                    bgmPlayer.release();
                    bgmPlayer = null;
                    logEvent("bgm reset");
                }
            }
        }
    }

    private void logEvent(String event) {
    }

    @Override
    protected void restoreVolume() {
        super.restoreVolume();
        if (asidePlayer != null) {
            asidePlayer.setVolume(1, 1);
        }
        if (bgmPlayer != null) {
            bgmPlayer.setVolume(bgmVolume, bgmVolume);
        }
    }

    @Override
    protected void adjustVolume(float volume) {
        super.adjustVolume(volume);
        if (asidePlayer != null) {
            // The main player's step is divided by targetVolume: with targetVolume 0.2 and a step
            // of 0.05, narration rises by 0.05 / 0.2 = 0.25 per call, and at targetVolume 1 it
            // moves in lockstep.
            float targetAsideVolume = asidePlayer.getVolume() + 1 / targetVolume * volume;
            asidePlayer.setVolume(targetAsideVolume, targetAsideVolume);
        }
        if (bgmPlayer != null) {
            // Background music is scaled the same way and also by bgmVolume: with bgmVolume 1,
            // targetVolume 1 and a step of 0.1, it rises by 0.1.
            float targetBgmVolume = bgmPlayer.getVolume() + bgmVolume / targetVolume * volume;
            bgmPlayer.setVolume(targetBgmVolume, targetBgmVolume);
        }
    }

    private void scheduleAsideCheck(boolean action) {
        if (action) {
            // The hasMessages check prevents a second polling chain when the playing state is
            // reported more than once.
            if (!asideHandler.hasMessages(MSG_ACTION_MONITOR)) {
                asideHandler.sendEmptyMessage(MSG_ACTION_MONITOR);
            }
        } else {
            asideHandler.removeMessages(MSG_ACTION_MONITOR);
        }
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public String getProgramId2() {
        return dataSource != null ? getMsDataSource().getProgramId() : "";
    }

    public T getOuterMusicData() {
        return currentSource != null ? currentSource.getBizMusicMeta().getOuterData() : null;
    }

    @Override
    protected void notifyMetadataChanged(IDataSource<T> currentSource, boolean reset) {
        super.notifyMetadataChanged(currentSource, reset);
        // Reads the provider into a local before the null check and the call.
        PlaybackControl.MusicInfoProvider<T> musicInfoProvider = xiaoIceCallback;
        if (musicInfoProvider != null) {
            // The stream tag is always sent as null.
            musicInfoProvider.sendXiaoIceMusicInfoToClient(getOuterMusicData(), getPlayedTimeTotal(), getProgramId2(), null, getPlayIndex());
        }
    }

    @Override
    public void startPlay(IDataSource<T> dataSource, PlaybackControl.MusicInfoProvider<T> xiaoIceMusicCallback) {
        // The provider stored here is used by notifyMetadataChanged on later metadata changes.
        this.xiaoIceCallback = xiaoIceMusicCallback;
        MSDataSource<T> pieceSource = (MSDataSource<T>) dataSource;
        // Must be assigned before startPlayback, since resetBgm reads it through hasNextMainMeta
        // to keep or drop the background music.
        nextMainSource = pieceSource.getNextMainData();
        // 恢复主播放器音量
        targetVolume = 1;

        // Resetting stops any clip left from the previous item, so its narration does not play
        // over the new one.
        if (asidePlayer != null) {
            asidePlayer.reset();
            logEvent("aside reset");
        }
        startPlayback(dataSource, nextMainSource, true);
        logEvent("main play");
    }

    @Override
    public int getPlayedTime(long deltaTime) {
        // Adds the data source's own played time to the inherited figure: 30 from super and 120
        // from the source give 150. With no data source, only the inherited figure is returned.
        return super.getPlayedTime(deltaTime) + (dataSource != null ? getMsDataSource().getPlayedTime() : 0);
    }

    @Override
    public int getPlayedTimeTotal() {
        return super.getPlayedTimeTotal() + (dataSource != null ? getMsDataSource().getPlayedTime() : 0);
    }

    @Override
    protected void pauseMediaPlayer() {
        super.pauseMediaPlayer();
        if (asidePlayer != null) {
            asidePlayer.pause();
        }
        if (bgmPlayer != null) {
            bgmPlayer.pause();
        }
    }

    @Override
    protected void startPlayback(IDataSource<T> dataSource, IDataSource<T> nextDataSource, boolean preload) {
        resetBgm(dataSource);
        super.startPlayback(dataSource, nextDataSource, preload);
    }

    @Override
    protected void releaseMediaPlayer() {
        // After the main player is released, both side players are released and nulled, so the
        // next clip or track rebuilds them with fresh listeners.
        super.releaseMediaPlayer();
        if (asidePlayer != null) {
            asidePlayer.release();
            asidePlayer = null;
        }
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    @Override
    protected void resetMediaPlayer() {
        // A reset keeps the instances, so the prepare methods reuse them instead of building new
        // ones.
        super.resetMediaPlayer();
        if (asidePlayer != null) {
            asidePlayer.reset();
        }
        if (bgmPlayer != null) {
            bgmPlayer.reset();
        }
    }

    @Override
    protected void resetMediaVolume() {
        // Applies targetVolume instead of a fixed level, so the main player stays at 0.2 while a
        // clip plays and returns to 1 after that clip completes or a new startPlay begins.
        mediaPlayer.setVolume(targetVolume, targetVolume);
    }

    @Override
    public void resume() {
        super.resume();
        if (asidePlayer != null) {
            // After the main resume, both side players are set to their minimum level rather than
            // their previous one.
            asidePlayer.setMinVolume();
        }
        if (bgmPlayer != null) {
            bgmPlayer.setMinVolume();
        }
    }

    @Override
    protected void resumeInnerJust() {
        super.resumeInnerJust();
        if (asidePlayer != null) {
            // Both side players restart whenever they exist, whether or not their own track had
            // finished.
            asidePlayer.start();
            logEvent("aside start");
        }
        if (bgmPlayer != null) {
            bgmPlayer.start();
            logEvent("bgm start");
        }
    }

    @Override
    protected void prepareDataSource(IDataSource<T> dataSource, IDataSource currentSource, boolean restoreVolume) {
        super.prepareDataSource(dataSource, currentSource, restoreVolume);
        // Recorded after the inherited preparation, so getOuterMusicData reflects the item now
        // prepared.
        this.currentSource = currentSource;
        if (restoreVolume) {
            // A preparation that restores volume also resets the play index to 0.
            this.playIndex = 0;
        }
    }

    @Override
    protected void lowerVolume() {
        super.lowerVolume();
        if (asidePlayer != null) {
            // Ducked levels: narration goes to 0.2, and background music goes to 0.2 of bgmVolume,
            // which is 0.2 at the default of 1.
            asidePlayer.setVolume(0.2f, 0.2f);
        }
        if (bgmPlayer != null) {
            bgmPlayer.setVolume(bgmVolume * 0.2f, bgmVolume * 0.2f);
        }
    }

    @Override
    protected void configMediaPlayerState(boolean playing, boolean reset) {
        super.configMediaPlayerState(playing, reset);
        // Narration polling runs only in the playing state; stopped and paused cancel it, and
        // other states leave it unchanged.
        if (mState == PlaybackState.STATE_STOPPED) {
            scheduleAsideCheck(false);
        } else if (mState == PlaybackState.STATE_PLAYING) {
            scheduleAsideCheck(true);
        } else if (mState == PlaybackState.STATE_PAUSED) {
            scheduleAsideCheck(false);
        }
    }
}
