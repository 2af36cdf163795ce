/*
 * Provides a process-wide facade over the music player. A lazily created singleton forwards
 * queries and commands to a MusicPlayer controller and reads play type, current track and program
 * from PlayerManager. It also keeps a progress tracker and a per-track cache index. Controller
 * calls share one pattern: with no controller they log and return a default, and if the call
 * throws they print the trace and, in most methods, ask PlayerManager to handle the controller
 * error. In the main process a broadcast receiver keeps musicCacheSets and the tracker in step,
 * and other processes reach that tracker by broadcasting the timer action.
 */
package com.netease.cloudmusic.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.audioeffect.core.AudioBufferListener;
import com.netease.cloudmusic.module.player.special.PlaybackProgressTracker;
import com.netease.cloudmusic.player2.MusicPlayer;
import com.netease.cloudmusic.service.PlayService;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("TryCatchExceptionError")
public class PlayHelper {

    private static PlayHelper instance = null;
    /**
     * Holds the playback position and timer state. It is built in the constructor with this
     * helper, so it exists for the singleton's whole life.
     */
    private PlaybackProgressTracker playerControl;
    private final String tag = "PlayHelper";
    /**
     * Set only when getInstanceWithController gets a non-null argument. Until then every
     * controller-backed method takes its null branch.
     */
    private MusicPlayer playController;
    /**
     * Tri-state: null means unknown, so isPausedByUserOrStopped asks the controller and caches an
     * answer here. true or false is a stored value.
     */
    private Boolean pausedByUser = null;
    /**
     * Maps a track id to the (bitrate, string) pairs announced by cache broadcasts. A track's set
     * can stay in the map empty after removals.
     */
    public ConcurrentHashMap<Long, Set<Pair<Integer, String>>> musicCacheSets;

    /**
     * Held weakly so a listener can be collected without being unregistered; dispatchFft then does
     * nothing.
     */
    private WeakReference<AudioBufferListener> fftListener;

    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the four actions in the constructor's filter reach this receiver, so action is
            // non-null here.
            if (action.equals("com.netease.cloudmusic.action.PLAY_TIMER")) {
                PlayHelper.getInstance().setPlayTimer(intent.getBooleanExtra("on", false));
            } else if (action.equals("com.netease.cloudmusic.action.CLEAR_MUSIC_CACHE")) {
                musicCacheSets.clear();
            } else {
                // The "md5" extra is stored as the pair's string. Missing extras default to 0 or
                // null.
                long trackId = intent.getLongExtra("trackId", 0);
                int bitrate = intent.getIntExtra("bitrate", 0);
                String filePath = intent.getStringExtra("md5");

                if (action.equals("com.netease.cloudmusic.action.MUSIC_CACHE_CHANGEADD")) {
                    if (!musicCacheSets.containsKey(trackId)) {
                        musicCacheSets.put(trackId, new HashSet<Pair<Integer, String>>());
                    }
                    // A track's set is created on its first add.
                    musicCacheSets.get(trackId).add(Pair.create(bitrate, filePath));
                } else {
                    // Any other action here is the REMOVE action. Pair equality compares both
                    // members, so a pair is removed only when both bitrate and string match. The
                    // track's entry stays even when its set becomes empty.
                    if (musicCacheSets.containsKey(trackId)) {
                        musicCacheSets.get(trackId).remove(Pair.create(bitrate, filePath));
                    }
                }
            }
        }
    };

    private PlayHelper() {
        playerControl = new PlaybackProgressTracker(this);
        musicCacheSets = new ConcurrentHashMap<>();
        // The receiver is registered only in the main process. Cache broadcasts therefore update
        // musicCacheSets only there, and PLAY_TIMER from other processes lands here.
        if (NeteaseMusicApplication.getInstance().isMainProcess()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.netease.cloudmusic.action.MUSIC_CACHE_CHANGEADD");
            filter.addAction("com.netease.cloudmusic.action.MUSIC_CACHE_CHANGEREMOVE");
            filter.addAction("com.netease.cloudmusic.action.CLEAR_MUSIC_CACHE");
            filter.addAction("com.netease.cloudmusic.action.PLAY_TIMER");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            ContextCompat.registerReceiver(NeteaseMusicApplication.getInstance(), playReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Calls the synchronized factory with null, which keeps the current controller.
     */
    public static PlayHelper getInstance() {
        return getInstanceWithController(null);
    }

    /**
     * Synchronized so the instance is created only once. A non-null controller replaces the stored
     * one for every holder of the singleton; null leaves it as is.
     */
    public static synchronized PlayHelper getInstanceWithController(MusicPlayer controller) {
        if (null == instance) {
            instance = new PlayHelper();
        }

        MusicPlayer currentController;
        if (null != controller) {
            currentController = controller;
            instance.playController = currentController;
        } else {
            currentController = instance.playController;
        }

        return instance;
    }

    public boolean isPlayTypeSpecial() {
        int type = getPlayType();
        return type == 6 || type == 13;
    }

    public boolean isPlayingRadio(long radioId) {
        boolean playing = false;
        Program currentProgram = getCurrentProgram();
        // Gives false whenever PlayerManager has no current program.
        if (currentProgram != null && currentProgram.getRadioId() == radioId) {
            playing = true;
        }
        return playing;
    }

    public Set<Pair<Integer, String>> getCachedPairs(long id) {
        // Returns the map's own set, not a copy, or null if the track never got a cache broadcast.
        return musicCacheSets != null ? musicCacheSets.get(id) : null;
    }

    public boolean isTimerOn() {
        boolean running = false;
        // Only the main process consults the tracker; in any other process this returns false.
        if (NeteaseMusicApplication.getInstance().isMainProcess()) {
            running = playerControl.isRunning();
        }

        return running;
    }

    /**
     * 播放类型是否为7
     *
     * @return
     */
    public boolean isPlayTypeSeven() {
        int type = getPlayType();
        return type == 7;
    }

    public int getPlayType() {
        // Play type, extra info, current music and program come from PlayerManager, not the
        // controller, so they work without a controller set.
        return PlayerManager.getInstance().getPlayType();
    }

    public PlayExtraInfo getPlayExtraInfo() {
        return PlayerManager.getInstance().getExtraInfo();
    }

    public Map<Long, Long> getIdMatchMap() {
        Map<Long, Long> idMatchMap = new HashMap<>();
        List<SimpleMusicInfo> simpleMusicInfos = getPlayingMusicList();
        // Keys are song ids and values their match ids; a repeated id keeps the last match id.
        // With no controller the list is empty, and so is the map.
        for (SimpleMusicInfo simpleMusicInfo : simpleMusicInfos) {
            idMatchMap.put(simpleMusicInfo.getId(), simpleMusicInfo.getMatchId());
        }

        return idMatchMap;
    }

    public MusicInfo getCurrentMusic() {
        return PlayerManager.getInstance().getCurrentMusicInfo();
    }

    public List<SimpleMusicInfo> getPlayingMusicList() {
        List<SimpleMusicInfo> musicList;

        if (null == playController) {
            // A new empty list is returned rather than null, so callers can iterate directly.
            musicList = new ArrayList<>();
            LogUtil.e(tag, "playController is null");
            return musicList;
        }

        try {
            musicList = playController.getPlayingMusicList();
        } catch (Exception e) {
            musicList = new ArrayList<>();
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
        }

        return musicList;
    }


    public Program getCurrentProgram() {
        return PlayerManager.getInstance().getCurrentProgram();
    }

    public int getPlayingState() {
        int retVal;

        if (null == playController) {
            // 0 is returned with no controller and after a failed call.
            retVal = 0;
            LogUtil.e(tag, "playController is null");
            return retVal;
        }

        try {
            retVal = playController.getPlayingState();
        } catch (Exception e) {
            retVal = 0;
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
        }

        return retVal;
    }

    public boolean hasController() {
        return null != playController;
    }

    public boolean isRealPlaying() {
        boolean isPlaying = false;
        // Gives false with no controller, and also after a failed call, since the flag keeps its
        // initial value.
        if (null == playController) {
            isPlaying = false;
            LogUtil.e(tag, "playController is null");
            return isPlaying;
        }
        try {
            isPlaying = playController.isRealPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
        }

        return isPlaying;
    }

    /**
     * 是否是Dlna在播放
     *
     * @return
     */
    public boolean isDlnaPlaying() {
        boolean isDlnaPlay;

        if (null == playController) {
            isDlnaPlay = false;
            LogUtil.e(tag, "playController is null");
            return isDlnaPlay;
        }


        try {
            isDlnaPlay = playController.isDlnaPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
            isDlnaPlay = false;
        }

        return isDlnaPlay;
    }

    public boolean isStopAfterComplete() {
        boolean stopAfterComplete;

        if (null == playController) {
            stopAfterComplete = false;
            LogUtil.e(tag, "playController is null");
            return stopAfterComplete;
        }


        try {
            stopAfterComplete = playController.isStopPlayAfterComplete();
        } catch (Exception e) {
            e.printStackTrace();
            stopAfterComplete = false;
            PlayerManager.getInstance().handleControllerError();
        }

        return stopAfterComplete;
    }

    public void dispatchFft(float[] fftData, int duration, int sampleRate) {
        // Data goes to the listener only while the weak reference still holds it, and it is called
        // on the caller's thread. Nothing is queued.
        if (fftListener != null) {
            AudioBufferListener listener = fftListener.get();
            if (listener != null) {
                listener.onBufferReady(fftData, duration, sampleRate);
            }
        }
    }

    public void setAudioBeatEnable(boolean enable) {

        if (null == playController) {
            LogUtil.e(tag, "playController is null");
            return;
        }

        // Here, and in isFftEnabled and setFftEnable, a failure is only printed;
        // handleControllerError is not called.
        try {
            playController.setAudioBeatEnable(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isFftEnabled() {
        boolean enabled = false;
        if (null == playController) {
            LogUtil.e(tag, "playController is null");
            return enabled;
        }

        try {
            enabled = playController.isFFTEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public void setFftEnable(boolean isEnable) {

        if (null == playController) {
            LogUtil.e(tag, "playController is null");
            return;
        }

        try {
            playController.setFFTEnable(isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFftListener(AudioBufferListener listener) {
        // Passing null stores a reference to null, which makes dispatchFft a no-op.
        fftListener = new WeakReference<>(listener);
    }

    public boolean hasCachedMusic(long musicId) {
        // Requires a non-empty set, because the receiver can leave an empty set behind after
        // removals.
        return musicCacheSets != null && musicCacheSets.containsKey(musicId) && musicCacheSets.get(musicId).size() > 0;
    }

    /**
     * 播放器是否已准备好
     *
     * @return
     */
    public boolean isPlayerReady() {
        return PlayerManager.getInstance().isPlayerReady();
    }

    public int getPlayListType() {
        // Returns the play index, the same value getCurrentPlayIndex returns.
        return PlayerManager.getInstance().getPlayIndex();
    }

    /**
     * 播放器是否没有初始化
     *
     * @return
     */
    public boolean isPlayerNotInit() {
        boolean notInit;

        if (null == playController) {
            // With no controller, or after a failure, this reports false.
            notInit = false;
            LogUtil.e(tag, "playController is null");
            return notInit;
        }

        try {
            notInit = playController.isPlayerNotInit();
        } catch (Exception e) {
            e.printStackTrace();
            notInit = false;
            PlayerManager.getInstance().handleControllerError();
        }

        return notInit;
    }

    /**
     * 返回记录的用户暂停标记，未设置时为false
     *
     * @return
     */
    public boolean isPausedByUserFlag() {
        // Reads the cached flag without asking the controller; null counts as false.
        return (pausedByUser != null) ? pausedByUser : false;
    }

    public boolean isPausedByUserOrStopped() {
        // With no controller, or when the controller call throws, the result is true.
        boolean pause = true;

        if (null == playController) {
            LogUtil.e(tag, "playController is null");
            return pause;
        }

        try {
            // When nothing is cached, the negation of the controller's answer is stored: a
            // controller answer of true stores false and returns true.
            if (pausedByUser == null) {
                pause = !playController.isPlayingPausedByUserOrStopped();
                pausedByUser = pause;
            } else {
                // Once cached, the result is the negation of the flag, so after
                // setPausedByUser(true) this returns false, and after setPausedByUser(false) it
                // returns true.
                pause = pausedByUser;
            }
        } catch (Exception e) {
            // The flag is not written when the controller throws, so it stays null and the next
            // call asks the controller again.
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
            return true;
        }

        return !pause;
    }

    /**
     * @param pausedByUserFlag 用户是否主动暂停
     */
    public void setPausedByUser(Boolean pausedByUserFlag) {
        // Null clears the cache, so the next isPausedByUserOrStopped asks the controller. The
        // tracker state follows the flag, and null counts as false: true gives state 3, false or
        // null gives state 1.
        pausedByUser = pausedByUserFlag;
        setPlayMode(pausedByUserFlag != null && pausedByUserFlag);
    }

    /**
     * 通知播放器设置播放列表
     *
     * @param intent
     * @param extra
     */
    public void startPlayListWithIntent(Intent intent, Serializable extra) {
        if (null == playController) {
            // This method logs through PlayerLog with a hash-tagged tag instead of LogUtil.
            PlayerLog.logUserAction(PlayerLog.tagWithHash(tag, this), "playController is null");
            return;
        }
        try {
            PlayerLog.logUserAction(PlayerLog.tagWithHash(tag, this), "startPlayListInner PlayHelper");
            playController.setPlayContentFileDescriptor(intent, extra);
        } catch (Exception e) {
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
        }
    }

    public void setPlayMode(boolean stopPlayAfterComplete) {
        playerControl.setState(stopPlayAfterComplete ? 3 : 1);
    }

    public void applyPlayerParams(int position, int duration) {
        // Only this process's tracker is updated: the duration is set first, then the tracker is
        // reset to the position.
        playerControl.setDuration(duration);
        playerControl.reset(position);
    }

    public boolean isPlayTypeOne() {
        int type = getPlayType();
        return type == 1;
    }

    public void setPlayTimer(boolean on) {
        // Other processes do not drive a tracker here. They broadcast PLAY_TIMER with the flag,
        // and the main process's receiver passes it back into this method, where the first branch
        // runs.
        if (NeteaseMusicApplication.getInstance().isMainProcess()) {
            if (on) {
                playerControl.resumeIfForeground();
            } else {
                playerControl.stop();
            }
        } else {
            Intent intent = new Intent("com.netease.cloudmusic.action.PLAY_TIMER");
            intent.putExtra("on", on);
            NeteaseMusicApplication.getInstance().sendBroadcast(intent);
        }
    }

    public boolean isPlayingProgram(long programId) {
        Program program = getCurrentProgram();
        if (program != null && program.getId() == programId) {
            return true;
        }
        return false;
    }

    public boolean canAddMusicToNextPlay() {
        boolean canAdd = false;
        if (null == playController) {
            LogUtil.e(tag, "playController is null");
            return canAdd;
        }

        try {
            canAdd = playController.canAddMusicToNextPlay();
        } catch (Exception e) {
            canAdd = false;
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
        }

        return canAdd;
    }

    public void callController(int action, int what, int arg, Object extra) {
        if (null == playController) {
            LogUtil.e(tag, "playController is null");
            return;
        }

        try {
            playController.call(action, what, arg, extra);
        } catch (Exception e) {
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
        }
    }

    public void addPlayContent(Intent intent, Object extra) {
        if (null == playController) {
            LogUtil.e(tag, "playController is null");
            return;
        }

        try {
            playController.addPlayContentFileDescriptor(intent, extra);
        } catch (Exception e) {
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
        }
    }

    public int getPlayerState() {
        // Returns the tracker's position, the same value getCurrentTime returns.
        return playerControl.getPosition();
    }

    public int getAudioSessionId() {
        if (null == playController) {
            LogUtil.e(tag, "playController is null");
            // 0 is returned when no controller is set or the call fails.
            return 0;
        }

        int sessionId;
        try {
            sessionId = playController.getAudioSessionId();
        } catch (Exception e) {
            sessionId = 0;
            e.printStackTrace();
            PlayerManager.getInstance().handleControllerError();
        }

        return sessionId;
    }

    // The forms the play service and the player screens call for the state above.

    public boolean isStopPlayAfterComplete() {
        return isStopAfterComplete();
    }

    public boolean isPlayingPausedByUserOrStopped() {
        return isPausedByUserOrStopped();
    }

    public MusicInfo getPlayingMusicInfo() {
        return getCurrentMusic();
    }

    public Program getPlayingProgram() {
        return getCurrentProgram();
    }

    public PlayExtraInfo getPlayingExtraInfo() {
        return getPlayExtraInfo();
    }

    public boolean isMusicCacheComplete(long id) {
        return hasCachedMusic(id);
    }

    public Set<Pair<Integer, String>> getMusicCacheInfo(long id) {
        return getCachedPairs(id);
    }

    public void setFFTEnable(boolean isEnable) {
        setFftEnable(isEnable);
    }

    public void setFFTListener(AudioBufferListener listener) {
        setFftListener(listener);
    }

    /** Starts a new play list with the content the intent describes. */
    public void playList(Intent intent, Serializable extra) {
        startPlayListWithIntent(intent, extra);
    }

    /** Hands a play action (the intent's playaction) with its content to the player. */
    public void sendAction(Intent intent, Object extra) {
        addPlayContent(intent, extra);
    }

    public boolean isPlayingSportRadio() {
        return getPlayType() == PlayService.PLAYTYPE.SPORT_RADIO;
    }

    public boolean isOpenVehiclePlayer() {
        return getPlayType() == PlayService.PLAYTYPE.VEHICLE_RADIO;
    }

    public int getCurrentPlayIndex() {
        return PlayerManager.getInstance().getPlayIndex();
    }

    /** The position the progress tracker of this process keeps. */
    public int getCurrentTime() {
        return playerControl.getPosition();
    }

    /** While this process's progress tracker runs, it moves the lyric time itself. */
    public boolean isLyricTimeUpdateDisabled() {
        return playerControl.isRunning();
    }
}
