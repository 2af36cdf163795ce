/*
 * Manages the song play queue for the player service on top of PlayQueueSource: it builds a
 * PlaylistSource from a single song or a list, reacts to player-handler messages (play-mode
 * switch, like, LI fetch, privilege reload, replace and insert) and to download, delete and star
 * broadcasts. It also builds the "startplay" and "play" statistic JSON on release and at song end.
 * Background LoadingTasks reload privileges, audition positions and local-file matches, then hand
 * results back through runOnPlayerHandler or sendMessage. The inherited source field is the shared
 * state that almost every method reads, so createSource must have produced it before the queue
 * accessors are used.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.CommonModuleInit;
import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager;
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager;
import com.netease.cloudmusic.bilog.event.EventBuilder;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.core.digest.Md5Utils;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.login.binding.BindingStore;
import com.netease.cloudmusic.meta.Artist;
import com.netease.cloudmusic.meta.GenericVideo;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PrivateCloudSong;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.datasource.FileDataSource;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;
import com.netease.cloudmusic.module.player.aimode.BasePlaylistSource;
import com.netease.cloudmusic.module.player.aimode.PlaylistSource;
import com.netease.cloudmusic.module.player.aimode.ShufflePlayList;
import com.netease.cloudmusic.module.player.audio.PlayQeManager;
import com.netease.cloudmusic.module.player.special.AudioEffectPrefs;
import com.netease.cloudmusic.module.player.special.PlaybackUtils;
import com.netease.cloudmusic.module.transfer.download.AudioTagCodec;
import com.netease.cloudmusic.module.transfer.download.DownloadIdentifier;
import com.netease.cloudmusic.module.transfer.download.DownloadManager;
import com.netease.cloudmusic.module.vipprivilege.PrivilegeLogger;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.reportcore.datareport.DataReport;
import com.netease.cloudmusic.reportcore.alert.AlertExposureHelper;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.service.api.IotAppService;
import com.netease.cloudmusic.service.upgrade.GetLITask;
import com.netease.cloudmusic.service.upgrade.GetLITaskListener;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.task.SubscribeMusicTask;
import com.netease.cloudmusic.timer.ElapsedTimeStore;
import com.netease.cloudmusic.utils.ChannelUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.flowpath.FlowPathManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaybackService extends PlayQueueSource<MusicInfo> {
    /**
     * Each task handle is kept so that a new request cancels the one still running before it is
     * replaced.
     */
    private PrivilegeReloadTask privilegeTask;
    private AuditionReloadTask auditionTask;
    private LocalMatchTask localMatchTask;
    private GetLITask liTask;
    /**
     * Copied from the constructor and from setPlayParams; createSource passes it to
     * BasePlaylistSource.create.
     */
    private boolean playOnReady;

    public PlaybackService(PlayService playService, int loopMode) {
        super(playService, loopMode);
    }

    public PlaybackService(
            PlayService playService,
            Serializable oContainer,
            PlayExtraInfo musicSource,
            int index,
            int forcePlayQuality,
            int startFrom, int flag, boolean sequential, boolean playOnReady, int loopMode
    ) {
        super(playService, oContainer, musicSource, index, forcePlayQuality, startFrom, flag, sequential, playOnReady, loopMode);
        // Stored only after super returns, for later createSource calls.
        this.playOnReady = playOnReady;
    }

    @Override
    public int getPlayType() {
        // Other code here branches on this value: buildPlayLogJson adds audio-effect fields only
        // for 2, setPlayStatus builds the artist list for binding sync only for 2, and case 9
        // passes it to switchPlayModeWithCurPlayType.
        return 2;
    }

    /**
     * 为尚未设置addrefer的歌曲填充当前的refer信息
     */
    private void fillReferInfo(ArrayList<MusicInfo> infos) {
        // The four refer values are read once, before the loop, so every song in the batch gets
        // the same snapshot. Only songs whose addRefer is still null are touched, which keeps
        // refer data already attached to a song. An empty list does nothing.
        String addRefer = DataReport.getInstance().getAddRefer();
        String undefineRefer = DataReport.getInstance().getUndefineAddRefer();
        String multiRefer = AlertExposureHelper.MultiReferProvider.getMultiRefer();
        String hsRefer = DataReport.getInstance().getHsRefer();

        for (MusicInfo musicInfo : infos) {
            if (musicInfo.getAddRefer() == null) {
                musicInfo.setAddRefer(addRefer);
                musicInfo.setUndefineAddRefer(undefineRefer);
                musicInfo.setMutliRefer(multiRefer);
                musicInfo.setHsRefer(hsRefer);
            }
        }
    }

    /**
     * 设置歌曲的音乐来源
     */
    private void applyMusicSource(MusicInfo currentObj, PlayExtraInfo extraInfo) {
        if (currentObj == null) {
            return;
        }
        // 歌曲没有音乐来源、传入的来源为空，或两者都不是特殊来源类型时，用传入的来源覆盖
        if (currentObj.getMusicSource() == null
                || extraInfo == null || (extraInfo.getSourceType() != 19 && currentObj.getMusicSource().getSourceType() != 110)) {
            // Existing source is kept only when both are non-null and the incoming type is 19 or
            // the existing type is 110. For example, existing 110 and incoming 5 keeps 110, while
            // existing 3 and incoming 5 becomes 5. A null extraInfo clears the song's source.
            currentObj.setMusicSource(extraInfo);
        }
    }

    /**
     * 进行本地音乐匹配
     */
    private void matchLocalMusic(BizMusicMeta<MusicInfo> musicMeta) {
        // 如果是本地音乐、且尚未匹配，则进行匹配
        MusicInfo musicInfo = musicMeta.getOuterData();
        // Only local songs (negative id, LocalMusicInfo) that have no positive match id yet are
        // sent to matching.
        if (musicInfo != null && musicInfo.getId() < 0 && musicInfo instanceof LocalMusicInfo) {
            if (((LocalMusicInfo) musicInfo).getMatchId() <= 0) {
                // 同一首歌正在匹配中，不要重复去查询
                if (localMatchTask != null && localMatchTask.getStatus() == AsyncTask.Status.RUNNING) {
                    if (localMatchTask.getMatchedLocalMusic() != null && localMatchTask.getMatchedLocalMusic().getId() == musicInfo.getId()) {
                        return;
                    }
                }
                // Reached when no task is running or the running one is for a different song; that
                // older task is cancelled before the new one starts.
                if (localMatchTask != null) {
                    localMatchTask.cancel(true);
                }
                (localMatchTask = new LocalMatchTask(playService)).doExecute(musicInfo);
            }
        }
    }

    private void startGetLITask(long songId, String refreshReason) {
        // At most one LI task lives at a time; message 18 and source changes also cancel it
        // through cancelLiTask.
        cancelLiTask();
        liTask = new GetLITask(playService, new GetLITaskListener() {
            @Override
            public void completeGetLIUpgrade() {

            }

            @Override
            public void cancelGetLIUpgrade() {

            }

            @Override
            public void pauseGetLIUpgrade() {

            }

            @Override
            public void preGetLIUpgrade() {

            }

            @Override
            public void updateGetLIProcess(Long totalLength, Long finishedLength) {

            }

            @Override
            public void failureGetLIUpgrade() {

            }

            @Override
            public void singleGetLIComplete(long localId, MusicInfo info) {
                // Only this callback of the listener acts. Success needs a localId other than -1
                // and a non-null info with a non-negative id; any other result sends message 19.
                if (localId != -1 && info != null && info.getId() >= 0) {
                    // The fetched metadata is copied onto the current song only when localId is 1.
                    // Other successful localId values skip the copy and only refresh the cache
                    // below.
                    if (localId == 1 && source != null) {
                        MusicInfo currentObj = getCurrentMusic();
                        if (currentObj != null) {
                            currentObj.setMatchedMusicId(info.getMatchedMusicId());
                            currentObj.setAlbum(info.getAlbum());
                            currentObj.setArtistsForIArtistList(info.getArtists());
                            currentObj.setMusicName(info.getMusicName());
                            currentObj.setLanguage(info.getLanguage());
                            currentObj.setOriginSongSimpleData(info.getOriginSongSimpleData());
                            // Message 12 carries the updated song, 20 follows with no payload, and
                            // the broadcast asks listeners to reload image and lyric for the new
                            // metadata.
                            sendMessage(12, 0, 0, currentObj);

                            sendMessage(20, 0, 0, null);
                            NeteaseMusicApplication.getInstance().sendBroadcast(new Intent("com.netease.cloudmusic.action.GET_MUSIC_IMAGE_LYRIC"));
                        }
                    }
                } else {
                    sendMessage(19, 0, 0, null);
                }
                // The cache refresh is posted to the player handler whether the fetch succeeded or
                // failed.
                runOnPlayerHandler(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlaylistCache();
                    }
                });
            }
        }, songId, 2, refreshReason);
        liTask.doExecute();
    }

    protected String getLogType() {
        // Written as the "type" field of every play log, and setPlayStatus compares it with "song"
        // to pick the real-time statistics path.
        return "song";
    }

    protected String getPlayTypeForLog(PlayExtraInfo musicSource) {
        return musicSource != null ? musicSource.getPlayTypeForLog() : "";
    }

    public String getExtraStringId(PlayExtraInfo extraInfo) {
        // extraInfo must be non-null, because getObj is called on it. A non-String obj yields "0".
        if (extraInfo.getObj() instanceof String) {
            return (String) extraInfo.getObj();
        } else {
            return "0";
        }
    }

    protected boolean isSpecialSource(PlayExtraInfo playExtraInfo){
        if (playExtraInfo == null) {
            return false;
        }
        int sourceType = playExtraInfo.getSourceType();
        // Only types 141 and 142 count. For them buildPlayLogJson logs the source as
        // "MlogVideoDetailPage", adds a "sourcetype" field, and getSourceIdForLog reads the id
        // from the String obj.
        if (sourceType == 141 || sourceType == 142) {
            return true;
        }
        return false;
    }

    protected String getSourceIdForLog(PlayExtraInfo musicSource) {
        // Checks run in a fixed order: type 112 with an obj gives the GenericVideo uuid, a special
        // source gives its String obj, a non-empty toplist id comes next, and otherwise the
        // numeric source id is used. For example, type 141 with obj "abc" gives "abc", and type 6
        // with no toplist and source id 123 gives "123". A null source gives "0".
        if (musicSource == null) {
            return "0";
        }else {
            if (musicSource.getSourceType() == 112 && musicSource.getObj()!=null){
                return ((GenericVideo)musicSource.getObj()).getUuid();
            } else if (isSpecialSource(musicSource)) {
                return getExtraStringId(musicSource);
            }else if(!TextUtils.isEmpty(musicSource.getToplistId())){
                return musicSource.getToplistId();
            }else {
                return String.valueOf(musicSource.getSourceId());
            }
        }
    }

    private int getPlaybackSourceType(MusicInfo info) {
        // Returns one of five codes, 0 to 4. The file-backed branch gives 0, 1 or 2 and the other
        // branch gives 3 or 4. buildPlayLogJson logs the code as "file" and sets "download" to 1
        // only for 0.
        IDataSource dataSource = playService.getPlayBackDataSource();
        if (dataSource instanceof FileDataSource) {
            if (hasPlayableCache(info)) {    // 如果被缓存过
                return 0;
            } else if (((FileDataSource) dataSource).isCacheNeedDecode()) {
                return 2;
            } else {
                return 1;
            }
        } else {
            if (info.isPrivateCloudSong()) {
                return 3;
            }
            return 4;
        }
    }

    public static String getAudioFormat(MusicInfo info) {
        String format = "other";
        if (info != null) {
            int rate = info.getCurrentBitRate();
            // Only 256000, 160000 and 96000 map to "m4a". A null song or any other bitrate, such
            // as 320000, gives "other". buildEndLogJson writes the result as "format".
            if (rate == 256000 || rate == 160000 || rate == 96000) {
                format = "m4a";
            }
        }
        return format;
    }

    private void loadAuditionPositions(List<MusicInfo> musicInfos) {
        Map<Long, MusicInfo> matchMap = new HashMap<Long, MusicInfo>();
        try {
            // Songs are keyed by id, so duplicates collapse and the later entry wins.
            for (MusicInfo musicInfo : musicInfos) {
                if (musicInfo.needAuditionSong()) {
                    matchMap.put(musicInfo.getId(), musicInfo);
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        // When no song needs audition data, nothing starts and any previous audition task is left
        // running.
        if (matchMap.size() == 0) {
            return;
        }
        if (auditionTask != null) {
            auditionTask.cancel(true);
        }
        auditionTask = new AuditionReloadTask(playService, matchMap);
        auditionTask.doExecute();
    }

    private void reloadPrivileges(List<MusicInfo> musicInfos, boolean onlyInvalid) {
        this.reloadPrivilegesWithCallback(musicInfos, onlyInvalid, null);
    }

    /**
     * Synchronized so that cancelling the old privilegeTask and installing the new one cannot
     * interleave between threads. A null or empty list does nothing at all, and the callback is
     * never called in that case.
     */
    synchronized private void reloadPrivilegesWithCallback(List<MusicInfo> musicInfos, boolean onlyInvalid, PrivilegeCallback callback) {
        if (musicInfos != null && musicInfos.size() != 0) {
            if (privilegeTask != null) {
                privilegeTask.cancel(true);
            }
            List<MusicInfo> musicList = new ArrayList<>();
            if (onlyInvalid) {
                for (MusicInfo musicInfo : musicInfos) {
                    // With onlyInvalid, only songs whose SongPrivilege reports invalid are
                    // reloaded. Otherwise the caller's list itself is handed to the task.
                    if (!musicInfo.getSp().isValid()) {
                        musicList.add(musicInfo);
                    }
                }
            } else {
                musicList = musicInfos;
            }
            if (musicList.size() > 0) {
                privilegeTask = new PrivilegeReloadTask(playService);
                privilegeTask.setCallback(callback);
                privilegeTask.doExecute(musicList);
            } else if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private void copyReferInfo(@NonNull MusicInfo info, @Nullable MusicInfo copiedInfo) {
        // The four refer fields are copied only when a source song exists; otherwise info keeps
        // whatever it had.
        if (copiedInfo == null) {
            return;
        }
        info.setAddRefer(copiedInfo.getAddRefer());
        info.setMutliRefer(copiedInfo.getMutliRefer());
        info.setHsRefer(copiedInfo.getHsRefer());
        info.setUndefineAddRefer(copiedInfo.getUndefineAddRefer());
    }

    @Override
    protected IntentFilter createDownloadFilter() {
        IntentFilter intentFilter = super.createDownloadFilter();
        // Both extra actions are handled in onReceive, alongside the download-complete action from
        // the parent filter.
        intentFilter.addAction("com.netease.cloudmusic.action.DOWNLOAD_DELETE_MUSIC_FILE");
        intentFilter.addAction("com.netease.music.action.STAR_MUSIC");
        return intentFilter;
    }

    public MusicInfo updateMusic(MusicInfo musicInfo) {
        // Same call that onMusicPlayRequest makes after preparing the song change.
        return source.getAfter(musicInfo);
    }


    @Override
    public void release() {
        // Position is saved before the log is built. The log carries no "end" fields, unlike the
        // one from setPlayStatus, and is null when there is no current song, so nothing is sent
        // then.
        saveCurrentPosition(getCurrentPosition());
        JSONObject stopLog = buildPlayLogJson();
        if (stopLog != null) {
            if (CommonModuleInit.isDataReportAllowed()) {
                EventBuilder.Companion.newEvent("startplay").setInstant().putAll(stopLog.getInnerMap()).send();
            }
            // Logs whose source is "iot_userfm" go through the real-time path; all others go
            // through the Mspm variant.
            if ("iot_userfm".equals(stopLog.getString("source"))) {
                StatisticsUtils.logJsonRealTime("startplay", "5f3ab1eab1b200b0c2e37ee6", stopLog);
            } else {
                StatisticsUtils.logJsonWithMspm("startplay", "5f3ab1eab1b200b0c2e37ee6", stopLog);
            }
        }
    }

    private void loadBitrateInfos(ArrayList<MusicInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (MusicInfo info : infos) {
            if (null != info) {
                // Filter ids are collected and null entries are skipped. The returned pairs are
                // merged into the static cache that getCachedPath and onReceive read.
                ids.add(info.getFilterMusicId());
            }
        }
        ConcurrentHashMap<Long, Pair<Integer, String>> cachedFile = DownloadManager.getInstance().getDownloadPairsCache(ids);
        BasePlayerController.cachedFileInfo.putAll(cachedFile);
    }


    @Override
    public void handleMessage(Message msg) {
        // The parent handles the message first, and this class only adds its own cases on top. An
        // Intent payload is unpacked once for the cases that need it.
        super.handleMessage(msg);
        Intent intent = null;
        if (msg.obj instanceof Intent) {
            intent = (Intent) msg.obj;
        }
        switch (msg.what) {
            case 9:
                // An action_source of 2 marks a widget tap, which is logged as a click before the
                // mode switch.
                if (intent != null && intent.getAction() != null && intent.getIntExtra("action_source", 0) == 2) {
                    StatisticsUtils.logBiJson("click", NeteaseMusicApplication.getInstance().getString(ResourceIds.clickWidgetFormat, "widget", "playmode"));
                }
                int playMode = msg.arg1;
                int oldPlayType = playService.getPlayMode();
                PlayerLog.logProcedureObject(PlayerLog.tagWithHash("PlayService", this), "setPlayResource1: ", PlayerLog.buildJson("playType", getPlayType(), "newplayMode", playMode,
                        "oldplayType", oldPlayType + "," + (getMusicList() != null ? getMusicList().size() : 0)));
                // The source is rebuilt when the service accepts the mode switch, or when mode 2
                // is requested while the source is already a ShufflePlayList, even if the mode is
                // unchanged.
                if (playService.switchPlayModeWithCurPlayType(playMode, getPlayType()) ||
                        (playMode == 2 && (source instanceof ShufflePlayList))) {
                    PlaylistSource<MusicInfo> tempSource = source;
                    // The new source keeps the old play index (0 if there was no source), and the
                    // old source is told which source replaces it.
                    source = BasePlaylistSource.create(playService, getMusicList(), playMode, getCurrent(), false, true, null, msg.obj);
                    source.playIndex(tempSource != null ? tempSource.getIndex() : 0, true);
                    if (tempSource != null) {
                        tempSource.replaceSource(source);
                    }
                    // The cover is resent only when switching into or out of mode 2.
                    if (oldPlayType != playMode && (oldPlayType == 2 || playMode == 2)) {
                        sendCover();
                    }
                }
                break;
            case 27:
                if (intent == null || intent.getAction() == null) {
                    // Returning here has the same effect as break, because nothing runs after the
                    // switch.
                    return;
                }
                if (intent.getIntExtra("action_source", 0) == 2) {
                    StatisticsUtils.logBiJson("click", NeteaseMusicApplication.getInstance().getString(ResourceIds.clickWidgetFormat, "widget", "like"));
                }
                // Missing extras default to 0, and collectMusic ignores a music id of 0.
                collectMusic(intent.getLongExtra("music_id", 0), intent.getLongExtra("user_id", 0));
                break;
            case 51:
                if (source != null)
                    source.handleMessage(msg);
                break;
            case 17:
                // arg1 carries the song id, widened to long, and obj must be the String refresh
                // reason.
                startGetLITask(msg.arg1, (String) msg.obj);
                break;
            case 18:
                cancelLiTask();
                break;
            case 260:
                MusicInfo currentObj = getCurrentMusic();
                int quality = msg.arg1;
                // The requested quality is applied only when the current song's flag enables the
                // Dolby effect.
                if (currentObj != null && PlayQeManager.isDolbyEffectEnabled(currentObj.getFlag())) {
                    currentObj.setCurrentQualityBitrate(quality);
                    refreshPlayerUi();
                }
                break;
            case 35:
                // arg1 of 1 reloads only invalid privileges. Once a reload finishes, audition
                // positions for the whole queue are loaded, but a failed network fetch never
                // triggers that step.
                reloadPrivilegesWithCallback(getMusics(), msg.arg1 == 1, new PrivilegeCallback() {
                    @Override
                    public void onComplete() {
                        loadAuditionPositions(getMusics());
                    }
                });
                break;
            case 36:
                // Ignored unless obj is a SongPrivilege.
                updatePrivilege(getMusics(), msg.obj);
                break;
            case 270:
                replaceMusics(msg.obj);
                break;
            case 271:
                insertMusics(msg.obj);
                break;
        }
    }

    protected JSONObject buildPlayLogJson(Object... params) {
        // A null result means there is no current song, and callers then skip logging.
        MusicInfo currentMusic = getCurrentMusic();
        if (currentMusic == null) {
            return null;
        }
        PlayExtraInfo extraInfo = getCurrentMusicSource();
        String playTypeForLog = getPlayTypeForLog(extraInfo);
        // Special sources (141 or 142) replace the logged source name, and the real play type
        // moves to "sourcetype" further down.
        String playTypeForLog_2 = isSpecialSource(extraInfo)?"MlogVideoDetailPage": playTypeForLog;
        int playSourceType = getPlaybackSourceType(currentMusic);
        long musicId = currentMusic.getFilterMusicId();
        // Played time is converted from ms to seconds and bitrate from bps to kbps; for example
        // 320000 becomes 320.
        JSONObject stopLog = JsonUtils.buildJsonObject(
                "type", getLogType(),
                "id", currentMusic.getFilterMusicId(),
                "wifi", DeviceInfoUtils.isWifiNetwork() ? 1 : 0,
                "time", getPlayedTime(musicId) / 1000,
                "lags", PlayService.getPlayBufferLogs(),
                "source", playTypeForLog_2,
                "sourceId", getSourceIdForLog(extraInfo),
                "mode", PlaybackUtils.getPlayModeName(getPlayMode()),
                "download", playSourceType == 0 ? 1 : 0,
                "bitrate", currentMusic.getCurrentBitRate() / 1000,
                "status", (isInBackground() ? "back" : "front"),
                "fee", currentMusic.getSp().getFee(),
                "startlogtime", playService.getMusicStartLogTime(),
                "file", playSourceType,
                "copyright", currentMusic.isOffLineMusic() ? 0 : 1
                );
        if (isSpecialSource(extraInfo)){
            stopLog.put("sourcetype", getPlayTypeForLog(extraInfo));
        }
        // params must come as key, value pairs. buildEndLogJson passes ("end", reason, "format",
        // sound, "errorcode", code), which adds three fields and may overwrite keys set above.
        for (int i = 0; i < params.length; i += 2) {
            stopLog.put(params[i].toString(), params[i + 1]);
        }
        stopLog.put("alg", currentMusic.getAlg());
        // 增加二级source
        if (extraInfo != null) {
            // Only source types 6 and 114 get a sub_source; any other type adds none.
            if (extraInfo.getSourceType() == 6) {
                stopLog.put("sub_source", "search");
            } else if(extraInfo.getSourceType()== 114){
                stopLog.put("sub_source", "relatedrcmmd");
            }
        }
        // 音效相关
        if (getPlayType() == 2) {
            int auditionSwitch = AudioEffectPrefs.getAudioEffectSwitch();
            // A switch value of 1 logs the app effect with is_device 0, and 2 logs the device
            // effect with is_device 1. A value of -1, or any other value, adds no effect fields.
            if (auditionSwitch != -1) { // 音效开关
                if (auditionSwitch == 1) {
                    stopLog.put("is_device", 0);
                    stopLog.put("musiceffect_id", AudioEffectManager.getCloudmusicAeDefault());
                } else if (auditionSwitch == 2) {
                    stopLog.put("is_device", 1);
                    stopLog.put("musiceffect_id", AudioEffectManager.getDeviceAeDefault());
                }
            }
            //智能律动
            long animId = AudioEffectManager.getAnimDefaultId();
            // -1 is the "none" value for both the visual id and the theme id, so those fields are
            // then omitted.
            if (animId != -1)
                stopLog.put("visual_id", animId);
            //动态主题
            long themeId = AudioEffectManager.getThemeDefault();
            if (themeId != -1)
                stopLog.put("theme_id", themeId);

        }
        // 试听
        boolean isAuditionSong = currentMusic.getSu() != null && currentMusic.getSu().getFreeTrialInfo() != null;
        if(isAuditionSong) {
            stopLog.put("is_audition", 1);
            // 试听ID
            if (currentMusic.getSu() != null && currentMusic.getSu().getAuditionFragmentId() != -10086) {
                stopLog.put("fragment_id", currentMusic.getSu().getAuditionFragmentId());
            }
        }
        // 全试听
        boolean isFullTrialPrivilege = currentMusic.getSu() != null && currentMusic.getSu().getFreeTrialPrivilege() != null && currentMusic.getSu().getFreeTrialPrivilege().isPlayingFullFreeTrail(currentMusic.getSu());
        if(isFullTrialPrivilege) {
            stopLog.put("is_audition", 2);
        }
        // 添加refer
        String addRefer = currentMusic.getAddRefer();
        if (addRefer != null && !addRefer.isEmpty()) {
            IotLogger.recordDebug("SpecialBILogHelper", "埋点即将上报，准确的addrefer: " + addRefer);
            stopLog.put("_addrefer", addRefer);

        } else {
            // 为空时，取当前spm作为addrefer
            stopLog.put("_addrefer", "no_addrefer" + "#" + DataReport.getInstance().getCurrentSpm());
        }
        String addUndefineRefer = currentMusic.getUndefineAddRefer();
        if(addUndefineRefer!=null && !addUndefineRefer.isEmpty()){
            stopLog.put("_addUndefineRefer",addUndefineRefer);
        }

        String multirfers = currentMusic.getMutliRefer();
        if (multirfers != null && !multirfers.isEmpty()){
            stopLog.put("_multirefers", multirfers);
        }
        String hsRefer = currentMusic.getHsRefer();
        if (hsRefer != null && !hsRefer.isEmpty()) {
            stopLog.put("_hsrefer", hsRefer);
        }
        String scTrp = currentMusic.getScTrp();
        if (scTrp != null && !scTrp.isEmpty()) {
            stopLog.put("s_ctrp", scTrp);
        }

        String buildBrand = Build.BRAND;
        if (null != buildBrand && !buildBrand.isEmpty()) {
            stopLog.put("brand", buildBrand);
        }

        String channel = ChannelUtils.channel;
        if (null != channel && !channel.isEmpty()) {
            stopLog.put("channel", channel);
        }
        // When the IoT service is not registered, vipType, is_atmosphere and player_style are left
        // out.
        IotAppService iotAppService = ServiceFacade.get(IotAppService.class);
        if (null != iotAppService) {
            stopLog.put("vipType", iotAppService.getLogVipType());
            stopLog.put("is_atmosphere", iotAppService.isAtmosphereListen());
            stopLog.put("player_style", iotAppService.getPlayerStyleBIData());
        }
        return stopLog;
    }

    protected JSONObject buildEndLogJson(Boolean isError, int code) {
        // Reuses the play log and adds the end reason, audio format and error code.
        String stopReason = PlayQueueSource.getStopReason(isError, code);
        String sound = getAudioFormat(getCurrentMusic());
        return buildPlayLogJson("end", stopReason, "format", sound, "errorcode", code);
    }

    @Override
    @SuppressLint("TryCatchExceptionError")
    public void setPlayStatus(Boolean isError, int errorCode) {
        // When the user has a music cookie, the session is not that VIP tier and elapsed time is
        // positive, "activity":"hour" is added. Any exception there is caught so that logging
        // continues.
        JSONObject endLog = buildEndLogJson(isError, errorCode);
        try {
            if (endLog != null && ErrorHandler.hasMusicUCookie() && !SessionManager.getInstance().isTvWhateverVip2() &&
                    ElapsedTimeStore.INSTANCE.getElapsed() > 0) {
                endLog.put("activity", "hour");
            }
        } catch (Exception e) {
            PlayerLog.logStage(PlayerLog.tagWithHash("PlayService", this), "set activity:hour error");
            e.printStackTrace();
        }
        if (endLog != null) {

            if (CommonModuleInit.isDataReportAllowed()) {
                EventBuilder.Companion.newEvent("play").setRealtime().putAll(endLog.getInnerMap()).send();
            }
            // getLogType returns "song" here, so the real-time branch is taken unless a subclass
            // changes it.
            if ("song".equals(getLogType())) {
                StatisticsUtils.logJsonRealTime("play", "5f3ab1ea81c235b0c828bc64", endLog);
            } else {
                StatisticsUtils.logWithMspm("play", "5f3ab1ea81c235b0c828bc64", endLog);
            }
        }
        // Called even when endLog is null, which happens when there is no current song.
        FlowPathManager.sendAutoConsume(getCurrentMusic(),endLog);

        long playedTime = 0;
        MusicInfo currentMusic = getCurrentMusic();
        if (currentMusic != null) {
            playedTime = getPlayedTime(currentMusic.getFilterMusicId());
        }
        // 正常结束（非出错、非中断）时视为完整播放
        boolean isEnd = isError != null && !isError;
        boolean playTimeMore30s = playedTime >= 30 * 1000;
        if (playTimeMore30s || isEnd) {
            currentMusic = getCurrentMusic();
            if (currentMusic != null) {
                LocalMusicRepository.getInstance().increasePlayCount(currentMusic.getFilterMusicId());
            }
        }
        if (isEnd) {
            // 如果歌曲完整听完，同步绑定状态
            int playType = getPlayType();
            // Types 6 and 13 pass this check only from a subclass; they sync with a null artist
            // list, because only type 2 builds one.
            if ((playType == 2 || playType == 6 || playType == 13) && BindingStore.isAttractEnabled()) {
                currentMusic = getCurrentMusic();
                if (currentMusic != null) {
                    long songId = currentMusic.getId();
                    ArrayList<Long> required = null;
                    if (playType == 2) {
                        required = new ArrayList<>();
                        List<IArtist> artists = currentMusic.getArtists();
                        // Artist ids are taken from the song's artists, then from the album's
                        // artist list, then from the album's single artist. Null entries are
                        // skipped.
                        int artistSize = artists.size();
                        if (artistSize == 0) {
                            artists = currentMusic.getAlbum().getArtists();
                            artistSize = artists != null ? artists.size() : 0;
                        }
                        if (artistSize > 0) {
                            for (int i = 0; i < artistSize; i++) {
                                IArtist artist = artists.get(i);
                                if (artist != null) {
                                    required.add(artist.getId());
                                }
                            }
                        } else {
                            Artist artist = currentMusic.getAlbum().getArtist();
                            if (artist != null) {
                                required.add(artist.getId());
                            }
                        }
                    }
                    BindingStore.syncBindings(songId, required);
                }
            }
        }
    }

    @Override
    public PlaylistSource<MusicInfo> createSource(Serializable oContainer, PlayExtraInfo musicSource, int type, int index, boolean sequential) {
		// Accepts a List of MusicInfo or a single MusicInfo; anything else throws. An element of
		// the wrong type fails the cast and is rethrown as the same "content error"
		// RuntimeException.
		List<MusicInfo> musicList = new ArrayList<>();
		List<Long> musicIds = new ArrayList<>();
        String addRefer = DataReport.getInstance().getAddRefer();
        String undefineRefer = DataReport.getInstance().getUndefineAddRefer();
        String multiRefer = AlertExposureHelper.MultiReferProvider.getMultiRefer();
        String hsRefer = DataReport.getInstance().getHsRefer();
        if (oContainer instanceof List) {
            try {
                for (MusicInfo info : (List<MusicInfo>) oContainer) {
                    // Refer data is filled only for sequential playback and only on songs that
                    // have none yet.
                    if (sequential && info.getAddRefer() == null) {
                        info.setAddRefer(addRefer);
                        info.setUndefineAddRefer(undefineRefer);
                        info.setMutliRefer(multiRefer);
                        info.setHsRefer(hsRefer);
                    }
                    applyMusicSource(info, musicSource);
					musicList.add(info);
					// Matched ids, not filter ids, key the download-cache lookup made below.
					musicIds.add(info.getMatchedMusicId());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
                throw new RuntimeException("content error:" + oContainer);
            }
        } else if (oContainer instanceof MusicInfo) {
            MusicInfo info = (MusicInfo) oContainer;
            if (sequential && info.getAddRefer() == null) {
                info.setAddRefer(addRefer);
                info.setUndefineAddRefer(undefineRefer);
                info.setMutliRefer(multiRefer);
                info.setHsRefer(hsRefer);
            }
            applyMusicSource(info, musicSource);
            musicList.add(info);
			musicIds.add(info.getMatchedMusicId());
        } else {
            throw new RuntimeException("content error:" + oContainer);
        }
        MusicInfo current = null;
        if (!musicList.isEmpty()) {
            // An index out of range falls back to the first song; an empty list leaves current
            // null.
            current = index < musicList.size() && index >= 0 ? musicList.get(index) : musicList.get(0);
        }
		// This replaces the whole static cache with entries for the new queue, whereas
		// loadBitrateInfos merges into it.
		BasePlayerController.cachedFileInfo = DownloadManager.getInstance().getDownloadPairsCache(musicIds);
		// The optional "extra_random_list" entry from the source's extra map is passed to the
		// playlist factory.
		Serializable extraObj = (musicSource == null || musicSource.getExtraMap() == null) ? null
				: musicSource.getExtraMap().get("extra_random_list");
        PlaylistSource<MusicInfo> source = BasePlaylistSource.create(playService, musicList, type, current, playOnReady, sequential, musicSource, extraObj);
		// The original index is passed on, even when the fallback above picked song 0.
		source.playIndex(index, false);
		return source;
	}

    /**
     * source.checkAndLoad()返回true时不再刷新缓存
     */
    @Override
    protected void refreshPlaylistCache() {
        if (source != null && source.checkAndLoad()) {
            return;
        }
        super.refreshPlaylistCache();
    }

    @Override
	public void onPlayResourceChanged(Object content) {
        // parseMusicList already started privilege and audition reloads for these songs before
        // refer and bitrate data are filled.
        ArrayList<MusicInfo> musicInfos = parseMusicList(content);
        if (musicInfos == null || musicInfos.size() == 0) {
            return;
        }
        fillReferInfo(musicInfos);
        loadBitrateInfos(musicInfos);

        MusicInfo second = musicInfos.get(0);
        MusicInfo current = getCurrent();
        // When the first new song is the one playing, playback continues: only its source is
        // updated, and the list is reordered only if more songs came with it. Otherwise the song
        // change is prepared, the new list installed and the next song peeked before resume.
        if (current != null && second.getId() == current.getId()) {
            current.setMusicSource(second.getMusicSource());
            if (musicInfos.size() > 1) {
                source.shuffled(musicInfos);
            }
        } else {
            prepareSongChange(Boolean.TRUE);
            source.shuffled(musicInfos);
            peekMusic();
        }
        resume();
        refreshPlaylistCache();
    }

    public void insertMusics(Object content) {
        if (source == null) {
            return;
        }
        ArrayList<MusicInfo> musicInfos = parseMusicList(content);
        if (musicInfos == null || musicInfos.size() == 0) {
            return;
        }
        fillReferInfo(musicInfos);
        loadBitrateInfos(musicInfos);

        // push is the current queue length, so the new songs are merged at the end.
        int push = source.getItems() == null ? 0 : source.getItems().size();
        // Songs already queued are dropped by MusicInfo equality unless multi-track mode is open,
        // in which case duplicates stay.
        if (!MultiTrackManager.INSTANCE.isOpen() && source.getItems() != null && source.getItems().size() > 0) {
            musicInfos.removeAll(source.getItems());
        }
        source.mergeLists(musicInfos, push, null, null);
        // UI更新控制
        sendMessage(271, 0, 0, null);
        sendCover();
        refreshPlaylistCache();
    }

    public void replaceMusics(Object content) {
        ArrayList<MusicInfo> musicInfos = parseMusicList(content);
        // Unlike onPlayResourceChanged, this never prepares a song change or resumes; a different
        // first song only swaps the list and sends 270 with the loop mode as arg2.
        if (musicInfos == null || musicInfos.isEmpty()) {
            return;
        }
        fillReferInfo(musicInfos);
        loadBitrateInfos(musicInfos);

        MusicInfo second = musicInfos.get(0);
        MusicInfo current = getCurrentMusic();
        if (current != null && second.getId() == current.getId()) {
            PlayExtraInfo musicSource = second.getMusicSource();
            // A null source on the incoming song leaves the current one unchanged.
            if (musicSource != null) {
                current.setMusicSource(musicSource);
            }
            if (musicInfos.size() > 1) {
                source.shuffled(musicInfos);
            }
        } else {
            source.shuffled(musicInfos);
            sendMessage(270, 0, getLoopMode(), null);
        }
        refreshPlaylistCache();
    }

    /**
     * 取消云音乐系统获取LI的线程
     */
    public void cancelLiTask() {
        if (liTask != null) {
            liTask.cancel(true);
        }
    }

    protected ArrayList<MusicInfo> parseMusicList(Object content) {
        // Every parse cancels any running privilege or audition task and starts new ones for this
        // list, reloading only privileges that are invalid.
        ArrayList<MusicInfo> musicInfos = super.toList(MusicInfo.class, content);
        reloadPrivileges(musicInfos, true);     // 重新加载权限
        loadAuditionPositions(musicInfos);      // 加载试听位置
        return musicInfos;
    }

    @Override
    public MusicInfo peekMusic() {
        // Each queue accessor delegates to a differently named source method: peekMusic maps to
        // getNext, getPreviousMusic to getFirst and getLastMusic to getPrevious.
        return source.getNext();
    }

    @Override
    public MusicInfo getPreviousMusic() {
        return source.getFirst();
    }


    @Override
    public MusicInfo getCurrentMusic() {
        return source.getCurrent();
    }

    @Override
    public MusicInfo getLastMusic() {
        return source.getPrevious();
    }

    public MusicInfo getCurrentMusicOrNull() {
        // Both getCurrentMusicOrNull and getNextMusicInfo return source.getLast.
        return source.getLast();
    }

    public MusicInfo getNextMusicInfo() {
        return source.getLast();
    }

    @Override
    public List<MusicInfo> getMusics() {
        return source.getItems();
    }

    @Override
    public MusicInfo getCurrent() {
        return source.getCurrent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void collectMusic(final long musicId, long userId) {
        // Only a positive id is subscribed. A bare MusicInfo carries the id, the current source
        // and the current song's refer data, and a positive userId attaches a private-cloud song
        // owned by that user.
        if (musicId > 0) {
            MusicInfo info = new MusicInfo();
            info.setId(musicId);
            info.setMusicSource(getCurrentMusicSource());

            copyReferInfo(info, getCurrentMusic());

            if (userId > 0) {
                info.setCloudSong(new PrivateCloudSong());
                info.getCloudSong().setUserId(userId);
            }
            new SubscribeMusicTask(NeteaseMusicApplication.getInstance(), false, new SubscribeMusicTask.SubscribeResultListener() {

                @Override
                public void onResult(boolean errorOccured, int code, int type) {
                    // Message 1212 carries 1 on error or 3 on success, with the music id as obj.
                    sendMessage(1212, errorOccured ? 1 : 3, 0, musicId);
                }
            }, true).doExecute(info);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("com.netease.cloudmusic.action.DOWNLOAD_STATE_CHANGE_COMPLETE")) {
            // The "state" extra packs two values into one long; only the first half is compared,
            // and only state 2 is handled.
            int state = Md5Utils.splitLong(intent.getLongExtra("state", DownloadManager.NO_ID)).first;
            if (state == 2) {
                String filePath = intent.getStringExtra("filepath");
                DownloadIdentifier id = intent.getParcelableExtra("id");
                MusicInfoState sate = MusicInfoState.createMusicInfoSate(id.id, state, filePath);
                updateLocalState(sate);
                // The download cache is queried only for ids not yet cached, and message 34 goes
                // out only then, with the download type and 1.
                if (!cachedFileInfo.containsKey(id.id)) {
                    cachedFileInfo.putAll(DownloadManager.getInstance().getDownloadPairsCache(Arrays.asList(id.id)));
                    sendMessage(34, id.type, 1, sate);
                }
            }
        } else if (action.equals("com.netease.cloudmusic.action.DOWNLOAD_DELETE_MUSIC_FILE")) {
            long trackId = intent.getLongExtra("trackId", -1);
            // The track leaves the cache and gets state -1 with an empty path, and message 34 is
            // sent with 1 and 0.
            cachedFileInfo.remove(trackId);
            MusicInfoState sate = MusicInfoState.createMusicInfoSate(trackId, -1, "");
            updateLocalState(sate);
            sendMessage(34, 1, 0, sate);
        }else if (action.equals("com.netease.music.action.STAR_MUSIC")){
            MusicInfo music = getCurrentMusic();
            if(null != music){
                long id = music.getId();
                long matchId;
                // Local songs (id <= 0) are compared by their match id. A star event sends 25 for
                // a positive type and 26 otherwise, and only when its id list contains the playing
                // song.
                if (id <= 0 && music instanceof LocalMusicInfo) {
                    matchId = ((LocalMusicInfo) music).getMatchId();
                }else{
                    matchId = id;
                }
                int star = intent.getIntExtra("type",0);
                ArrayList<Long> songIDs = (ArrayList<Long>) intent.getSerializableExtra("ids");
                if(null != songIDs && matchId > 0 && songIDs.contains(matchId)){
                    sendMessage(star > 0?25:26,0,0,null);
                }
            }
        }
    }

    @Override
    protected String getCachedPath(MusicInfo musicInfo, int defaultBitrate) {
        // Requires a cache entry for the song id. As a side effect, the song's current bitrate is
        // set to the cached file's bitrate before the path is built.
        Pair<Integer, String> filePickInfo = cachedFileInfo.get(musicInfo.getId());
        int bitrate = filePickInfo.first;
        String musicFilename = filePickInfo.second;
        musicInfo.setCurrentBitRate(bitrate);
        return MusicConfig.getMusicFilePath(musicFilename, musicInfo.getId(), bitrate);
    }

    private void updateLocalState(MusicInfoState state) {
        if (state == null) {
            return;
        }
        MusicInfo currentObj = getCurrentMusic();
        // Matched by music library id, and only the current song's local state is updated.
        if (currentObj != null && currentObj.getMusicLibraryId() == state.getId()) {
            currentObj.setLocalState(state);
        }
    }

    private void updatePrivilege(List<MusicInfo> infos, Object privivegeObj) {
        if (privivegeObj instanceof SongPrivilege) {
            SongPrivilege sp = (SongPrivilege) privivegeObj;

            MusicInfo currentMusic = getCurrentMusic();

            // Every queue entry whose filter id equals the privilege's id gets it. Each entry
            // matching the playing song, if its id is positive, resends song info.
            for (MusicInfo info : infos) {
                if (info != null) {
                    long musicId = info.getFilterMusicId();
                    if (musicId == sp.getId()) {
                        info.setSp(sp);
                    }
                    if (currentMusic != null && currentMusic.getFilterMusicId() == musicId && musicId > 0) {
                        sendMusicInfo(info, getCurrentPosition());
                    }
                }
            }
        }

    }

    /**
     * Fetches privileges for the given songs on a worker thread and assigns each song the
     * privilege under its matched id. The callback is posted to the player handler only after a
     * successful fetch, so a network failure means it never runs.
     */
    private class PrivilegeReloadTask extends LoadingTask<List<MusicInfo>, Void, Void> {
        PrivilegeCallback callback;

        public PrivilegeReloadTask(Context c) {
            super(c);
            // 埋点
            PrivilegeLogger.logSp("info", "reload_privilege");
        }

        @Override
        protected void realOnPostExecute(Void result) {
        }

        @Override
        protected void onError(Throwable e) {
            super.onError(e);
            // 埋点
            PrivilegeLogger.logSp("info", "reload_privilege_fail_error", "error", e.toString());
        }

        @Override
        protected Void realDoInBackground(List<MusicInfo>[] params) {
            try {
                LongSparseArray<SongPrivilege> privileges = MusicRepository.getRepository().fetchPrivileges(params[0]);
                for (MusicInfo musicInfo : params[0]) {
                    // Cancellation is checked per song, so songs before the check keep their new
                    // privileges.
                    if (isCancelled()) {
                        PrivilegeLogger.logSp("info", "reload_privilege_cancel"); // 埋点
                        break;
                    }

                    // A song missing from the response gets whatever the lookup returns for its
                    // id.
                    musicInfo.setSp(privileges.get(musicInfo.getMatchedMusicId()));
                    if (getCurrentMusic() != null
                            && getCurrentMusic().getMatchedMusicId() == musicInfo.getMatchedMusicId()
                            && musicInfo.getMatchedMusicId() > 0) {
                        // 埋点
                        PrivilegeLogger.logSongPrivilege(playService, musicInfo.getSp(), "info", "reload_cur_music_sp", "song", musicInfo.getMusicName(), "songid", musicInfo.getMusicLibraryId());

                        sendMusicInfo(musicInfo, getCurrentPosition());
                    }
                }
                if (callback != null) {
                    runOnPlayerHandler(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            } catch (NetworkException2 e) {
                // 埋点
                PrivilegeLogger.logSp("info", "reload_privilege_fail_net", "error", e.toString());
                e.printStackTrace();
            }
            return null;
        }

        public void setCallback(PrivilegeCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Fetches audition start and end positions for the map's song ids. Songs missing from the
     * response keep their old positions.
     */
    private class AuditionReloadTask extends LoadingTask<Void, Void, Void> {
        private Map<Long, MusicInfo> matchMap;

        public AuditionReloadTask(Context c, Map<Long, MusicInfo> matchMap) {
            super(c);
            this.matchMap = matchMap;
        }

        @Override
        protected void realOnPostExecute(Void result) {
        }

        @Override
        protected Void realDoInBackground(Void... params) throws IOException, JSONException {

            try {
                LongSparseArray<Pair<Integer, Integer>> auditionPositions = MusicRepository.getRepository().fetchAuditionPositions(matchMap.keySet());
                for (Map.Entry<Long, MusicInfo> item : matchMap.entrySet()) {
                    long id = item.getKey();
                    MusicInfo musicInfo = item.getValue();
                    Pair<Integer, Integer> p = auditionPositions.get(id);
                    if (p != null) {
                        musicInfo.setAuditionStartPosition(p.first);
                        musicInfo.setAuditionEndPosition(p.second);
                    }
                }
                // Back on the player handler, the playlist cache is refreshed, and the song info
                // is resent if the playing id is one of the updated songs.
                playService.runOnPlayerHandler(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlaylistCache();

                        long currentPlayingMusicId = PlayService.getPlayingId();
                        if (matchMap.containsKey(currentPlayingMusicId)) {
                            sendMusicInfo(matchMap.get(currentPlayingMusicId), getCurrentPosition());
                        }
                    }
                });
            } catch (NetworkException2 e1) {
                e1.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Fills in metadata for a local file. It tries a stored match first, then the file's tags,
     * then an online search, and returns the matched info, or null when it should not or cannot
     * match.
     */
    private class LocalMatchTask extends LoadingTask<MusicInfo, Void, MusicInfo> {
        private LocalMusicInfo matchedLocalMusic = null;
        public LocalMatchTask(Context context) {
            super(context);
        }

        public LocalMusicInfo getMatchedLocalMusic() {
            return matchedLocalMusic;
        }

        @Override
        protected MusicInfo realDoInBackground(MusicInfo... params) {
            // The song is recorded before any check, so matchLocalMusic can recognise a task
            // already running for it.
            matchedLocalMusic = (LocalMusicInfo) params[0];
            // 已经被取消标记为不要继续匹配的，不去尝试匹配
            if (matchedLocalMusic.isRestoredByUser()) {
                return null;
            }
            Pair<Long, Boolean> matchedState = LocalMusicRepository.getInstance().getMatchState(matchedLocalMusic.getId());
            // 进行过匹配，且不要尝试继续匹配，则不匹配
            if (matchedState.second) {
                return null;
            }
            MusicInfo localMusicInfo = null;
            // 已有匹配id时直接读取本地保存的歌曲信息
            if (matchedState.first > 0) {
                localMusicInfo = LocalMusicRepository.getInstance().getMusicInfo(matchedState.first);
                if (localMusicInfo != null) {
                    matchedLocalMusic.setMatchId(matchedState.first);
                }
            }

            // 没找到缓存数据，开始读取Tag
            if (localMusicInfo == null) {
                // When tags are present, element 1 of the payload is read as JSON song metadata.
                Object[] payload = AudioTagCodec.readTagPayload(matchedLocalMusic.getFilePath());
                if (payload != null) {
                    // 有Tag信息，直接根据Tag信息进行封装
                    localMusicInfo = MusicInfo.buildMusicInfoByJsonMeta((org.json.JSONObject) payload[1]);
                    if (localMusicInfo != null) {
                        matchedLocalMusic.setMatchId(localMusicInfo.getId());
                    }
                }
            }
            if (localMusicInfo != null) {
                // 成功获取到本地匹配信息，直接应用到实体对象上
                matchedLocalMusic.setAlbum(localMusicInfo.getAlbum());
                matchedLocalMusic.setMvId(localMusicInfo.getMvId());
                matchedLocalMusic.setArtistsForIArtistList(localMusicInfo.getArtists());
                matchedLocalMusic.setDuration(localMusicInfo.getDuration());
                return localMusicInfo;
            } else {
                // The online query sends one entry with title, artist, duration in seconds and
                // persistId 1.
                JSONArray array = new JSONArray();
                try {
                    org.json.JSONObject object = new org.json.JSONObject();
                    object.put("title", matchedLocalMusic.getMusicName());
                    object.put("artist", matchedLocalMusic.getSingerName());
                    object.put("duration", matchedLocalMusic.getDuration() / 1000);
                    object.put("persistId", 1);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                Map<Integer, MusicInfo> matchResult;
                try {
                    matchResult = MusicRepository.getRepository().searchMusicByJson(array.toString(), false, true);
                } catch (NetworkException2 e) {
                    e.printStackTrace();
                    return null;
                }
                // The first search hit is applied, and the match is stored so that the next run
                // can take the stored-id path.
                if (matchResult.size() > 0) {
                    MusicInfo onlineObj = matchResult.values().iterator().next();
                    // 发现有匹配的对象，将其应用在匹配结果上
                    matchedLocalMusic.setAlbum(onlineObj.getAlbum());
                    matchedLocalMusic.setMvId(onlineObj.getMvId());
                    matchedLocalMusic.setArtistsForIArtistList(onlineObj.getArtists());
                    matchedLocalMusic.setDuration(onlineObj.getDuration());
                    matchedLocalMusic.setMatchId(onlineObj.getId());
                    LocalMusicRepository.getInstance().setSongDetail(matchedLocalMusic.getId(), onlineObj.getId(), 0L, onlineObj);
                    return onlineObj;
                } else {
                    return null;
                }
            }
        }

        @Override
        protected void realOnPostExecute(MusicInfo result) {
            if (result == null) {
                return;
            }
            // 如果执行时间太久，在结果回来时切歌了，则结果无效
            if (getCurrentMusic() != null && getCurrentMusic().getId() == matchedLocalMusic.getId()) {
                // 通知更新
                sendMessage(12, 0, 0, result);
            }
        }
    }

    public void refreshPlayerState(){
        refreshPlaylistCache();
    }

    public void refreshPlayerUi(){
        refreshPlaylistCache();
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        if ("com.netease.cloudmusic.RELOAD_SONGPRIVILEGE".equals(intent.getAction())) { // 重新获取音乐权限
            // A trackId of 0 reloads the whole queue. A specific id that is not in the queue does
            // nothing.
            long trackId = intent.getLongExtra("trackId",0); // 0代表全部权限都要reload
            List<MusicInfo> musicList = null;
            if(trackId!=0) {
                for (MusicInfo musicInfo : getMusics()) {
                    if (trackId == musicInfo.getId()) {
                        musicList = new ArrayList<>();
                        musicList.add(musicInfo);
                        break;
                    }
                }
                if (musicList == null) {
                    return;
                }
            } else {
                musicList = getMusics();
            }
            reloadPrivilegesWithCallback(musicList, false, new PrivilegeCallback() {
                @Override
                public void onComplete() {
                    MusicInfo currentMusic = getCurrentMusic();
                    // After the reload, a song still using the audition bitrate that no longer
                    // needs audition is stopped if the user paused or stopped it, or otherwise
                    // re-prepared and played from the current time.
                    if (currentMusic != null
                            && currentMusic.isAuditionSongBitrate()
                            && !currentMusic.needAuditionSong()) {
                        if (PlayService.isPlayingPausedByUserOrStopped()) {
                            playService.stop(null, -1);
                            return;
                        }
                        playService.playDataSource(prepareDataSource(), PlayService.getCurrentTime());
                    }
                }
            });
        }
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean isForce) {
        prepareSongChange(isForce);
        // Only automatic advance in one-loop mode replays the present song; a forced skip moves to
        // the next song even in that mode.
        return getSourceFor(!isForce && playService.isPlayModeOneLoop() ? PlayTarget.PRESENT : PlayTarget.NEXT);
    }

    interface PrivilegeCallback {
        public void onComplete();
    }

    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        IDataSource<MusicInfo> dataSource = super.prepareDataSource();
        if (dataSource == null) {
            return null;
        }
        // Each prepared data source triggers a local match for its song, which returns early for
        // songs that are not local or are already matched.
        matchLocalMusic(dataSource.getBizMusicMeta());
        return dataSource;
    }

    @Override
    public FmPlayer setPlayParams(Serializable oContainer, PlayExtraInfo extraInfo, int index, int quality, int start, boolean sequential, boolean playOnReady) {
        // playOnReady is stored before super runs, latestRequestTime is reset to Long.MAX_VALUE
        // and any LI task is cancelled, as onSourceChanged also does.
        this.playOnReady = playOnReady;
        latestRequestTime = Long.MAX_VALUE;
        cancelLiTask();
        return super.setPlayParams(oContainer, extraInfo, index, quality, start, sequential, playOnReady);
    }

    @Override
    public void onMusicPlayRequest(MusicInfo musicInfo) {
        prepareSongChange(Boolean.TRUE);
        // Prepares the song change, asks the source for the requested song, then resumes playback.
        source.getAfter(musicInfo);
        resume();
    }

    @Override
    public void onSourceChanged(PlayExtraInfo requestExtra, int forcePlayQuality) {
        latestRequestTime = Long.MAX_VALUE;
        cancelLiTask();
        super.onSourceChanged(requestExtra, forcePlayQuality);
    }

}
