/*
 * Switches one player interface between a wrapped player and a car-mode VehicleRadioManager.
 * Nearly every FmPlayer call is forwarded to the manager while isRadioActive holds, and to the
 * wrapped playback otherwise. startRadioMode creates the manager on first use, sets the service's
 * member play type to 8 and starts it. exitRadioMode stops the service, can restore the wrapped
 * player's play type and either discards the manager or keeps it. handleMessage runs these two
 * switches for message codes 135 and 136 before forwarding the same message.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.content.Intent;
import android.os.Message;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.StatisticsUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 功能： 电台模式具体实现类
 */

public class CarModeDelegate<T> implements FmPlayer {
    /**
     * Target whenever radio mode is not active; most forwarding methods dereference it without a
     * null check, so it must be non-null.
     */
    private FmPlayer<T> playback;
    private PlayService playService;
    /**
     * Created lazily by startRadioMode and reused by later starts, so loaded radio groups survive
     * a non-specific exit; only exitRadioMode with specific=true sets it back to null.
     */
    protected VehicleRadioManager radioManager = null;
    /**
     * Set once at construction, so reportCarModeExit measures the lifetime of this delegate rather
     * than of one radio session.
     */
    private long startTime;

    public CarModeDelegate(FmPlayer<T> playback, PlayService playService) {
        this.playback = playback;
        this.playService = playService;
        startTime = System.currentTimeMillis();
    }

    /**
     * Both conditions are needed: after exitRadioMode with reinit, the manager may still exist,
     * but the member type was reset from the wrapped player, so calls go back to it.
     */
    private boolean isRadioActive() {
        return radioManager != null && playService.getMemeberPlayType() == 8;
    }

    public FmPlayer getPlayback() {
        return playback;
    }

    /**
     * The order matters: the pause state is set while the member type is not yet 8, so it reaches
     * the previous target; setting the type afterwards makes the manager the target before it
     * starts.
     */
    public void startRadioMode() {
        if (playback.getPlayType() == 9) {
            playService.switchToLocalPlayback();
        }
        if (radioManager == null) {
            radioManager = new VehicleRadioManager(playService, 8);
        }
        setPlayState(true, -1);
        playService.setMemberPlayType(8);
        radioManager.playFromStart();
    }


    @Override
    public FmPlayer setPlayParams(Serializable data, PlayExtraInfo extra, int startIndex, int startTimeMs, int playSource, boolean cleanOld, boolean manual) {
        return null;
    }

    @Override
    public List getMusicList() {
        return isRadioActive() ? radioManager.getMusicList() : playback.getMusicList();
    }

    @Override
    public int getPlayIndex() {
        if (isRadioActive()) {
            return radioManager != null ? radioManager.getPlayIndex() : 0;
        }
        return playback != null ? playback.getPlayIndex() : 0;
    }

    @Override
    public int getLoopMode() {
        return isRadioActive() ? radioManager.getLoopMode() : playback.getLoopMode();
    }

    @Override
    public Object getCurrent() {
        return isRadioActive() ? radioManager.getCurrent() : playback.getCurrent();
    }

    @Override
    public int getPlayType() {
        return isRadioActive() ? radioManager.getPlayType() : playback.getPlayType();
    }

    /**
     * setPlayStatus and setPlayState behave the same on this delegate; both call setPlayState on
     * the current target.
     */
    @Override
    public void setPlayStatus(Boolean pause, int errorCode) {
        if (isRadioActive()) {
            radioManager.setPlayState(pause, errorCode);
        } else {
            if (playback != null)
                playback.setPlayState(pause, errorCode);
        }

    }

    @Override
    public void setPlayState(Boolean pause, int errorCode) {
        setPlayStatus(pause, errorCode);
    }

    @Override
    public List<MusicInfo> getMusics() {
        return isRadioActive() ? radioManager.getMusics() : playback.getMusics();
    }


    @Override
    public void startPlayback() {
        if (isRadioActive())
            radioManager.startPlayback();
        else {
            if (playback != null)
                playback.startPlayback();
        }

    }

    /**
     * stopPlayback and release both stop the current target's playback.
     */
    @Override
    public void stopPlayback() {
        release();
    }

    @Override
    public void release() {
        if (isRadioActive())
            radioManager.stopPlayback();
        else {
            if (playback != null)
                playback.stopPlayback();
        }
    }

    @Override
    public boolean hasNext() {
        return isRadioActive() ? radioManager.hasNext() : playback.hasNext();
    }

    @Override
    public MusicInfo getNextMusicInfo() {
        return isRadioActive() ? radioManager.getNextMusicInfo() : playback.getNextMusicInfo();
    }

    /**
     * The byUser flag is not passed on; the lookup is by index only.
     */
    @Override
    public IDataSource<MusicInfo> getDataSourceAt(int index, boolean byUser) {
        return getDataSourceForIndex(index);
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForCurrent() {
        return isRadioActive() ? radioManager.getDataSourceForCurrent() : playback.getDataSourceForCurrent();
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForPrevious(boolean byUser) {
        return isRadioActive() ? radioManager.getDataSourceForPrevious(byUser) : playback.getDataSourceForPrevious(byUser);
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForIndex(int index) {
        return isRadioActive() ? radioManager.getDataSourceForIndex(index) : playback.getDataSourceForIndex(index);
    }

    @Override
    public IDataSource<MusicInfo> getDataSource() {
        return isRadioActive() ? radioManager.getDataSource() : playback.getDataSource();
    }

    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        return isRadioActive() ? (radioManager != null ? radioManager.prepareDataSource() : null) : (playback != null ? playback.prepareDataSource() : null);
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean byUser) {
        return isRadioActive() ? radioManager.nextDataSource(byUser) : playback.nextDataSource(byUser);
    }

    @Override
    public MusicInfo getCurrentMusic() {
        return isRadioActive() ? radioManager.getCurrentMusic() : playback.getCurrentMusic();
    }

    @Override
    public MusicInfo getPreviousMusic() {
        return isRadioActive() ? radioManager.getPreviousMusic() : playback.getPreviousMusic();
    }

    @Override
    public MusicInfo getLastMusic() {
        return isRadioActive() ? radioManager.getLastMusic() : playback.getLastMusic();
    }

    @Override
    public MusicInfo peekMusic() {
        return isRadioActive() ? radioManager.peekMusic() : playback.peekMusic();
    }

    /**
     * The mode switch runs first, so the message goes to the newly chosen target: after 135 the
     * manager receives it, and after 136 (reinit=true) the wrapped player does.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 135:
                startRadioMode();
                break;
            case 136:
                exitRadioMode(false, true);
                break;
        }
        if (isRadioActive())
            radioManager.handleMessage(msg);
        else {
            if (playback != null)
                playback.handleMessage(msg);
        }
    }

    @Override
    public void onSourceChanged(PlayExtraInfo extra, int sourceId) {
        if (isRadioActive())
            radioManager.onSourceChanged(extra, sourceId);
        else {
            if (playback != null)
                playback.onSourceChanged(extra, sourceId);
        }
    }

    @Override
    public void onPlaybackStatusChanged(int mStatus) {
        if (isRadioActive())
            radioManager.onPlaybackStatusChanged(mStatus);
        else {
            if (playback != null)
                playback.onPlaybackStatusChanged(mStatus);
        }
    }

    /**
     * specific=true releases and drops the manager; otherwise the manager is kept and the current
     * music of whichever target is now active is sent to the client. reinit=true copies the
     * wrapped player's play type into the service, which ends isRadioActive unless that type is 8.
     */
    public void exitRadioMode(boolean specific, boolean reinit) {
        if (playService != null)
            playService.stop(null, -1);

        if (reinit) {
            if (playService != null)
                playService.setMemberPlayType(playback.getPlayType());
            // Undoes startRadioMode's switch: a wrapped player of type 9 was switched to local
            // playback on entry and is switched back here.
            if (playback.getPlayType() == 9)
                playService.switchToMsPlayback();
        }

        if (specific) {
            if (radioManager != null) {
                radioManager.release2();
                radioManager = null;
            }
        } else {
            if (playService != null)
                playService.sendMusicInfoToClient(getCurrentMusic(), 0);
        }
    }

    public void reportCarModeExit() {
        // Elapsed milliseconds are logged as whole seconds: for example, 125400 ms becomes 125.
        long time = System.currentTimeMillis() - startTime;
        StatisticsUtils.logEvent("carmode", "type", "out", "time", (time / 1000));
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        if (isRadioActive())
            radioManager.onStartCommand(intent, flags, startId);
        else {
            if (playback != null)
                playback.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onDestroy() {
        if (isRadioActive())
            radioManager.onDestroy();
        else {

            if (playback != null)
                playback.onDestroy();
        }
    }
}
