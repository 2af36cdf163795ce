/*
 * Runs a step-driven radio: the step sensor's cadence and the last song's BPM are passed with
 * every queue request, and playback begins on the first step tick after the sensor starts.
 * Messages on the player handler drive the flow: 340 starts the sensor, 350 ticks, and 360
 * finishes and reports the step count, start time, recorded song ids and a pace ranking. Each
 * track change reports the outgoing song in the background, takes a pace sample, advances the
 * queue and requests more songs when it runs dry. awaitingMore lets onLoaded start playback only
 * for loads made on an empty queue. With the offline preference on, message 413 can stage a
 * LocalMusicQueue in pendingSource, which replaces the current queue at the next track change or
 * tick.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.net.NetworkInfo;
import android.os.Message;

import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.base2.PlaylistDownloadActivity;
import com.netease.cloudmusic.core.CloudMusicReceiver;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PageValue;
import com.netease.cloudmusic.meta.virtual.DataForSportRadio;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.meta.virtual.SportFmRankInfo;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.playqueue.LocalMusicQueue;
import com.netease.cloudmusic.playqueue.MusicQueue;
import com.netease.cloudmusic.playqueue.MusicQueue.QueueCallback;
import com.netease.cloudmusic.playqueue.OfflineMusicManager;
import com.netease.cloudmusic.playqueue.OnlineMusicQueue;
import com.netease.cloudmusic.playqueue.step.SensorFactory;
import com.netease.cloudmusic.playqueue.step.StepCounter;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SportFmPlaySource extends RadioFmPlayList implements QueueCallback {
    private StepCounter stepSensor;
    /**
     * BPM of the song just left, read before playNext and passed to each queue update.
     */
    private int songBpm;
    /**
     * True while a load started on an empty queue is pending; it keeps repeated empty-queue paths
     * from stacking requests and tells onLoaded to start playback. onFail clears it when the queue
     * is still empty.
     */
    private boolean awaitingMore;
    /**
     * Offline queue staged by setOfflineSource; switchToPendingSource swaps it in and applies
     * pendingMode.
     */
    private MusicQueue pendingSource;
    private int pendingMode;
    /**
     * Ids added by likeRecordRunnable, each at most once; only songs in this list produce pace
     * samples.
     */
    private ArrayList<Long> likedSongIds = new ArrayList<>();
    private long startTime;
    private int pageCursor = 0;
    /**
     * Pace ranking of recorded songs, kept sorted and at most 10 long.
     */
    private ArrayList<SportFmRankInfo> sportRankList = new ArrayList<>();
    private int lastStepCount;
    /**
     * Stays null until the first step tick, which blocks pace sampling before then.
     */
    private Long lastSampleTime;
    /**
     * Last cadence from the sensor, replayed by message 341; -1 until the first reading.
     */
    private int currentLevel = -1;
    /**
     * Chooses the tip sendModeTip shows: 1 comes from the offline preference, 2 or 3 from a staged
     * offline queue; modes 1 and 2 fall back to 3 once their tip has been shown off Wi-Fi.
     */
    private int radioMode = 3;
    private NetworkStateListener networkListener;

    public SportFmPlaySource(PlayService playerService, int fmType) {
        super(playerService, fmType);
        initSource();
    }

    /**
     * Also called from setPlayParams, which unregisters the previous listener first so only one
     * stays registered.
     */
    private void initSource() {
        playList = new OnlineMusicQueue(playService);
        if (PreferenceUtils.isSportFmOfflineOn()) {
            radioMode = 1;
        }
        networkListener = new NetworkStateListener() {
            @Override
            public void onReceiveNetworkState(int networkState, int oldNetworkState, NetworkInfo info) {
                // While an offline queue plays, network changes are ignored; otherwise state 2
                // with the offline preference on posts message 413.
                if (playList instanceof OfflineMusicManager) {
                    return;
                }
                if (PreferenceUtils.isSportFmOfflineOn() && networkState == 2) {
                    sendMessage(413, 0, 0, null);
                }
            }
        };
        CloudMusicReceiver.getInstance().registerNetworkStateReceiver(networkListener);
    }

    private void startStepSensor() {
        // Does nothing while a sensor exists; startTime is the session start later reported by
        // finishRadio.
        if (stepSensor != null) {
            return;
        }
        stepSensor = SensorFactory.createStepSensor(playService);
        startTime = System.currentTimeMillis();
        stepSensor.setListener(new StepCounter.StepListener() {
            @Override
            public void onStarted() {
                // The sensor may already have been cleared by finishRadio; then no tick is
                // scheduled.
                if (stepSensor == null) {
                    return;
                }
                // Message 350 three seconds after the sensor starts runs onStepTick, which sets
                // the pace baseline and starts playback.
                playService.sendMessageDelayByPlayerHandler(350, 3000);
            }

            @Override
            public void onCadence(int cadence) {
                sendMessage(380, cadence, 0, null);
                currentLevel = cadence;
            }
        });
        stepSensor.start();
    }

    private int getCurrentSpeed() {
        // The field is read once so a null assignment in finishRadio cannot land between the check
        // and the call; this also runs from background tasks.
        final StepCounter counter = stepSensor;
        return (int) (counter != null ? counter.getCadence() : 0.0F);
    }

    private int getStepCount() {
        final StepCounter counter = stepSensor;
        return counter != null ? counter.getStepCount() : 0;
    }

    private ArrayList<Long> getLikedSongIds() {
        return likedSongIds;
    }

    private long getStartTime() {
        return startTime;
    }

    @Override
    public void onFail() {
        // Failures with songs still queued are ignored; only an empty queue shows error 50 with a
        // blank song and clears awaitingMore so a later empty-queue path can request again.
        if (playList == null || playList.isEmpty()) {
            sendMusicInfo(new MusicInfo(), 0);
            onPlayError(50);
            awaitingMore = false;
        }
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        switch (state) {
            case 3:
                if (playList != null && !playList.isEmpty()) {
                    int currentPosition = getCurrentPosition();
                    // The next load is scheduled 5 s before the song ends. Example: duration
                    // 200000 ms at position 30000 gives selectTime 195000 and a delay of 165000
                    // ms. The record timer runs a fixed 10 s later and is only set within the
                    // song's first 10 s.
                    int selectTime = playList.getCurrent().getDuration() - 5000;
                    if (currentPosition < selectTime) {
                        playService.runOnPlayerHandlerDelay(loadMoreRunnable, selectTime - getCurrentPosition());
                    }
                    if (currentPosition < 10000) {
                        playService.runOnPlayerHandlerDelay(likeRecordRunnable, 10000);
                    }
                }
                break;
            case 1:
            case 2:
                // States 1 and 2 cancel both timers so neither fires while in these states.
                playService.removePlayerHandlerRunnable(loadMoreRunnable);
                playService.removePlayerHandlerRunnable(likeRecordRunnable);
                break;
            default:
                break;
        }
    }

    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            // Extends the queue without refresh; awaitingMore stays false, so onLoaded does not
            // restart playback.
            loadMoreSongs(false, SportFmPlaySource.this);
        }
    };

    private Runnable likeRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses whichever song is current when the timer fires.
            long currentSongId = playList.getCurrent().getId();
            if (!likedSongIds.contains(currentSongId)) {
                likedSongIds.add(currentSongId);
            }
        }
    };

    private void loadMoreSongs(boolean refresh, QueueCallback callback) {
        int currentSpeed = getCurrentSpeed();
        // The callback receives the result through onLoaded or onFail.
        playList.update(refresh, songBpm, currentSpeed, callback);
    }

    private void finishRadio() {
        // Samples pace before any state is cleared, so the last song still counts in the ranking.
        recordSpeedSample();
        MiscMusicHelper.sendMessage2(-1004);
        DataForSportRadio sportRadioData = new DataForSportRadio(getStepCount(), getStartTime(),
                new ArrayList<>(getLikedSongIds()), sportRankList);
        sendMessage(360, 0, 0, sportRadioData);
        if (stepSensor != null) {
            stepSensor.stop();
            // Nulling the sensor lets a later 340 create a new one and makes step and cadence
            // reads return 0.
            stepSensor = null;
        }
        likedSongIds.clear();
        sportRankList.clear();
        currentLevel = 0;
        playService.stop(null, -1);
        if (playList != null) {
            playList.reset();
        }
        if (networkListener != null) {
            CloudMusicReceiver.getInstance().unregisterNetworkStateReceiver(networkListener);
        }
    }

    private void switchToPendingSource() {
        if (pendingSource == null) {
            return;
        }
        // Sampling first reads the current song from the old queue. Message 412 carries TRUE here,
        // the same flag the 412 request answers with an OfflineMusicManager check.
        recordSpeedSample();
        playList = pendingSource;
        pendingSource = null;
        radioMode = pendingMode;
        sendMessage(412, 0, 0, Boolean.TRUE);
        if (radioMode == 3) {
            sendMessage(411, ResourceIds.sportFmOfflineTip, 0, null);
        }
    }

    private void setOfflineSource(List<LocalMusicInfo> musicInfos, boolean notWifi) {
        // Stages offline songs only when some exist and the device is not on Wi-Fi; notWifi true
        // gives pendingMode 2, otherwise 3. Nothing changes until switchToPendingSource runs.
        if (musicInfos.size() > 0 && !DeviceInfoUtils.isWifiNetwork()) {
            pendingSource = new LocalMusicQueue(musicInfos);
            if (notWifi) {
                pendingMode = 2;
            } else {
                pendingMode = 3;
            }
        }
    }

    @Override
    public FmPlayer setPlayParams(Serializable i2, PlayExtraInfo playExtraInfo, int i, int i3, int i4, boolean b, boolean b2) {
        if (networkListener != null) {
            CloudMusicReceiver.getInstance().unregisterNetworkStateReceiver(networkListener);
        }
        initSource();
        return this;
    }

    @Override
    public void handleMessage(Message message) {
        // Filtered messages reach neither the base class nor the cases below.
        if (UserFmPlayer.isFMIllegalMsg(message)) return;
        super.handleMessage(message);
        if (playList == null) {
            return;
        }
        switch (message.what) {
            case 340:
                startStepSensor();
                break;
            case 360:
                finishRadio();
                break;
            case 350:
                onStepTick();
                break;
            case 134:
                sendMessage(134, getLikedSongIds().size(), 0, null);
                break;
            case 341:
                sendMessage(380, currentLevel, message.arg1, null);
                break;
            case 413:
                // obj must be a DataForSportRadio holding the offline songs; arg1 0 selects
                // pendingMode 2.
                setOfflineSource(((DataForSportRadio) message.obj).getOfflineMusics(), message.arg1 == 0);
                break;
            case 412:
                sendMessage(412, 0, 0, playList instanceof OfflineMusicManager);
                break;
        }
    }

    public void onStepTick() {
        if (stepSensor == null) {
            return;
        }
        // The step count and time stored here are the baseline recordSpeedSample measures from.
        lastSampleTime = System.currentTimeMillis();
        lastStepCount = stepSensor.getStepCount();
        refreshQueue();
    }

    protected void refreshQueue() {
        switchToPendingSource();
        if (playList == null) {
            return;
        }
        // An empty queue shows the mode tip and requests songs once; a non-empty one plays from
        // its start.
        if (playList.isEmpty()) {
            sendModeTip();
            if (!awaitingMore) {
                awaitingMore = true;
                loadMoreSongs(false, this);
            }
        } else {
            playFromStart();
        }
    }

    private void recordSpeedSample() {
        // Needs at least one recorded id and a baseline from onStepTick.
        if (likedSongIds == null || likedSongIds.size() == 0 || lastSampleTime == null) {
            return;
        }
        long sampleTime = System.currentTimeMillis();
        int stepCount = getStepCount();
        MusicInfo info = playList.getCurrent();
        if (info != null && likedSongIds.contains(info.getId())) {
            // Steps per minute over the interval: 180 steps over 60000 ms gives 180 * 1000 * 60 /
            // 60000 = 180.
            int speed = (int) ((stepCount - lastStepCount) * 1000.0F * 60.0F / (sampleTime - lastSampleTime));
            sportRankList.add(new SportFmRankInfo(info.getMusicName(), info.getSingerName(), speed));
            Collections.sort(sportRankList);
            // Each call adds one entry, so removing index 10 after the sort keeps the list at 10.
            if (sportRankList.size() > 10) {
                sportRankList.remove(10);
            }
        }
        // The baseline moves on even when the current song is not recorded, so each sample covers
        // only the time since the previous one.
        lastSampleTime = sampleTime;
        lastStepCount = stepCount;
    }

    private void sendModeTip() {
        if (radioMode == 3) {
            sendMessage(411, ResourceIds.sportFmLoadingTip, 0, null);
        } else if (radioMode == 1) {
            // Mode 1 on Wi-Fi keeps its mode and repeats the loading tip; off Wi-Fi it shows the
            // online tip once and falls to 3.
            if (DeviceInfoUtils.isWifiNetwork()) {
                sendMessage(411, ResourceIds.sportFmLoadingTip, 0, null);
            } else {
                sendMessage(411, ResourceIds.sportFmOnlineTip, 0, null);
                radioMode = 3;
            }
        } else if (radioMode == 2) {
            sendMessage(411, ResourceIds.sportFmOfflineTip, 0, null);
            radioMode = 3;
        }
    }

    @Override
    public void onLoaded(List<MusicInfo> list) {
        // Loads started by loadMoreRunnable leave awaitingMore false and only extend the queue.
        if (awaitingMore) {
            awaitingMore = false;
            playFromStart();
        }
    }

    @Override
    protected void onLoadNext(final int action) {
        if (playList == null || playList.isEmpty()) {
            return;
        }
        final MusicInfo seed = playList.getCurrent();
        final long musicId = seed.getId();
        // Toggles the current song's star: the flag sent is the opposite of its present star
        // state, and the request runs off the player thread.
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                PageValue pageValue = new PageValue();
                try {
                    pageValue = MusicRepository.getInstance().starSportFmSong(musicId, action,
                            seed.getAlg(), !MusicInfo.isStarred(musicId),
                            pageCursor, getCurrentSpeed());
                    // Only code 200 updates the local star state with the returned long value.
                    if (pageValue.getIntValue() == 200) {
                        PlaylistDownloadActivity.updateStarState(musicId,
                                pageValue.getLongValue(), MusicInfo.isStarred(musicId));
                    }
                } catch (HttpCodeException e) {
                    e.printStackTrace();
                } catch (NetworkException2 e) {
                    e.printStackTrace();
                }
                // Sent even after a network error, then carrying whatever a new PageValue holds;
                // the object is read as an Integer.
                sendMessage(370, pageValue.getIntValue(),
                        pageValue.getObject() == null ? 0 : (Integer) pageValue.getObject(), musicId);
            }
        });
    }

    @Override
    protected void onCurrentTimeUpdated(final int action, boolean resetPageCursor) {
        // Leaving a song: both timers are cancelled, the skip is reported in the background, a
        // pace sample is taken, and the outgoing song's BPM is kept for the next request before
        // the queue advances.
        playService.removePlayerHandlerRunnable(loadMoreRunnable);
        playService.removePlayerHandlerRunnable(likeRecordRunnable);
        final MusicInfo previousSong = playList.getCurrent();
        if (previousSong != null) {
            LoadingTask.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        MusicRepository.getInstance().reportSportFmSkip(previousSong.getId(), action,
                                previousSong.getAlg(), pageCursor, getCurrentSpeed());
                    } catch (HttpCodeException httpCodeException11) {
                        httpCodeException11.printStackTrace();
                    } catch (NetworkException2 networkException2) {
                        networkException2.printStackTrace();
                    }
                }
            });
            recordSpeedSample();
            songBpm = playList.getCurrent() != null ? playList.getCurrent().getSongBPM() : 0;
            playList.playNext();
        }
        switchToPendingSource();
        // resetPageCursor forces a refresh load even with songs left; otherwise a load is
        // requested only for an empty queue, and only once while awaitingMore is set.
        if (resetPageCursor) {
            loadMoreSongs(true, this);
        } else if (playList.isEmpty()) {
            sendModeTip();
            if (!awaitingMore) {
                awaitingMore = true;
                loadMoreSongs(false, this);
            }
        }
    }

    @Override
    protected void onLoadPrevious(final int action) {
        // Same steps as onCurrentTimeUpdated, but it reports a play end and advances with
        // playNext, then refreshQueue restarts playback or requests songs.
        playService.removePlayerHandlerRunnable(loadMoreRunnable);
        playService.removePlayerHandlerRunnable(likeRecordRunnable);
        final MusicInfo previousSong = playList.getCurrent();
        if (previousSong != null) {
            LoadingTask.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        MusicRepository.getInstance().reportSportFmPlayEnd(previousSong.getId(), action,
                                previousSong.getAlg(), pageCursor, getCurrentSpeed());
                    } catch (NetworkException2 networkException2) {
                        networkException2.printStackTrace();
                    }
                }
            });
            recordSpeedSample();
            songBpm = playList.getCurrent() != null ? playList.getCurrent().getSongBPM() : 0;
            playList.playNext();
        }
        switchToPendingSource();
        refreshQueue();
    }
}
