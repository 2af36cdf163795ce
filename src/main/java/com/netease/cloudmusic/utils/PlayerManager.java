/*
 * Holds the UI side's view of playback and relays it between screens and the play service. It
 * binds to PlayService and gives the service's controller a callback. That callback's events and
 * lyric updates are posted to a main-looper handler, which updates the cached item, index, type
 * and pause flags and PlayHelper. The handler then passes each message on to the current activity,
 * if it implements MessageHandler, and to PlaybackStateSync. Commands go out through
 * sendToService, which rebinds instead of sending when the link looks lost.
 */
package com.netease.cloudmusic.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.appground.AppGroundListener;
import com.netease.cloudmusic.appground.AppGroundManager3;
import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.iot.device.ChannelCheckKt;
import com.netease.cloudmusic.lyric.LyricManager;
import com.netease.cloudmusic.lyric.SimpleLrcListener;
import com.netease.cloudmusic.meta.LyricInfo;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.player.MusicPlayErrorReportEntity;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.playspeed.PlaySpeedManager;
import com.netease.cloudmusic.module.player.audio.MusicPlayErrorReporter;
import com.netease.cloudmusic.player2.MusicPlayer;
import com.netease.cloudmusic.player2.PlayerCallback;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.service.ServiceConnection;

import java.util.ArrayList;

public class PlayerManager {
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final PlayerManager instance = new PlayerManager();
    private ServiceConnection serviceConnection = new ServiceConnection(
            NeteaseMusicApplication.getInstance(),
            new Intent(NeteaseMusicApplication.getInstance(), PlayService.class),
            "PlayService") {

        // Runs on each connection. It installs the callback on the service's static controller and
        // links to the binder's death, so a dead service is rebound unless skipRebind is set. If
        // no activity is registered yet, the start notice waits in pendingStart until
        // resumePendingStart.
        @Override
        protected void onConnected(IBinder service) {
            MusicPlayer sPlayService = PlayService.sPlayController;
            try {
                sPlayService.setCallback(playCallback);
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        if (skipRebind) {
                            return;
                        }
                        reconnectService();
                    }
                }, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Passes null to clear the user-pause state until the service reports one.
            PlayHelper.getInstanceWithController(sPlayService).setPausedByUser(null);
            // FFT audio data is turned on only on this device channel; it feeds onAudioData below.
            if (ChannelCheckKt.isHisense()) {
                PlayHelper.getInstanceWithController(sPlayService).setFftEnable(true);
            }
            PlayerLog.log(PlayerLog.tag("GlobalPlayManager", this), "setIsPlayingCache");

            if (currentActivity != null) {
                PlayerLog.logWithParams(PlayerLog.tag("GlobalPlayManager", this), ">>>onServiceConnected: currentActivity != null",
                        PlayerLog.params("currentActivity", currentActivity.toString()));
                // This message 51 goes through the application's own path to the service, not
                // through sendToService.
                NeteaseMusicApplication.getInstance().sendConnectInfoToPlayService();
                NeteaseMusicApplication.getInstance().sendMessageToService(51, 0, 0, null);
            } else {
                pendingStart = true;
            }
        }
    };
    /**
     * Type 3 means no item: the state message clears both items, and getCurrentId and getCoverUrl
     * return 0 and "". Types 1, 8 and 11 carry a Program; every other type carries a MusicInfo.
     */
    private int playType = 3;
    private int playIndex = 0;
    private MusicInfo currentMusic;
    private Program currentProgram;
    private PlayExtraInfo extraInfo;
    private boolean pendingStart = false;// Service连接时尚无Activity，待resumePendingStart时再通知Service
    private boolean isPause;
    private AppGroundListener appGroundListener;
    private boolean skipRebind = false;
    /**
     * Stays true until bindService runs; while it is true, reconnectService does nothing and
     * sendToService never rebinds for a missing link.
     */
    private boolean isBindInited = true;
    /**
     * Set from message 400 as a pair of list entries; null when cleared.
     */
    private Pair<String, String> playbackPair = null;
    private Activity currentActivity;
    /**
     * Set when the player resets; the next sendToService then rebinds, drops that one command and
     * clears the flag.
     */
    private boolean isCallback;
    private boolean isLock;
    private boolean stopped;
    /**
     * Events are re-posted through sendMessage, so their state changes run on the main looper;
     * audio data goes straight to PlayHelper without passing through the handler.
     */
    private PlayerCallback playCallback = new PlayerCallback() {
        @Override
        public void onReset() {
            isCallback = true;
        }

        @Override
        public void onStateChanged(boolean playWhenReady, float volume, int playbackState) {
        }

        @Override
        public void onAudioData(float[] audioData, int format, int samplingRate) {
            PlayHelper.getInstance().dispatchFft(audioData, format, samplingRate);
        }

        @Override
        public void onEvent(int event, int param1, int param2, Object obj) {
            sendMessage(event, param1, param2, obj);
        }
    };

    private SimpleLrcListener lyricCallback = new SimpleLrcListener() {
        // Last line pair shown, starting as two empty strings.
        private final String[] lastLines = new String[]{"", ""};

        @Override
        public void showState(LyricInfo.LyricInfoType lyricInfoType, String msg) {
            // Only these states are forwarded, as message 601 carrying the type and text; other
            // types are dropped.
            switch (lyricInfoType) {
                case Lyric_Loading:
                case Lyric_No_Lyrics:
                case Lyric_Loading_Error:
                case Lyric_UnScroll:
                case Lyric_Not_Collected:
                    messageHandler.sendMessage(messageHandler.obtainMessage(601,new Object[]{lyricInfoType, msg}));
                    break;
            }
        }

        @Override
        public void showLine(String line1, String line2) {
            // Skips a pair equal to the last one; for example, ("a","b") twice in a row posts a
            // single 600 message.
            if (lastLines[0] != null && lastLines[0].equals(line1) && lastLines[1] != null && lastLines[1].equals(line2)) {
                return;
            }
            lastLines[0] = line1;
            lastLines[1] = line2;
            messageHandler.sendMessage(messageHandler.obtainMessage(600, lastLines));
        }

        @Override
        public void showLines(String... lines) {

        }
    };
    /**
     * The switch updates state for each message code. Afterwards every message also reaches the
     * app-ground listener (codes 8, 3 and 100 only), the current activity and PlaybackStateSync.
     * The one exception is a null message 400, which returns early.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // These codes mark playback as not paused by the user.
                case 3:
                case 6:
                case 220:
                    PlayHelper.getInstance().setPausedByUser(false);
                    break;
                case 8:
                    // Applies arg1 as the play mode with -1 as the second parameter, then marks
                    // the pause as made by the user.
                    PlayHelper.getInstance().applyPlayerParams(msg.arg1, -1);
                    PlayHelper.getInstance().setPausedByUser(true);
                    break;
                case 10:
                    Object[][] values = (Object[][]) msg.obj;

                    String[] colors = (String[]) values[0];

                    String[] colors2 = (String[]) values[1];

                    String[] colors4 = (String[]) values[2];
                    String[] colors3 = (String[]) values[6];

                    Long[] radios = (Long[]) values[5];
                    break;
                case 11:
                    PlayHelper.getInstance().setPlayMode(false);
                    break;
                // Full state snapshot: arg1 is the index, arg2 the type, and obj an Object[] with
                // the item at 0, play mode at 1, the second player parameter at 2, paused at 4 and
                // noSendControl at 5. The array needs at least six entries with boxed values in
                // those slots, or the casts throw.
                case 51:
                    playIndex = msg.arg1;
                    playType = msg.arg2;
                    Object[] varargs = (Object[]) msg.obj;
                    Object playInfo = varargs[0];
                    boolean paused = (Boolean) varargs[4];
                    int playMode = (Integer) varargs[1];
                    boolean noSendControl = (Boolean) varargs[5];
                    PlayHelper.getInstance().applyPlayerParams(playMode, (Integer) varargs[2]);
                    PlayHelper.getInstance().setPausedByUser(paused);
                    PlayHelper.getInstance().setPlayMode(noSendControl);
                    // An item whose class does not fit the type clears both fields; for example,
                    // type 1 with a MusicInfo leaves currentMusic and currentProgram null.
                    if (playType == 3) {
                        currentProgram = null;
                        currentMusic = null;
                    } else if (playType == 1 ||
                            playType == 8 ||
                            playType == 11) {
                        if (playInfo instanceof Program) {
                            currentProgram = (Program) playInfo;
                            // For programs the current music is the program's main song, so the
                            // song getters still return values during a program.
                            currentMusic = currentProgram.getMainSong();
                        } else {
                            currentProgram = null;
                            currentMusic = null;
                        }
                    } else {
                        if (playInfo instanceof MusicInfo) {
                            currentMusic = (MusicInfo) playInfo;
                            currentProgram = null;
                        } else {
                            currentProgram = null;
                            currentMusic = null;
                        }
                    }

                    // Source info follows the music, so it is null whenever no music is set,
                    // including every type 3 snapshot.
                    extraInfo = currentMusic != null ? currentMusic.getMusicSource() : null;
                    PlayerLog.logWithParams(PlayerLog.tag("GlobalPlayManager", this), "Application On Music Info",
                            PlayerLog.params("songName",
                                    currentMusic != null ? currentMusic.getMusicName() : ">>>>>>>>>>>>current music is null<<<<<<<<<<<",
                                    "index", playIndex, "playType", playType, "playerState", paused));
                    {

                        // Lyrics are requested only when isSupportedMode holds and the type is 6,
                        // 13 or 2; in any other case the lyric listener is removed.
                        if (isSupportedMode()
                                && (playType == 6
                                || playType == 13
                                || playType == 2)) {
                            MusicInfo info = getCurrentMusicInfo();

                            if (info != null) {
                                LyricManager.getInstance()
                                        .requestLyric(lyricCallback, info)
                                        .setTranslationEnabled(true)
                                        .load();
                            }

                        } else {
                            LyricManager.getInstance().removeListener(lyricCallback);
                        }

                    }
                    break;
                case 101:
                    PlaybackEventToaster.showEventToast(msg.arg1);
                    break;
                case 100:
                    PlaybackEventToaster.handlePlayerEvent(msg.arg1, msg.obj);
                    // A player event also ends the user pause.
                    PlayHelper.getInstance().setPausedByUser(false);
                    break;
                case 29:
                    // 仅电台节目的喜欢状态在此更新
                    if (playType == 1 && currentProgram != null) {
                        // Toggles the like and moves the count by one, floored at zero; a count of
                        // 0 that is unliked stays 0.
                        boolean like = !currentProgram.isLiked();
                        currentProgram.setLiked(like);
                        currentProgram.setLikedCount(like ? currentProgram.getLikedCount() + 1 : currentProgram.getLikedCount() - 1 >= 0 ? currentProgram.getLikedCount() - 1 : 0);
                    }
                    break;
                case 802:
                    // arg1 of 1 means paused; any other value means not paused.
                    isPause = msg.arg1 == 1;
                    break;
                case 111:
                    // Reports only when the payload is a report entity; any other payload is
                    // ignored.
                    if (msg.obj instanceof MusicPlayErrorReportEntity) {
                        MusicPlayErrorReporter.INSTANCE.reportPlayBlock((MusicPlayErrorReportEntity) msg.obj);
                    }
                    break;
                case 501:
                    // Both player parameters come from the message arguments.
                    PlayHelper.getInstance().applyPlayerParams(msg.arg1, msg.arg2);
                    break;
                case 400:
                    if (AppUtils.isDebuggable()) {
                        PlayerLog.logWithParams(PlayerLog.tag("GlobalPlayManager", this), "BlueTooth",
                                PlayerLog.params("Application", msg.obj));
                    }
                    // Null clears the pair and returns, so this message skips the forwarding after
                    // the switch.
                    if (msg.obj == null) {
                        clearPlaybackPair();
                        return;
                    } else {
                        ArrayList list = (ArrayList) msg.obj;
                        // Needs a list of at least two entries; the first two form the pair.
                        playbackPair = new Pair(list.get(0), list.get(1));
                    }
                    break;
                case 151:
                    ToastUtils.showStringRes(ResourceIds.playAlertText);
                    break;
                case 310:
                    reset();
                    break;
                case 316:
                    // Updates the index and, when a Boolean is given and source info exists, the
                    // ascending radio order.
                    playIndex = msg.arg1;
                    if (extraInfo != null && msg.obj instanceof Boolean) {
                        extraInfo.setRadioAsc((Boolean) msg.obj);
                    }
                    break;
                case 67:
                    // obj must be a Float; the speed is cached under the current play type.
                    PlaySpeedManager.cacheSpeed(playType, (Float) msg.obj);
                    break;
            }
            if ((msg.what == 8 || msg.what == 3 || msg.what == 100) && appGroundListener != null) {
                AppGroundManager3.notifyMessage(appGroundListener);
            }
            // Activities opt in by implementing MessageHandler, and each message reaches them
            // after the cached state has been updated.
            if (currentActivity instanceof MessageHandler) {
                ((MessageHandler) currentActivity).handleMessage(msg);
            }
            PlaybackStateSync.INSTANCE.dispatchMessage(msg);
        }
    };

    protected PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * Returns to the empty type 3 state and unlocks play; isPause and playbackPair are left
     * unchanged.
     */
    public void reset() {
        currentMusic = null;
        currentProgram = null;
        playIndex = 0;
        playType = 3;
        extraInfo = null;
        PlayHelper.getInstance().setPausedByUser(false);
        setPlayLocked(false);
    }

    /**
     * Marks binding as started, which enables reconnectService and the rebind check in
     * sendToService.
     */
    public void bindService() {
        serviceConnection.connect();
        isBindInited = false;
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        // Callable from any thread, since the message is handled on the main looper.
        messageHandler.sendMessage(messageHandler.obtainMessage(what, arg1, arg2, obj));
    }

    public long getCurrentSongId() {
        // 0 when no music is set.
        return currentMusic != null ? currentMusic.getId() : 0;
    }

    public long getCurrentId() {
        // Type 1 gives the program id, type 3 gives 0, and any other type gives the song id; a
        // missing item also gives 0.
        return playType == 1 ? (currentProgram != null ? currentProgram.getId() : 0) : (playType == 3) ? 0 : getCurrentSongId();
    }

    public String getLocalAlbumImage() {
        // Only local songs carry an inner album image; every other case gives "".
        return currentMusic instanceof LocalMusicInfo ? ((LocalMusicInfo) currentMusic).getInnerAlbumImage() : "";
    }

    public MusicInfo getCurrentMusicInfo() {
        return currentMusic;
    }

    public PlayExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public String getCoverUrl() {
        // Uses the program cover for type 1 and the album cover for other types except 3; null or
        // blank URLs come back as "".
        String url = "";
        int type = getPlayType();
        if (type == 1) {
            if (null != currentProgram) {
                url = currentProgram.getCoverUrl();
            }
        } else if (type != 3) {
            if (null != currentMusic) {
                url = currentMusic.getAlbumCoverUrl();
            }
        }
        if (StringUtils.isNotBlank(url)) {
            return url;
        }
        return "";
    }

    public int getPlayType() {
        return playType;
    }

    public String getLocalFilePath() {
        return currentMusic instanceof LocalMusicInfo ? currentMusic.getFilePath() : "";
    }

    public Program getCurrentProgram() {
        return currentProgram;
    }

    /**
     * When shown, removes the lyric listener if the mode is unsupported. When hidden, requests
     * lyrics for types 6, 13 and 2 if the mode is supported and music is set.
     */
    public void onVisibilityChanged(boolean show) {
        if (show) {
            if (!isSupportedMode()) {
                LyricManager.getInstance().removeListener(lyricCallback);
            }
        } else {
            if (isSupportedMode() && currentMusic != null) {
                if (playType == 6
                        || playType == 13
                        || playType == 2) {
                    MusicInfo info = getCurrentMusicInfo();
                    if (info != null) {
                        LyricManager.getInstance()
                                .requestLyric(lyricCallback, info)
                                .setTranslationEnabled(true)
                                .load();
                    }
                }
            }
        }
    }

    public boolean hasPlayingItem() {
        return currentMusic != null || currentProgram != null;
    }

    public boolean isPlayLocked() {
        return isLock;
    }

    public void reconnectService() {
        // Does nothing before bindService; after it, forces a new connect.
        if (!isBindInited) {
            PlayerLog.log(PlayerLog.tag("GlobalPlayManager", this), ">>>reBindPlayService");
            serviceConnection.connect(true);
        }
    }

    public int getCurrentPlayType() {
        return getPlayType();
    }

    public PlayExtraInfo getPlayExtraInfo() {
        return getExtraInfo();
    }

    /** The player is playing now (not paused, stopped or buffering). */
    public boolean isPlaying() {
        return PlayHelper.getInstance().isRealPlaying();
    }

    /** Marks that the user stopped playback; a new play request clears it. */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** Bound to the play service with its controller in hand. */
    public boolean isPlayerReady() {
        return serviceConnection.isConnected() && PlayHelper.getInstance().hasController();
    }

    /** A controller call failed: the binding is made again. */
    public void handleControllerError() {
        reconnectService();
    }

    public void removeMessages(int what) {
        // Drops queued messages with this code that the handler has not yet run.
        messageHandler.removeMessages(what);
    }

    public void sendToService(int cmd, int arg1, int arg2, Object object) {
        // Rebinds and drops the command, without queueing it, in two cases: binding was started
        // but neither a connection nor a controller exists, or the player has reset. Otherwise the
        // command goes straight to the controller. Before bindService the first test is false, so
        // only a player reset causes a rebind.
        LogUtil.e("GlobalPlayManager", "sendMessageToService:" + serviceConnection.isConnecting() + "," + serviceConnection.isConnected() + "," + cmd + "," + isBindInited + "," + isCallback);
        if ((!isBindInited && !serviceConnection.isConnected() && !PlayHelper.getInstance().hasController()) || isCallback) {
            serviceConnection.connect(true);
            isCallback = false;
            return;
        }
        PlayHelper.getInstance().callController(cmd, arg1, arg2, object);
    }

    private boolean isSupportedMode() {
        return false;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setPlayLocked(boolean lock) {
        isLock = lock;
    }

    public void resumePendingStart() {
        // Sends the deferred start notice once, as command 51, and clears the flag; with nothing
        // pending it does nothing.
        if (pendingStart) {
            pendingStart = false;
            sendToService(51, 0, 0, null);
        }
    }

    public void onResume() {
        // Checks the service only after bindService has run.
        if (serviceConnection != null && !isBindInited) {
            ensureServiceRunning();
        }
    }

    public void ensureServiceRunning() {
        // Rebinds when PlayService reports it is not running; reconnectService itself still
        // requires bindService to have run first.
        if (!PlayService.isRunning()) {
            reconnectService();
        }
    }

    public void clearPlaybackPair() {
        playbackPair = null;
    }
}
