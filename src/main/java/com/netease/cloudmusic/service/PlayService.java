/*
 * Runs the play-process playback engine as an Android Service that owns one queue manager
 * (sPlayerManager, built by BasePlayerController.createPlayer) and one output backend (sPlayback:
 * local, aside or DLNA), both held in static fields. Start intents, calls on the playController
 * object and backend callbacks are mostly turned into Messages for a dedicated HandlerThread,
 * whose PlayerHandler acts on them or forwards them to the current manager. Results flow back
 * through sendMessageToClient to the notification views, the DLNA controller and the registered
 * PlayerCallback. Static queries read the shared statics inside the play process and ask
 * PlayHelper elsewhere. onCreate must run first, since it builds the thread, the handler and the
 * first LocalPlayback.
 */
package com.netease.cloudmusic.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.NetworkOnMainThreadException;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.aidl.IEventCallback;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager;
import com.netease.cloudmusic.audio.player.podcast.immersive.ImmersiveRes;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.dolby.DolbyDetectUtils;
import com.netease.cloudmusic.lyric.LrcTimeUpdater;
import com.netease.cloudmusic.peripheral.PeripheralManager;
import com.netease.cloudmusic.playback2.PlaybackDispatcher;
import com.netease.cloudmusic.recentplay.manager.LocalPlayHistoryManager;
import com.netease.cloudmusic.iot.base.audio.datasource.IotHttpBaseDataSourceProxy;
import com.netease.cloudmusic.iot.base.audio.utils.AudioNames;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.meta.player.MusicPlayErrorReportEntity;
import com.netease.cloudmusic.meta.virtual.DlnaDevice;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.meta.virtual.UrlInfo;
import com.netease.cloudmusic.module.appwidget.PlayerWidget;
import com.netease.cloudmusic.module.appwidget.PlayerWidgetFourFour;
import com.netease.cloudmusic.module.appwidget.PlayerWidgetFourTwo;
import com.netease.cloudmusic.module.minibar.cache.PlaylistCacheConfig;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.cachestrategy.CacheStrategyManager;
import com.netease.cloudmusic.module.player.datasource.FileDataSource;
import com.netease.cloudmusic.module.player.datasource.HttpDataSource;
import com.netease.cloudmusic.module.player.datasource.IBaseDataSource;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.datasource.MSDataSource;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;
import com.netease.cloudmusic.module.player.monitor.model.PlayerStageModuleName;
import com.netease.cloudmusic.module.player.monitor.model.PlayerStageName;
import com.netease.cloudmusic.module.player.monitor.PlayerMonitor;
import com.netease.cloudmusic.module.player.notification.DlnaController;
import com.netease.cloudmusic.module.player.notification.PlaybackCallback;
import com.netease.cloudmusic.module.player.notification.RemoteViewManager;
import com.netease.cloudmusic.module.player.notification.SongUrlInfoCacheManager;
import com.netease.cloudmusic.module.player.playback.AsidePlayback;
import com.netease.cloudmusic.module.player.playback.BizCallbackHelper;
import com.netease.cloudmusic.module.player.playback.DlnaPlayback;
import com.netease.cloudmusic.module.player.playback.LocalPlayback;
import com.netease.cloudmusic.module.player.playback.PlaybackControl;
import com.netease.cloudmusic.module.player.playback2.BasePlayerController;
import com.netease.cloudmusic.module.player.playback2.CarModeDelegate;
import com.netease.cloudmusic.module.player.playback2.FmPlayer;
import com.netease.cloudmusic.module.player.playback2.PlayQueueSource;
import com.netease.cloudmusic.module.player.playback2.PlaybackService;
import com.netease.cloudmusic.module.player.playback2.ProgramPlayer;
import com.netease.cloudmusic.module.player.playback2.UserFmPlayer;
import com.netease.cloudmusic.module.player.playback2.XiaoIcePlayManager;
import com.netease.cloudmusic.module.player.playspeed.PlaySpeedManager;
import com.netease.cloudmusic.module.player.audio.PlayQeManager;
import com.netease.cloudmusic.module.player.special.PlaybackUtils;
import com.netease.cloudmusic.module.player.special.ProcessUtils;
import com.netease.cloudmusic.module.player.dlna.callback.DlnaCallback;
import com.netease.cloudmusic.monitor.Monitor;
import com.netease.cloudmusic.player.base.strategy.cache.PlayerStrategyInfo;
import com.netease.cloudmusic.player2.MusicPlayer;
import com.netease.cloudmusic.player2.PlayerCallback;
import com.netease.cloudmusic.playcontinue.PlayContinueHandles;
import com.netease.cloudmusic.service.utils.PlayConvertHelper;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlayHelper;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.MusicProxyServer;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.PlayHelper;
import com.netease.cloudmusic.utils.PlayRecordHelper;
import com.netease.cloudmusic.utils.PreferenceUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.quality.QualityHelper;
import com.netease.cloudmusic.video.utils.VideoPlayConst;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The service implements the backend callback, the DLNA callback, the song-URL callback and the
 * strategy-info interfaces, so backends, the DLNA controller and CacheStrategyManager all call
 * back into this one instance. onCreate also stores that instance in sPlayService for static
 * access.
 */
@SuppressLint("TryCatchExceptionError")
public class PlayService extends Service implements IPlayService, PlaybackControl.PlaybackCallback<MusicInfo>, DlnaCallback, IotHttpBaseDataSourceProxy.SongUrlCallback<MusicInfo>, PlayerStrategyInfo {

    public static final String TAG = "PlayService";
    /**
     * Separator for the cached play-info preference string, which setPlayResource splits into a
     * non-zero leading id, a seek time and, in the newer layout, a queue position.
     */
    public static final String SEP = " ";

    /**
     * Start-intent actions. onStartCommand maps most of them to a PlayerHandler message code: PREV
     * to 5, NEXT to 4, TOGGLEPAUSE to 13, PAUSE to 6, STOP to 3, PLAY to 1, CHANGEPLAYMODE to 9
     * and TRASH to 22.
     */
    public static final String TOGGLE_PAUSE_ACTION = "com.netease.cloudmusic.TOGGLEPAUSE";
    public static final String PAUSE_ACTION = "com.netease.cloudmusic.PAUSE";
    public static final String STOP_ACTION = "com.netease.cloudmusic.STOPPLAY";
    public static final String NEXT_ACTION = "com.netease.cloudmusic.PLAYNEXT";
    public static final String PREV_ACTION = "com.netease.cloudmusic.PLAYPREV";
    public static final String PLAY_ACTION = "com.netease.cloudmusic.PLAY";
    public static final String CHANGE_PLAY_MODE_ACTION = "com.netease.cloudmusic.CHANGEPLAYMODE";
    public static final String TRASH_ACTION = "com.netease.cloudmusic.TRASH";
    /**
     * Handled directly in onStartCommand rather than by a message: it carries "autocloseTime" in
     * milliseconds and arms or clears the timer on mAutoCloseHandler.
     */
    public static final String AUTOCLOSE_SETTING = "com.netease.cloudmusic.AUTOCLOSE_SETTING";
    /**
     * Carries the boolean extra "dlnaSwitch"; onStartCommand turns it into message 240 with arg1 1
     * or 0 and delivers it 500 ms later.
     */
    public static final String DLNA_SWITCH = "com.netease.cloudmusic.DLNA_SWITCH";
    /**
     * Carries the boolean extra "dlnaVolumeChange" and becomes message 200, which moves the DLNA
     * volume up or down by 5 steps.
     */
    public static final String DLNA_CHANGE_VOLUME_DELAY = "com.netease.cloudmusic.DLNA_CHANGE_VOLUME_DELAY";
    /**
     * 收藏音乐
     */
    public static final String STAR_ACTION = "com.netease.cloudmusic.STAR";
    /**
     * Sent by likeProgram with the program id in the MUSIC_ID extra and user id 0. It becomes
     * message 27 for STAR and 28 for this action, and the current manager handles both.
     */
    public static final String LIKE_PROGRAM_ACTION = "com.netease.cloudmusic.LIKE_PROGRAM";

    /**
     * With GONE_FLOAT_LYRIC and the notification and media-session lyric actions, remoteAction
     * recognises these actions, and onStartCommand hands them to RemoteViewManager.onStartCommand
     * instead of the player thread.
     */
    public static final String VISUAL_FLOAT_LYRIC = "com.netease.cloudmusic.VISUALFLOATLYRIC";
    public static final String GONE_FLOAT_LYRIC = "com.netease.cloudmusic.GONEFLOATLYRIC";
    /**
     * Not turned into a message: onStartCommand hands the whole intent, which holds a "trackId"
     * extra, to the current manager's onStartCommand.
     */
    public static final String RELOAD_SONGPRIVILEGE = "com.netease.cloudmusic.RELOAD_SONGPRIVILEGE";
    /**
     * Clears SongUrlInfoCacheManager on a LoadingTask, so the clearing stays off the main thread.
     */
    public static final String CLEAR_SONGURLINFO_CACHE = "com.netease.cloudmusic.CLEAR_SONGURLINFO_CACHE";
    /**
     * Becomes message 58 (load the cached playlist) unless a message 57 (new resource) is already
     * queued.
     */
    public static final String START_PLAYSERVICE_ACTION = "com.netease.cloudmusic.START_PLAYSERVICE_ACTION";
    /**
     * Becomes message 390, which the manager handles; clearRadioLeftMusics sends it only while a
     * radio type is playing.
     */
    public static final String CLEAR_RADIO_LEFT_MUSICS = "com.netease.cloudmusic.CLEAR_RADIO_LEFT_MUSICS";

    /**
     * float lyric from notification button
     */
    public static final String LYRIC_ACTION_FROM_NOTI_BUTTON = "com.netease.cloudmusic.LYRIC_ACTION_FROM_NOTI_BUTTON";
    /**
     * float lyric from media session button
     */
    public static final String LYRIC_ACTION_FROM_MEDIA_SESSION = "com.netease.cloudmusic.LYRIC_ACTION_FROM_MEDIA_SESSION";
    /**
     * float lyric from floatlyric widget
     */
    public static final String LYRIC_ACTION_FROM_FLOAT_LYRIC_WIDGET = "com.netease.cloudmusic.LYRIC_ACTION_FROM_FLOAT_LYRIC_WIDGET";
    /**
     * Used as a broadcast action, not a service action; the int extra is stored under the action
     * string itself.
     */
    public static final String LYRIC_ACTION_FROM_SETTING_CHANGE = "com.netease.cloudmusic.LYRIC_ACTION_FROM_SETTING_CHANGE";

    @Deprecated
    private static final String PLAYER_PLAYLIST_CACHE_KEY_CURMUSICID = "currentMusicId";
    /**
     * Preference key in "player_playlist_cache" for the space-separated play info. For "123 45000
     * 7", setPlayResource seeks to 45000 and starts at position 7. For a two-field value it reads
     * the separate "position" int instead.
     */
    public static final String PLAYER_PLAYLIST_CACHE_KEY_PLAY_INFO = "currentPosition";

    /**
     * Slots of the Object[] sent with client messages 51 and 64. sendMusicInfoToClient fills slots
     * 0 to 5 of a 6-element array; sendXiaoIceMusicInfoToClient also fills slots 6 to 8 of a
     * 9-element array.
     */
    public static final int MUSIC_INFO_INDEX_CONTENT = 0;
    public static final int MUSIC_INFO_INDEX_POSITION = 1;
    public static final int MUSIC_INFO_INDEX_DURATION = 2;
    public static final int MUSIC_INFO_INDEX_DOWNLOAD_STATE = 3;
    public static final int MUSIC_INFO_INDEX_PLAYER_STATE = 4;
    public static final int MUSIC_INFO_INDEX_IS_REALLY_PLAYING = 5;
    public static final int MUSIC_INFO_INDEX_XIAO_ICE_PROGRAM_ID = 6;
    public static final int MUSIC_INFO_INDEX_XIAO_ICE_SCENE_ID = 7;
    public static final int MUSIC_INFO_INDEX_XIAO_ICE_PREF_DURATION = 8;

    /**
     * Period of the message-62 refresh loop when no lyric change is pending; it is also the
     * minimum gap between two seek-bar pushes from that loop.
     */
    private static final int POST_DELAYED_MS = 1000;
    /**
     * Shorter re-post delay for message 62, used when LrcTimeUpdater reports that the visible
     * lyric needs updating.
     */
    private static final int POST_DELAYED_MS_LYRIC = 50;

    /**
     * Set in onCreate, which gives static code in the play process access to the running service.
     */
    public static PlayService sPlayService;
    public static MusicPlayer sPlayController;
    /**
     * Set by the auto-close timer when the preference asks to finish the current song first.
     * onCompletion and onTrackChanged read it to stop instead of advancing, and
     * onStopPlayAfterComplete clears it on transport commands.
     */
    private static boolean stopPlayAfterComplete;

    /**
     * Current queue manager. initPlayerManager replaces it, messages 138 and 137 wrap and unwrap
     * it in CarModeDelegate, and 311, 317 and onDestroy clear it. Most readers copy it into a
     * local first, so a replacement on the player thread cannot null it halfway through a method.
     */
    private static FmPlayer sPlayerManager;
    /**
     * Current output backend. onCreate creates it as a LocalPlayback and switchToPlayer swaps it.
     * Several static getters dereference it without a null check, so they are valid only after
     * onCreate.
     */
    private static PlaybackControl<MusicInfo> sPlayback;

    private RemoteViewManager mRemoteViewManager;
    private LocalBinder localBinder;

    /**
     * PLAYMODE value, 0 until setPlayResource or switchPlayModeWithCurPlayType sets it. Next and
     * prev use it to suppress client events for automatic advances in ONE_LOOP.
     */
    private int playMode = 0;
    /**
     * Member copy of the play type, written by setPlayResource and setMemberPlayType.
     * getPlayType() instead asks the manager, and methods here use one or the other, so the two
     * can differ.
     */
    private int playType = PlayService.PLAYTYPE.UNKNOWN;

    /**
     * Starts from hasAppWidgetInstance and is updated by message 63. Together with the lyric
     * showing, it decides whether togglePlayerTimer runs the 62 loop and whether that loop pushes
     * seek-bar updates.
     */
    private boolean hasWidget;
    /**
     * elapsedRealtime of the last seek-bar push from the 62 loop. Pushes happen only when more
     * than POST_DELAYED_MS has passed, so a 50 ms lyric cadence still updates the widget about
     * once a second.
     */
    private long mLastUpdateTime;

    /**
     * Every player-state change is meant to run on this thread. runOnPlayerHandler executes inline
     * when the caller is already on it and queues the work otherwise.
     */
    private HandlerThread mPlayerHandlerThread;
    private PlayerHandler mPlayerHandler;
    /**
     * Runs on the player looper but holds only the auto-close timer, so AUTOCLOSE_SETTING can call
     * removeCallbacksAndMessages(null) on it without dropping player messages.
     */
    private Handler mAutoCloseHandler;
    /**
     * Built with no looper argument, so it binds to the thread that constructs the service (the
     * main thread). It hosts the default notification runnable and runOnMainHandler work.
     */
    private Handler mHandler = new Handler();

    /**
     * Set by message 49 and cleared by 48. While true, sendMessageToClient passes every event to
     * playControllCallback; while false, only its fixed list of codes gets through.
     */
    private boolean uiBinded;
    /**
     * Set when the auto-close timer fires, so that onCompletion does not call next(); cleared when
     * playback status 3 arrives.
     */
    private boolean mTargetToAutoClose;
    private PlayerCallback playControllCallback;
    private PlayerCallback rpcPlayControlCallback;
    private IEventCallback browerPlayControllCallback;

    private DlnaController mDlnaPlayerManager = new DlnaController();
    private CacheStrategyManager mAudioStrategyHandler;

    /**
     * State of the bitrate-downgrade check. A positive id means a check is pending for that song,
     * the negative of the current id means the check already ran for it, and 0 means none.
     * postRemoveAutoChangePlayQuality and autoChangePlayQuality keep this rule.
     */
    private long mPrepareToCheckDownloadSpeedResId = 0;

    /**
     * Start of the current track's log window in epoch seconds; onMetadataChanged resets it.
     */
    private long startLogTime = System.currentTimeMillis() / 1000;
    /**
     * Estimated playable time already downloaded, in milliseconds. It starts at 0 for HTTP sources
     * and at the full duration for other sources, and updateDownloadPercent raises it.
     * autoChangePlayQuality compares it with the position, and message 53 reports it.
     */
    private int alreadyDownloadProcess = 0;
    /**
     * Copied from arg1 of message 49. When true, download progress (53) and buffering (11) events
     * are sent.
     */
    private boolean needSendDownloadProgress;

    /**
     * Parsed from message 47. It gates the 47 and 1213 client notices sent when a song or program
     * is newly written to local history.
     */
    private boolean recentMusicRegisted;
    private SongUrlInfoCacheManager mSongUrlInfoCacheManager;


    /**
     * Binder-facing control object, stored in sPlayController by onCreate. Reads go straight to
     * the static *Inner helpers, which read the shared statics without the process check. Commands
     * go through call(), which posts them to PlayerHandler.
     */
    private final MusicPlayer playController = new MusicPlayer() {
        @Override
        public void setCallback(PlayerCallback playerCallback) {
            PlayService.this.playControllCallback = playerCallback;
        }

        @Override
        public int getAudioSessionId() {
            return PlayService.getAudioSessionIdInner();
        }

        // Returns 7 when no backend exists yet, otherwise the backend's own state value.
        public int getPlaybackState() {
            if (sPlayback == null) {
                return 7;
            }
            return sPlayback.getState();
        }

        @Override
        public void call(int action, int arg1, int arg2, Object content) {
            // 播放、暂停指令已在队列中时不重复投递
            if ((action == 1 || action == 6) && mPlayerHandler.hasMessages(action))
                return;
            // The Message overload of runOnPlayerHandler handles the message inline when already
            // on the player thread, and drops it when the thread has stopped.
            runOnPlayerHandler(mPlayerHandler.obtainMessage(action, arg1, arg2, content));
        }

        @Override
        public boolean isPlayerNotInit() {
            return PlayService.isPlayerNotInitInner();
        }

        public void setRPCCallback(PlayerCallback playerCallback) {
            rpcPlayControlCallback = playerCallback;
        }

        public void setBrowerCallback(IEventCallback eventCallback) {
            browerPlayControllCallback = eventCallback;
        }

        public int getCurrentPlayIndex() {
            return PlayService.getCurrentPlayIndexInner();
        }

        @Override
        public List<SimpleMusicInfo> getPlayingMusicList() {
            return PlayService.getPlayingMusicListInner();
        }

        public SimpleMusicInfo getPlayingSimpleMusic() {
            MusicInfo playingMusic = PlayService.this.getCurrentMusic();
            if (playingMusic != null) {
                return wrapPlayingSimpleMusic(playingMusic.toSimpleMusicInfo());
            }
            return null;
        }

        // Stamps the playing program's id as the depend source id. Previous and next entries from
        // getNextSimpleMusic and getPrevSimpleMusic therefore carry the current program's id, not
        // an id of their own.
        private SimpleMusicInfo wrapPlayingSimpleMusic(@NonNull SimpleMusicInfo simpleMusic) {
            Program program = getPlayingProgram();
            if (program != null) {
                simpleMusic.setDependSourceId(program.getId());
            }
            return simpleMusic;
        }

        public SimpleMusicInfo getNextSimpleMusic() {
            if (sPlayerManager != null && sPlayerManager.getNextMusicInfo() != null) {
                return wrapPlayingSimpleMusic(sPlayerManager.getNextMusicInfo().toSimpleMusicInfo());
            }
            return null;
        }

        public SimpleMusicInfo getPrevSimpleMusic() {
            if (sPlayerManager != null && sPlayerManager.getLastMusic() != null) {
                return wrapPlayingSimpleMusic(sPlayerManager.getLastMusic().toSimpleMusicInfo());
            }
            return null;
        }

        public int getCurrentTime() {
            return PlayService.getCurrentTimeInner();
        }

        public boolean isPlayingProgramInfo() {
            return PlayService.isPlayingProgramInner();
        }

        public int getPlayType() {
            return PlayService.getPlayTypeInner();
        }

        @Override
        public boolean isRealPlaying() {
            return PlayService.isRealPlayingInner();
        }

        public boolean isPlayingSportRadio() {
            return PlayService.isPlayingSportRadioInner();
        }

        public boolean isPlayingRadioInfo() {
            return PlayService.isPlayingRadioInner();
        }

        public boolean isPlayingMusicInfo() {
            return PlayService.isPlayingMusicInfoInner();
        }

        public boolean isPlayingProgram(long id) {
            return PlayService.isPlayingProgramInner(id);
        }

        public boolean isPlayingRadio(long id) {
            return PlayService.isPlayingRadioInner(id);
        }

        public boolean isMusicCacheComplete(long id) {
            return PlayService.isMusicCacheCompleteInner(id);
        }

        @Override
        public int getPlayingState() {
            return PlayService.getPlayingStateInner();
        }

        @Override
        public boolean isPlayingPausedByUserOrStopped() {
            return PlayService.isPlayingPausedByUserOrStoppedInner();
        }

        @Override
        public boolean isDlnaPlaying() {
            return PlayService.isDlnaPlayingInner();
        }

        // Only LocalPlayback supports spectrum capture; other backends report false, and the two
        // setters below do nothing for them.
        @Override
        public boolean isFFTEnable() {
            if (sPlayback instanceof LocalPlayback) {
                return ((LocalPlayback) sPlayback).isSpectrumsEnabled();
            }
            return false;
        }

        @Override
        public void setFFTEnable(boolean enable) {
            if (sPlayback instanceof LocalPlayback) {
                ((LocalPlayback) sPlayback).setSpectrumsEnable(enable);
            }
        }

        @Override
        public void setAudioBeatEnable(boolean enable) {
            if (sPlayback instanceof LocalPlayback) {
                ((LocalPlayback) sPlayback).setBeatsEnable(enable);
            }
        }

        @Override
        public boolean canAddMusicToNextPlay() {
            return PlayService.canAddMusicToNextPlayInner();
        }

        public boolean isVehiclePlayerManager() {
            return PlayService.isVehiclePlayerManager();
        }

        public String getPeripheralConnectDeviceName() {
            return PeripheralManager.getInstance().getConnectedDeviceName();
        }

        public String readPeripheralConfig(String path, String jsonConfig) {
            return PeripheralManager.getInstance().readConfig(jsonConfig);
        }

        public boolean updatePeripheralConfig(String jsonConfig) {
            return PeripheralManager.getInstance().updateConfig(jsonConfig);
        }

        // The peripheral result arrives through PeripheralManager's callback and is forwarded to
        // the browser callback. RemoteException is caught because that callback lives in another
        // process.
        public void sendPeripheralData(String srcExtId, int cmd, String data) {
            PeripheralManager.getInstance().sendData(srcExtId, cmd, data, new PeripheralManager.ResultCallback<String>() {
                @Override
                public void onSuccess(int cmd, String data) {
                    try {
                        if (browerPlayControllCallback != null)
                            browerPlayControllCallback.onEventReceived(cmd, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String reason) {
                    try {
                        if (browerPlayControllCallback != null)
                            browerPlayControllCallback.onEventFailed(errorCode, reason);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Probes the descriptor on the player thread by reading one byte and stores the outcome
        // with setMemfileFail. A read that hits end of file returns -1 without an IOException,
        // which still counts as success. The finally block closes both the stream and fd, so the
        // caller must not use fd afterwards.
        public void testMemFile(ParcelFileDescriptor fd) {
            runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(fd.getFileDescriptor());
                        is.read(new byte[1]);
                        PreferenceUtils.setMemfileFail(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        PreferenceUtils.setMemfileFail(true);
                        StatisticsUtils.logDevBi(TAG, "fd", fd == null ? "" : fd.toString(), "eventId", "sysaction_100");
                        IotLogger.e(TAG, "testMemFile fail");
                    } finally {
                        IoUtils.closeQuietly(is);
                        IoUtils.closeQuietly(fd);
                    }
                }
            });
        }

        @Override
        public void addPlayContentFileDescriptor(Intent params, Object fileDescriptor) {
            runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    if (sPlayerManager != null && params != null) {
                        int what = params.getIntExtra("playaction", 0);
                        int playType = params.getIntExtra("playType", PLAYTYPE.MUSIC);
                        int seekTime = params.getIntExtra("targetToSeek", 0);
                        Message msg = mPlayerHandler.obtainMessage(what, seekTime, playType, fileDescriptor);
                        if (PlayContinueHandles.getHandle() != null) {
                            PlayContinueHandles.getHandle().dispatchMessage(msg, 0);
                        }
                        sPlayerManager.handleMessage(msg);
                    }
                }
            });
        }

        @Override
        public void setPlayContentFileDescriptor(Intent intent, Serializable content) {
            runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    intent.putExtra("content", content);
                    setPlayResource(57, intent);
                }
            });
        }

        @Override
        public boolean isStopPlayAfterComplete() {
            return PlayService.isStopPlayAfterCompleteInner();
        }

        // Finds the playing entry by reference, not by id, then collects up to 5 artist ids for
        // each entry from i-5 to i+5 that lies inside the list. For example, playing index 2 of 20
        // covers indices 0 to 7. If no entry is the same object, the map stays empty; entries with
        // the same filter id overwrite one another.
        public Map getMusicArtistIds() {
            if (sPlayerManager == null) return null;
            MusicInfo playingMusicInfo = PlayService.this.getCurrentMusic();
            if (playingMusicInfo == null) return null;

            List<MusicInfo> musicInfoList = sPlayerManager.getMusics();
            if (musicInfoList == null) return null;

            Map artistIdsMap = new HashMap<>();

            for (int i = 0; i < musicInfoList.size(); i++) {
                if (musicInfoList.get(i) != playingMusicInfo) continue;

                int start = i - 5;
                int end = i + 5;

                for (int j = start; j <= end; j++) {
                    if (j < 0 || j >= musicInfoList.size()) continue;
                    MusicInfo musicInfo = musicInfoList.get(j);
                    List<Long> artistIds = new ArrayList<Long>();
                    int n = 0;
                    for (IArtist artist : musicInfo.getArtists()) {
                        artistIds.add(artist.getId());
                        n++;
                        if (n >= 5) break;
                    }

                    artistIdsMap.put(musicInfo.getFilterMusicId(), artistIds);
                }

                break;
            }
            return artistIdsMap;
        }

        // Window from current-10 to current+10, with the end exclusive and clamped to the list.
        // With current index 3 in a 30-song queue, indices 0 to 12 give 13 ids. The index comes
        // from getCurrentPlayIndex.
        public List getMusicIds(long id) {
            if (sPlayerManager == null) return null;
            List<MusicInfo> musicInfoList = sPlayerManager.getMusics();
            if (musicInfoList == null) return null;

            int currentIndex = getCurrentPlayIndex();

            List<Long> ids = new ArrayList<Long>();
            int startIndex = currentIndex - 10;
            if (startIndex < 0) {
                startIndex = 0;
            }

            int endIndex = currentIndex + 10;
            if (endIndex >= musicInfoList.size()) {
                endIndex = musicInfoList.size();
            }

            for (int i = startIndex; i < endIndex; i++) {
                ids.add(musicInfoList.get(i).getFilterMusicId());
            }

            return ids;
        }
    };

    /**
     * Posted 300 ms after backend status 6 or Integer.MIN_VALUE. Statuses 1, 2 and 3 remove it, so
     * only a stall lasting past 300 ms stops the refresh timer and arms the 5-second quality
     * check.
     */
    private Runnable bufferingRunnable = new Runnable() {
        @Override
        public void run() {
            togglePlayerTimer(false);
            postRemoveAutoChangePlayQuality(getCurrentMusicId());
        }
    };

    /**
     * Runs 5 s after buffering begins and acts only while the same song is current on a
     * LocalPlayback with a data source. On a mobile network at default quality, when less than 10
     * s past the position is downloaded, it switches to the 64000 source if the current bitrate is
     * higher. Example: position 30000 ms with 35000 ms downloaded gives 40000 > 35000, so the
     * check fires.
     */
    private Runnable autoChangePlayQuality = new Runnable() {

        @Override
        public void run() {
            if (sPlayerManager == null) return;
            if (mPrepareToCheckDownloadSpeedResId != 0 && getCurrentMusicId() == mPrepareToCheckDownloadSpeedResId && sPlayback instanceof LocalPlayback && sPlayback.getDataSource() != null) {
                MusicInfo info = sPlayback.getDataSource().getBizMusicMeta().getOuterData();
                if (DeviceInfoUtils.isMobileNetwork() && QualityHelper.INSTANCE.isDefaultPlayQuality() && getCurrentTime() + 10000 > alreadyDownloadProcess) {
                    int auditionRate = 64000;

                    // The switch is skipped only when the song reports isQQMusic() and the
                    // session's isWhateverMusicPackage2() is true as well.
                    if (auditionRate < info.getCurrentBitRate() && (!info.isQQMusic() || !SessionManager.getInstance().isWhateverMusicPackage2())) {
                        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, this), ">>>>done autoChangePlayQuality:", PlayerLog.extras("auditionBitrate", auditionRate));
                        playDataSource(sPlayerManager.getDataSourceForIndex(auditionRate), getCurrentTimeInner());
                    }
                    // The negative id marks the check as done for this song, even when no switch
                    // happened, so later buffering on the same song does not re-arm it.
                    mPrepareToCheckDownloadSpeedResId = -getCurrentMusicId();
                } else {
                    PlayerLog.info(PlayerLog.tag(TAG, null), "Change PlayQuality cancel");
                }

            }
        }
    };

    /**
     * Refreshes the notification whenever the user-id broadcast arrives.
     */
    private BroadcastReceiver userChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mRemoteViewManager != null) {
                mRemoteViewManager.refreshNotification();
            }
        }
    };
    /**
     * Registered on the player handler, so the effect intent is applied on the player thread; only
     * LocalPlayback accepts it.
     */
    private BroadcastReceiver mAudioEffectChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (sPlayback instanceof LocalPlayback) {
                ((LocalPlayback) sPlayback).applyEffectIntent(intent, getCurrentMusic());
            }
        }
    };
    private BroadcastReceiver mClearVideoCacheReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"com.netease.cloudmusic.action.CLEAR_VIDEO_CACHE".equals(intent.getAction()))
                return;
            MusicProxyServer.getInstance().clearCache();
        }
    };
    /**
     * Expects a serializable Object[] of three values (path-like string, int, string) and forwards
     * it as message 701. Because the receiver runs on the player thread, runOnPlayerHandler
     * handles the message inline.
     */
    private BroadcastReceiver mAddVideoCacheReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"com.netease.cloudmusic.action.ADD_VIDEO_CACHE".equals(intent.getAction()))
                return;
            Object[] params = (Object[]) intent.getSerializableExtra(VideoPlayConst.ADD_CACHE_PARAM);
            runOnPlayerHandler(mPlayerHandler.obtainMessage(701, 0, 0, params));
        }
    };

    /**
     * Posted 3 s after a start made through startForegroundService. It calls startForeground with
     * a placeholder notification (id 27) that opens PlayerActivityV2, unless
     * cancelDefaultNotification removed the runnable first.
     */
    private Runnable mCreateDefaultNotificationRunnable = new Runnable() {

        @Override
        public void run() {
            PlayerLog.info(PlayerLog.tag(TAG, this), ">>>>crated default notification");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(PlayService.this, "netease_music");

            builder.setContentTitle(getString(ResourceIds.notificationTitle));
            builder.setContentText(getString(ResourceIds.notificationText));
            builder.setSmallIcon(DeviceUtils.getChannelId());
            builder.setGroup("com.netease.cloudmusic.push");
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            Intent activity = new Intent(PlayService.this, PlayerActivityV2.class);
            activity.setData(MiscMusicHelper.buildOrpheusUri("notExist"));
            PendingIntent pendingIntent = PendingIntent.getActivity(PlayService.this, 0, activity, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);

            startForeground(27, builder.build());
        }
    };

    /**
     * Removes the runnable only while it is still pending; it does not remove a notification that
     * is already shown.
     */
    public void cancelDefaultNotification() {
        mHandler.removeCallbacks(mCreateDefaultNotificationRunnable);
    }

    /**
     * Runs on mPlayerHandlerThread's looper. Each message either returns after local handling, or
     * breaks out of the switch and is handed to the current manager.
     */
    class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleMessageInner(msg);
        }

        private void handleMessageInner(Message msg) {
            // Messages 53 and 62 are not logged; 62 re-posts itself every 50 or 1000 ms during
            // playback.
            if (msg.what != 53 && msg.what != 62) {
                PlayerLog.infoWithExtras(PlayerLog.tag(PlayService.TAG, this), "handleMessageInner", PlayerLog.extras("what", msg.what, "obj", msg.obj, "arg1", msg.arg1, "arg2", msg.arg2));
            }
            Intent intent = null;
            if (msg.obj instanceof Intent) {
                intent = (Intent) msg.obj;
            }
            // Every message is mirrored to PlayContinueHandles before the switch, including the
            // ones the switch ignores.
            if (PlayContinueHandles.getHandle() != null) {
                PlayContinueHandles.getHandle().dispatchMessage(msg, 0);
            }
            switch (msg.what) {
                // Codes in this group need nothing from the service; the break sends them to the
                // manager call at the end of the method.
                case 9:
                case 16:
                case 17:
                case 21:
                case 22:
                case 35:
                case 36:
                case 27:
                case 28:
                case 65:
                case 66:
                case 134:
                case 135:
                case 136:
                case 260:
                case 270:
                case 280:
                case 290:
                case 300:
                case 305:
                case 310:
                case 312:
                case 315:
                case 340:
                case 341:
                case 350:
                case 360:
                case 390:
                case 412:
                case 413:
                case 451:
                case 452:
                case 454:
                    // 交给当前的播放管理器处理
                    break;
                case 10:
                    sendCoverToClient();
                    return;
                case 57:
                    setPlayResource(msg.what, intent);
                    return;
                // Loads the cached playlist only when nothing is loaded; setPlayResource also
                // refuses a cache load while a manager exists.
                case 58:
                    if (getPlayingMusicInfo() == null) {
                        setPlayResource(msg.what, null);
                    }
                    return;
                case 6:
                    if (intent != null && intent.getAction() != null) {
                        // Only the media-button source is counted here; the stat is logged before
                        // pausing.
                        if (intent.getIntExtra(INTENT_EXTRA_KEY.ACTION_SOURCE, 0) == ACTION_SOURCES.MEDIABUTTON) {
                            StatisticsUtils.logId("g161");
                        }
                    }
                    pause();
                    return;
                case 1:
                    if (intent != null && intent.getAction() != null) {
                        if (intent.getIntExtra(INTENT_EXTRA_KEY.ACTION_SOURCE, 0) == ACTION_SOURCES.MEDIABUTTON) {
                            StatisticsUtils.logId("g161");
                        }
                    }
                    playOrResume();
                    return;
                case 2:
                    seek(msg.arg1);
                    return;
                case 3:
                    stop();
                    return;
                case 13:
                    // Decides between pause and play from the live state, then sends 13 to the
                    // client after the command.
                    if (!PlayService.isPlayingPausedByUserOrStopped()) {
                        if (intent != null && intent.getAction() != null) {
                            int actionSource = intent.getIntExtra(INTENT_EXTRA_KEY.ACTION_SOURCE, 0);
                            if (actionSource == ACTION_SOURCES.NOTIFICATION) {
                                StatisticsUtils.logAction("click", getString(ResourceIds.clickActionFormat, "playbar", "pause"));
                                StatisticsUtils.logId("g163");
                            } else if (actionSource == ACTION_SOURCES.APPWIDGET) {
                                StatisticsUtils.logAction("click", getString(ResourceIds.clickActionFormat, "widget", "pause"));
                                StatisticsUtils.logId("g162");
                            }
                        }
                        pause();
                    } else {
                        if (intent != null && intent.getAction() != null) {
                            int actionSource = intent.getIntExtra(INTENT_EXTRA_KEY.ACTION_SOURCE, 0);
                            if (actionSource == ACTION_SOURCES.NOTIFICATION) {
                                StatisticsUtils.logAction("click", getString(ResourceIds.clickActionFormat, "playbar", "play"));
                                StatisticsUtils.logId("g431");
                            } else if (actionSource == ACTION_SOURCES.APPWIDGET) {
                                StatisticsUtils.logAction("click", getString(ResourceIds.clickActionFormat, "widget", "play"));
                                StatisticsUtils.logId("g162");
                            }
                        }
                        playOrResume();
                    }
                    sendMessageToClient(13, 0, 0, null);
                    return;
                case 5:
                    if (intent != null && intent.getAction() != null) {
                        int actionSource = intent.getIntExtra(INTENT_EXTRA_KEY.ACTION_SOURCE, 0);
                        if (actionSource == ACTION_SOURCES.NOTIFICATION) {
                            StatisticsUtils.logAction("click", getString(ResourceIds.clickActionFormat, "playbar", "skip"));
                            StatisticsUtils.logId("g163");
                        } else if (actionSource == ACTION_SOURCES.APPWIDGET) {
                            StatisticsUtils.logAction("click", getString(ResourceIds.clickActionFormat, "widget", "skip"));
                            StatisticsUtils.logId("g162");
                        } else if (actionSource == ACTION_SOURCES.MEDIABUTTON) {
                            StatisticsUtils.logId("g161");
                        }
                    }
                    // arg1 0 asks prev() to notify the client with event 5. byUser is true, so the
                    // event is sent even in ONE_LOOP.
                    prev(msg.arg1 == 0, true);
                    return;
                case 4:
                    PlayerLog.info(PlayerLog.tag(TAG, this), "PLAY_COMMAND.NEXT,1");
                    if (intent != null && intent.getAction() != null) {
                        int actionSource = intent.getIntExtra(INTENT_EXTRA_KEY.ACTION_SOURCE, 0);
                        if (actionSource == ACTION_SOURCES.NOTIFICATION) {
                            StatisticsUtils.logAction("click", getString(ResourceIds.clickActionFormat, "playbar", "skip"));
                            StatisticsUtils.logId("g163");
                        } else if (actionSource == ACTION_SOURCES.APPWIDGET) {
                            StatisticsUtils.logAction("click", getString(ResourceIds.clickActionFormat, "widget", "skip"));
                            StatisticsUtils.logId("g162");
                        } else if (actionSource == ACTION_SOURCES.MEDIABUTTON) {
                            StatisticsUtils.logId("g161");
                        }
                        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, this), "PLAY_COMMAND.NEXT,2", PlayerLog.extras("extraData", intent.getIntExtra(INTENT_EXTRA_KEY.ACTION_SOURCE, 0)));
                    }
                    // Same rule as previous: arg1 0 notifies the client with event 4, and byUser
                    // forces it in ONE_LOOP.
                    next(msg.arg1 == 0, true);
                    return;
                case 49:
                    uiBinded = true;
                    // arg1 1 also enables download-progress and buffering events; unbinding below
                    // disables both.
                    needSendDownloadProgress = msg.arg1 == 1;
                    return;
                case 48:
                    uiBinded = false;
                    needSendDownloadProgress = false;
                    return;
                case 25: {
                    // Message 25 stars only a song that is not starred yet, and 26 acts only on a
                    // starred one. Both call starMusic, which sends STAR_ACTION back through
                    // onStartCommand as message 27. A null current song reaches starMusic and is
                    // ignored there.
                    MusicInfo current = getCurrentMusic();
                    if (current != null && current.isStarred()) {
                        return;
                    }
                    starMusic(current, msg.arg1);
                    return;
                }
                case 26: {
                    MusicInfo currentMusic = getCurrentMusic();
                    if (currentMusic != null && !currentMusic.isStarred()) {
                        return;
                    }
                    starMusic(currentMusic, msg.arg1);
                    return;
                }
                case 100: {
                    int errorCode = msg.arg1;
                    long errorMusicId;
                    UrlInfo urlInfo;

                    // obj can be a Long song id from onError, a SongUrlInfo, or anything else,
                    // which is treated as id 0. A non-zero id that differs from the current song
                    // is a stale error and is dropped; id 0 is always handled.
                    Object tmp = msg.obj;
                    if (tmp instanceof Long) {
                        errorMusicId = (Long) tmp;
                        urlInfo = null;
                    } else if (tmp instanceof SongUrlInfo) {
                        urlInfo = (SongUrlInfo) tmp;
                        errorMusicId = urlInfo.getId();
                    } else {
                        urlInfo = null;
                        errorMusicId = 0;
                    }

                    long currentMusicId = getCurrentMusicId();
                    PlayerLog.infoWithExtras(PlayerLog.tag(TAG, this), "ERROR_CODE_PLAY", PlayerLog.extras("errorCode", errorCode, "currentMusicId", currentMusicId, "errorMusicId", errorMusicId));
                    if (errorMusicId != 0 && currentMusicId != errorMusicId) {
                        return;
                    }
                    // Backend codes are mapped only for LocalPlayback. For -1004 the data source
                    // decides: a FileDataSource gives 1000, a source with error -1 gives 1010, any
                    // other source gives its own error code, and no source gives 1040. The
                    // MSDataSource wrapper is unwrapped to its main source first.
                    if (sPlayback instanceof LocalPlayback) {
                        if (errorCode == -1004) {
                            IBaseDataSource dataSource = sPlayback.getDataSource();
                            if (dataSource instanceof MSDataSource) {
                                dataSource = ((MSDataSource) dataSource).getMainDataSource();
                            }
                            if (dataSource instanceof FileDataSource) {
                                errorCode = 1000;
                            } else if (dataSource != null) {
                                errorCode = dataSource.getError();
                                if (dataSource instanceof HttpDataSource) {
                                    urlInfo = ((HttpDataSource) dataSource).getSongUrlInfo();
                                }
                                if (errorCode == -1) {
                                    errorCode = 1010;
                                }
                            } else {
                                errorCode = 1040;
                            }
                        } else if (errorCode == -1005) {
                            errorCode = 1020;
                        } else if (errorCode == -1006) {
                            errorCode = 1030;
                        } else if (errorCode == 1) {
                            errorCode = 1040;
                        } else if (errorCode == -1007) {
                            errorCode = 1050;
                        } else if (errorCode == -1008) {
                            errorCode = 1060;
                        }
                    }
                    // Stops with stopRecommand null and the mapped code, so the manager records
                    // the error before reporting begins.
                    stop(null, errorCode);

                    final MusicInfo currentCurMusicInfo = getCurrentMusic();
                    if (currentCurMusicInfo != null) {
                        PlayerMonitor.putExtra("playMode", (AudioNames.getPlayModeName(getPlayMode())));
                        PlayerMonitor.putExtra("audioType", (AudioNames.playType(PlayService.getPlayType())));
                        String bitrate = QualityHelper.INSTANCE.getQualityName(currentCurMusicInfo.getCurrentBitRate());
                        if (sPlayback != null) {
                            IDataSource dataSource = sPlayback.getDataSource();
                            if (dataSource != null) {
                                String type = dataSource.getDataSourceType() == IDataSource.DataSourceType.HTTP ? "remote" : dataSource instanceof FileDataSource ? "local" : "unknown";
                                PlayerMonitor.putExtra("audioFileType", (type));
                            }
                        }

                        PlayerMonitor.putExtra("audioQuality", (bitrate));
                        // needReportError tests the mapped code. A -1004 turned into 1010 is not
                        // in its list, so it reaches the client but not PlayerMonitor.
                        if (needReportError(errorCode)) {
                            PlayerMonitor.reportPlayError(currentCurMusicInfo, String.valueOf(errorCode), null);
                        }
                    }

                    // The client receives the mapped code and, when known, the URL info taken from
                    // the message or from the HttpDataSource.
                    sendMessageToClient(100, errorCode, 0, urlInfo);
                    return;
                }
                case 101: {
                    int hintCode = msg.arg1;
                    Object object = msg.obj;
                    // Keeps the type of the extra data, so the client receives a Long id, an
                    // Object[] such as the free-trial pair from handleFreeTrial, or null.
                    if (object instanceof Long) {
                        sendMessageToClient(101, hintCode, 0, (Long) object);
                        return;
                    }
                    if (object instanceof Object[]) {
                        sendMessageToClient(101, hintCode, 0, (Object[]) object);
                        return;
                    }
                    sendMessageToClient(101, hintCode, 0, null);
                    return;
                }
                case 102: {
                    Object obj = msg.obj;
                    if (obj instanceof Boolean) {
                        ((Boolean) obj).booleanValue();
                    }
                    // Prepares the current song's source again and restarts it at the current
                    // time; only LocalPlayback does this.
                    if (sPlayback instanceof LocalPlayback && sPlayerManager != null) {
                        playDataSource(sPlayerManager.prepareDataSource(), PlayService.getCurrentTime());
                    }
                    return;
                }
                case 103: {
                    Object obj = msg.obj;
                    if (obj instanceof Float) {
                        float value = (Float) obj;
                        if (sPlayback instanceof LocalPlayback) {
                            ((LocalPlayback) sPlayback).setMusicVoiceVolume(value);
                        }
                    }
                    return;
                }
                // sPlayback is dereferenced here, so the message needs a backend. After sending
                // the info, the break also hands the message to the manager.
                case 51:
                    if (sPlayerManager == null) return;
                    sendMusicInfoToClient(getCurrentMusic(), sPlayback.getPlayedTimeTotal());
                    break;
                case 62: {
                    MusicInfo currentPlayMusic = getCurrentMusic();
                    if (currentPlayMusic == null) return;
                    // The loop continues only while the backend is really playing; without a
                    // re-post it ends until togglePlayerTimer(true) restarts it.
                    if (PlayService.isRealPlaying()) {
                        boolean isNeedVisual = false;
                        if (!PlayHelper.getInstance().isLyricTimeUpdateDisabled()) {
                            isNeedVisual = LrcTimeUpdater.getInstance().updateLrcTime(PlayService.getCurrentTime(), currentPlayMusic.getFilterMusicId());
                        }
                        int delay = isNeedVisual ? POST_DELAYED_MS_LYRIC : POST_DELAYED_MS;
                        // The re-post comes before the widget check, so the lyric timing keeps
                        // updating even when no widget or notification lyric needs seek-bar
                        // updates.
                        mPlayerHandler.sendEmptyMessageDelayed(62, delay);
                        boolean needUpdatePlayer = (hasWidget || mRemoteViewManager.isLyricShowing());
                        if (!needUpdatePlayer) return;
                        long elapseRealTime = SystemClock.elapsedRealtime();
                        if ((elapseRealTime - mLastUpdateTime) > POST_DELAYED_MS) {
                            mLastUpdateTime = elapseRealTime;
                            seekBarChange(PlayService.getCurrentTime(), currentPlayMusic.getDuration(), true);
                        }
                    }
                    return;
                }
                case 63:
                    // The assignment records arg1 == 1 in hasWidget and starts the timer only when
                    // it is true; false does not stop a running loop.
                    if (hasWidget = (msg.arg1 == 1)) {
                        togglePlayerTimer(true);
                    }
                    return;
                case 64:
                    if (sPlayerManager != null && sPlayback != null && sPlayback instanceof AsidePlayback) {
                        AsidePlayback asidePlayback = (AsidePlayback) sPlayback;
                        sendXiaoIceMusicInfoToClient((MusicInfo) asidePlayback.getOuterMusicData(), sPlayback.getPlayedTimeTotal(), asidePlayback.getProgramId2(),
                                ((XiaoIcePlayManager) sPlayerManager).getSourceName(), asidePlayback.getPlayIndex());
                    }
                    return;
                case 67:
                    if (msg.obj instanceof Float) {
                        PlaySpeedManager.applySpeed(PlayService.this, sPlayback, playType, (Float) msg.obj);
                    }
                    return;
                case 68: {
                    Intent historyIntent = new Intent();
                    historyIntent.putExtra("history_cache_filename", (String) msg.obj);
                    setPlayResource(msg.what, historyIntent);
                    return;
                }
                case 137:
                    // Leaves car mode: exits radio mode, sends the current song with start time 0,
                    // releases the delegate and restores the manager it wrapped.
                    if (sPlayerManager instanceof CarModeDelegate) {
                        ((CarModeDelegate) sPlayerManager).exitRadioMode(true, true);
                        sendMusicInfoToClient(getCurrentMusic(), 0);
                        ((CarModeDelegate) sPlayerManager).release();
                        sPlayerManager = ((CarModeDelegate) sPlayerManager).getPlayback();
                    }
                    return;
                case 138: {
                    // Wraps whatever manager is current; when playback is paused or stopped, it
                    // marks the manager as playing and starts from the current time.
                    sPlayerManager = new CarModeDelegate<>(sPlayerManager, PlayService.this);
                    int currentTime = PlayService.getCurrentTime();
                    if (PlayService.isPlayingPausedByUserOrStopped()) {
                        sPlayerManager.setPlayState(Boolean.TRUE, -1);
                        play(currentTime);
                    }
                    return;
                }
                case 47:
                    // obj must be non-null; its text is parsed, so anything other than "true"
                    // (ignoring case) reads as false.
                    recentMusicRegisted = Boolean.parseBoolean(msg.obj.toString());
                    return;
                case 170:
                    // Reply 160 carries [devices, current device, volume, max volume], the same
                    // shape onDeviceChange sends.
                    sendMessageToClient(160, 0, 0, new Object[]{mDlnaPlayerManager.getDevices(), mDlnaPlayerManager.getCurrentDevice(), mDlnaPlayerManager.getVolume(), mDlnaPlayerManager.getMaxVolume()});
                    return;
                case 180: {
                    // Position and state are read before the old backend is told to stop. A null
                    // device returns to LocalPlayback; otherwise a DlnaPlayback is built whose URL
                    // resolver asks SongUrlInfoCacheManager for the current user. arg1 0 restarts
                    // the current list at the saved position.
                    int startPlayTime = sPlayback.getPlayedTimeTotal();
                    int state = sPlayback.getState();
                    sPlayback.setPlayWhenReady(false, true);
                    DlnaDevice device = (DlnaDevice) msg.obj;
                    mDlnaPlayerManager.selectDevice(device);
                    PlaybackControl loadingPlayback = null == device ? new LocalPlayback<MusicInfo>(PlayService.this)
                            :
                            new DlnaPlayback<MusicInfo>(PlayService.this, (songId, br, ft, fr) -> SongUrlInfoCacheManager.getInstance()
                                    .getSongUrlInfo(SessionManager.getInstance().getUserId2(), songId, br, ft, fr, null), mDlnaPlayerManager.getDlnaService());
                    switchToPlayer(loadingPlayback, msg.arg1 == 0, startPlayTime, state);
                    return;
                }
                case 190:
                    mDlnaPlayerManager.setVolume(msg.arg1);
                    return;
                case 200: {
                    int currentVolume = 0;
                    // Steps by 5 and clamps to the range 0 to max: volume 3 stepping down gives -2
                    // and becomes 0, and 98 stepping up with max 100 gives 103 and becomes 100.
                    int volume = mDlnaPlayerManager.getVolume() + (msg.arg1 == 1 ? 1 : -1) * 5;
                    if (volume >= 0) {
                        if (volume <= mDlnaPlayerManager.getMaxVolume()) currentVolume = volume;
                        else currentVolume = mDlnaPlayerManager.getMaxVolume();
                    }

                    mDlnaPlayerManager.setVolume(currentVolume);
                    return;
                }
                case 210:
                    sendMessageToClient(210, mDlnaPlayerManager.getVolume(), mDlnaPlayerManager.getMaxVolume(), null);
                    return;
                case 240:
                    // Message 240 arrives 500 ms after DLNA_SWITCH. arg1 1 registers the DLNA
                    // listener with the backend's callback and calls release; any other value
                    // stops DLNA playback.
                    if (msg.arg1 == 1) {
                        mDlnaPlayerManager.registerListener(PlayService.this, sPlayback.getCallback(), PlayService.this);
                        mDlnaPlayerManager.release();
                        return;
                    }
                    mDlnaPlayerManager.stopPlayback();
                    return;
                case 250:
                    mDlnaPlayerManager.stopPlayback();
                    return;
                case 261:
                    updateRemoteView();
                    return;
                case 262:
                case 263:
                    if (mRemoteViewManager != null) {
                        mRemoteViewManager.handlePlayerEvent(msg.what);
                    }
                    return;
                case 311:
                case 317: {
                    // The manager gets the message first and is dropped afterwards. Later next,
                    // prev and play calls then find no manager and send event 900 through
                    // startPlayPrivateFM.
                    PlaybackCallback tmpManager = sPlayerManager;
                    if (tmpManager != null) {
                        tmpManager.handleMessage(msg);
                    }
                    sPlayerManager = null;
                    return;
                }
                case 701: {
                    Object[] params = (Object[]) msg.obj;
                    // Needs three non-null values, and the second must parse as an int, or
                    // Integer.parseInt throws.
                    if (params != null && params.length >= 3) {
                        if (params[0] != null && params[1] != null && params[2] != null) {
                            MusicProxyServer.getInstance().refreshVideoCache(params[0].toString(), Integer.parseInt(params[1].toString()), params[2].toString());
                        }
                    }
                    return;
                }
                case 800:
                    if (sPlayerManager instanceof XiaoIcePlayManager) {
                        // Only an id above 0 is acted on; it clears stop-after-complete and tells
                        // the client about a skip (event 4) before jumping to the shared item.
                        long shareMusicId = msg.obj instanceof Long ? (Long) msg.obj : 0L;
                        if (shareMusicId > 0) {
                            onStopPlayAfterComplete();
                            sendMessageToClient(4, 0, 0, null);
                            IotLogger.e("MsShare", ">>>>to play share music");
                            ((XiaoIcePlayManager) sPlayerManager).skipToProgram(shareMusicId);
                        }
                    }
                    return;
                case 801:
                    if (sPlayerManager instanceof XiaoIcePlayManager) {
                        onStopPlayAfterComplete();
                        sendMessageToClient(4, 0, 0, null);
                        ((XiaoIcePlayManager) sPlayerManager).resetAndRequest();
                    }
                    return;
                case 1200:
                    if (mRemoteViewManager != null) {
                        mRemoteViewManager.setFloatLyricState(msg.arg1 == 1, msg.arg2);
                    }
                    return;
                case 1201:
                    if (mRemoteViewManager != null) {
                        // obj must be a non-null Boolean, because it is unboxed.
                        mRemoteViewManager.setFloatLyricLocked((Boolean) msg.obj);
                    }
                    return;
                case 5400:
                    Log.e("QuickPlayOpt", "PlayHandler QUICK_LISTEN_TRY_AUTO_PLAY");
                    QuickListenPlayHelper.INSTANCE.tryAutoPlayQuickListen(PlayService.this, sPlayerManager);
                    return;
                case 5402: {
                    Object obj = msg.obj;
                    if (obj instanceof Long) {
                        QuickListenPlayHelper.INSTANCE.forcePlayQuickListen((Long) obj, msg.arg1, PlayService.this, sPlayerManager);
                    }
                    return;
                }
                case 5403: {
                    Object recObj = msg.obj;
                    // A missing or non-Long obj is passed on as a null program id.
                    Long programId = recObj instanceof Long ? (Long) recObj : null;
                    QuickListenPlayHelper.INSTANCE.forcePlayAdjacentSong(programId, msg.arg1, PlayService.this, sPlayerManager);
                    return;
                }
                default:
                    // Unknown codes are dropped here and never reach the manager.
                    return;
            }
            // Reached only through break cases. The local copy keeps the call working even if a
            // handler step replaced sPlayerManager.
            PlaybackCallback tmpManager = sPlayerManager;
            if (tmpManager != null) {
                tmpManager.handleMessage(msg);
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PlayerLog.info(PlayerLog.tag(TAG, this), "in onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Starts the current entry from 0 using the manager's source for the current item; does
     * nothing without a manager.
     */
    public void gotoPlay() {
        FmPlayer manager = sPlayerManager;
        if (manager == null) return;
        playDataSource(manager.getDataSourceForCurrent());
    }

    public void runOnPlayerHandler(Message msg) {
        // Comparing thread ids makes the call synchronous when already on the player thread, so
        // ordering with the caller's own work is kept.
        if (Thread.currentThread().getId() == mPlayerHandlerThread.getId()) {
            mPlayerHandler.handleMessage(msg);
        } else if (mPlayerHandlerThread.isAlive()) {
            mPlayerHandler.sendMessage(msg);
        }
    }

    public void onListenTogetherSync() {

    }

    public void onPrepareDataSourceHintOrError() {

    }

    /**
     * Values of the ACTION_SOURCE extra. handleMessageInner uses NOTIFICATION, APPWIDGET and
     * MEDIABUTTON to choose which statistic to log.
     */
    public static final class ACTION_SOURCES {
        public static final int APPWIDGET = 2;
        public static final int NOTIFICATION = 1;
        public static final int MEDIABUTTON = 3;
        public static final int LOCK_SCREEN = 4;
        public static final int PLAYER_ACTIVITY = 5;
        public static final int MUSICBASE_ACTIVITY = 6;
        public static final int FORD_VECHILE = 7;
        public static final int EARPHONE = 8;
        public static final int FLOAT_RECOGNIZE = 9;
        public static final int MEDIA_SESSION = 10;
        public static final int VOICECONTROL = 11;
    }


    /**
     * Values for playMode. ONE_LOOP makes automatic next and prev skip their client events, and
     * RANDOM makes setPlayResource copy the random list into the extra info.
     */
    public interface PLAYMODE {
        int ORDER = 1;
        int RANDOM = 2;
        int ONE_LOOP = 3;
        int AI = 4;
        int FOCUS = 5;
        int LOOP = 6;
        int INFINITE = 7;
    }

    public interface SUB_PLAY_MODE {
        int NONE = 0;
        // 服务器随机
        int SERVER_RANDOM = 1;
    }

    /**
     * Extra keys read by setPlayResource, onStartCommand and addPlayContentFileDescriptor; intents
     * built elsewhere must use the same keys.
     */
    public interface INTENT_EXTRA_KEY {
        String PLAYTYPE = "playType";
        String TARGET_TO_SEEK = "targetToSeek";
        String POSITION = "position";
        String PLAYMODE = "playMode";
        String PLAYACTION = "playaction";
        String CONTENT = "content";
        String EXTRA = "extra";
        String RANDOM_LIST = "random_list";

        String MUSIC_ID = "music_id";
        String USER_ID = "user_id";
        String ACTION_SOURCE = "action_source";
        String LISTEN_TOGETHER_NO_NEED_UPLOAD = "listen_together_no_need_upload";
        String FORCE_REFRESH_SP = "force_refresh_sp";
        String FROMALL = "fromAll";
        String FROM_START_FOREGROUND = "FROM_START_FOREGROUND";
        String NEED_PAUSE_FOR_MUSIC_TYPE = "need_pause_for_music_type";
        String FORDLNA = "forDlna";
        String LISTEN_TOGETHER_MODE_INIT_OR_EXIT = "listen_together_mode_init";
    }

    /**
     * isValidPlayType accepts all of these except NORMAL, UNKNOWN, MUSIC_RECOMMEND_TYPE and AIDJ,
     * so in release builds setPlayResource ignores those four.
     */
    @Deprecated
    public interface PLAYTYPE {
        int NORMAL = 0;
        int DJ = 1;
        int MUSIC = 2;
        int UNKNOWN = 3;
        int RADIO = 6;
        int SPORT_RADIO = 7;
        int VEHICLE_RADIO = 8;
        int XIAO_ICE = 9;
        int CHILD_MUSIC = 10;
        int CHILD_PROGRAM = 11;
        int SATI = 12;
        int CLASSICAL_RADIO = 13;
        int FM_LIKE = 16;
        int HORIZONTAL_SCENE_RADIO = 17;
        int MUSIC_RECOMMEND_TYPE = 14;
        int AIDJ = 15;
        int QUICK_LISTEN = 18;
    }

    /**
     * The factory also receives the previous manager. A null result throws, which ends
     * setPlayResource after this.playType and this.playMode were already updated but before any
     * playback starts.
     */
    private void initPlayerManager(Serializable content, PlayExtraInfo extra, int lastPlayType, int playType, int playMode, int posotion, int targetToSeek, int fromType, boolean fromNewResource, boolean fromAll) {

        FmPlayer manager = BasePlayerController.createPlayer(this, content, extra, lastPlayType, playType, playMode, posotion, targetToSeek, fromType, fromNewResource, sPlayerManager, fromAll);

        if (manager == null) {
            throw new RuntimeException("init PlayerManager failed:" + playType);
        }
        sPlayerManager = manager;
    }

    /**
     * The tag is suffixed with this service's hash code, so logs from different service instances
     * can be told apart.
     */
    private void log(String tag, String msg) {
        PlayerLog.info(tag + ":" + String.valueOf(hashCode()), msg);
    }

    /**
     * Logs only in debug builds; returns Log.d's result there and 0 otherwise.
     */
    public static int pLog(String msg) {
        if (AppUtils.isDebug()) {
            return Log.d("PlayService", msg);
        }
        return 0;
    }

    /**
     * Can be called from any thread; the work runs on the player thread. Updates whose matched id
     * or bitrate differ from the current song are ignored, so progress from a preload or an old
     * quality cannot overwrite the current value.
     */
    public void updateDownloadPercent(long percent, long matchedId, int qualityBitrate, long length) {
        runOnPlayerHandler(new Runnable() {

            @Override
            public void run() {
                if (sPlayerManager == null) return;
                MusicInfo currentMusic = sPlayerManager.getCurrentMusic();
                if (currentMusic == null || matchedId != currentMusic.getMatchedMusicId() || qualityBitrate != currentMusic.getCurrentBitRate() || sPlayback.getDataSource() == null) return;
                // PlaybackUtils converts the percentage into estimated playable milliseconds for
                // the current meta.
                alreadyDownloadProcess = PlaybackUtils.estimatePlayTime(sPlayback.getDataSource().getBizMusicMeta(), percent);
                sendDownloadProgress(currentMusic.getId());
            }
        });
    }

    /**
     * XIAO_ICE gets an AsidePlayback and every other type a LocalPlayback. shouldPlayInCurrentList
     * is false, so nothing starts playing.
     */
    public void switchPlayback(int playType) {
        PlaybackControl<MusicInfo> playback = playType == PLAYTYPE.XIAO_ICE ? new AsidePlayback<MusicInfo>(PlayService.this) : new LocalPlayback<MusicInfo>(PlayService.this);
        switchToPlayer(playback, false, 0, 6);
    }

    public void switchToMsPlayback() {
        // The current backend gets setPlayWhenReady(false, true) before the switch;
        // switchToLocalPlayback does the same, but only when leaving an AsidePlayback.
        sPlayback.setPlayWhenReady(false, true);
        switchPlayback(PLAYTYPE.XIAO_ICE);
    }

    public void switchToLocalPlayback() {
        if (sPlayback instanceof AsidePlayback) {
            sPlayback.setPlayWhenReady(false, true);
            switchPlayback(PLAYTYPE.NORMAL);
        }
    }

    /**
     * Takes the old backend's source before the swap, so the new backend can continue the same
     * item. A source present restarts at startPlayTime with negatives clamped to 0; no source
     * falls back to play() from 0.
     */
    private void switchToPlayer(PlaybackControl playback, boolean shouldPlayInCurrentList, int startPlayTime, int state) {
        if (playback == null) {
            throw new IllegalArgumentException("Playback cannot be null");
        }

        final IDataSource<MusicInfo> source = sPlayback.getDataSource();
        playback.setCallback(this);
        sPlayback = playback;
        if (shouldPlayInCurrentList) {
            if (source == null) {
                play();
            } else {
                playDataSource(source, (startPlayTime < 0) ? 0 : startPlayTime);
            }
        }
    }

    /**
     * Without a manager, startPlayPrivateFM tells the client with event 900 instead of playing.
     */
    public void playTarget(int targetToSeek, final int position) {
        FmPlayer manager = sPlayerManager;
        if (manager == null) {
            startPlayPrivateFM();
            return;
        }
        playDataSource(manager.getDataSource(), targetToSeek);
    }

    public void playTargetBitrate(int targetToSeek, int targetQuality) {
        playTargetBitrate(targetToSeek, targetQuality, false);
    }

    /**
     * forceUpdateMeta is passed to the manager with the quality, so the source for the requested
     * bitrate is built before seeking to targetToSeek.
     */
    public void playTargetBitrate(int targetToSeek, int targetQuality, boolean forceUpdateMeta) {
        FmPlayer manager = sPlayerManager;
        if (manager == null) {
            startPlayPrivateFM();
            return;
        }
        playDataSource(manager.getDataSourceAt(targetQuality, forceUpdateMeta), targetToSeek);
    }

    public void play() {
        play(0);
    }

    /**
     * Uses the manager's prepareDataSource, unlike gotoPlay and playTarget, which ask for other
     * sources.
     */
    public void play(final int position) {
        FmPlayer manager = sPlayerManager;
        if (manager == null) {
            startPlayPrivateFM();
            return;
        }
        playDataSource(manager.prepareDataSource(), position);
    }

    /**
     * In the play process the statics hold the live backend, so it answers directly; other
     * processes have their own copies of these statics, so the query goes through PlayHelper. Most
     * static queries below follow this pattern.
     */
    public static boolean isDlnaPlaying() {
        if (ProcessUtils.isPlayProcess()) {
            return isDlnaPlayingInner();
        }
        return PlayHelper.getInstance().isDlnaPlaying();
    }

    private static boolean isDlnaPlayingInner() {
        return sPlayback instanceof DlnaPlayback;
    }

    /**
     * 播放或恢复播放
     */
    public void playOrResume() {
        // A stopped backend is resumed in place; otherwise the current song is prepared again and
        // started at the current time.
        if (sPlayback.isStopped()) {
            sPlayback.resume();
            PlayerLog.info(PlayerLog.tag(TAG, this), ">>>in resume current time:" + getCurrentTime());
            return;
        }
        PlayerLog.info(PlayerLog.tag(TAG, this), ">>>in play");
        play(getCurrentTime());
    }

    /**
     * Sets only the field; unlike switchPlayModeWithCurPlayType, it neither saves the mode nor
     * notifies the client.
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public boolean isPlayModeOneLoop() {
        return playMode == PLAYMODE.ONE_LOOP;
    }

    /**
     * Automatic previous: the client is notified, except in ONE_LOOP.
     */
    private void prev() {
        prev(true, false);
    }

    private void prev(final boolean needCallback, final boolean byUser) {
        IotLogger.verbose(TAG, ">>>next:" + needCallback + "," + byUser);
        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, this), ">>>prev:", PlayerLog.extras("needCallback", needCallback, "byUser", byUser));
        // A manual prev or next cancels a pending finish-then-stop request.
        onStopPlayAfterComplete();
        FmPlayer manager = sPlayerManager;
        if (manager == null) {
            startPlayPrivateFM();
            return;
        }
        if (needCallback) {
            // The client hears about automatic moves only outside ONE_LOOP; moves by the user
            // always produce event 5.
            if (playMode != PLAYMODE.ONE_LOOP || byUser) {
                sendMessageToClient(5, 0, 0, null);
            }
        }
        playDataSource(manager.getDataSourceForPrevious(byUser));
    }

    private void next() {
        if (getCurrentMusic() != null) {
            getCurrentMusic().getFilterMusicId();
        }
        // Used for automatic advance from onCompletion, so byUser is false and the ONE_LOOP rule
        // applies.
        next(true, false);
    }

    private void next(final boolean needCallback, final boolean byUser) {
        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, this), ">>>next:", PlayerLog.extras("needCallback", needCallback, "byUser", byUser));
        onStopPlayAfterComplete();
        FmPlayer manager = sPlayerManager;
        if (manager == null) {
            startPlayPrivateFM();
            return;
        }
        PlayerLog.debug(PlayerLog.tag(TAG, this), ">>>>next2");
        if (needCallback) {
            if (playMode != PLAYMODE.ONE_LOOP || byUser) {
                sendMessageToClient(4, 0, 0, null);
            }
        }
        // The elapsed time covers nextDataSource and the whole playDataSource call and is logged
        // as "nextTime".
        long timeStamp = System.currentTimeMillis();
        playDataSource(manager.nextDataSource(byUser));
        long results = System.currentTimeMillis() - timeStamp;
        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, this), "next: time:", PlayerLog.extras("nextTime", results));
    }

    private void stop() {
        stop(Boolean.TRUE, -1);
    }

    public void stop(final Boolean stopRecommand, int errorCode) {
        stop(stopRecommand, errorCode, true, false);
    }

    public void stop(final Boolean stopRecommand, int errorCode, boolean updatePlayer) {
        stop(stopRecommand, errorCode, updatePlayer, false);
    }

    /**
     * updatePlayer false skips telling the manager about the stop, which setPlayResource uses for
     * sport and SATI loads. The backend's setPlayWhenReady always receives true and isRetry.
     */
    public void stop(final Boolean stopRecommand, int errorCode, boolean updatePlayer, boolean isRetry) {
        onStopPlayAfterComplete();
        if (updatePlayer) {
            FmPlayer manager = sPlayerManager;
            if (manager != null) {
                manager.setPlayState(stopRecommand, errorCode);
            }
        }
        sPlayback.setPlayWhenReady(true, isRetry);
    }

    public void pause() {
        onStopPlayAfterComplete();
        // The notification shows paused before the backend pauses, so the remote views update even
        // if the backend reports late.
        updateRemoteViewToPause();
        sPlayback.pause();
    }

    /**
     * Clearing the flag also resets the notification state to 0; this runs on every transport
     * command and on onAudioBecomingNosiy.
     */
    private void onStopPlayAfterComplete() {
        if (stopPlayAfterComplete) {
            stopPlayAfterComplete = false;
            NeteaseMusicUtils.setNotificationState(0);
        }
    }

    public MusicInfo getCurrentMusic() {
        FmPlayer manager = sPlayerManager;
        return manager != null ? manager.getCurrentMusic() : null;
    }

    /**
     * A CarModeDelegate's current item is cast to Program, a ProgramPlayer reports its own
     * program, and any other manager gives null.
     */
    public Program getCurrentProgram() {
        FmPlayer manager = sPlayerManager;
        if (manager == null) {
            return null;
        }

        Program program = null;
        if (manager instanceof CarModeDelegate) {
            program = (Program) manager.getCurrent();
        } else if (manager instanceof ProgramPlayer) {
            program = ((ProgramPlayer) manager).getCurrentProgram();
        }
        return program;
    }

    public static ArrayList<SimpleMusicInfo> getPlayingMusicList() {
        if (ProcessUtils.isPlayProcess()) {
            return getPlayingMusicListInner();
        }
        // PlayHelper's list is returned as is when it is already an ArrayList, otherwise copied
        // into one.
        List<SimpleMusicInfo> list = PlayHelper.getInstance().getPlayingMusicList();
        if (list instanceof ArrayList) {
            return (ArrayList<SimpleMusicInfo>) list;
        }
        return new ArrayList<>(list);
    }

    /**
     * Program managers convert songs together with their program list. A NullPointerException is
     * logged with its stack trace to dev statistics, and a ConcurrentModificationException (the
     * queue changing during conversion) is only printed; both give an empty list.
     */
    private static ArrayList<SimpleMusicInfo> getPlayingMusicListInner() {
        FmPlayer manager = sPlayerManager;
        if (manager == null) {
            return new ArrayList<>();
        }

        try {
            if (manager instanceof ProgramPlayer) {
                List<Program> programList = ((ProgramPlayer) manager).getMusicList();
                return PlayConvertHelper.convertMusicInfoListToSimpleMusicInfos(sPlayerManager.getMusics(), programList);
            }
            PlayerLog.infoRaw(TAG, "getPlayingMusicList Inner sPlayerManager.getMusic" + sPlayerManager.getMusics().size());
            return PlayConvertHelper.convertMusicInfoListToSimpleMusicInfos(sPlayerManager.getMusics());
        } catch (NullPointerException e) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            StatisticsUtils.logDevBi("getPlayingMusicListInner", "stacktrace", writer.toString());
            printWriter.close();
            e.printStackTrace();
            return new ArrayList<>();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Uses the member playType: UNKNOWN gives 0, program types give the current program's id or 0,
     * and everything else gives the current song's id.
     */
    public long getCurrentId() {
        int playType = this.playType;
        if (playType == PLAYTYPE.UNKNOWN) {
            return 0;
        }
        if (isProgramType(playType)) {
            Program program = getCurrentProgram();
            return program == null ? 0 : program.getId();
        } else {
            return getCurrentMusicId();
        }

    }

    @Override
    public long getCurrentPlayingId() {
        return getPlayingId();
    }

    public long getCurrentMusicId() {
        MusicInfo music = getCurrentMusic();
        return music == null ? 0 : music.getId();
    }

    @Override
    public long getCurrentMusicDuration() {
        return getCurrentMusic() != null ? getCurrentMusic().getDuration() : 0;
    }

    /**
     * Returns the manager's getLoopMode() value, or 0 without a manager, the same value
     * getCurrentPlayIndexInner returns.
     */
    public int getCurrentIndex() {
        FmPlayer manager = sPlayerManager;
        return manager != null ? manager.getLoopMode() : 0;
    }

    public Object getCurrentRef() {
        FmPlayer manager = sPlayerManager;
        if (manager == null) return null;
        return manager.getCurrent();
    }

    public List getRefs() {
        FmPlayer manager = sPlayerManager;
        if (manager == null) return null;
        return manager.getMusicList();
    }

    public FmPlayer getCurrentPlayerManager() {
        return sPlayerManager;
    }

    public PlaybackService getMusicPlayerMananger() {
        FmPlayer manager = sPlayerManager;
        return manager instanceof PlaybackService ? (PlaybackService) manager : null;
    }

    /**
     * The next three casts need the caller to know the manager's type; any other manager throws
     * ClassCastException.
     */
    private UserFmPlayer getFmPlayerMananger() {
        return (UserFmPlayer) sPlayerManager;
    }

    private ProgramPlayer getProgramPlayerMananger() {
        return (ProgramPlayer) sPlayerManager;
    }

    private PlayQueueSource getPlayerListBasicPlayerManager() {
        return (PlayQueueSource) sPlayerManager;
    }

    public DlnaController getDlnaPlayerManager() {
        return mDlnaPlayerManager;
    }

    public int getDownloadSpeed() {
        return IotHttpBaseDataSourceProxy.getDownloadSpeed();
    }

    public long getMusicStartLogTime() {
        return startLogTime;
    }

    public IDataSource getPlayBackDataSource() {
        PlaybackControl<MusicInfo> playback = sPlayback;
        return playback != null ? playback.getDataSource() : null;
    }

    @Override
    public float getPlaySpeed() {
        return PlaySpeedManager.getSpeed(getMemeberPlayType());
    }

    public Handler getPlayerHandler() {
        return mPlayerHandler;
    }

    /**
     * Ids follow queue order and duplicates are kept; null means no manager, and an empty list
     * means an empty queue.
     */
    @Override
    @Nullable
    public List<Long> getPlaylistIds() {
        FmPlayer manager = sPlayerManager;
        if (manager == null) {
            return null;
        }
        List<MusicInfo> musics = manager.getMusics();
        List<Long> ids = new ArrayList<>(musics.size());
        for (MusicInfo info : musics) {
            ids.add(info.getId());
        }
        return ids;
    }

    /**
     * Returns the manager's getPlayIndex() value, or 128000 when no manager exists.
     */
    @Override
    public int getUserQualitySettings() {
        FmPlayer manager = sPlayerManager;
        if (manager != null) {
            return manager.getPlayIndex();
        }
        return 128000;
    }

    @Override
    @Nullable
    public List<Long> allHeartMusicIds() {
        // Star ids are kept as strings; entries that do not parse as longs are skipped, and a null
        // set gives an empty list.
        Set<String> myStarMusicIds = Profile.getMyStarMusicIds();
        if (myStarMusicIds == null) {
            return new ArrayList<>();
        }
        List<Long> ids = new ArrayList<>(myStarMusicIds.size());
        for (String id : myStarMusicIds) {
            try {
                ids.add(Long.parseLong(id));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    /**
     * Sends 8 rows, each [prev, current, next]: images, names, singers, albums, video flags,
     * matched ids, inner album images, and program immersive resources. Radio types use the
     * current song as prev and an empty MusicInfo when there is no next; any other missing member
     * cancels the send.
     */
    public void sendCoverToClient() {
        FmPlayer manager = sPlayerManager;
        if (manager == null) return;
        boolean isRadio = isRadioType();
        final MusicInfo current = getCurrentMusic();
        MusicInfo prev = isRadio ? current : manager.getLastMusic();
        MusicInfo next = manager.getNextMusicInfo();
        if (isRadio && next == null) next = new MusicInfo();
        if (prev == null || next == null || current == null) return;
        Object[][] covers = new Object[8][];
        covers[0] = new String[]{prev.getAlbum().getImage(), current.getAlbum().getImage(), next.getAlbum().getImage()};
        covers[1] = new String[]{prev.getMusicNameAndTransNames(null, Boolean.FALSE).toString(), current.getMusicNameAndTransNames(null, Boolean.FALSE).toString(), next.getMusicNameAndTransNames(null, Boolean.FALSE).toString()};
        covers[2] = new String[]{prev.getSingerNameAliasIfExist(playType), current.getSingerNameAliasIfExist(playType), next.getSingerNameAliasIfExist(playType)};
        covers[3] = new String[]{prev.getAlbumName(), current.getAlbumName(), next.getAlbumName()};
        covers[4] = new Boolean[]{prev.isHasVideo(), current.isHasVideo(), next.isHasVideo()};
        covers[5] = new Long[]{prev.getMatchedMusicId(), current.getMatchedMusicId(), next.getMatchedMusicId()};
        covers[6] = new String[]{prev instanceof LocalMusicInfo ? ((LocalMusicInfo) prev).getInnerAlbumImage() : "", current instanceof LocalMusicInfo ? ((LocalMusicInfo) current).getInnerAlbumImage() : "", next instanceof LocalMusicInfo ? ((LocalMusicInfo) next).getInnerAlbumImage() : ""};
        // Row 7 is filled only for program playback when all three programs exist; otherwise it
        // stays null.
        if (isPlayingProgram() && manager instanceof ProgramPlayer) {
            ProgramPlayer controller = (ProgramPlayer) manager;
            Program prevProgram = controller.getPreviousProgram();
            Program nextProgram = controller.getNextProgram();
            Program currentProgram = getCurrentProgram();
            if (prevProgram != null && nextProgram != null && currentProgram != null) {
                covers[7] = new ImmersiveRes[]{prevProgram.getImmersiveRes(), currentProgram.getImmersiveRes(), nextProgram.getImmersiveRes()};
            }
        }
        sendMessageToClient(10, 0, 0, covers);
    }

    public static boolean canAddMusicToNextPlay() {
        if (ProcessUtils.isPlayProcess()) {
            return canAddMusicToNextPlayInner();
        }

        return PlayHelper.getInstance().canAddMusicToNextPlay();
    }

    /**
     * True when nothing is loaded yet or the MUSIC type is playing.
     */
    private static boolean canAddMusicToNextPlayInner() {
        return (isPlayerNotInitInner() || isPlayingMusicInfoInner());
    }

    public static boolean isPlayerNotInit() {
        if (ProcessUtils.isPlayProcess()) {
            return isPlayerNotInitInner();
        }
        return PlayHelper.getInstance().isPlayerNotInit();
    }

    /**
     * Not initialised means no current song and not playing; a paused queue with a song counts as
     * initialised.
     */
    private static boolean isPlayerNotInitInner() {
        return (getPlayingMusicInfo() == null && isPlayingPausedByUserOrStoppedInner());
    }

    private static boolean isPlayingMusicInfoInner() {
        return getPlayTypeInner() == PLAYTYPE.MUSIC;
    }

    public static boolean isPlayingProgram() {
        if (ProcessUtils.isPlayProcess()) {
            return isPlayingProgramInner();
        }
        return PlayHelper.getInstance().isPlayTypeOne();
    }

    private static boolean isPlayingProgramInner() {
        return getPlayType() == PLAYTYPE.DJ;
    }

    public static boolean isPlayingProgram(long programId) {
        if (ProcessUtils.isPlayProcess()) {
            return isPlayingProgramInner(programId);
        }
        return PlayHelper.getInstance().isPlayingProgram(programId);
    }

    private static boolean isPlayingProgramInner(long programId) {
        return getPlayingProgram() != null && getPlayingProgram().getId() == programId;
    }

    public static boolean isPlayingRadio() {
        if (ProcessUtils.isPlayProcess()) {
            return isPlayingRadioInner();
        }
        return PlayHelper.getInstance().isPlayTypeSpecial();
    }

    /**
     * Counts RADIO, CLASSICAL_RADIO and HORIZONTAL_SCENE_RADIO only; FM_LIKE, which isRadioType
     * includes, is not counted here.
     */
    private static boolean isPlayingRadioInner() {
        int playType = getPlayType();
        return (playType == PLAYTYPE.RADIO
                || playType == PLAYTYPE.CLASSICAL_RADIO || playType == PLAYTYPE.HORIZONTAL_SCENE_RADIO);
    }

    public static boolean isPlayingRadio(long dJRadioId) {
        if (ProcessUtils.isPlayProcess()) {
            return isPlayingRadioInner(dJRadioId);
        }
        return PlayHelper.getInstance().isPlayingRadio(dJRadioId);
    }

    private static boolean isPlayingRadioInner(long dJRadioId) {
        return (getPlayingProgram() != null
                && getPlayingProgram().getRadioId() == dJRadioId);
    }

    public static boolean isPlayingSportRadio() {
        if (ProcessUtils.isPlayProcess()) {
            return isPlayingSportRadioInner();
        }
        return PlayHelper.getInstance().isPlayingSportRadio();
    }

    private static boolean isPlayingSportRadioInner() {
        return getPlayType() == PLAYTYPE.SPORT_RADIO;
    }

    private static boolean isPlayingVehicleRadioProgramInner() {
        return getPlayType() == PLAYTYPE.VEHICLE_RADIO;
    }

    public static boolean isStopPlayAfterComplete() {
        if (ProcessUtils.isPlayProcess()) {
            return isStopPlayAfterCompleteInner();
        }
        return PlayHelper.getInstance().isStopPlayAfterComplete();
    }

    private static boolean isStopPlayAfterCompleteInner() {
        return stopPlayAfterComplete;
    }

    public static boolean isVehiclePlayerManager() {
        return sPlayerManager instanceof CarModeDelegate;
    }

    /**
     * Asks both the local cache check and PlayHelper in any process; either one answering true is
     * enough.
     */
    public static boolean isMusicCacheComplete(long id) {
        return isMusicCacheCompleteInner(id) || PlayHelper.getInstance().isMusicCacheComplete(id);
    }

    private static boolean isMusicCacheCompleteInner(long id) {
        return BasePlayerController.isCached(id);
    }

    public static Set<Pair<Integer, String>> getMusicCacheInfo(long id) {
        if (ProcessUtils.isPlayProcess()) {
            return BasePlayerController.getCachedFiles(id);
        }
        return PlayHelper.getInstance().getMusicCacheInfo(id);
    }

    /**
     * Outside the play process this always returns null; inside it returns the first queue entry
     * with that id.
     */
    public static MusicInfo getMusicInPlayingList(long id) {
        if (ProcessUtils.isPlayProcess()) {
            FmPlayer manager = sPlayerManager;
            if (manager == null) return null;
            List<MusicInfo> infos = manager.getMusics();
            if (infos == null) return null;
            for (MusicInfo info : infos) {
                if (info.getId() == id) {
                    return info;
                }
            }
        }

        return null;
    }

    private boolean isMusicDownloaded(MusicInfo musicInfo) {
        return BasePlayerController.hasPlayableCache(musicInfo);
    }

    public static boolean isPlayingPausedByUserOrStopped() {
        if (ProcessUtils.isPlayProcess()) {
            return isPlayingPausedByUserOrStoppedInner();
        }
        return PlayHelper.getInstance().isPlayingPausedByUserOrStopped();
    }

    private static boolean isPlayingPausedByUserOrStoppedInner() {
        PlaybackControl<MusicInfo> playback = sPlayback;
        return playback == null || !playback.isPlaying();
    }

    /**
     * No backend, state 1 or state 0 all count as stopped.
     */
    public static boolean isPlayingStopped() {
        PlaybackControl<MusicInfo> playback = sPlayback;
        return playback == null || playback.getState() == 1 || sPlayback.getState() == 0;
    }

    public static boolean isRealPlaying() {
        if (ProcessUtils.isPlayProcess()) {
            return isRealPlayingInner();
        }
        return PlayHelper.getInstance().isRealPlaying();
    }

    /**
     * Dereferences sPlayback directly, so it needs onCreate to have run in this process.
     */
    public static boolean isRealPlayingInner() {
        return sPlayback.isRealPlaying();
    }

    public static int getPlayingState() {
        if (ProcessUtils.isPlayProcess()) {
            return getPlayingStateInner();
        }
        return PlayHelper.getInstance().getPlayingState();
    }

    /**
     * Returns 3 while really playing, 6 while a song is loaded and playing has been requested but
     * is not yet real, and 1 otherwise; these are the same status values onPlaybackStatusChanged
     * handles.
     */
    private static int getPlayingStateInner() {
        if (isRealPlayingInner()) {
            return 3;
        }
        if (getPlayingMusicInfo() != null && !isPlayingPausedByUserOrStoppedInner()) {
            return 6;
        }
        return 1;
    }

    /**
     * Tri-state: null while nothing is loaded, true in car mode regardless of type, otherwise
     * whether the current type differs from playType.
     */
    public static Boolean isNotPlayingSomePlayType(int playType) {
        int curPlayType = getPlayType();
        if (curPlayType == PLAYTYPE.UNKNOWN) return null;
        return isOpenVehiclePlayer() || curPlayType != playType;
    }

    public static boolean isOpenVehiclePlayer() {
        if (ProcessUtils.isPlayProcess()) {
            FmPlayer manager = sPlayerManager;
            return (manager != null && manager instanceof CarModeDelegate);
        }
        return PlayHelper.getInstance().isOpenVehiclePlayer();
    }

    /**
     * Looks for the process named after the package, then for a running service of this class with
     * the same pid; a PlayService running under another process name returns false.
     */
    public static boolean isRunning() {
        Context app = NeteaseMusicApplication.getInstance();
        ActivityManager mActivityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
        if (processList == null) return false;
        String myProcessName = app.getPackageName();
        for (int i = processList.size() - 1; i >= 0; i--) {
            ActivityManager.RunningAppProcessInfo appProcess = processList.get(i);
            if (appProcess.processName.equals(myProcessName)) {
                List<ActivityManager.RunningServiceInfo> mRunningServiceInfos = mActivityManager.getRunningServices(Integer.MAX_VALUE);
                if (mRunningServiceInfos != null) {
                    for (ActivityManager.RunningServiceInfo serviceInfo : mRunningServiceInfos) {
                        if (appProcess.pid == serviceInfo.pid && PlayService.class.getName().equals(serviceInfo.service.getClassName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static int getAudioSessionId() {
        if (ProcessUtils.isPlayProcess()) {
            return getAudioSessionIdInner();
        }
        return PlayHelper.getInstance().getAudioSessionId();
    }

    /**
     * Only LocalPlayback exposes an audio session; other backends and a missing backend give 0.
     */
    private static int getAudioSessionIdInner() {
        PlaybackControl<MusicInfo> playback = sPlayback;
        return playback instanceof LocalPlayback ? ((LocalPlayback) playback).getAudioSessionId() : 0;
    }

    public static int getCurrentPlayIndex() {
        if (ProcessUtils.isPlayProcess()) {
            return getCurrentPlayIndexInner();
        }
        return PlayHelper.getInstance().getCurrentPlayIndex();
    }

    public static int getCurrentPlayIndexInner() {
        FmPlayer manager = sPlayerManager;
        return manager != null ? manager.getLoopMode() : 0;
    }

    public static int getCurrentPosition() {
        return sPlayback.getPlayMode();
    }

    public static String getPlayBufferLogs() {
        return sPlayback.getSourceId();
    }

    public static int getPlayedTime(long id) {
        return sPlayback.getPlayedTime(id);
    }

    public static int getPlayedTimeWithSpeed(long id) {
        return sPlayback.getPlayedTimeWithSpeed(id);
    }

    /**
     * Requests a square image one fifth of the screen width: a 1080-pixel screen gives 216 by 216.
     */
    public static String getPlayerAlbumImageUrl(String url) {
        int size = DisplayUtils.getScreenWidth() / 5;
        return ImageUrlUtils.resize(url, size, size);
    }

    public static PlayExtraInfo getPlayingExtraInfo() {
        if (ProcessUtils.isPlayProcess()) {
            MusicInfo playingMusicInfo = getPlayingMusicInfo();
            return playingMusicInfo != null ? playingMusicInfo.getMusicSource() : null;
        }
        return PlayHelper.getInstance().getPlayingExtraInfo();
    }

    /**
     * DJ reports the program id and other known types report the song id; UNKNOWN or a missing
     * item gives 0.
     */
    public static long getPlayingId() {
        int playType = getPlayType();
        if (playType == PLAYTYPE.UNKNOWN) {
            return 0L;
        }
        if (playType == PLAYTYPE.DJ) {
            Program playingProgram = getPlayingProgram();
            return playingProgram != null ? playingProgram.getId() : 0L;
        }
        MusicInfo playingMusicInfo = getPlayingMusicInfo();
        return playingMusicInfo != null ? playingMusicInfo.getId() : 0L;
    }

    /**
     * The manager is read before the process check, but only the play-process branch uses it.
     */
    public static MusicInfo getPlayingMusicInfo() {
        FmPlayer manager = sPlayerManager;
        if (ProcessUtils.isPlayProcess()) {
            return manager != null ? manager.getCurrentMusic() : null;
        }
        return PlayHelper.getInstance().getPlayingMusicInfo();
    }

    public static long getPlayingMusicInfoFilterId() {
        MusicInfo playingMusicInfo = getPlayingMusicInfo();
        return playingMusicInfo != null ? playingMusicInfo.getFilterMusicId() : 0L;
    }

    /**
     * DJ with a ProgramPlayer returns its program; other program types cast the manager's current
     * item to Program; everything else gives null.
     */
    public static Program getPlayingProgram() {
        if (ProcessUtils.isPlayProcess()) {
            int playType = getPlayType();
            if (playType == PLAYTYPE.DJ && sPlayerManager instanceof ProgramPlayer) {
                return ((ProgramPlayer) sPlayerManager).getCurrentProgram();
            }
            FmPlayer manager = sPlayerManager;
            if (isProgramType(playType) && manager != null) {
                return (Program) manager.getCurrent();
            }
            return null;
        }
        return PlayHelper.getInstance().getPlayingProgram();
    }

    public static boolean isTheSameSourceAndSameSongCompareThePlayingMusic(long id, PlayExtraInfo playExtraInfo) {
        PlayExtraInfo playingExtraInfo = getPlayingExtraInfo();
        // Both extras must exist and the new request must not come from play-all. When both have
        // source type 79 the result is false; otherwise the song id, source id, source type and a
        // non-null, equal source name must all match the playing ones.
        if (playExtraInfo != null && playingExtraInfo != null && !playExtraInfo.isFromPlayAll()) {
            pLog("isTheSameSourceAndSameSongCompareThePlayingMusic: playingPlayExtraInfo:"
                    + playingExtraInfo.getSourceId() + " playExtraInfo:" + playExtraInfo.getSourceId());
            if (playExtraInfo.getSourceType() == playingExtraInfo.getSourceType() && playExtraInfo.getSourceType() == 79) {
                return false;
            }
            return id == getPlayingId() && playExtraInfo.getSourceId() == playingExtraInfo.getSourceId()
                    && playExtraInfo.getSourceType() == playingExtraInfo.getSourceType() && playExtraInfo.getSourceName() != null
                    && playExtraInfo.getSourceName().equals(playingExtraInfo.getSourceName());
        }
        return false;
    }

    /**
     * isRadioType covers the same types except SPORT_RADIO and SATI, and it reads the member
     * playType instead of a parameter.
     */
    public static boolean isFMPlayer(int playType) {
        return (playType == PLAYTYPE.CLASSICAL_RADIO || playType == PLAYTYPE.RADIO || playType == PLAYTYPE.SPORT_RADIO || playType == PLAYTYPE.XIAO_ICE
                || playType == PLAYTYPE.CHILD_PROGRAM || playType == PLAYTYPE.CHILD_MUSIC || playType == PLAYTYPE.SATI
                || playType == PLAYTYPE.HORIZONTAL_SCENE_RADIO || playType == PLAYTYPE.FM_LIKE);
    }

    public static boolean isSimpleRadioType(int playType) {
        return playType == PLAYTYPE.XIAO_ICE || playType == PLAYTYPE.CHILD_PROGRAM || playType == PLAYTYPE.CHILD_MUSIC;
    }

    public static boolean isSimpleRadioMusicType(int type) {
        return type == PLAYTYPE.XIAO_ICE || type == PLAYTYPE.CHILD_MUSIC;
    }

    public static void changeNotificationStyle() {
        NeteaseMusicApplication.getInstance().sendBroadcast(new Intent("com.netease.cloudmusic.action.NOTIFICATION_STYLE_CHANGED"));
    }

    public static void toggleRemoteControl() {
        NeteaseMusicApplication.getInstance().sendBroadcast(new Intent("com.netease.cloudmusic.action.MEDIA_SESSION_SETTING_CHANGED"));
    }

    public static int getPlayType() {
        if (ProcessUtils.isPlayProcess()) {
            return getPlayTypeInner();
        }
        return PlayHelper.getInstance().getPlayType();
    }

    public static int getPlayTypeInner() {
        FmPlayer manager = sPlayerManager;
        if (manager == null) return PLAYTYPE.UNKNOWN;
        return manager.getPlayType();
    }

    public static boolean isChildPlayType(int type) {
        return (type == PLAYTYPE.CHILD_MUSIC || type == PLAYTYPE.CHILD_PROGRAM);
    }

    private boolean isSportFM(int playType) {
        return playType == PLAYTYPE.SPORT_RADIO;
    }

    public boolean isRadioType() {
        int playType = this.playType;
        return playType == PLAYTYPE.CLASSICAL_RADIO || playType == PLAYTYPE.XIAO_ICE || playType == PLAYTYPE.CHILD_PROGRAM
                || playType == PLAYTYPE.CHILD_MUSIC || playType == PLAYTYPE.RADIO || playType == PLAYTYPE.HORIZONTAL_SCENE_RADIO
                || playType == PLAYTYPE.FM_LIKE;
    }

    /**
     * Goes through startService, so onStartCommand routes it to RemoteViewManager by way of
     * remoteAction.
     */
    public static void changeLrcFloatForMediaSession(int lyricState, int lockState) {
        Intent intent = new Intent(NeteaseMusicApplication.getInstance(),
                PlayService.class);
        intent.setAction(LYRIC_ACTION_FROM_MEDIA_SESSION);
        intent.putExtra("KEY_LYRIC_STATE", lyricState);
        intent.putExtra("KEY_LYRIC_LOCK_STATE", lockState);
        NeteaseMusicApplication.getInstance().startService(intent);
    }

    public static void changeNotiFloatLyricStateFromFloatLyricWidget(int lyricState) {
        Intent intent = new Intent(LYRIC_ACTION_FROM_FLOAT_LYRIC_WIDGET);
        intent.putExtra(LYRIC_ACTION_FROM_FLOAT_LYRIC_WIDGET, lyricState);
        NeteaseMusicApplication.getInstance().sendBroadcast(intent);
    }

    public static void changeNotiFloatLyricStateFromSettingPage(Context context, int nofiLyricState) {
        Intent intent = new Intent(LYRIC_ACTION_FROM_SETTING_CHANGE);
        intent.putExtra(LYRIC_ACTION_FROM_SETTING_CHANGE, nofiLyricState);
        NeteaseMusicApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Sends STAR_ACTION with the filter id and cloud-song user id; onStartCommand turns it into
     * message 27 for the manager. A null song sends nothing.
     */
    public static void starMusic(MusicInfo music, int actionSource) {
        if (music == null) {
            return;
        }
        Intent intent = new Intent(NeteaseMusicApplication.getInstance(), PlayService.class);
        intent.setAction(PlayService.STAR_ACTION);
        intent.putExtra(INTENT_EXTRA_KEY.ACTION_SOURCE, actionSource);
        intent.putExtra(INTENT_EXTRA_KEY.MUSIC_ID, music.getFilterMusicId());
        intent.putExtra(INTENT_EXTRA_KEY.USER_ID, music.getCloudSongUserId());
        NeteaseMusicApplication.getInstance().startService(intent);
    }

    public static void likeProgram(long programId, int actionSource) {
        Intent intent = new Intent(NeteaseMusicApplication.getInstance(), PlayService.class);
        intent.setAction(PlayService.LIKE_PROGRAM_ACTION);
        intent.putExtra(INTENT_EXTRA_KEY.ACTION_SOURCE, actionSource);
        intent.putExtra(INTENT_EXTRA_KEY.MUSIC_ID, programId);
        intent.putExtra(INTENT_EXTRA_KEY.USER_ID, 0);
        NeteaseMusicApplication.getInstance().startService(intent);
    }

    public static void changeDlnaDeviceVolume(boolean isAdd) {
        Intent intent = new Intent(NeteaseMusicApplication.getInstance(), PlayService.class);
        intent.setAction(PlayService.DLNA_CHANGE_VOLUME_DELAY);
        intent.putExtra("dlnaVolumeChange", isAdd);
        NeteaseMusicApplication.getInstance().startService(intent);
    }

    public static void startServiceCommand(String action, Context context) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * Uses startPlayService, so on Android O and later these commands arrive as foreground starts
     * with the default-notification fallback.
     */
    private static void startCommandIntent(String command) {
        Intent intent = new Intent(NeteaseMusicApplication.getInstance(), PlayService.class);
        intent.setAction(command);
        startPlayService(intent);
    }

    /**
     * A time of 0 or less only cancels the pending timer and any finish-then-stop request; a
     * positive time also arms a new one.
     */
    public static void setAutoCloseTime(long milliseconds) {
        Intent intent = new Intent(NeteaseMusicApplication.getInstance(), PlayService.class);
        intent.setAction(AUTOCLOSE_SETTING);
        intent.putExtra("autocloseTime", milliseconds);
        NeteaseMusicApplication.getInstance().startService(intent);
    }

    public static void playPreMusic() {
        startCommandIntent(PlayService.PREV_ACTION);
    }

    public static void playNextMusic() {
        startCommandIntent(PlayService.NEXT_ACTION);
    }

    public static void pauseMusic() {
        startCommandIntent(PlayService.PAUSE_ACTION);
    }

    public static void reloadSongPrivilege() {
        reloadSongPrivilege(0);
    }

    public static void reloadSongPrivilege(long trackId) {
        Intent intent = new Intent(NeteaseMusicApplication.getInstance(), PlayService.class);
        intent.setAction(PlayService.RELOAD_SONGPRIVILEGE);
        intent.putExtra("trackId", trackId);
        NeteaseMusicApplication.getInstance().startService(intent);
    }

    public static void clearSongUrlInfoCache() {
        startCommandIntent(PlayService.CLEAR_SONGURLINFO_CACHE);
    }

    public static void playMusic() {
        startCommandIntent(PlayService.PLAY_ACTION);
    }

    public static void togglePauseMusic() {
        startCommandIntent(PlayService.TOGGLE_PAUSE_ACTION);
    }

    public static void clearRadioLeftMusics() {
        if (isPlayingRadio()) {
            Intent intent = new Intent(NeteaseMusicApplication.getInstance(), PlayService.class);
            intent.setAction(CLEAR_RADIO_LEFT_MUSICS);
            NeteaseMusicApplication.getInstance().startService(intent);
        }
    }

    public static void switchDlna(boolean on) {
        Intent intent = new Intent(NeteaseMusicApplication.getInstance(), PlayService.class);
        intent.setAction(PlayService.DLNA_SWITCH);
        intent.putExtra("dlnaSwitch", on);
        NeteaseMusicApplication.getInstance().startService(intent);
    }

    /**
     * Returned by onBind; the binder declares no methods of its own.
     */
    public static class LocalBinder extends Binder {
    }

    /**
     * 小部件
     */
    public static boolean hasAppWidgetInstance() {
        try {
            NeteaseMusicApplication app = NeteaseMusicApplication.getInstance();
            AppWidgetManager awm = AppWidgetManager.getInstance(app);
            Class<?>[] classes = {PlayerWidget.class, PlayerWidgetFourTwo.class, PlayerWidgetFourFour.class};
            for (Class<?> c : classes) {
                int appWidgetIds[] = awm.getAppWidgetIds(new ComponentName(app, c));
                if (appWidgetIds.length > 0)
                    return true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void startPlayService(Intent intent) {
        // On Android O and later, every action except STOP is started as a foreground service and
        // marked FROM_START_FOREGROUND, so onStartCommand schedules the fallback notification.
        // STOP uses a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !STOP_ACTION.equals(intent.getAction())) {
            intent.putExtra(INTENT_EXTRA_KEY.FROM_START_FOREGROUND, true);
            try {
                NeteaseMusicApplication.getInstance().startForegroundService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                // A SecurityException whose message mentions "firewall" or "unfreeze" only shows a
                // toast; any other SecurityException is rethrown.
                if (e.getMessage() != null && (e.getMessage().toLowerCase().contains("firewall") || e.getMessage().toLowerCase().contains("unfreeze"))) {
                    DialogUtils.showToastById(ResourceIds.startServiceBlocked);

                } else {
                    throw e;
                }
            }
        } else
            NeteaseMusicApplication.getInstance().startService(intent);
    }

    public static boolean isValidPlayType(int playType) {
        return  playType == PLAYTYPE.CHILD_MUSIC
                || playType == PLAYTYPE.DJ
                || playType == PLAYTYPE.MUSIC
                || playType == PLAYTYPE.RADIO
                || playType == PLAYTYPE.SATI
                || playType == PLAYTYPE.SPORT_RADIO
                || playType == PLAYTYPE.VEHICLE_RADIO
                || playType == PLAYTYPE.XIAO_ICE
                || playType == PLAYTYPE.CHILD_PROGRAM
                || playType == PLAYTYPE.CLASSICAL_RADIO
                || playType == PLAYTYPE.FM_LIKE
                || playType == PLAYTYPE.HORIZONTAL_SCENE_RADIO
                || playType == PLAYTYPE.QUICK_LISTEN;
    }

    /**
     * DJ, CHILD_PROGRAM and VEHICLE_RADIO queues hold Program items, which getCurrentId and
     * getPlayingProgram rely on.
     */
    public static boolean isProgramType(int playType) {
        return playType == PlayService.PLAYTYPE.DJ || playType == PlayService.PLAYTYPE.CHILD_PROGRAM || playType == PlayService.PLAYTYPE.VEHICLE_RADIO;
    }

    @Override
    @TargetApi(9)
    public void onCreate() {
        PlayerLog.info(PlayerLog.tag(TAG, this), "PlayService onCreate");
        sPlayService = this;
        localBinder = new LocalBinder();
        sPlayController = playController;
        stopForegroundWrapper(true);
        NeteaseMusicUtils.setNotificationState(0);
        mSongUrlInfoCacheManager = SongUrlInfoCacheManager.getInstance();
        // Widget presence is read once here; later changes arrive as message 63.
        hasWidget = hasAppWidgetInstance();
        ProcessUtils.playProcessPid = android.os.Process.myPid();

        mPlayerHandlerThread = new HandlerThread("PlayerHandlerThread");
        mPlayerHandlerThread.start();

        sPlayback = new LocalPlayback<MusicInfo>(this, mPlayerHandlerThread.getLooper());
        sPlayback.setState(0);
        sPlayback.setCallback(this);

        mPlayerHandler = new PlayerHandler(mPlayerHandlerThread.getLooper());
        mAutoCloseHandler = new Handler(mPlayerHandlerThread.getLooper());
        // Queues the cached-playlist load; the 58 case and setPlayResource both skip it when music
        // is already loaded.
        mPlayerHandler.sendEmptyMessage(58);

        mRemoteViewManager = new RemoteViewManager(this);

        runOnPlayerHandler(new Runnable() {

            @Override
            public void run() {
                BasePlayerController.registerCacheReceiver(PlayService.this);
            }
        });
        // With DLNA enabled in preferences, the listener is registered now and release runs on the
        // player thread.
        if (PreferenceUtils.isDlnaSwitchOn()) {
            mDlnaPlayerManager.registerListener(this, sPlayback.getCallback(), this);
            mPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDlnaPlayerManager.release();
                }
            });
        }
        LocalPlayHistoryManager.initialize();
        MusicProxyServer.getInstance();
        registerBroadCastRecieverOnPlayerHandler(mClearVideoCacheReceiver, new IntentFilter("com.netease.cloudmusic.action.CLEAR_VIDEO_CACHE"));
        registerBroadCastRecieverOnPlayerHandler(mAddVideoCacheReceiver, new IntentFilter("com.netease.cloudmusic.action.ADD_VIDEO_CACHE"));
        registerBroadCastRecieverOnPlayerHandler(mAudioEffectChangeReceiver, new IntentFilter("com.netease.cloudmusic.action.AUDIOEFFECT_CHANGE"));
        registerBroadCastRecieverOnPlayerHandler(userChangedReceiver, new IntentFilter("com.netease.cloudmusic.action.UPDATE_CRASH_HANDLER_USERID"));

        mAudioStrategyHandler = new CacheStrategyManager(this, this);
        mAudioStrategyHandler.init();
        PlayerLog.info(PlayerLog.tag(TAG, this), "PlayService onCreate finished");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    /**
     * Backends may call this from any thread, so the work is posted to the player thread.
     */
    @Override
    public void onCompletion() {
        IotLogger.e(TAG, "onCompletion1");
        runOnPlayerHandler(new Runnable() {
            @Override
            public void run() {
                if (sPlayerManager == null) {
                    return;
                }
                IotLogger.e(TAG, "onCompletion2");
                // When the manager reports hasNext, only the stop runs and the method returns, so
                // event 1001 and automatic advance are skipped.
                if (sPlayerManager.hasNext()) {
                    stop(Boolean.FALSE, -1);
                    return;
                }
                IotLogger.e(TAG, "onCompletion3");
                // Outside that case the client gets event 1001; the song then stops if a
                // finish-then-stop was requested, and otherwise advances unless the auto-close
                // timer has fired.
                sendMessageToClient(1001, 0, 0, null);
                if (stopPlayAfterComplete) {
                    stop(Boolean.FALSE, -1);
                } else {
                    if (!mTargetToAutoClose) {
                        next();
                    }
                }
            }
        });

    }

    /**
     * A RuntimeException from stopForeground is rethrown in debug builds and swallowed in release
     * builds.
     */
    public void stopForegroundWrapper(boolean removeNotification) {
        try {
            stopForeground(removeNotification);
        } catch (RuntimeException e) {
            if (AppUtils.isDebug()) {
                throw e;
            }
        }
    }

    public void registerBroadCastRecieverOnPlayerHandler(BroadcastReceiver receiver, IntentFilter intentFilter) {
        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, null), ">>>>>>>>>register receiver", PlayerLog.extras("name", receiver.getClass().getName(), "actionFliter", intentFilter.getAction(0)));
        // Delivery on mPlayerHandler moves onReceive onto the player thread; RECEIVER_NOT_EXPORTED
        // limits the broadcasts to ones from this app.
        ContextCompat.registerReceiver(this, receiver, intentFilter, null, mPlayerHandler, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unRegisterBroadCastRecieverOnPlayerHandler(BroadcastReceiver receiver) {
        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, null), ">>>>>>>>>unregister receiver", PlayerLog.extras("name", receiver.getClass().getName()));
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught so teardown continues.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        PlayerLog.info(PlayerLog.tag(TAG, this), "onDestroy");
        super.onDestroy();
        unRegisterBroadCastRecieverOnPlayerHandler(mClearVideoCacheReceiver);
        unRegisterBroadCastRecieverOnPlayerHandler(mAddVideoCacheReceiver);
        unRegisterBroadCastRecieverOnPlayerHandler(mAudioEffectChangeReceiver);
        // The cache-clear receiver registered by BasePlayerController.registerCacheReceiver is
        // removed with the service's receivers.
        unRegisterBroadCastRecieverOnPlayerHandler(BasePlayerController.cacheClearReceiver);

        unregisterReceiver(userChangedReceiver);
        mAutoCloseHandler.removeCallbacksAndMessages(null);
        if (mAudioStrategyHandler != null) {
            mAudioStrategyHandler.release();
        }

        if (mRemoteViewManager != null) {
            mRemoteViewManager.onDestroy();
        }

        if (mDlnaPlayerManager.getDlnaService() != null) {
            mDlnaPlayerManager.getDlnaService().unregisterNetworkReceiver(this);
        }

        // Placed at the front of the queue so it runs before pending work: it resets the client
        // callback, destroys and drops the manager, then quits the thread; Looper.quit discards
        // the messages still queued.
        mPlayerHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                PlayerLog.info(PlayerLog.tag(TAG, this), "playerHandler onDestroy");

                try {
                    if (playControllCallback != null)
                        playControllCallback.onReset();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PlaybackCallback tmpManager = sPlayerManager;
                if (tmpManager != null) {
                    tmpManager.onDestroy();
                    sPlayerManager = null;
                }

                if (mPlayerHandlerThread != null) {
                    mPlayerHandlerThread.quit();
                }

                mPlayerHandler.removeCallbacksAndMessages(null);
            }

        });

        // The backend is stopped here on the main thread; a NetworkOnMainThreadException raised by
        // that call is caught so the rest of teardown runs.
        try {
            sPlayback.setPlayWhenReady(false, false);
        } catch (NetworkOnMainThreadException e) {
            e.printStackTrace();
        }
        LocalPlayHistoryManager.reset();
        NeteaseMusicUtils.setNotificationState(0);
        stopForeground(true);
        stopSelf();
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, PlayService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, this), ">>>>onStartCommand", PlayerLog.extras("intent", intent != null ? intent.toString() : null, "action", intent != null ? intent.getAction() : ""));
        // Null intents and intents without an action are ignored; every path returns
        // START_NOT_STICKY, so the system does not restart the service with an empty intent.
        if (intent == null) return START_NOT_STICKY;
        if (intent.getAction() == null) return START_NOT_STICKY;

        // The 3-second fallback notification is scheduled only for foreground starts, and only on
        // Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent.getBooleanExtra(INTENT_EXTRA_KEY.FROM_START_FOREGROUND, false)) {
            PlayerLog.debug(PlayerLog.tag(TAG, this), ">>>>send default notification event");
            mHandler.postDelayed(mCreateDefaultNotificationRunnable, 3000L);
        }

        String action = intent.getAction();
        int msgAction = 0;
        int msgArg1 = 0;
        if (action.equals(PREV_ACTION)) {
            msgAction = 5;
        } else if (action.equals(NEXT_ACTION)) {
            msgAction = 4;
        } else if (action.equals(TOGGLE_PAUSE_ACTION)) {
            msgAction = 13;
        } else if (action.equals(PAUSE_ACTION)) {
            msgAction = 6;
        } else if (action.equals(STOP_ACTION)) {
            msgAction = 3;
        } else if (action.equals(PLAY_ACTION)) {
            msgAction = 1;
        } else if (action.equals(DLNA_SWITCH)) {
            msgArg1 = intent.getBooleanExtra("dlnaSwitch", true) ? 1 : 0;
            msgAction = 240;
        } else if (action.equals(DLNA_CHANGE_VOLUME_DELAY)) {
            msgArg1 = intent.getBooleanExtra("dlnaVolumeChange", true) ? 1 : 0;
            msgAction = 200;
        } else if (action.equals(STAR_ACTION) || action.equals(LIKE_PROGRAM_ACTION)) {
            msgAction = action.equals(STAR_ACTION) ? 27 : 28;
        } else if (action.equals(TRASH_ACTION)) {
            msgAction = 22;
        } else if (action.equals(CHANGE_PLAY_MODE_ACTION)) {
            msgAction = 9;
            // The new mode comes from the current play type's saved mode, moved on by
            // MiscMusicHelper.nextPlayMode, and travels as arg1 of message 9.
            msgArg1 = MiscMusicHelper.nextPlayMode(MiscMusicHelper.getCurrentPlayMode(getPlayType()));
        } else if (remoteAction(action)) {
            if (mRemoteViewManager != null) {
                mRemoteViewManager.onStartCommand(intent, flags, startId);
            }
            return START_NOT_STICKY;
        } else if (action.equals(CLEAR_RADIO_LEFT_MUSICS)) {
            msgAction = 390;
        } else if (action.equals(RELOAD_SONGPRIVILEGE)) {
            // The privilege reload goes straight to the manager; without a manager nothing
            // happens.
            PlaybackCallback tmpManager = sPlayerManager;
            if (tmpManager != null) {
                tmpManager.onStartCommand(intent, flags, startId);
            }
            return START_NOT_STICKY;
        } else if (action.equals(CLEAR_SONGURLINFO_CACHE)) {
            LoadingTask.submitTask(new Runnable() {
                @Override
                public void run() {
                    if (mSongUrlInfoCacheManager != null) {
                        mSongUrlInfoCacheManager.clear();
                    }
                }
            });
            return START_NOT_STICKY;
        } else if (action.equals(AUTOCLOSE_SETTING)) {
            // Any earlier timer and any pending finish-then-stop are cleared before arming, so the
            // latest setting replaces the old one.
            mAutoCloseHandler.removeCallbacksAndMessages(null);
            onStopPlayAfterComplete();
            long time = intent.getLongExtra("autocloseTime", 0);
            if (time > 0) {
                mAutoCloseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayerLog.info(PlayerLog.tag(TAG, this), "autoCLose time up");
                        // When the timer fires, automatic advance is suppressed. If the preference
                        // asks to finish the song and music is playing, the stop waits for
                        // completion; otherwise the notification state is reset and playback
                        // pauses at once.
                        mTargetToAutoClose = true;
                        if (PreferenceUtils.isStopPlayAfterComplete() && !isPlayingPausedByUserOrStopped()) {
                            // 播完当前歌曲再停止
                            PlayService.stopPlayAfterComplete = true;
                        } else {
                            NeteaseMusicUtils.setNotificationState(0);
                            pause();
                        }
                    }
                }, time);
            }
            return START_NOT_STICKY;
        } else if (START_PLAYSERVICE_ACTION.equals(action)) {
            // A pending new-resource load (57) is kept and the cached playlist (58) is not
            // queued, so the cache cannot overwrite a resource the user just chose.
            if (this.mPlayerHandler.hasMessages(57)) {
                return START_NOT_STICKY;
            }
            msgAction = 58;
        } else {
            return START_NOT_STICKY;
        }
        if (msgAction != 0) {
            // Pending copies of the same code are removed first, so repeated taps collapse into
            // the latest request.
            if (msgAction != 270 && msgAction != 280 && msgAction != 290 && msgAction != 305) {
                mPlayerHandler.removeMessages(msgAction);
            }
            if (msgAction == 240) {
                // DLNA switch requests are delivered after 500 ms.
                mPlayerHandler.sendMessageDelayed(mPlayerHandler.obtainMessage(msgAction, msgArg1, 0, intent), 500);
            } else {
                mPlayerHandler.sendMessage(mPlayerHandler.obtainMessage(msgAction, msgArg1, 0, intent));
            }

        }

        // A queued playlist load drops pending 270, 271, 280, 290 and 305 messages.
        if (msgAction == 57 || msgAction == 58) {
            mPlayerHandler.removeMessages(270);
            mPlayerHandler.removeMessages(271);
            mPlayerHandler.removeMessages(290);
            mPlayerHandler.removeMessages(305);
            mPlayerHandler.removeMessages(280);
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        PlayerLog.info(PlayerLog.tag(TAG, this), "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * All three overloads produce message 101, with obj null, a Long, or the given object; the 101
     * case keeps that type.
     */
    public void onHint(final int hintCode) {
        runOnPlayerHandler(mPlayerHandler.obtainMessage(101, hintCode, 0, null));
    }

    public void onHint(final int hintCode, final long data) {
        runOnPlayerHandler(mPlayerHandler.obtainMessage(101, hintCode, 0, Long.valueOf(data)));
    }

    public void onHint(final int hintCode, final Object data) {
        runOnPlayerHandler(mPlayerHandler.obtainMessage(101, hintCode, 0, data));
    }

    @Override
    public void onError(final int arg1, final int errorMusicId, final int errorPlayTime, final long musicId, @Nullable Object... data) {
        // Business callbacks with extra data go to BizCallbackHelper, not to the player thread.
        BizCallbackHelper.dispatchBizCallback(this, arg1, errorMusicId, errorPlayTime, musicId, data);
    }

    @Override
    public void onError(final int errorCode, final long data) {
        // Wrapping the id as a Long lets message 100 drop errors for a song that is no longer
        // current.
        runOnPlayerHandler(mPlayerHandler.obtainMessage(100, errorCode, 0, Long.valueOf(data)));
    }

    public void onError(final int errorCode, final Object data) {
        runOnPlayerHandler(mPlayerHandler.obtainMessage(100, errorCode, 0, data));
    }

    public void sendMessageDelayByPlayerHandler(int action, int delayMs) {
        mPlayerHandler.sendEmptyMessageDelayed(action, delayMs);
    }

    public void sendEmptyMessageByPlayerHandler(int action) {
        mPlayerHandler.sendEmptyMessage(action);
    }

    public void runOnMainHandler(Runnable r) {
        mHandler.post(r);
    }

    public void runOnMainHandlerDelay(Runnable r, int delayMs) {
        mHandler.postDelayed(r, delayMs);
    }

    public void removeMainHandlerRunnable(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    public void sendMessageByPlayerHandler(int action, int arg1, int arg2, Object content) {
        mPlayerHandler.sendMessage(mPlayerHandler.obtainMessage(action, arg1, arg2, content));
    }

    @Override
    public void runOnPlayerHandlerDelay(Runnable runnable, int delayMs) {
        mPlayerHandler.postDelayed(runnable, delayMs);
    }

    @Override
    public void runOnPlayerHandler(Runnable r) {
        // Runs inline on the player thread; otherwise posts to it.
        if (Thread.currentThread().getId() == mPlayerHandlerThread.getId()) {
            r.run();
        } else {
            mPlayerHandler.post(r);
        }
    }

    public void removePlayerHandlerRunnable(Runnable r) {
        mPlayerHandler.removeCallbacks(r);
    }

    /**
     * Reports whether a UI has bound through message 49, not whether an activity is on screen.
     */
    public boolean isActivityVisible() {
        return uiBinded;
    }

    @Override
    public boolean isBackground() {
        return !isActivityVisible();
    }

    @Override
    public Context context() {
        return this;
    }

    /**
     * The backend seeks first, then the client gets event 501 with the target, the duration and
     * whether playback is active.
     */
    public void seek(int targetTime) {
        sPlayback.seekTo(targetTime);
        MusicInfo musicInfo = getCurrentMusic();
        if (musicInfo != null) {
            seekBarChange(501, targetTime, musicInfo.getDuration(), !isPlayingPausedByUserOrStoppedInner());
        }
    }

    private void seekBarChange(int position, int duration, boolean isPlaying) {
        // Event 50 reaches only the remote views and the DLNA controller; sendMessageToClient
        // returns before the player callback for it.
        seekBarChange(50, position, duration, isPlaying);
    }

    // 真正发送滑动进度条的方法
    private void seekBarChange(int msgType, int position, int duration, boolean isPlaying) {
        sendMessageToClient(msgType, position, duration, isPlaying);
    }

    /**
     * Both URL errors become onError(errorType, musicId), which is message 100 with a Long id, so
     * the stale-error check applies.
     */
    public void onSongUrlInfoError(long musicId, int errorType) {
        onError(errorType, musicId);
    }

    public void onSongUrlInfoError(long musicId, int errorType, SongUrlInfo realUrlInfo) {
        onError(errorType, musicId);
    }

    public boolean remoteAction(String fromAction) {
        if (LYRIC_ACTION_FROM_NOTI_BUTTON.equals(fromAction) || LYRIC_ACTION_FROM_MEDIA_SESSION.equals(fromAction) || GONE_FLOAT_LYRIC.equals(fromAction) || VISUAL_FLOAT_LYRIC.equals(fromAction)) {
            return true;
        }
        return false;
    }

    /**
     * Starts the 62 loop only when it is not already queued and a widget or the notification lyric
     * needs it; stopping removes the queued 62.
     */
    public void togglePlayerTimer(boolean isPlaying) {
        if (isPlaying) {
            if (!mPlayerHandler.hasMessages(62)) {
                if (mRemoteViewManager == null) return;
                boolean lyricVisible = mRemoteViewManager.isLyricShowing();
                if (hasWidget || lyricVisible) {
                    mPlayerHandler.sendEmptyMessage(62);
                }
            }
        } else {
            mPlayerHandler.removeMessages(62);
        }
    }

    /**
     * Effects are forced off for the DJ member play type, except when the current song reports
     * isDolbyImmersiveResource.
     */
    @Override
    public boolean isForceCloseAudioEffect() {

        MusicInfo current = getCurrentMusic();
        boolean isCloseEffect = playType == PLAYTYPE.DJ;

        if (current != null && getCurrentMusic().isDolbyImmersiveResource()) {
            isCloseEffect = false;
        }

        return isCloseEffect;
    }

    public int getCurrentStreamPosition() {
        PlaybackControl<MusicInfo> playback = sPlayback;
        return playback != null ? playback.getPlayedTimeTotal() : 0;
    }

    /**
     * Annotated WorkerThread, so callers should stay off the main thread; outside the play process
     * it asks PlayHelper.
     */
    @WorkerThread
    public static int getCurrentTime() {
        if (ProcessUtils.isPlayProcess()) {
            return getCurrentTimeInner();
        }
        return PlayHelper.getInstance().getCurrentTime();
    }

    private static int getCurrentTimeInner() {
        return sPlayback.getPlayedTimeTotal();
    }

    /**
     * Sends the buffering event (11, -1) when progress is wanted, then re-arms the 5-second check.
     * Example: after the check runs for song 42 the field is -42, so buffering on 42 does not
     * re-arm it; on song 43, -42 != -43, so it does.
     */
    private void postRemoveAutoChangePlayQuality(long crtResId) {
        if (needSendDownloadProgress) {
            sendMessageToClient(11, -1, 0, null);
        }
        if (crtResId == 0)
            return;

        removeAutoChangePlayQuality();

        if (mPrepareToCheckDownloadSpeedResId != -getCurrentMusicId()) {
            mPrepareToCheckDownloadSpeedResId = crtResId;
            mPlayerHandler.postDelayed(autoChangePlayQuality, 5000);
        }
    }

    private void removeAutoChangePlayQuality() {
        mPlayerHandler.removeCallbacks(autoChangePlayQuality);
    }

    /**
     * Returns true to reject the content. Null, an empty list, a DJ list whose first item is not a
     * Program, or a MUSIC or FM list whose first item is not a MusicInfo is rejected. Only the
     * first element is checked, and content that is not a List passes.
     */
    private boolean checkContentIllegally(Serializable content, int playType) {
        if (content == null) {
            PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from cache resource but NO CONTENT");
            return true;
        }
        if (content instanceof List) {
            List list = (List) content;
            if (list.size() <= 0) {
                PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from cache resource but EMPTY");
                return true;
            }
            if (playType == PLAYTYPE.DJ) {
                Object checkObj = list.get(0);
                if (!(checkObj instanceof Program)) {
                    PlayerLog.infoWithExtras(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from program cache resource but illegally",
                            PlayerLog.extras("checkObj", checkObj != null ? checkObj.toString() : ""));
                    return true;
                }
            } else if (playType == PLAYTYPE.MUSIC || isFMPlayer(playType)) {
                Object checkObj = list.get(0);
                if (!(checkObj instanceof MusicInfo)) {
                    PlayerLog.infoWithExtras(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from music cache resource but illegally",
                            PlayerLog.extras("checkObj", checkObj != null ? checkObj.toString() : ""));
                    return true;
                }
            }
        }
        PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from music cache resource success");
        return false;
    }

    private boolean checkNetworkPrevent() {
        // A network state of 0 shows the network-unavailable toast and returns true.
        if (NeteaseMusicApplication.getInstance().getNetworkState() == 0) {
            DialogUtils.showContextToastById(this, ResourceIds.networkUnavailable);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the queue from the playable songs only; when none are playable, message 310 goes to
     * the manager.
     */
    private void doExitListenTogetherMode() {
        runOnPlayerHandler(() -> {
            FmPlayer manager = sPlayerManager;
            if (manager == null) {
                return;
            }
            List<MusicInfo> musics = manager.getMusics();
            ArrayList<MusicInfo> playableMusics = new ArrayList<>();
            for (MusicInfo info : musics) {
                if (info.canPlayMusic()) {
                    playableMusics.add(info);
                }
            }
            if (playableMusics.isEmpty()) {
                mPlayerHandler.sendEmptyMessage(310);
                return;
            }
            MusicInfo current = sPlayerManager.getCurrentMusic();
            sendMusicInfoToClient(current, sPlayback.getPlayedTimeTotal());
            // When the current song was filtered out, index is -1, so playback starts at position
            // 0 and LISTEN_TOGETHER_MODE_INIT_OR_EXIT is false. When it was kept, the flag is
            // true, and setPlayResource then skips playTarget for MUSIC.
            int index = playableMusics.indexOf(current);
            Intent intent = new Intent();
            intent.putExtra(INTENT_EXTRA_KEY.POSITION, index == -1 ? 0 : index);
            intent.putExtra(INTENT_EXTRA_KEY.CONTENT, playableMusics);
            intent.putExtra(INTENT_EXTRA_KEY.PLAYTYPE, PLAYTYPE.MUSIC);
            intent.putExtra(INTENT_EXTRA_KEY.PLAYMODE, getPlayMode());
            intent.putExtra(INTENT_EXTRA_KEY.TARGET_TO_SEEK, sPlayback.getPlayMode());
            // The paused state is carried over, so a paused session reloads without playing.
            intent.putExtra(INTENT_EXTRA_KEY.NEED_PAUSE_FOR_MUSIC_TYPE, isPlayingPausedByUserOrStopped());
            intent.putExtra(INTENT_EXTRA_KEY.LISTEN_TOGETHER_MODE_INIT_OR_EXIT, index != -1);
            setPlayResource(57, intent);
        });
    }

    /**
     * Reports a stalled player for the current song together with details of the previous song, to
     * dev statistics and to Monitor as both an active report and an event. It then sends the
     * report entity to the client as event 111. Nothing happens when no song is current.
     */
    @Override
    public void onBlock(int result, int blockTime, int subCode) {
        MusicInfo currentMusic = getCurrentMusic();
        if (currentMusic != null) {
            IotLogger.verbose(TAG, "播放卡死");
            MusicInfo prevMusic = sPlayerManager.getLastMusic();
            String prevMusicName = "";
            long prevMusicId = 0;
            int prevMusicBitrate = 0;
            int prevQualityBitrate = 0;
            String prevMusicLevel = "";
            boolean isPrevMusicQeOpen = false;
            if (prevMusic != null) {
                isPrevMusicQeOpen = PlayQeManager.isDolbyEffectEnabled(prevMusic.getFlag());
                prevMusicName = prevMusic.getMusicName();
                prevMusicId = prevMusic.getFilterMusicId();
                prevMusicBitrate = prevMusic.getCurrentBitRate();
                prevQualityBitrate = prevMusic.getCurrentQualityBitrate();
                prevMusicLevel = prevMusic.getCurrentAudioLevel();
            }
            boolean isCurMusicQeOpen = PlayQeManager.isDolbyEffectEnabled(currentMusic.getFlag());
            String deviceBrand = Build.BRAND;
            String deviceModel = Build.MODEL;
            StatisticsUtils.logDevBi("sysdebug", "NeteaseAudioPlayerBlocked", "is_blocked", true, "musicId", currentMusic.getFilterMusicId(), "musicName", currentMusic.getMusicName(), "musicCurrentBitrate", currentMusic.getCurrentBitRate(), "musicCurrentQualityBitrate", currentMusic.getCurrentQualityBitrate(), "isPreviousQEOpen", isPrevMusicQeOpen, "previousMusicName", prevMusicName, "previousMusicId", prevMusicId, "subBlockCode", subCode, "previousMusicCurrentBitrate", prevMusicBitrate, "previousMusicCurrentQualityBitrate", prevQualityBitrate, "isCurrentMusicQEOpen", isCurMusicQeOpen, "device_brand", deviceBrand, "device_model", deviceModel);
            Monitor monitor = ServiceFacade.get(Monitor.class);
            if (monitor != null) {
                monitor.logActiveReport("NeteaseAudioPlayerBlocked", 1.0, "error", "musicId", currentMusic.getFilterMusicId(), "musicName", currentMusic.getMusicName(), "musicCurrentBitrate", currentMusic.getCurrentBitRate(), "musicCurrentQualityBitrate", currentMusic.getCurrentQualityBitrate(), "musicLevel", currentMusic.getCurrentAudioLevel(), "isPreviousQEOpen", isPrevMusicQeOpen, "previousMusicName", prevMusicName, "previousMusicId", prevMusicId, "previousMusicCurrentBitrate", prevMusicBitrate, "previousMusicCurrentQualityBitrate", prevQualityBitrate, "previousMusicLevel", prevMusicLevel, "isCurrentMusicQEOpen", isCurMusicQeOpen, "subBlockCode", subCode, "device_brand", deviceBrand, "device_model", deviceModel);
                HashMap<String, Object> params = new HashMap<>();
                params.put("musicId", currentMusic.getFilterMusicId());
                params.put("musicName", currentMusic.getMusicName());
                params.put("musicCurrentBitrate", currentMusic.getCurrentBitRate());
                params.put("musicLevel", currentMusic.getCurrentAudioLevel());
                params.put("musicCurrentQualityBitrate", currentMusic.getCurrentQualityBitrate());
                params.put("isPreviousQEOpen", isPrevMusicQeOpen);
                params.put("previousMusicName", prevMusicName);
                params.put("previousMusicId", prevMusicId);
                params.put("previousMusicCurrentBitrate", prevMusicBitrate);
                params.put("previousMusicCurrentQualityBitrate", prevQualityBitrate);
                params.put("previousMusicLevel", prevMusicLevel);
                params.put("isCurrentMusicQEOpen", isCurMusicQeOpen);
                params.put("device_brand", deviceBrand);
                params.put("device_model", deviceModel);
                params.put("subBlockCode", subCode);

                monitor.log("android_music_player_block_event", 1, params, false, 1.0);
            }
            MusicPlayErrorReportEntity entity = new MusicPlayErrorReportEntity();
            entity.setCurrMusicId(currentMusic.getFilterMusicId());
            entity.setCurrMusicName(currentMusic.getMusicName());
            entity.setCurrMusicCurrentBitrate(currentMusic.getCurrentBitRate());
            entity.setCurrMusicCurrentQualityBitrate(currentMusic.getCurrentQualityBitrate());
            entity.setCurrentMusicQEOpen(PlayQeManager.isDolbyEffectEnabled(currentMusic.getFlag()));
            entity.setPreviousMusicQEOpen(isPrevMusicQeOpen);
            entity.setPreviousMusicId(prevMusicId);
            entity.setPreviousMusicName(prevMusicName);
            entity.setPreviousMusicCurrentBitrate(prevMusicBitrate);
            entity.setPreviousMusicCurrentQualityBitrate(prevQualityBitrate);
            entity.setSourceType(2);
            entity.setCurrLevel(currentMusic.getCurrentAudioLevel());
            entity.setPreviousLevel(prevMusicLevel);
            entity.setBlockSubCode(subCode);
            // For one particular sub code, and only when the current song has its effect enabled,
            // playback restarts at the position with the bitrate QualityHelper picks for the song.
            if (subCode == -1163346256 && isCurMusicQeOpen) {
                int targetBitrate = QualityHelper.INSTANCE.getTargetBitrate(currentMusic);
                playTargetBitrate(getCurrentTime(), targetBitrate);
            }
            sendMessageToClient(111, 0, 0, entity);
        }
    }

    /**
     * Synchronized on the service, the same lock onPlaybackStatusChanged takes. The content slot
     * holds getCurrentRef(), the manager's current item (a Program for program queues), not the
     * musicInfo argument. arg2 is VEHICLE_RADIO for vehicle radio and the member playType
     * otherwise.
     */
    public synchronized void sendMusicInfoToClient(MusicInfo musicInfo, int startPlayTime) {
        if (musicInfo == null) return;
        Object[] stateInfos = new Object[6];
        stateInfos[MUSIC_INFO_INDEX_CONTENT] = getCurrentRef();
        stateInfos[MUSIC_INFO_INDEX_POSITION] = startPlayTime;
        stateInfos[MUSIC_INFO_INDEX_DURATION] = musicInfo.getDuration();
        stateInfos[MUSIC_INFO_INDEX_DOWNLOAD_STATE] = isMusicDownloaded(musicInfo);
        stateInfos[MUSIC_INFO_INDEX_PLAYER_STATE] = !isPlayingPausedByUserOrStoppedInner();

        stateInfos[MUSIC_INFO_INDEX_IS_REALLY_PLAYING] = sPlayback.isRealPlaying();
        boolean isVehiclePlaying = isPlayingVehicleRadioProgramInner();

        sendMessageToClient(51, getCurrentPlayIndex(), isVehiclePlaying ? PLAYTYPE.VEHICLE_RADIO : playType, stateInfos);
        sendCoverToClient();
        sendDownloadProgress(musicInfo.getId());

        // After the covers and progress, a buffering backend also sends event 11 with -1 when
        // progress events are enabled.
        if (needSendDownloadProgress && sPlayback.isBuffering()) {
            sendMessageToClient(11, -1, 0, null);
        }
    }

    /**
     * Same locking and follow-up events as sendMusicInfoToClient, but the content slot is the
     * given song and slots 6 to 8 carry the program id, scene id and preferred duration, sent as
     * event 64.
     */
    public synchronized void sendXiaoIceMusicInfoToClient(MusicInfo musicInfo, int startPlayTime, String programId, String sceneId, int prefDurationS) {
        if (musicInfo == null) return;
        Object[] stateInfos = new Object[9];
        stateInfos[MUSIC_INFO_INDEX_CONTENT] = musicInfo;
        stateInfos[MUSIC_INFO_INDEX_POSITION] = startPlayTime;
        stateInfos[MUSIC_INFO_INDEX_DURATION] = musicInfo.getDuration();
        stateInfos[MUSIC_INFO_INDEX_DOWNLOAD_STATE] = isMusicDownloaded(musicInfo);
        stateInfos[MUSIC_INFO_INDEX_PLAYER_STATE] = !isPlayingPausedByUserOrStoppedInner();

        stateInfos[MUSIC_INFO_INDEX_IS_REALLY_PLAYING] = sPlayback.isRealPlaying();
        boolean isVehiclePlaying = isPlayingVehicleRadioProgramInner();

        stateInfos[MUSIC_INFO_INDEX_XIAO_ICE_PROGRAM_ID] = programId;
        stateInfos[MUSIC_INFO_INDEX_XIAO_ICE_SCENE_ID] = sceneId;
        stateInfos[MUSIC_INFO_INDEX_XIAO_ICE_PREF_DURATION] = prefDurationS;

        sendMessageToClient(64, getCurrentPlayIndex(), isVehiclePlaying ? PLAYTYPE.VEHICLE_RADIO : playType, stateInfos);
        sendCoverToClient();
        sendDownloadProgress(musicInfo.getId());

        if (needSendDownloadProgress && sPlayback.isBuffering()) {
            sendMessageToClient(11, -1, 0, null);
        }
    }

    /**
     * Event 53 carries the estimated downloaded milliseconds as arg1 and the song id as obj.
     */
    private void sendDownloadProgress(long id) {
        if (needSendDownloadProgress) {
            sendMessageToClient(53, alreadyDownloadProcess, 0, id);
        }
    }

    public void setMemberPlayType(int playType) {
        this.playType = playType;
    }

    public int getMemeberPlayType() {
        return this.playType;
    }

    /**
     * True only for MUSIC, DJ or RADIO when the member type matches and the manager is of the
     * matching class; every other type gives false.
     */
    private boolean checkPlayType(int playType) {
        if (this.playType != playType) {
            return false;
        }
        switch (playType) {
            case PLAYTYPE.MUSIC:
                return sPlayerManager instanceof PlaybackService;
            case PLAYTYPE.DJ:
                return sPlayerManager instanceof ProgramPlayer;
            case PLAYTYPE.RADIO:
                return sPlayerManager instanceof UserFmPlayer;
            default:
                return false;
        }
    }

    @Override
    public void onAudioPause() {

    }

    @Override
    public void onAudioFocusPlay() {
    }

    /**
     * The work runs on the player thread and only cancels a pending finish-then-stop.
     */
    @Override
    public void onAudioBecomingNosiy() {
        runOnPlayerHandler(new Runnable() {
            @Override
            public void run() {
                onStopPlayAfterComplete();
            }
        });

    }

    @Override
    public void onAudioBeatCallback(boolean status, float playerVolume, int audioLevel) {
        // Beat data is forwarded only for the MUSIC type outside car mode; exceptions from the
        // callback are printed and swallowed.
        if (getPlayType() == PLAYTYPE.MUSIC && !isOpenVehiclePlayer()) {
            try {
                PlayerCallback callback = this.playControllCallback;
                if (callback != null) {
                    callback.onStateChanged(status, playerVolume, audioLevel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Spectrum data goes to the client callback and the remote views; an exception from either is
     * printed and swallowed.
     */
    @Override
    public void onFFTDataCaptureCallback(float[] fftData, int arg1, int arg2) {
        try {
            PlayerCallback callback = this.playControllCallback;
            if (callback != null) {
                callback.onAudioData(fftData, arg1, arg2);
            }
            RemoteViewManager remoteViewManager = this.mRemoteViewManager;
            if (remoteViewManager != null) {
                remoteViewManager.dispatchFftData(fftData, arg1, arg2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBizCallback(@Nullable String key, int code, @Nullable Object... args) {
        // On "CONFIG_SEP_TRACK" a LocalPlayback first gets music mode 0; mode 2 with the voice
        // rate is set only when multi-track is enabled and args[0] is a MusicInfo with multiple
        // tracks. args must hold at least one element.
        if (Objects.equals(key, "CONFIG_SEP_TRACK")) {
            PlaybackControl<MusicInfo> playback = sPlayback;
            if (playback instanceof LocalPlayback) {
                ((LocalPlayback) playback).setMusicMode(0);
                if (args[0] instanceof MusicInfo) {
                    MusicInfo info = (MusicInfo) args[0];
                    MultiTrackManager trackManager = MultiTrackManager.INSTANCE;
                    if (trackManager.isEnabled() && info.isHasMultiTrack()) {
                        ((LocalPlayback) sPlayback).setMusicMode(2);
                        ((LocalPlayback) sPlayback).setMusicVoiceVolume(trackManager.getVoiceRate());
                    }
                }
            }
        }
    }

    /**
     * LocalPlayback receives the meta before playback; the prefetch flag goes to PlayerMonitor for
     * any backend.
     */
    @Override
    public void onPreparePlay(@NonNull BizMusicMeta meta) {
        PlaybackControl<MusicInfo> playback = sPlayback;
        if (playback instanceof LocalPlayback) {
            ((LocalPlayback) playback).onPreparePlay(meta);
        }
        if (meta != null) {
            PlayerMonitor.putExtra("preload", meta.isPrefetch);
        }
    }

    /**
     * Runs on the player thread while holding the service lock. Statuses 2, 3 and 1 send client
     * events 6, 8 (with the current time) and 3, are forwarded to the manager, set the timer, and
     * cancel both the quality check and the buffering runnable. Status 6 or MIN_VALUE only
     * schedules the buffering runnable, and other values are ignored.
     */
    @Override
    public void onPlaybackStatusChanged(int status) {
        runOnPlayerHandler(new Runnable() {
            @Override
            public void run() {
                synchronized (PlayService.this) {
                    PlaybackCallback tmpManager = sPlayerManager;
                    if (tmpManager == null) {
                        return;
                    }
                    if (status == 2) {
                        sendMessageToClient(6, 0, 0, null);
                        tmpManager.onPlaybackStatusChanged(status);
                        togglePlayerTimer(false);
                        removeAutoChangePlayQuality();
                        mPlayerHandler.removeCallbacks(bufferingRunnable);
                    } else if (status == 3) {
                        // Playing again clears the auto-close flag, so automatic advance works
                        // again after the user resumes.
                        mTargetToAutoClose = false;
                        sendMessageToClient(8, getCurrentTimeInner(), 0, null);
                        tmpManager.onPlaybackStatusChanged(status);
                        togglePlayerTimer(true);
                        removeAutoChangePlayQuality();
                        mPlayerHandler.removeCallbacks(bufferingRunnable);
                    } else if (status == 1) {
                        sendMessageToClient(3, 0, 0, null);
                        tmpManager.onPlaybackStatusChanged(status);
                        togglePlayerTimer(false);
                        removeAutoChangePlayQuality();
                        mPlayerHandler.removeCallbacks(bufferingRunnable);
                    } else if (status == 6 || status == Integer.MIN_VALUE) {
                        mPlayerHandler.postDelayed(bufferingRunnable, 300);
                    }
                }
            }
        });

    }

    /**
     * Only tells the client with event 900, which is on sendMessageToClient's list, so it arrives
     * even when no UI is bound.
     */
    private void startPlayPrivateFM() {
        sendMessageToClient(900, 0, 0, null);
    }

    /**
     * Returns false only when both mode and type are unchanged; a changed type alone still
     * re-saves and re-announces the mode. The member playType is not changed here, and
     * setPlayResource sets it afterwards.
     */
    public boolean switchPlayModeWithCurPlayType(int playMode, int playType) {
        if (playMode == this.playMode && playType == this.playType) {
            return false;
        }
        this.playMode = playMode;
        MiscMusicHelper.setPlayMode(playType, playMode);
        sendMessageToClient(9, this.playMode, 0, null);
        MusicInfo currentMusic = getCurrentMusic();
        StatisticsUtils.logEvent("click", "type", "playmodes", "value", PlaybackUtils.getPlayModeName(playMode), "resourceid", getCurrentId(), "source",
                currentMusic != null && currentMusic.getMusicSource() != null
                        ? currentMusic.getMusicSource().getPlayTypeForLog() : null, "sourceid",
                currentMusic != null && currentMusic.getMusicSource() != null
                        ? currentMusic.getMusicSource().getSourceId() : 0L, "alg",
                currentMusic != null ? currentMusic.getAlg() : null);
        return true;
    }

    /**
     * 57：新资源，58：缓存资源，68：历史缓存资源
     */
    public void setPlayResource(final int fromResourceType, Intent intent) {
        Serializable content = null;
        int position = 0;
        int playMode = 0;
        int playType = 0;
        int targetToSeek = 0;
        PlayExtraInfo playExtraInfo = null;
        boolean fromAll = false;
        boolean needPause = false;
        boolean forceRefreshUI = false;
        // History load: the play type comes from the first list item (Program gives DJ, MusicInfo
        // gives MUSIC), or QUICK_LISTEN when the intent asks for it, with its own seek and
        // position. The type is saved, the mode is ORDER, and needPause loads DJ and MUSIC without
        // playing. Non-list content leaves the type at 0, which release builds reject below.
        if (fromResourceType == 68) {
            String filename = intent.getStringExtra("history_cache_filename");
            content = NeteaseMusicUtils.readSerializable(this, filename);
            if (content == null) {
                PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from history_cache resource but NO CONTENT");
                return;
            }
            if (content instanceof List) {
                List list = (List) content;
                if (list.size() <= 0) {
                    PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from history_cache resource but EMPTY");
                    return;
                }
                Object obj = list.get(0);
                if (obj instanceof Program) {
                    playType = PlayService.PLAYTYPE.DJ;
                } else if (obj instanceof MusicInfo) {
                    playType = PlayService.PLAYTYPE.MUSIC;
                }

                if (intent.getIntExtra(PlayService.INTENT_EXTRA_KEY.PLAYTYPE, PlayService.PLAYTYPE.UNKNOWN) == PlayService.PLAYTYPE.QUICK_LISTEN) {
                    playType = PlayService.PLAYTYPE.QUICK_LISTEN;
                    targetToSeek = intent.getIntExtra(PlayService.INTENT_EXTRA_KEY.TARGET_TO_SEEK, 0);
                    position = intent.getIntExtra(PlayService.INTENT_EXTRA_KEY.POSITION, 0);
                }

                SharedPreferences preferences = getSharedPreferences("player_playlist_cache", MODE_PRIVATE);
                preferences.edit().putInt("playType", playType).commit();
            }
            playMode = PlayService.PLAYMODE.ORDER;
            needPause = true;
        } else if (fromResourceType == 58) {
            // Cache load: skipped when a manager exists, when no cached current item exists, or
            // when that item's type is neither 0 nor 4.
            if (sPlayerManager != null) {
                PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from cache,  sPlayerManager != null");
                return;
            }
            PlaylistCacheConfig.Config cacheConfig = PlaylistCacheConfig.getConfig();
            if (cacheConfig == null) {
                PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from cache, cur != Voice");
                return;
            }
            PlaylistCacheConfig.CacheItem cur = cacheConfig.current;
            if (cur == null) {
                PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from cache, cur != Voice");
                return;
            }
            if (cur.type != 0 && cur.type != 4) {
                PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from cache, cur != Voice");
                return;
            }
            String playlistFileName = cur.fileName;
            PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from cache");
            SharedPreferences preferences = getSharedPreferences("player_playlist_cache", MODE_PRIVATE);
            playType = preferences.getInt("playType", PlayService.PLAYTYPE.MUSIC);
            fromAll = preferences.getBoolean("fromAll", false);
            playMode = MiscMusicHelper.getCurrentPlayMode(playType);
            // FM types other than FM_LIKE start without reading the playlist file, so their
            // content stays null.
            if (!isFMPlayer(playType) || playType == PLAYTYPE.FM_LIKE) {
                content = NeteaseMusicUtils.readSerializable(this, playlistFileName);
                if (checkContentIllegally(content, playType)) return;
            }
            String musicIdAndPosition = preferences.getString(PLAYER_PLAYLIST_CACHE_KEY_PLAY_INFO, null);
            String[] musicIdAndPositions = null;

            if (musicIdAndPosition != null) {
                PlayerLog.infoWithExtras(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource musicIdAndPosition from cache resource", PlayerLog.extras("musicIdAndPosition", musicIdAndPosition));
                musicIdAndPositions = musicIdAndPosition.split(PlayService.SEP);
            }
            // A first field of 0 means no saved item, so seek and position stay 0. FM types always
            // start at 0 even with saved progress.
            if (null != musicIdAndPositions && Long.parseLong(musicIdAndPositions[0]) != 0) {
                targetToSeek = isFMPlayer(playType) ? 0 : Integer.parseInt(musicIdAndPositions[1]);
                // 兼容只有 id 和进度两段的旧格式
                if (musicIdAndPositions.length <= 2) {
                    position = preferences.getInt("position", 0);
                    PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>> posotion from old version");
                } else {
                    position = Integer.parseInt(musicIdAndPositions[2]);
                }
            }
        } else if (fromResourceType == 57) {
            PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from new resource");
            // New-resource load: everything comes from the intent, and a null intent aborts.
            if (intent == null) {
                PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from new resource but NO INTENT");
                return;
            } else {
                position = intent.getIntExtra(INTENT_EXTRA_KEY.POSITION, 0);
                content = intent.getSerializableExtra(INTENT_EXTRA_KEY.CONTENT);
                playType = intent.getIntExtra(INTENT_EXTRA_KEY.PLAYTYPE, PlayService.PLAYTYPE.MUSIC);
                fromAll = intent.getBooleanExtra(INTENT_EXTRA_KEY.FROMALL, false);
                needPause = intent.getBooleanExtra(INTENT_EXTRA_KEY.NEED_PAUSE_FOR_MUSIC_TYPE, false);
                forceRefreshUI = intent.getBooleanExtra(INTENT_EXTRA_KEY.FORCE_REFRESH_SP, false);

                // FM types may arrive without content; all other types need content or the request
                // is ignored. Only three FM types read an extra info object (the similar FM's is its source).
                if (isFMPlayer(playType)) {
                    if (playType == PLAYTYPE.XIAO_ICE || playType == PLAYTYPE.HORIZONTAL_SCENE_RADIO || playType == PLAYTYPE.FM_LIKE) {
                        playExtraInfo = (PlayExtraInfo) intent.getSerializableExtra(PlayService.INTENT_EXTRA_KEY.EXTRA);
                    }
                } else {
                    if (content == null) {
                        PlayerLog.info(PlayerLog.tag(TAG, null), ">>>>>>>setPlayResource from new resource but NO CONTENT");
                        return;
                    }

                    StatisticsUtils.logId("n111");
                    playExtraInfo = (PlayExtraInfo) intent.getSerializableExtra(PlayService.INTENT_EXTRA_KEY.EXTRA);
                }
                // Only DJ and MUSIC take a mode from the intent (ORDER by default); other types
                // keep mode 0.
                if (PLAYTYPE.DJ == playType || PLAYTYPE.MUSIC == playType) {
                    playMode = intent.getIntExtra(PlayService.INTENT_EXTRA_KEY.PLAYMODE, PlayService.PLAYMODE.ORDER);
                }
                targetToSeek = intent.getIntExtra(PlayService.INTENT_EXTRA_KEY.TARGET_TO_SEEK, 0);
                PlayRecordHelper.getInstance().reset();

                // Position, type and play-all flag are saved for the next cache load; commit
                // writes them before the method continues.
                SharedPreferences.Editor edit = getSharedPreferences("player_playlist_cache", MODE_PRIVATE).edit();
                edit.putInt("position", position).putInt("playType", playType).putBoolean("fromAll", fromAll).commit();
                long sourceId = 0;
                // The intelligent-play playlist id is the source id only for source type 1, and 0
                // otherwise.
                if (playExtraInfo != null && playExtraInfo.getSourceType() == 1) {
                    sourceId = playExtraInfo.getSourceId();
                }
                PreferenceUtils.setIntellPlayPlayListId(sourceId);
                switchPlayModeWithCurPlayType(playMode, playType);
            }
        }

        // Release builds drop types outside isValidPlayType; debug builds continue with any type.
        if (!AppUtils.isDebug() && !isValidPlayType(playType)) {
            return;
        }

        int lastPlayType = this.playType;
        this.playType = playType;
        this.playMode = playMode;
        boolean fromNewPlayResource = fromResourceType == 57 || fromResourceType == 68;
        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, null), "setPlayResource", PlayerLog.extras("fromNewPlayResource", fromNewPlayResource, "lastPlayType", lastPlayType, "playType", playType, "playMode", playMode, "position", position, "targetToSeek", targetToSeek));
        // The previous type is captured before the overwrite, so crossing into or out of XIAO_ICE
        // swaps between AsidePlayback and LocalPlayback before the manager is built.
        if (playType == PLAYTYPE.XIAO_ICE && lastPlayType != PLAYTYPE.XIAO_ICE) {
            switchToMsPlayback();
        } else if (playType != PLAYTYPE.XIAO_ICE && lastPlayType == PLAYTYPE.XIAO_ICE) {
            switchToLocalPlayback();
        }

        // In RANDOM mode with extra info, the intent's random list is stored in the extra map, so
        // the new manager can follow the same order.
        if (playMode == PlayService.PLAYMODE.RANDOM && playExtraInfo != null) {
            playExtraInfo.getExtraMap().put("extra_random_list", intent.getSerializableExtra(PlayService.INTENT_EXTRA_KEY.RANDOM_LIST));
        }

        initPlayerManager(content, playExtraInfo, lastPlayType, playType, playMode, position, targetToSeek, fromResourceType, fromNewPlayResource, fromAll);

        if (PlayContinueHandles.getHandle() != null) {
            PlayContinueHandles.getHandle().createPlayList(fromResourceType, content, null, playExtraInfo, playType, playMode, position, targetToSeek);
        }
        // New and history loads decide whether to start. Sport and SATI stop without telling the
        // manager, and sport also sends an empty song to clear the client. A paused DJ or MUSIC
        // load only sets the seek and refreshes the views. MUSIC with the listen-together flag
        // starts nothing, and other types play from targetToSeek. A cache load only sets the seek.
        if (fromNewPlayResource) {
            if (isSportFM(playType) || playType == PLAYTYPE.SATI) {
                stop(null, -1, false);
                if (isSportFM(playType)) {
                    sendMusicInfoToClient(new MusicInfo(), 0);
                }
            } else if (playType == PLAYTYPE.DJ) {
                if (needPause) {
                    sPlayback.setMode(targetToSeek);
                    IDataSource dataSource = sPlayerManager.getDataSource();
                    if (dataSource != null) {
                        updateRemoteView();
                        sendMusicInfoToClient((MusicInfo) dataSource.getBizMusicMeta().getOuterData(), sPlayback.getPlayedTimeTotal());
                    }
                } else {
                    playTarget(targetToSeek, position);
                }
            } else if (playType == PLAYTYPE.MUSIC) {
                if (needPause) {
                    sPlayback.setMode(targetToSeek);
                    IDataSource dataSource = sPlayerManager.getDataSource();
                    if (dataSource != null) {
                        updateRemoteView();
                        sendMusicInfoToClient((MusicInfo) dataSource.getBizMusicMeta().getOuterData(), sPlayback.getPlayedTimeTotal());
                    }
                } else if (!intent.getBooleanExtra(INTENT_EXTRA_KEY.LISTEN_TOGETHER_MODE_INIT_OR_EXIT, false)) {
                    playTarget(targetToSeek, position);
                }
            } else {
                play(targetToSeek);
            }
        } else {
            sPlayback.setMode(targetToSeek);
        }

        // The client gets event 459 with the current song after a cache load, or when the intent
        // sets the listen-together no-upload flag.
        boolean needReportPosition = (intent != null && intent.getBooleanExtra(INTENT_EXTRA_KEY.LISTEN_TOGETHER_NO_NEED_UPLOAD, false)) || fromResourceType == 58;
        if (needReportPosition) {
            sendMessageToClient(459, 0, 0, getCurrentMusic());
        }

        // For a cache load fromNewPlayResource is false, so message 35 goes to the manager with
        // arg1 0.
        if (fromResourceType == 58) {
            runOnPlayerHandler(mPlayerHandler
                    .obtainMessage(35, fromNewPlayResource && !forceRefreshUI ? 1 : 0, 0));
        }
        sendMessageToClient(302, 0, 0, null);
    }

    private void playDataSource(IDataSource<MusicInfo> dataSource) {
        playDataSource(dataSource, 0);
    }

    /**
     * Ignores sources without a meta or outer song, and returns when no manager exists, after the
     * strategy has been told the source is released. The Dolby flag is only ever set to true on
     * LocalPlayback here.
     */
    public void playDataSource(final IDataSource<MusicInfo> dataSource, final int seekPosition) {
        if (dataSource == null || dataSource.getBizMusicMeta() == null || dataSource.getBizMusicMeta().getOuterData() == null)
            return;
        if (mAudioStrategyHandler != null) mAudioStrategyHandler.onSourceRelease(dataSource);
        final MusicInfo musicInfo = dataSource.getBizMusicMeta().getOuterData();
        FmPlayer manager = sPlayerManager;
        if (manager == null) {
            return;
        }
        PlayerLog.infoWithExtras(PlayerLog.tag(TAG, this), ">>>>playDataSource", PlayerLog.extras("musicName", dataSource.getBizMusicMeta().getMusicName(), "seekPosition", seekPosition));
        Boolean isDci = DolbyDetectUtils.isDolbySupported();
        if (isDci instanceof Boolean && isDci) {
            if (sPlayback instanceof LocalPlayback) {
                ((LocalPlayback) sPlayback).setDolbySupported(isDci);
            }
        }
        sPlayback.setMode(seekPosition);
        // HTTP sources get the next song for preloading and this service as URL callback, and
        // start with 0 downloaded. Other sources are treated as already resolved and fully
        // available, so alreadyDownloadProcess becomes the full duration.
        if (dataSource instanceof HttpDataSource) {
            MusicInfo nextMusicInfo = manager.getNextMusicInfo() != null ? manager.getNextMusicInfo() : null;
            ((HttpDataSource) dataSource).setNextMusicMeta(nextMusicInfo);
            ((HttpDataSource) dataSource).setCallBack(this);
            alreadyDownloadProcess = 0;
        } else {
            onSongUrlInfoGot(dataSource.getBizMusicMeta(), false);
            alreadyDownloadProcess = musicInfo.getDuration();
        }
        // Errors still queued for the previous song are dropped so they cannot stop the new one.
        mPlayerHandler.removeMessages(100);
        if (dataSource.getDataSourceType() == IDataSource.DataSourceType.HTTP) {
            PlayerMonitor.putExtra("audioFileType", ("remote"));
        } else if (dataSource instanceof FileDataSource) {
            PlayerMonitor.putExtra("audioFileType", ("local"));
        } else {
            PlayerMonitor.putExtra("audioFileType", ("unknown"));
        }

        PlayerMonitor.putExtra("playMode", (AudioNames.getPlayModeName(getPlayMode())));
        PlayerMonitor.putExtra("audioType", (AudioNames.playType(getPlayType())));
        String bitrate = QualityHelper.INSTANCE.getQualityName(dataSource.getBizMusicMeta().getCurrentBitRate());
        PlayerMonitor.putExtra("audioQuality", (bitrate));
        PlayerMonitor.startStage(PlayerStageName.PLAYER_STAGE.getStageName());
        PlayerMonitor.startModule(PlayerStageModuleName.PLAYER_INITIALIZE_MODULE.getModuleName());
        // The provider answers from the song captured above, so later queue changes do not alter
        // what the backend displays for this start.
        sPlayback.startPlay(dataSource, new PlaybackControl.MusicInfoProvider<MusicInfo>() {
            @Override
            public void sendXiaoIceMusicInfoToClient(MusicInfo musicInfo, int startPlayTime, String programId, String sceneId, int prefDuration) {
                PlayService.this.sendXiaoIceMusicInfoToClient(musicInfo, startPlayTime, programId, sceneId, prefDuration);
            }

            @Override
            public String getAlbumImage() {
                return musicInfo.getAlbum().getImage();
            }

            @Override
            public String getAlbumName() {
                return musicInfo.getAlbumName();
            }

            @Override
            public String getSingerName() {
                return musicInfo.getSingerName();
            }

            @Override
            public boolean isCurrentMusicPlayingAudition() {
                return musicInfo.isCurrentMusicPlayingAudition();
            }
        });
        // The manager is released after every start.
        manager.release();
    }

    /**
     * Gapless track change: with a finish-then-stop pending, playback stops here; otherwise the
     * change is only logged.
     */
    @Override
    public void onTrackChanged(final long nextId) {
        log("PlayService", "onTrackChanged " + nextId);
        runOnPlayerHandler(() -> {
                if (sPlayerManager == null) {
                    log("PlayService", "onTrackChanged sPlayerManager == null " + nextId);
                    return;
                }
                if (stopPlayAfterComplete) {
                    log("PlayService", "onTrackChanged stop " + nextId);
                    stop(Boolean.FALSE, -1);
                } else {
                    if (!mTargetToAutoClose) {
                        log("PlayService", "onTrackChanged nextGapless " + nextId);
                    } else {
                        log("PlayService", "onTrackChanged mTargetToAutoClose " + nextId);
                    }
                }
            });
    }

    @Override
    public void onMetadataChanged(final BizMusicMeta<MusicInfo> musicInfo) {
        // On the player thread: refresh the views, send the song info, check the free-trial hint,
        // restart the log window in seconds, and send event 1000.
        runOnPlayerHandler(new Runnable() {
            @Override
            public void run() {
                updateRemoteView();
                sendMusicInfoToClient(musicInfo.getOuterData(), sPlayback.getPlayedTimeTotal());
                handleFreeTrial(musicInfo.getOuterData());
                startLogTime = System.currentTimeMillis() / 1000;
                sendMessageToClient(1000, 0, 0, null);
            }
        });

    }

    @Override
    public void onSongUrlInfoGot(final BizMusicMeta<MusicInfo> musicInfo, final boolean isPreLoad) {
        IotLogger.debug("CloudMusicDB", "onSongUrlInfoGot-----");
        if (mAudioStrategyHandler != null) {
            // The strategy receives the backend's current source, not the meta passed in.
            mAudioStrategyHandler.onSourceChanged(getPlayBackDataSource(), isPreLoad);
        }

        // Song types record the song to local history, notify the client with 47 when newly
        // recorded and registered, and dispatch it. DJ records the program instead; VEHICLE_RADIO,
        // CHILD_PROGRAM and SATI record nothing.
        if (this.playType != PLAYTYPE.DJ && getPlayType() != PLAYTYPE.VEHICLE_RADIO && this.playType != PLAYTYPE.CHILD_PROGRAM && this.playType != PLAYTYPE.SATI) {
            MusicInfo mInfo = musicInfo.getOuterData();
            if (mInfo != null) {
                IotLogger.debug("CloudMusicDB", "更新歌曲到数据库中  歌曲名称： " + mInfo.getMusicName() + " 歌曲ID： " + mInfo.getFilterMusicId());
            }

            if (LocalPlayHistoryManager.getInstance().recordMusic(mInfo) && recentMusicRegisted) {
                sendMessageToClient(47, 1, 0, musicInfo.getOuterData());
            }

            PlaybackDispatcher.dispatchMusic(musicInfo.getOuterData());

            // A preload sends the song info again on the player thread.
            if (isPreLoad) {
                runOnPlayerHandler(() -> sendMusicInfoToClient(musicInfo.getOuterData(), sPlayback.getPlayedTimeTotal()));
            }
            if (musicInfo instanceof MusicInfo && ((MusicInfo) musicInfo).hasQe()) {
                MusicInfo preloadPlaying = sPlayerManager.getCurrentMusic();
                // The duration is copied only when the playing entry has the same filter id, so a
                // preloaded next song cannot change the current one.
                if (preloadPlaying != null && preloadPlaying.getFilterMusicId() == musicInfo.getFilterMusicId()) {
                    preloadPlaying.setQeDuration(musicInfo.getQeDuration());
                }
                runOnPlayerHandler(() -> {
                    sendMusicInfoToClient(musicInfo.getOuterData(), sPlayback.getPlayedTimeTotal());
                    FmPlayer manager = sPlayerManager;
                    if (manager instanceof PlaybackService) {
                        ((PlaybackService) manager).refreshPlayerUi();
                    }
                });
            }
        } else if (this.playType == PLAYTYPE.DJ) {
            Program p = getPlayingProgram();
            if (LocalPlayHistoryManager.getInstance().recordProgram(p) && recentMusicRegisted) {
                sendMessageToClient(1213, 1, 0, p);
            }
        }

        // The free-trial check runs for every type.
        handleFreeTrial(musicInfo.getOuterData());
    }

    private void handleFreeTrial(MusicInfo musicInfo) {
        // The hint goes out only when the song is current and its free-time privilege has time
        // left. The 101 message then carries [id, remaining time] with hint code 36.
        if (getCurrentId() == musicInfo.getId() && musicInfo.getSu() != null && musicInfo.getSu().getFreeTimeTrialPrivilege() != null && musicInfo.getSu().getFreeTimeTrialPrivilege().isRemainFreeAndInRemainTime()) {
            onHint(36, new Object[]{musicInfo.getId(), musicInfo.getSu().getFreeTimeTrialPrivilege().getRemainTime()});
        }
    }

    /**
     * When DLNA loses its connection, playback stops, a LocalPlayback takes over without
     * replaying, and the client gets event 220.
     */
    @Override
    public void onLostConnect() {
        runOnPlayerHandler(new Runnable() {
            @Override
            public void run() {
                stop(null, -1);
                switchToPlayer(new LocalPlayback<MusicInfo>(PlayService.this), false, 0, 6);
                sendMessageToClient(220, 0, 0, null);
            }
        });
    }

    @Override
    public void onDeviceChange(List<DlnaDevice> deviceList) {
        runOnPlayerHandler(new Runnable() {
            @Override
            public void run() {
                // Same array shape as the 170 reply: devices, current device, volume and max
                // volume.
                sendMessageToClient(160, 0, 0, new Object[]{deviceList, mDlnaPlayerManager.getCurrentDevice(), mDlnaPlayerManager.getVolume(), mDlnaPlayerManager.getMaxVolume()});
            }
        });
    }

    @Override
    public void onVolumeChange(int volume) {
        // Runs on the caller's thread; the client gets the new volume and the maximum.
        sendMessageToClient(190, volume, mDlnaPlayerManager.getMaxVolume(), null);
    }

    /**
     * Tested against the mapped error code from message 100; only these eight codes go to
     * PlayerMonitor.reportPlayError.
     */
    private boolean needReportError(int errorCode) {
        return errorCode == 10
                || errorCode == 30
                || errorCode == 40
                || errorCode == 45
                || errorCode == 46
                || errorCode == 50
                || errorCode == 51
                || errorCode == 60;
    }

    /**
     * <pre>
     *  发送消息到应用， 桌面插件
     * </pre>
     */
    @Override
    public void sendMessageToClient(int what, int arg1, int arg2, Serializable msgObj) {
        // Remote views get only the event code, the DLNA controller gets all four values, and
        // event 50 stops there.
        RemoteViewManager remoteViewManager = this.mRemoteViewManager;
        if (remoteViewManager != null) {
            remoteViewManager.onPlayerEvent(what, 0, 0, null);
        }
        mDlnaPlayerManager.dispatchMessage(what, arg1, arg2, msgObj);
        if (what == 50) {
            return;
        }

        // The client callback receives an event only while a UI is bound or when the code is in
        // this list. Event 53, for example, reaches it only while bound. Delivered events are
        // mirrored to PlayContinueHandles first, and callback exceptions are swallowed.
        if (playControllCallback != null && (uiBinded || what == 64 || what == 8 || what == 6 || what == 3 || what == 51
                || what == 400 || what == 100 || what == 12 || what == 10 || what == 802 || what == 805 || what == 1 || what == 4
                || what == 5 || what == 501 || what == 9 || what == 1001 || what == 1000 || what == 900 || what == 1211 || what == 301
                || what == 264 || what == 302 || what == 47 || what == 111)) {
            if (PlayContinueHandles.getHandle() != null) {
                PlayContinueHandles.getHandle().dispatchMessage(what, arg1, arg2, msgObj, 2);
            }
            try {
                playControllCallback.onEvent(what, arg1, arg2, msgObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void updateRemoteView() {
        RemoteViewManager remoteViewManager = this.mRemoteViewManager;
        if (remoteViewManager != null) {
            // -1001 asks the remote views to refresh; updateRemoteViewToPause sends 6, the same
            // code the client gets when status 2 arrives.
            remoteViewManager.onPlayerEvent(-1001, 0, 0, null);
        }
    }

    public void updateRemoteViewToPause() {
        RemoteViewManager remoteViewManager = this.mRemoteViewManager;
        if (remoteViewManager != null) {
            remoteViewManager.onPlayerEvent(6, 0, 0, null);
        }
    }

    @Override
    public void networkExceptionHappened(long musicId, long checkSum, int errorCode) {
    }
}
