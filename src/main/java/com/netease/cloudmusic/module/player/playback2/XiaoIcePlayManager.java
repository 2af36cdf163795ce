/*
 * Plays a stream of server-generated programs. A worker fetches each program, downloads its audio
 * parts, and waits for them to finish. The result is then appended to a queue on the player's
 * handler. The head of the queue is the current program. It is turned into a multi-part data
 * source: a prefix, content and suffix chain, plus background music and asides that start at
 * computed positions. The loadingData and skipping flags, together with pending handler messages,
 * decide whether a finished fetch starts playback, is only queued as a prefetch, or is placed
 * ahead of the queue. Downloaded files are deleted and pending requests dropped on source change,
 * reset and destroy.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.meta.Artist;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.XiaoIceProgram;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.datasource.EmptyContentDataSource;
import com.netease.cloudmusic.module.player.datasource.FileDataSource;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.datasource.MSDataSource;
import com.netease.cloudmusic.module.player.datasource.MSFileDataSource;
import com.netease.cloudmusic.module.player.log.DelegatingPlayerLogger;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.callback.DownloadCallback;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.model.DownloadEntity;
import com.netease.cloudmusic.network.model.DownloadResult;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.MusicMetaReader;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.musicfile.MusicFileDataSourceFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

public class XiaoIcePlayManager extends PlaybackService {

    /**
     * Passed to every fetch and like request; null when no extra info was given.
     */
    private String sourceName;
    /**
     * True while a fetch that should start playback is in flight. prepareMusics returns null while
     * it is set, so no data source is built until onProgramLoaded, onProgramFetched or a later
     * reset changes it.
     */
    private boolean loadingData;
    /**
     * Queue of fully downloaded programs. Index 0 is the one playing, and remove(0) advances to
     * the next.
     */
    private List<XiaoIceProgram> programs = new ArrayList<>();
    /**
     * Kept equal to programs.get(0), or null on an empty queue, by refreshCurrent after every
     * change to the list.
     */
    private XiaoIceProgram currentProgram;
    /**
     * Set by skipToProgram until insertProgram runs. While set, the loaded and fetched callbacks
     * never start playback, so the explicitly requested program is the one that plays.
     */
    private boolean skipping;

    private Handler handler;

    public XiaoIcePlayManager(PlayService service, int state, PlayExtraInfo extraInfo) {
        super(service, state);
        this.sourceName = extraInfo == null ? null : extraInfo.getSourceName();
        // The no-argument Handler binds to the looper of the thread that builds this object. Queue
        // and flag changes happen there, while network and download work is moved to LoadingTask
        // and handed back through runOnPlayerHandler.
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    // Message 1 carries the play flag as an autoboxed Boolean. Autoboxing yields
                    // the shared TRUE or FALSE instance, so hasMessages and removeMessages, which
                    // match obj by identity, can tell a pending playing request from a pending
                    // prefetch.
                    case 1:
                        final boolean play = (Boolean) msg.obj;
                        LoadingTask.submitTask(new Runnable() {
                            @Override
                            public void run() {
                                long startTime = System.currentTimeMillis();
                                logDebug(">>>>>>>> get data from server: ");
                                XiaoIceProgram customData = null;
                                try {
                                    // A NetworkException2 leaves customData null, and
                                    // downloadProgramFiles then returns null, so a failed fetch
                                    // reaches onProgramLoaded as "nothing loaded".
                                    customData = MusicRepository.getService().fetchXiaoIceProgram(0, false, sourceName);
                                } catch (NetworkException2 e) {
                                    e.printStackTrace();
                                }
                                long timeConsume = System.currentTimeMillis() - startTime;
                                logDebug(">>>>>>>> get data from server end: " + timeConsume + "ms" + " data: " + (customData == null ? "null" : customData.toString()));
                                StatisticsUtils.logDevBi("xiaoice_next", "networkTime", timeConsume);
                                // Blocks this worker for up to 20 seconds while the parts
                                // download.
                                final XiaoIceProgram program = downloadProgramFiles(customData);
                                // The queue is only touched on the player handler, never on the
                                // worker.
                                runOnPlayerHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        onProgramLoaded(program, play);
                                    }
                                });
                            }
                        });
                        break;
                    // Sent only by resetAndRequest, after it has cleared the queue.
                    case 2:
                        LoadingTask.submitTask(new Runnable() {
                            @Override
                            public void run() {
                                fetchProgram();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            /**
             * 拉取并准备要播放的节目数据
             */
            private void fetchProgram() {
                XiaoIceProgram customData = null;
                try {
                    // Unlike the message 1 path, this call passes true as the second argument.
                    customData = MusicRepository.getService().fetchXiaoIceProgram(0, true, sourceName);
                } catch (NetworkException2 e) {
                    e.printStackTrace();
                }
                final XiaoIceProgram t = downloadProgramFiles(customData);
                runOnPlayerHandler(new Runnable() {
                    @Override
                    public void run() {
                        onProgramFetched(t);
                    }
                });
            }

            /**
             * 拉取完后，将拉取的节目数据临时存储起来，并播放
             */
            private void onProgramFetched(XiaoIceProgram t) {
                // A null result leaves the queue unchanged, but loadingData is still cleared so
                // later prepareMusics calls can retry.
                if (t != null) {
                    programs.add(t);
                    refreshCurrent();
                }
                loadingData = false;
                // An empty queue after the attempt means nothing can be played, so an error is
                // reported instead of playback.
                if (programs.size() == 0) {
                    notifyNoMusic();
                } else if (!skipping) {
                    playFromStart();
                }
            }

            // Same as onProgramFetched, except that a prefetch (play false) only appends to the
            // queue and never interrupts what is playing.
            private void onProgramLoaded(XiaoIceProgram t, boolean play) {
                if (t != null) {
                    programs.add(t);
                    refreshCurrent();
                }
                loadingData = false;
                if (programs.size() == 0) {
                    notifyNoMusic();
                } else if (play && !skipping) {
                    playFromStart();
                }
            }
        };
    }

    @Override
    protected String getLogType() {
        // "song" only when the current program carries a music info with a positive id; no program
        // or a non-positive id gives "audio".
        return currentProgram != null && currentProgram.getMusicInfo() != null && currentProgram.getMusicInfo().getId() > 0 ? "song" : "audio";
    }

    @Override
    protected String getSourceIdForLog(PlayExtraInfo extraInfo) {
        // Empty string when no program is current.
        String id = currentProgram != null ? currentProgram.getId() : "";
        return id;
    }

    @Override
    protected boolean isNetworkAllowed() {
        return true;
    }

    protected void notifyNoMusic() {
        onPlayError(50);
    }

    protected void notifyLoading() {
        onPlayHint(20);
    }

    /**
     * Drops the playing program, shows the loading hint and fetches the given id on a worker.
     * insertProgram then puts the result at the head of the queue. Programs already prefetched
     * stay queued behind it.
     */
    public void skipToProgram(final long programId) {
        skipping = true;
        prepareSongChange(null);
        notifyLoading();
        // Guard for an empty queue; remove(0) would otherwise throw.
        if (programs.size() > 0) {
            programs.remove(0);
        }
        refreshCurrent();
        LogUtil.e("MsShare", "List<MSDataSource>: " + programs.toString());
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                loadProgramFromServer(programId);
            }
        });
    }

    /**
     * Builds the source for the head program and asks for playback if the queue is empty. A null
     * return means a fetch is pending, so the loading hint is shown and playback starts later from
     * onProgramLoaded.
     */
    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        logDebug(">>>>getDataSource");
        IDataSource<MusicInfo> musicInfoIDataSource = prepareMusics(true);
        if (musicInfoIDataSource == null) {
            notifyLoading();
        }
        return musicInfoIDataSource;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * loadingData is set first so any prepareMusics call made before message 2 completes returns
     * null rather than queuing a second fetch.
     */
    public void resetAndRequest() {
        loadingData = true;
        prepareSongChange(null);
        notifyLoading();
        // Pending immediate and delayed message 1 requests are cancelled, so an older request
        // cannot append a program after the list is cleared.
        if (handler.hasMessages(1, true)) {
            handler.removeMessages(1, true);
        }
        if (handler.hasMessages(1, false)) {
            handler.removeMessages(1, false);
        }
        if (programs.size() > 0) {
            programs.clear();
        }
        refreshCurrent();
        // Message 2 always starts playback on success, unless a skip is in progress.
        handler.sendMessage(handler.obtainMessage(2));
    }

    @Override
    public MusicInfo getCurrent() {
        return currentProgram != null ? currentProgram.getMusicInfo() : null;
    }

    @Override
    public MusicInfo getCurrentMusic() {
        return getCurrent();
    }

    /**
     * 过滤掉不应在此处理的消息。
     */
    @Override
    public void handleMessage(Message msg) {
        // Messages that UserFmPlayer rejects are dropped before the base class sees them.
        if (UserFmPlayer.isFMIllegalMsg(msg)) {
            return;
        }
        super.handleMessage(msg);
    }

    @Override
    public void collectMusic(final long musicId, final long programId) {
        if (musicId > 0) {
            MusicInfo info = new MusicInfo();
            info.setId(musicId);
            final boolean starred = info.isStarred();
            if (currentProgram != null && StringUtils.isNotBlank(currentProgram.getId())) {
                final String currentId = currentProgram.getId();
                LoadingTask.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        // The id is copied into currentId first, so a later queue change cannot
                        // alter which program receives the like.
                        MusicRepository.getService().setXiaoIceProgramLiked(!starred, currentId, sourceName);
                    }
                });
            }
        }
        super.collectMusic(musicId, programId);
    }

    /**
     * Advances to the next queued program. With 2 queued, the head is removed, 1 remains and its
     * source is built with play false; because size is then under 2, a prefetch is scheduled. With
     * 1 queued, the queue empties, the hint is shown and prepareMusics(true) starts a playing
     * fetch that returns null for now.
     */
    private IDataSource<MusicInfo> skipMusic(boolean manual) {
        logDebug(String.format(">>>>>>skipMusic size: %s, byUser: %s", programs.size(), manual + ""));
        if (programs.size() == 0) {
            notifyLoading();
            // While a playing fetch is already running, nothing new is requested and null is
            // returned. The running fetch starts playback when it finishes.
            if (!loadingData) {
                return prepareMusics(true);
            }
        } else {
            programs.remove(0);
            refreshCurrent();
            if (programs.size() == 0) {
                notifyLoading();
            }
            return prepareMusics(currentProgram == null);
        }
        return null;
    }

    /**
     * Must run after every change to programs, or getCurrent and the log values would refer to a
     * removed program.
     */
    private void refreshCurrent() {
        currentProgram = programs.size() > 0 ? programs.get(0) : null;
    }

    /**
     * Returns the source for the head program, or null while loading or when the queue is empty.
     * On an empty queue it requests a fetch and always makes sure a prefetch is pending.
     */
    private IDataSource<MusicInfo> prepareMusics(boolean play) {
        if (loadingData) {
            return null;
        }
        MSDataSource result = null;
        int size = programs.size();
        if (size < 1) {
            // Only a playing request marks loading. A prefetch leaves the flag clear, so skipMusic
            // can still escalate to a playing fetch.
            if (play) {
                loadingData = true;
            }
            refreshCurrent();
            if (!handler.hasMessages(1, play)) {
                if (play && handler.hasMessages(1, false)) {
                    handler.removeMessages(1, false);
                }
                handler.sendMessage(handler.obtainMessage(1, play));
            }
            if (!handler.hasMessages(1, false)) {
                handler.sendMessageDelayed(handler.obtainMessage(1, false), 10 * 1000);
            }
        } else {
            refreshCurrent();
            result = buildDataSource(currentProgram);
            //预拉取后续节目
            if (size < 2 && !handler.hasMessages(1, false)) {
                handler.sendMessageDelayed(handler.obtainMessage(1, false), 10 * 1000);
            }
        }
        logDebug(String.format(">>>>>>prepareMusics size: %s, play: %s, current: %s \n", size, play + "", result == null ? "null" : result.toString()));
        return result;
    }

    /**
     * Logs only in debuggable builds.
     */
    private void logDebug(String message) {
        if (AppUtils.isDebuggable()) {
            IotLogger.debug("MsPlayManager", "logForDebug: " + message);
            PlayerLog.logStage(PlayerLog.tagWithHash("PlayService", this), message);
        }
    }

    /**
     * Runs on a worker. A failed fetch or download passes null to insertProgram, which still
     * clears skipping.
     */
    private void loadProgramFromServer(long programId) {
        XiaoIceProgram customData = null;
        try {
            customData = MusicRepository.getService().fetchXiaoIceProgram(programId, false, sourceName);
        } catch (NetworkException2 e) {
            e.printStackTrace();
        }
        final XiaoIceProgram t = downloadProgramFiles(customData);
        runOnPlayerHandler(new Runnable() {
            @Override
            public void run() {
                insertProgram(t);
            }
        });
    }

    /**
     * Inserting at index 0 makes the requested program current ahead of any prefetched ones.
     * Playback starts unconditionally, since this is the end of an explicit skip.
     */
    private void insertProgram(XiaoIceProgram program) {
        if (program != null) {
            programs.add(0, program);
            refreshCurrent();
        }
        skipping = false;
        if (programs.size() == 0) {
            notifyNoMusic();
        } else {
            playFromStart();
        }
    }

    /**
     * 下载节目的各个音频文件，正文下载失败时返回 null
     */
    private XiaoIceProgram downloadProgramFiles(XiaoIceProgram customProgram) {
        if (customProgram != null && customProgram.isContentValid()) {
            List<XiaoIceProgram.XiaoIceMusic> asides = customProgram.getAsides();
            int asidesCount = asides.size();
            CountDownLatch latch = new CountDownLatch(asidesCount + 4);
            long start = System.currentTimeMillis();
            logDebug("dl begin time " + 0);
            for (int i = 0; i < asidesCount; i++) {
                downloadFile("aside" + i, customProgram, asides.get(i), latch);
            }
            downloadFile("prefix", customProgram, customProgram.getPrefix(), latch);
            downloadFile("suffix", customProgram, customProgram.getSuffix(), latch);
            downloadFile("content", customProgram, customProgram.getContent(), latch);
            downloadFile("bgm", customProgram, customProgram.getBgm(), latch);
            try {
                // After 20 seconds the method continues with whatever finished. Parts still
                // downloading then have no file path and are left out by buildDataSource.
                latch.await(20000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is treated like a timeout.
                e.printStackTrace();
            }
            if (customProgram.contentNotDownloadSuccess()) {
                return null;
            }
            logDebug("dl end time " + (System.currentTimeMillis() - start) / 1000);
            logDebug("XiaoIceProgram: " + customProgram.toString());
            return customProgram;
        }
        return null;
    }

    private void downloadFile(String nameSuffix, final XiaoIceProgram customProgram, final XiaoIceProgram.XiaoIceMusic music, final CountDownLatch latch) {
        // A missing part, or a mobile connection while the wifi-only preference is on (default
        // true), counts down at once without downloading, so that part keeps no file path.
        if (music == null || (DeviceInfoUtils.isMobileNetwork() && CommonPreferenceUtils.getDefaultPreferences().getBoolean("playPlayListOnlyInWiFI", true))) {
            latch.countDown();
            return;
        }
        // The file name combines the program id with the part name, such as "aside0" or "content",
        // so parts of one program never share a path.
        final String id = customProgram.getId() + nameSuffix;
        final String path = MusicConfig.getUcFilePath(id);
        final long start = System.currentTimeMillis();
        logDebug("dl begin: " + path);
        RequestFactory.createDownloadTask(new DownloadEntity.Builder().destFileDir(MusicConfig.getMsDir()).destFileName(path).tempfile(new File(path)).url(music.getUrl()).md5(music.getMd5()).build(), new DownloadCallback() {

            @Override
            public void onMainSuccess(DownloadResult downloadResult, Call call, Response response) {
                // Only result code 0 records the path on the part. Later steps treat a part with a
                // path as playable.
                if (downloadResult.resultCode == 0) {
                    music.setFilePath(path);
                    logDebug("dl success: " + path);
                    StatisticsUtils.logDevBi("xiaoice_download", "success", System.currentTimeMillis() - start);
                } else {
                    logDebug("dl error: " + path);
                    StatisticsUtils.logDevBi("xiaoice_download", "error", System.currentTimeMillis() - start);
                }
                latch.countDown();
            }

            @Override
            public void onResponseFailure(Call call, Response response, Exception e) {
                // Failure also counts down, so one bad part cannot hold the latch until timeout.
                latch.countDown();
                logDebug("dl error: " + path);
                StatisticsUtils.logDevBi("xiaoice_download", "error", System.currentTimeMillis() - start);
            }

        }).prepareDownload();
    }

    /**
     * Builds the main chain prefix, content, suffix in that order. Background music is a separate
     * track, and each aside is a separate track placed at a start position. Null or invalid
     * programs give null.
     */
    private MSDataSource<MusicInfo> buildDataSource(XiaoIceProgram program) {
        MSDataSource<MusicInfo> dataSource = new MSDataSource<>();
        if (program == null || !program.isContentValid()) {
            return null;
        }
        String filePath;
        int asideNum = program.getAsides().size();
        dataSource.setProgramId(program.getId());
        logDebug("convertToMSDataSource XiaoIceProgram: " + program.toString());
        //prefix with file
        LocalMusicInfo musicInfo;
        if (asideNum > 0 && !program.getAsides().get(0).isReverse() && program.getAsides().get(0).getOffset() < 0) {
            int size = 0 - program.getAsides().get(0).getOffset();
            program.setPrefix(new XiaoIceProgram.XiaoIceMusic().setDuration(size));
            dataSource.addMainData(EmptyContentDataSource.newInstance(size, buildEmptyMusicInfo("", program, size)));
        } else {
            XiaoIceProgram.XiaoIceMusic prefix = program.getPrefix();
            if (prefix != null && prefix.getFilePath() != null) {
                filePath = prefix.getFilePath();
                musicInfo = buildMusicInfo(filePath, program, prefix);
                dataSource.addMainData(FileDataSource.newInstance(filePath, musicInfo, MusicFileDataSourceFactory.INSTANCE, DelegatingPlayerLogger.instance, MusicMetaReader.INSTANCE));
            }
        }
        // This type plays its downloaded content file. Other programs stream their own music info
        // through createDataSource, with network allowed.
        if (program.isXiaoIceType()) {
            XiaoIceProgram.XiaoIceMusic xiaoIceMusic = program.getContent();
            filePath = xiaoIceMusic.getFilePath();
            musicInfo = buildMusicInfo(filePath, program, xiaoIceMusic);
            dataSource.addMainData(FileDataSource.newInstance(filePath, musicInfo, MusicFileDataSourceFactory.INSTANCE, DelegatingPlayerLogger.instance, MusicMetaReader.INSTANCE));
            dataSource.setBizMusicInfo(musicInfo);
            program.setMusicInfo(musicInfo);
        } else {
            dataSource.addMainData(createDataSource(program.getMusicInfo(), program.getMusicInfo(), getPlayIndex(), isNetworkAllowed()));
            dataSource.setBizMusicInfo(program.getMusicInfo() != null ? program.getMusicInfo() : null);
        }

        //suffix with file
        if (asideNum > 0 && program.getAsides().get(asideNum - 1).isReverse() && program.getAsides().get(asideNum - 1).getDuration() - program.getAsides().get(asideNum - 1).getOffset() > 0) {
            int size = 0;
            if (program.getAsides().get(asideNum - 1).getOffset() >= 0) {
                size = program.getAsides().get(asideNum - 1).getDuration() - program.getAsides().get(asideNum - 1).getOffset();
            } else {
                size = program.getAsides().get(asideNum - 1).getDuration() - program.getAsides().get(asideNum - 1).getOffset();
            }
            program.setSuffix(new XiaoIceProgram.XiaoIceMusic().setDuration(size));
            dataSource.addMainData(EmptyContentDataSource.newInstance(size, buildEmptyMusicInfo("", program, size)));
        } else {
            XiaoIceProgram.XiaoIceMusic suffix = program.getSuffix();
            if (suffix != null && suffix.getFilePath() != null) {
                filePath = suffix.getFilePath();
                musicInfo = buildMusicInfo(filePath, program, suffix);
                dataSource.addMainData(FileDataSource.newInstance(filePath, musicInfo, MusicFileDataSourceFactory.INSTANCE, DelegatingPlayerLogger.instance, MusicMetaReader.INSTANCE));
            }
        }

        //bgm with file
        XiaoIceProgram.XiaoIceMusic bgm = program.getBgm();
        if (bgm != null && bgm.getFilePath() != null) {
            filePath = bgm.getFilePath();
            musicInfo = buildMusicInfo(filePath, program, bgm);
            dataSource.setBgmData(FileDataSource.newInstance(filePath, musicInfo, MusicFileDataSourceFactory.INSTANCE, DelegatingPlayerLogger.instance, MusicMetaReader.INSTANCE));
        }

        //aside with file
        for (XiaoIceProgram.XiaoIceMusic aside : program.getAsides()) {
            if (aside.getFilePath() == null) {
                continue;
            }
            filePath = aside.getFilePath();
            int prefixDuration = program.getPrefixDuration();
            int contentDuration = program.getContentDuration();
            // Reverse offsets count back from the end of the content. Forward offsets count from
            // the start of the content, after the prefix.
            if (aside.isReverse()) {
                aside.setStartPlayPosition(prefixDuration + contentDuration - aside.getOffset());
            } else {
                aside.setStartPlayPosition(prefixDuration + aside.getOffset());
            }
            dataSource.addAsideData(MSFileDataSource.newInstance(filePath, buildMusicInfo(filePath, program, aside)).setStartPlayPosition(aside.getStartPlayPosition()));
        }
        // The reported length is prefix plus content plus suffix, including any silent padding set
        // above.
        dataSource.getBizMusicMeta().setDuration(program.getPrefixDuration() + program.getContentDuration() + program.getSuffixDuration());
        logDebug("convertToMSDataSource MsDataSource: " + dataSource.toString());
        return dataSource;
    }

    private LocalMusicInfo buildMusicInfo(String path, XiaoIceProgram program, XiaoIceProgram.XiaoIceMusic ucFile) {
        return buildEmptyMusicInfo(path, program, ucFile.getDuration());
    }

    /**
     * Every part gets id -1, the program's name and cover, and a single artist taken from a string
     * resource.
     */
    private LocalMusicInfo buildEmptyMusicInfo(String path, XiaoIceProgram program, int duration) {
        LocalMusicInfo musicInfo = new LocalMusicInfo();
        musicInfo.setId(-1);
        musicInfo.setFilePath(path);
        musicInfo.setMusicName(program.getDisplayName());
        musicInfo.getAlbum().setImage(program.getCoverUrl());
        musicInfo.setDuration(duration);
        List<IArtist> artist = new ArrayList<>();
        artist.add(new Artist(0, NeteaseMusicApplication.getInstance().getString(ResourceIds.xiaoIceArtistName)));
        musicInfo.setArtistsForIArtistList(artist);
        return musicInfo;
    }

    /**
     * Deletes only plain files in the download directory, on a worker. Pending handler messages
     * are removed at once, so no queued or delayed fetch fires afterwards. Fetches already running
     * on a worker still finish and post their result.
     */
    private void clearTempFiles() {
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                File file = new File(MusicConfig.getMsDir());
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files == null) {
                        return;
                    }
                    for (File f : files) {
                        if (!f.isDirectory()) {
                            f.delete();
                        }
                    }
                }
            }
        });
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSourceChanged(PlayExtraInfo extraInfo, int state) {
        super.onSourceChanged(extraInfo, state);
        clearTempFiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearTempFiles();
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean manual) {
        logDebug(">>>>goNextDataSource byUser: " + manual);
        prepareSongChange(manual);
        return skipMusic(manual);
    }

    @Override
    public int getPlayType() {
        return 9;
    }

    @Override
    protected String getPlayTypeForLog(PlayExtraInfo extraInfo) {
        return "xiaoice";
    }

    @Override
    public void resetPlayer(boolean destroy) {
        super.resetPlayer(destroy);
        clearTempFiles();
    }

    /**
     * Going back is not supported: there is no previous source or music, and no list is exposed.
     */
    @Override
    public IDataSource<MusicInfo> getDataSourceForPrevious(boolean byUser) {
        return null;
    }

    @Override
    public MusicInfo getPreviousMusic() {
        return null;
    }

    @Override
    public List<MusicInfo> getMusics() {
        return null;
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {

    }

    @Override
    public MusicInfo playMusicItem(MusicInfo item) {
        return null;
    }

    @Override
    public MusicInfo getNextMusicInfo() {
        return null;
    }

    @Override
    public MusicInfo peekMusic() {
        return null;
    }

    @Override
    public List<MusicInfo> getMusicList() {
        return null;
    }

    @Override
    public MusicInfo getLastMusic() {
        return null;
    }

    /**
     * Parameters are ignored. Programs come only from the server fetches above.
     */
    @Override
    public FmPlayer setPlayParams(Serializable fmList, PlayExtraInfo extraInfo, int songIndex, int seekPos, int playType, boolean ignoreCache, boolean showToastForAutoPlay) {
        return this;
    }

    @Override
    public void saveCurrentPosition(int currentPosition) {

    }

    @Override
    public int getLoopMode() {
        return 0;
    }
}
