/*
 * Plays radio programs through the shared play-queue base by turning each program's main song into
 * a playable track and keeping programs, tracks and cached download info in step. createSource
 * builds the program playlist source from a single program or a list. Later inserts, navigation,
 * reversal and play-mode switches all go through the ProgramPlayList held in source. Status
 * changes, play end and destroy save progress locally, then broadcast it and upload it on a
 * background task, while reportPlay builds the play statistics event. Broadcasts about downloads,
 * likes and radio subscriptions update the queued programs and are passed on as player messages.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.CommonModuleInit;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.bilog.event.EventBuilder;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.core.digest.Md5Utils;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.meta.virtual.ProgramPlayRecord;
import com.netease.cloudmusic.meta.virtual.ResourceInfo;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.aimode.BasePlaylistSource;
import com.netease.cloudmusic.module.player.aimode.PlaylistSource;
import com.netease.cloudmusic.module.player.aimode.ProgramPlayList;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.transfer.download.DownloadIdentifier;
import com.netease.cloudmusic.module.transfer.download.DownloadManager;
import com.netease.cloudmusic.module.transfer.download.DownloadPaths;
import com.netease.cloudmusic.module.vipprivilege.ProgramEncryptUtils;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.playback2.PlaybackDispatcher;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LikeTask;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.task.ResourceInfoTask;
import com.netease.cloudmusic.utils.CryptoUtil;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.ResourceInfoCache;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Player whose queue items are Program objects; getPlayerCore casts source to ProgramPlayList, so
 * every path that replaces source must build that type.
 */
public class ProgramPlayer extends PlayQueueSource<Program> {

    /**
     * Most recent resource-info request for the current program; message 16 keeps a running one
     * for the same program id and otherwise cancels it before starting a new one.
     */
    protected ResourceInfoTask likeTask;

    /**
     * Attaches to the progress upload singleton right after base construction, so
     * onPlaybackStatusChanged can dispatch to it; onDestroy detaches it.
     */
    public ProgramPlayer(PlayService playService, Serializable program, PlayExtraInfo sourceInfo, int playMode, int sourceSize, int lastIdentifier, int currentIndex, boolean needPlay, int playQueueMode) {
        super(playService, program, sourceInfo, playMode, sourceSize, lastIdentifier, currentIndex, needPlay, false, playQueueMode);

        ProgressUploadManager.INSTANCE.attach(this);
    }

    // 切换节目的喜欢状态并广播
    private void toggleLike(final Program program, int code) {
        // Only result code 1 from the like request flips the state; any other code leaves the
        // program unchanged and sends no broadcast.
        if (code == 1) {
            boolean isLiked = !program.isLiked();
            program.setLiked(isLiked);
            // The count moves by one and is clamped at zero: unliking at 0 gives -1, which becomes
            // 0; liking at 5 gives 6.
            int likeCount = isLiked ? program.getLikedCount() + 1 : (program.getLikedCount() - 1 < 0 ? 0 : (program.getLikedCount() - 1));
            program.setLikedCount(likeCount);
            Intent intent = new Intent("com.netease.cloudmusic.action.PRAISE_PROGRAM");
            intent.putExtra("praiseCount", program.getLikedCount());
            intent.putExtra("programIsLiked", program.isLiked());
            intent.putExtra("programId", program.getId());
            // onReceive also handles the PRAISE_PROGRAM action, so this player gets its own
            // broadcast and passes the new count on to the resource cache and message 29.
            playService.sendBroadcast(intent);
        }
    }

    /**
     * Builds one statistics JSON for a program play and logs it. objects holds extra pairs, key
     * then value, so it must have an even length. program must have a main song, because several
     * fields read from it.
     */
    public static void reportPlay(String type, PlayService playService, Program program, PlayExtraInfo sourceInfo, Object... objects) {
        int fee;
        // Fee type 0 maps to fee 0, type 5 maps to 1, and every other type maps to 2.
        if (program.getProgramFeeType() == 0) {
            fee = 0;
        } else if (program.getProgramFeeType() == 5) {
            fee = 1;
        } else {
            fee = 2;
        }
        // time is the main song's played time divided by 1000 to give seconds, and bitrate is
        // divided by 1000 in the same way; source and sourceId fall back to an empty string and 0
        // when sourceInfo is null.
        JSONObject jo = JsonUtils.buildJsonObject(
                "type", "dj",
                "id", program.getId(),
                "wifi", DeviceInfoUtils.isWifiNetwork() ? 1 : 0,
                "time", PlayService.getPlayedTime(program.getMainSong().getFilterMusicId()) / 1000,
                "source", sourceInfo != null && StringUtils.isNotBlank(sourceInfo.getLogName()) ? sourceInfo.getLogName() : "",
                "sourceId", sourceInfo != null ? sourceInfo.getSourceId() : 0,
                "download", BasePlayerController.hasPlayableCache(program.getMainSong()) ? 1 : 0,
                "bitrate", program.getMainSong().getCurrentBitRate() / 1000,
                "status", playService.isBackground() ? "back" : "front",
                "lags", PlayService.getPlayBufferLogs(),
                "fee", fee,
                "startlogtime", playService.getMusicStartLogTime(),
                "traceid", sourceInfo == null ? null : sourceInfo.getTraceId()
        );
        if (program.getRadio() != null) {
            jo.put("isviponly", program.getRadio().isVipOnlyType() ? 1 : 0);
            jo.put("categoryId", program.getRadio().getCategoryId());
        }
        if (program.getAlg() != null)
            jo.put("alg", program.getAlg());
        // Caller pairs are put after the fixed fields, so a matching key replaces a fixed value;
        // the source's extra map is applied after them and can override both.
        int i = 0;
        while (i < objects.length) {
            jo.put(objects[i].toString(), objects[i + 1]);
            i += 2;
        }
        if (sourceInfo != null && sourceInfo.getExtraMap() != null) {
            jo.putAll(sourceInfo.getExtraMap());
        }
        // 推荐归因字段
        String addRefers = program.getAddRefer();
        if (null != addRefers && !addRefers.isEmpty()) {
            jo.put("_addrefer", addRefers);
        }
        // 未定义的推荐归因字段
        String undefineAddRefers = program.getUndefineAddRefer();
        if (null != undefineAddRefers && !undefineAddRefers.isEmpty()) {
            jo.put("_addUndefineRefer", undefineAddRefers);
        }
        // Each attribution field is added only when it is non-null and non-empty, so blank values
        // never appear as keys.
        String multiRefers = program.getMutliRefer();
        if (null != multiRefers && !multiRefers.isEmpty()) {
            jo.put("_multirefers", multiRefers);
        }

        String hsRefers = program.getHsRefer();
        if (null != hsRefers && !hsRefers.isEmpty()) {
            jo.put("_hsrefer", hsRefers);
        }

        if (program.getMainSong() != null)
            jo.put("trigger_act", program.getMainSong().getTriggerAct());

        //事件埋点
        com.netease.cloudmusic.utils.StatisticsUtils.logJsonWithMspm(type, "5e4fc154915d3aa0dd90c839", jo);

        // The JSON log above always runs; the event-builder copy is sent only when data reporting
        // is allowed, and only for the startplay and play types.
        if (CommonModuleInit.isDataReportAllowed()) {
            if ("startplay".equals(type)) {
                EventBuilder.Companion.newEvent("startplay").putAll(jo.getInnerMap()).send();
            } else if ("play".equals(type)) {
                EventBuilder.Companion.newEvent("play").putAll(jo.getInnerMap()).send();
            }
        }
    }

    /**
     * Reports on the current program and does nothing when there is none. It first copies the
     * trigger act from the current queue track onto the program's main song, because reportPlay
     * reads it from there.
     */
    private void reportPlayEvent(String name, Object... objects) {
        Program currentProgram = getCurrentProgram();
        if (currentProgram == null) {
            return;
        }

        if (currentProgram.getMainSong() != null && getCurrentMusic() != null) {
            currentProgram.getMainSong().setTriggerAct(getCurrentMusic().getTriggerAct());
        }

        PlayExtraInfo currentMusicSource = getCurrentMusicSource();
        reportPlay(name, playService, currentProgram, currentMusicSource, objects);
    }

    /**
     * Looks up download pairs for the ids of the given programs and merges them into the shared
     * cachedFileInfo map; entries for other ids stay, and entries for the same id are replaced.
     */
    private void prefetchBitRates(ArrayList<Program> playList) {
        if (playList == null || playList.size() == 0) {
            return;
        }

        List<Long> postIds = new ArrayList<>();
        for (Object data : playList) {
            if (data instanceof Program) {
                postIds.add(((Program) data).getId());
            }
        }

        ConcurrentHashMap<Long, Pair<Integer, String>> fileMap = DownloadManager.getInstance().getDownloadPairs(postIds);
        BasePlayerController.cachedFileInfo.putAll(fileMap);
    }

    @Override
    public FmPlayer setPlayParams(Serializable list, PlayExtraInfo musicSource, int index, int targetPosition, int playQueueMode,
                                          boolean isShuffle, boolean doConfirmMerge) {
        // latestRequestTime is reset to Long.MAX_VALUE before the base takes the new list;
        // onSourceChanged does the same reset.
        latestRequestTime = Long.MAX_VALUE;
        return super.setPlayParams(list, musicSource, index, targetPosition, playQueueMode, isShuffle, doConfirmMerge);
    }


    /**
     * Every non-null program is passed to insertAfterCurrent in list order, and the last one is
     * then played from the start. If the last one is already current, it is restarted and the
     * method returns early, which skips refreshPlaylistCache even though the earlier inserts have
     * already happened.
     */
    @Override
    public void onPlayResourceChanged(Object extraList) {
        ArrayList<Program> playList = toProgramList(extraList);
        if (playList == null || playList.size() == 0) {
            return;
        }
        // Only the first element is type-checked; an empty or non-program list leaves the queue
        // untouched.
        if (!(playList.get(0) instanceof Program)) {
            return;
        }
        // 先更新缓存
        prefetchBitRates(playList);
        for (int i = 0; i < playList.size(); i++) {
            Program p = playList.get(i);
            if (p == null) {
                continue;
            }
            if (i == playList.size() - 1) {
                // 与当前播放的节目相同时不重复插入
                Program current = getCurrentProgram();
                if (current != null && p.getId() == current.getId()) {
                    playFromStart();
                    return;
                }
                getPlayerCore().insertAfterCurrent(p);
                // Inserts after current, moves onto it with peekMusic, then plays it from the
                // start.
                prepareSongChange(true);
                peekMusic();
                playFromStart();
            } else {
                getPlayerCore().insertAfterCurrent(p);
            }
        }
        refreshPlaylistCache();
    }

    @Override
    public void onMusicPlayRequest(MusicInfo entity) {
        prepareSongChange(true);
        getPlayerCore().selectMusic(entity);
        resume();
    }

    /**
     * list may be one Program or a List of programs. Any other type leaves playList empty, and the
     * get call below then throws, so at least one program is required.
     */
    @Override
    public PlaylistSource createSource(Serializable list, PlayExtraInfo musicSource, int playQueueMode, int index, boolean needPlay) {
        List<Program> playList = new ArrayList<>();
        List<MusicInfo> tracks = new ArrayList<>();
        List<Long> postIds = new ArrayList<>();
        if (list instanceof Program) {
            playList.add((Program) list);
        } else if (list instanceof List) {
            playList.addAll((List<Program>) list);
        }

        // if index is out of range, start from the first program
        Program current = playList.get(index >= playList.size() || index < 0 ? 0 : index);
        // When the chosen program has no main song, index is reset to 0 and the current track is
        // chosen later from the filtered tracks. For example, with [A with no song, B, C] and
        // index 0, A is dropped and the current track is B's song.
        MusicInfo currentMainSong = null;
        if (current.getMainSong() == null) {
            index = 0;
        } else {
            currentMainSong = current.getMainSong();
        }

        // Programs without a main song are removed, so playList and tracks stay the same length
        // and aligned by index.
        Iterator<Program> iterator = playList.iterator();
        while (iterator.hasNext()) {
            Program p = iterator.next();
            MusicInfo song = p.getMainSong();
            if (song == null) {
                iterator.remove();
                continue;
            }

            // Each track takes its program's cover as the album image and the given play source.
            song.getAlbum().setImage(p.getCoverUrl());
            song.setMusicSource(musicSource);
            tracks.add(song);
            postIds.add(p.getId());
        }
        if (currentMainSong == null) {
            currentMainSong = tracks.size() > 0 ? tracks.get(index) : null;
        }
        // Unlike prefetchBitRates, this replaces cachedFileInfo with a new map that covers only
        // this list.
        BasePlayerController.cachedFileInfo = DownloadManager.getInstance().getDownloadPairs(postIds);
        return BasePlaylistSource.createForPrograms(playList, tracks, currentMainSong, playQueueMode);
    }

    protected ArrayList<Program> toProgramList(Object dataList) {
        return super.toList(Program.class, dataList);
    }

    public Program getCurrentProgram() {
        return getCurrent();
    }

    public Program getNextProgram() {
        return getPlayerCore().getLast();
    }

    public Program getPreviousProgram() {
        return getPlayerCore().getPrevious();
    }

    /**
     * Unchecked cast: createSource and message 9 both build source with createForPrograms.
     */
    public ProgramPlayList getPlayerCore() {
        return (ProgramPlayList) source;
    }

    /**
     * A local path counts only when it is non-empty, ProgramEncryptUtils does not call for the
     * encrypted file for this program and path, and CryptoUtil finds the file.
     */
    @Override
    protected boolean isValidLocalFile(Program current, MusicInfo info, String path) {
        return !TextUtils.isEmpty(path)
                && !ProgramEncryptUtils.shouldUseEncryptedFile(current, path)
                && CryptoUtil.fileExists(new File(path));
    }

    /**
     * Delegates to nextInfo on the core; onPlayResourceChanged relies on this call to move onto
     * the program it just inserted.
     */
    @Override
    public MusicInfo peekMusic() {
        return getPlayerCore().nextInfo();
    }

    @Override
    public MusicInfo getCurrentMusic() {
        return getPlayerCore().getCurrentInfo();
    }

    @Override
    public void setPlayStatus(Boolean hasNext, int playingCode) {
        // Saves progress before reporting the end, so the stored record holds the last position;
        // the end state comes from getStopReason with the same two arguments.
        recordPlayProgress();
        String endState = getStopReason(hasNext, playingCode);
        reportPlayEvent("play", "end", endState, "errorcode", playingCode);
        PlayerLog.logWithParams(PlayerLog.buildTag("ProgramPlayerMananger", this), "StatisticUtils.ACTION_PLAY", PlayerLog.buildParams("end", endState, "errorcode", playingCode));
    }

    @Override
    public List<MusicInfo> getMusics() {
        return getPlayerCore().getMusicList();
    }

    @Override
    public void release() {
        // Saves the current position first, then reports startplay for the current program.
        saveCurrentPosition(getCurrentPosition());
        reportPlayEvent("startplay");
        PlayerLog.log(PlayerLog.buildTag("ProgramPlayerMananger", this), "StatisticUtils.ACTION_STARTPLAY");
    }

    @Override
    public int getPlayType() {
        // This player's play type; message 9 passes it to switchPlayModeWithCurPlayType.
        return 1;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handles every message first; the cases below add program-specific handling on
        // top.
        super.handleMessage(msg);
        switch (msg.what) {
            // Requests a like toggle only when the intent's music_id equals the current program
            // id. The request type is 100 if the program is already liked and 30 otherwise, and
            // the callback result goes to toggleLike.
            case 28: {
                Intent intent = msg.obj instanceof Intent ? (Intent) msg.obj : null;
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                long targetId = intent.getLongExtra("music_id", 0);
                Program program = getCurrent();
                if (program != null && program.getId() == targetId) {
                    // 切换当前节目的喜欢状态
                    LikeTask.LikeRequest data = new LikeTask.LikeRequest();
                    int type = program.isLiked() ? 100 : 30;
                    data.setThreadId("A_DJ_1_" + program.getId());
                    data.setType(type);
                    LikeTask.startLike(NeteaseMusicApplication.getInstance(), data, code -> toggleLike(program, code));
                }
                break;
            }
            case 16: {
                // 请求当前节目的资源信息
                Program program = getCurrentProgram();
                if (program == null) {
                    return;
                }
                // A running task for the same program is left alone, so repeated messages do not
                // start duplicate requests; any other earlier task is cancelled before it is
                // replaced.
                if (likeTask != null && likeTask.getStatus() == AsyncTask.Status.RUNNING && likeTask.matchesResource(program.getId())) {
                    return;
                }
                if (likeTask != null) {
                    likeTask.cancel(true);
                }
                likeTask = new ResourceInfoTask(playService, program.getId());
                likeTask.setProgram(getCurrentProgram());
                likeTask.doExecute();
                break;
            }
            // Logs a widget click only when action_source is 2. It then asks the service to switch
            // mode, and on success rebuilds source for the new mode from the current programs,
            // tracks and current track.
            case 9: {
                Intent intent = msg.obj instanceof Intent ? (Intent) msg.obj : null;
                if (intent != null && intent.getAction() != null) {
                    int actionSource = intent.getIntExtra("action_source", 0);
                    if (actionSource == 2) {
                        StatisticsUtils.logEvent("click", NeteaseMusicApplication.getInstance().getString(ResourceIds.clickLogFormat, "widget", "playmode"));
                        PlayerLog.log(PlayerLog.buildTag("ProgramPlayerMananger", this), "click" + NeteaseMusicApplication.getInstance().getString(ResourceIds.clickLogFormat, "widget", "playmode"));
                    }
                }
                int mode = msg.arg1;
                int lastMode = playService.getPlayMode();

                if (playService.switchPlayModeWithCurPlayType(mode, getPlayType())) {
                    source = BasePlaylistSource.createForPrograms(getMusicList(), getMusics(), getCurrentMusic(), mode);
                    // The cover is resent only when the mode actually changed and either the old
                    // or the new mode is 2.
                    if ((lastMode != mode) && (lastMode == 2 || mode == 2)) {
                        sendCover();
                    }
                }
                break;
            }
            // Reverses the core's order and sends message 316 with the resulting index and the
            // value that reverse returned.
            case 315: {
                Boolean isReversed = getPlayerCore().reverse();
                sendMessage(316, source.getIndex(), 0, isReversed);
                break;
            }
        }
    }

    @Override
    public void onSourceChanged(PlayExtraInfo musicSource, int playQueueMode) {
        // Same reset as in setPlayParams, applied before the base handles the source change.
        latestRequestTime = Long.MAX_VALUE;
        super.onSourceChanged(musicSource, playQueueMode);
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {

    }

    /**
     * Returns false with no current program. For an unpaid fee program it sends message 700 and
     * returns true. In play mode 1 it returns true when the core's next index is 0. In every other
     * case the base decides.
     */
    @Override
    public boolean hasNext() {
        Program current = getCurrentProgram();
        if (current == null) {
            return false;
        }
        if (current.isFeeType() && !current.isPurchased()) {
            sendMessage(700, 0, 0, null);
            return true;
        } else if (playService.getPlayMode() == 1
                && source instanceof ProgramPlayList
                && ((ProgramPlayList) source).getNextIndex() == 0) {
            return true;
        } else {
            return super.hasNext();
        }
    }

    @Override
    public MusicInfo getPreviousMusic() {
        return getPlayerCore().previousInfo();
    }

    @Override
    public MusicInfo getNextMusicInfo() {
        return getPlayerCore().peekNextInfo();
    }

    @Override
    public void onDestroy() {
        // Progress is recorded only while actually playing; the upload manager is then detached
        // before base teardown.
        if (PlayService.isRealPlayingInner()) {
            recordPlayProgress();
        }
        ProgressUploadManager.INSTANCE.detach();
        super.onDestroy();
    }

    @Override
    public void onPlaybackStatusChanged(int status) {
        // Every status is forwarded to the upload manager, but progress is recorded only for
        // status 2.
        super.onPlaybackStatusChanged(status);
        ProgressUploadManager.INSTANCE.dispatch(status);
        if (status != 2) {
            return;
        }
        recordPlayProgress();
    }

    /* 电台上报播放进度 */
    public void recordPlayProgress() {
        // Skips position 0 and any program without a radio. complete is true for position -1 or
        // within 1000 of the duration; for example, a duration of 600000 and a position of 599500
        // differ by 500, so the play is complete.
        final int progress = getCurrentPosition();
        if (progress == 0) {
            return;
        }
        final Program program = getCurrent();
        if (program != null && program.getRadio() != null) {
            final boolean complete = progress == -1 || Math.abs(progress - program.getDuration()) < 1000;
            IotLogger.recordDebug("CloudMusicDB", "更新声音到数据库中 " + " 声音名称： " + program.getName() +" 声音ID： " + program.getId() + " 当前进度 " + progress + " 是否完成 " + complete);
            // The broadcast and upload below use the saved record's completion flag, not the local
            // complete value.
            final ProgramPlayRecord record = LocalMusicRepository.getInstance().saveProgramPlayRecord(program.getRadioId(), program.getId(), program.getSerial(), progress, program.getName(), complete);
            // Copies the program's DJ onto its radio when the radio has none, before the radio is
            // dispatched.
            if (program.getRadio().getDj() == null && program.getDj() != null) {
                program.getRadio().setDj(program.getDj());
            }
            PlaybackDispatcher.dispatchRadio(program.getRadio(), program.getId(), System.currentTimeMillis());
            // When this cookie is present, the method stops after the local save and dispatch:
            // nothing is broadcast and nothing is uploaded.
            if (ErrorHandler.hasMusicACookie()) {
                return;
            }

            final boolean isCompleted = record.isComplete();
            Intent intent = new Intent("com.netease.cloudmusic.opensdk.action.PROGRAM_PLAY_RECORD_CHANGE");
            intent.putExtra("targetPosition", progress);
            intent.putExtra("isCompleted", isCompleted);
            intent.putExtra("programId", program.getId());
            intent.putExtra("user_id", SessionManager.getInstance().getUserId2());
            intent.putExtra("changed_program_play_record", (Parcelable) record);
            playService.sendBroadcast(intent);
            // 放到子线程中执行
            LoadingTask.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        MusicRepository.getInstance().uploadProgramProgress(program.getId(), progress, isCompleted);
                    } catch (NetworkException2 networkException2) {
                        networkException2.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Base handling always runs first; an intent with a null action ends here.
        super.onReceive(context, intent);

        if (null == intent.getAction()) {
            return;
        }

        String action = intent.getAction();
        if (action.equals("com.netease.cloudmusic.action.DOWNLOAD_STATE_CHANGE_COMPLETE")) {
            long code = intent.getLongExtra("state", DownloadManager.NO_ID);
            // Only the first part of the split state long is read; this branch acts only on state
            // 2 for identifiers of type 2.
            Pair<?, ?> result = Md5Utils.splitLong(code);
            int state = (Integer) result.first;
            if (state == 2) {
                DownloadIdentifier identifier = intent.getParcelableExtra("id");
                if (identifier.type == 2) {
                    boolean isPlaying = false;
                    // The downloaded program must be in the current queue; its new download pair
                    // is then merged into cachedFileInfo and message 34 is sent with flag 1.
                    for (Program p : getMusicList()) {
                        if (p.getId() == identifier.id) {
                            isPlaying = true;
                            break;
                        }
                    }
                    if (isPlaying) {
                        String file = intent.getStringExtra("filepath");
                        MusicInfoState data = MusicInfoState.createMusicInfoSate(identifier.id, state, file);
                        List<Long> postIds = Arrays.asList(identifier.id);
                        BasePlayerController.cachedFileInfo.putAll(DownloadManager.getInstance().getDownloadPairs(postIds));
                        sendMessage(34, identifier.type, 1, data);
                    }
                }
            }
        } else if (action.equals("com.netease.cloudmusic.action.DOWNLOAD_QUEUE_CHANGE_DJ")) {
            int changeType = intent.getIntExtra("queue_change_type", 0);
            HashSet<DownloadIdentifier> changeIds = (HashSet<DownloadIdentifier>) intent.getSerializableExtra("queue_change_ids");
            // Only change type -1 is handled. Each removed type-2 id that matches a queued program
            // loses its cachedFileInfo entry, keyed by the main song id, and message 34 is sent
            // with state -1.
            if (changeType == -1) {
                for (DownloadIdentifier id : changeIds) {
                    // 过滤 当前播放队列是否有被删除的音乐
                    for (Program p : getMusicList()) {
                        if (id.type == 2 && p.getId() == id.id) {
                            // 在列表中存在
                            BasePlayerController.cachedFileInfo.remove(p.getMainSong().getId());
                            sendMessage(34, 2, 0, MusicInfoState.createMusicInfoSate(id.id, -1));
                            break;
                        }
                    }
                }
            }
        } else if (action.equals("com.netease.cloudmusic.action.PRAISE_PROGRAM")) {
            Program program = getCurrentProgram();
            if (program == null) {
                return;
            }
            // Applies the broadcast like state and count only when the id matches the current
            // program, stores them in ResourceInfoCache, and sends message 29 with a matching
            // ResourceInfo.
            long musicId = intent.getLongExtra("programId", -1);
            if (musicId == program.getId()) {
                int count = intent.getIntExtra("praiseCount", 0);
                boolean isLiked = intent.getBooleanExtra("programIsLiked", false);
                program.setLiked(isLiked);
                program.setLikedCount(count);
                ResourceInfoCache.getInstance().edit().setPraised(program.isLiked()).setPraiseCount(count).saveAsync(program.getId());
                ResourceInfo resInfo = new ResourceInfo();
                resInfo.setPraiseCount(count);
                resInfo.setPraised(program.isLiked());
                resInfo.setResourceId(program.getId());
                sendMessage(29, 0, 0, resInfo);
            }
        } else if (action.equals("com.netease.cloudmusic.action.COLLECT_RADIO_FOR_PLAY")) {
            // Updates the subscription count and flag on each queued program from the same radio
            // and caches them per program id; message 30 is sent with the radio even when no
            // program matched.
            Radio radio = (Radio) intent.getSerializableExtra("object");
            if (radio == null) {
                return;
            }
            List<Program> programList = getMusicList();
            if (programList != null) {
                for (Program program : programList) {
                    if (program != null && program.getRadio() != null && program.getRadio().getRadioId() == radio.getRadioId()) {
                        program.getRadio().setSubCount(radio.getSubCount());
                        program.getRadio().setSubscribed(radio.isSubscribed());
                        ResourceInfoCache.getInstance().edit().setSubscribed(radio.isSubscribed()).setSubscribedCount(radio.getSubCount()).saveAsync(program.getId());
                    }
                }
            }
            sendMessage(30, 0, 0, radio);
        } else if (action.equals("com.netease.cloudmusic.action.RADIO_OR_PROGRAMS_PAY_RESULT")) {

        }
    }

    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        return super.prepareDataSource();
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean isManualStop) {
        prepareSongChange(isManualStop);
        // Manual stops and every mode other than one-loop move to NEXT; only a natural end in
        // one-loop mode replays PRESENT.
        return getSourceFor(isManualStop || !playService.isPlayModeOneLoop() ? BasePlayerController.PlayTarget.NEXT : BasePlayerController.PlayTarget.PRESENT);
    }

    @Override
    protected String getCachedPath(MusicInfo info, int level) {
        // Expects an entry for the track id in cachedFileInfo; the entry's bitrate is stored on
        // the info, and its file name is resolved under the type-2 level directory.
        Pair<Integer, String> fileInfo = BasePlayerController.cachedFileInfo.get(info.getId());
        int bitrate = fileInfo.first;
        String file = fileInfo.second;
        info.setCurrentBitRate(bitrate);
        return DownloadPaths.getLevelDirPath(2, file);
    }

    @Override
    public MusicInfo getLastMusic() {
        return getPlayerCore().peekPreviousInfo();
    }

    @Override
    protected IntentFilter createDownloadFilter() {
        // Adds the four program actions to the base filter, so onReceive is delivered these
        // broadcasts.
        IntentFilter filter = super.createDownloadFilter();
        filter.addAction("com.netease.cloudmusic.action.COLLECT_RADIO_FOR_PLAY");
        filter.addAction("com.netease.cloudmusic.action.DOWNLOAD_QUEUE_CHANGE_DJ");
        filter.addAction("com.netease.cloudmusic.action.PRAISE_PROGRAM");
        filter.addAction("com.netease.cloudmusic.action.RADIO_OR_PROGRAMS_PAY_RESULT");
        return filter;
    }
}
