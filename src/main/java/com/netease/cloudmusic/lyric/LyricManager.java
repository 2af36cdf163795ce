/*
 * Loads lyrics for a track and delivers them to listeners registered per music id, and keeps
 * per-user timing offsets in preferences synced with the server. A caller gets a LyricRequest from
 * requestLyric, sets its mode switches, then calls load. load either serves a parsed LyricInfo
 * from a small in-memory cache or runs LyricLoadTask. That task reads saved JSON files, falls back
 * to a .lrc beside the playing file, may fetch from the server, then saves and caches the result.
 * Listeners may hear a start event, an early result from saved data and a final result or error,
 * all posted to the main thread; the final one ends the listener round. Offsets not yet uploaded
 * are flagged in a second preferences file and retried when a mobile connection comes up, and
 * disk, listener and offset-sync work share the LyricManager.class monitor.
 */
package com.netease.cloudmusic.lyric;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.meta.LyricAdjustmentRecorder;
import com.netease.cloudmusic.meta.LyricData;
import com.netease.cloudmusic.meta.LyricInfo;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.exception.BaseException;
import com.netease.cloudmusic.utils.CharsetDetector;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.PlayerManager;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 歌词管理器
 */
public class LyricManager implements NetworkStateListener {

    /**
     * Created lazily by getInstance under the class monitor; load() also checks it is non-null
     * before serving a request.
     */
    private static LyricManager instance;
    /**
     * Listener callbacks are posted here so onError, onLrcLoaded and onLrcStartLoad run on the
     * main thread, whatever thread produced the result.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parsed results, at most 10 entries, keyed by buildCacheKey; e.g. music 123 with the default
     * flags 11 gives "123_11". An entry is only used when a request's flags match the flags it was
     * built with.
     */
    private volatile LruCache<String, LyricInfo> lyricCache = new LruCache<>(10);
    /**
     * Waiting listeners per music id. Weak references keep a listener from being held alive here;
     * cleared ones are skipped on dispatch and pruned by removeListener. requestLyric treats a
     * present entry as a load already under way for that id.
     */
    private volatile Map<Long, CopyOnWriteArrayList<WeakReference<LyricListener>>> listenersByMusicId = new ConcurrentHashMap<>();

    private LyricManager() {
        // Registering at construction ties offset syncing to network changes for as long as the
        // singleton exists; see onReceiveNetworkState.
        ServiceFacade.get(IAppGlobalEventManager.class).registerNetworkStateReceiver(this);
    }

    /**
     * Passing null makes loadLyricFromFile look beside the file the player is currently playing,
     * so the result comes from the player's current local file, not from a path derived from the
     * music id.
     */
    private LyricData loadLocalLyric(LyricData lyricData) {
        NeteaseMusicUtils.log("LrcLoadedManager", "开始取本地歌词");
        return loadLyricFromFile(null, lyricData);
    }

    public static LyricManager getInstance() {
        synchronized (LyricManager.class) {
            if (instance == null) {
                NeteaseMusicUtils.log("LrcLoadedManager", "new Instance");
                instance = new LyricManager();
            }
            return instance;
        }
    }

    /**
     * Tries each path in order and returns the text of the first that exists and is under 1E6
     * bytes. The text is decoded in the charset the detector reports, with UTF-8 given as its
     * default. An error on one path moves on to the next; null means no path qualified.
     */
    private String readFirstLyricFile(String... files) {
        try {
            CharsetDetector charsetDetector = new CharsetDetector();
            for (String file : files) {
                try {
                    File f = new File(file);
                    if (f.exists() && f.length() < 1E6) {
                        Charset charset = charsetDetector.detectCharset(new FileInputStream(f), Charset.forName("utf-8"));
                        NeteaseMusicUtils.log("LrcLoadedManager>>>>", "path:" + file + ", 取到本地歌词charset:" + charset);
                        return readTextFile(file, charset.name());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Mode flags are part of the key because the same song parsed with and without sentences,
     * translation or romanization gives different LyricInfo objects.
     */
    private String buildCacheKey(long musicId, int modeFlags) {
        return musicId + "_" + modeFlags;
    }

    /**
     * Reads the per-user offset record stored as JSON under the decimal music id. With no key, or
     * when parsing throws, a freshly constructed recorder is returned, so callers get a default
     * rather than an exception.
     */
    private static LyricAdjustmentRecorder loadAdjustRecorder(long musicId) {
        LyricAdjustmentRecorder recorder = new LyricAdjustmentRecorder();

        try {
            if (getAdjustPrefs().contains(musicId + "")) {
                recorder = JSON.parseObject(getAdjustPrefs().getString(musicId + "", "{}"), LyricAdjustmentRecorder.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recorder;
    }

    /**
     * Reads saved data, preferring the permanent directory over the cache directory. When
     * isLyricMissing says it cannot be used, it is replaced with a Lyric_Local_Miss placeholder,
     * so the result is never null.
     */
    private LyricData loadLyricData(long musicId) {
        LyricData lyricData = loadSavedLyric(musicId);

        if (isLyricMissing(lyricData, musicId)) {
            lyricData = new LyricData(LyricInfo.LyricInfoType.Lyric_Local_Miss, musicId);
        }

        return lyricData;
    }

    /**
     * Static synchronized, so it takes the LyricManager.class monitor shared with saveLyricToDisk
     * and the synchronized blocks; a read never overlaps a write made through saveLyricToDisk.
     * Returns null for a missing file or a parse error.
     */
    private static synchronized LyricData readLyricFromDisk(int fileType, long musicId) {
        try {
            String path = buildLyricFilePath(fileType, musicId);
            File file = new File(path);
            if (file.exists()) {
                LyricData data = JsonUtils.parseEncryptedObject(LyricData.class, path);
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the repository for lyrics, passing the current data along; callers pass their
     * private-cloud switch as useUserId to pick the user-id variant. A reply with version 0 and
     * blank text is relabeled Lyric_Not_Collected unless the server already marked it as an error
     * or as having no lyrics. A BaseException yields null; other exceptions propagate to the
     * caller.
     */
    private static LyricData fetchLyricFromServer(LyricData lyricData, boolean useUserId) {
        LyricData newLyricData = null;
        try {
            if (!useUserId) {
                newLyricData = MusicRepository.getInstance().fetchLyric(lyricData);
            } else {
                newLyricData = MusicRepository.getInstance().fetchLyricForUser(lyricData,
                        SessionManager.getInstance().getProfile().getUserId());
            }
            if (newLyricData == null) {
                return null;
            }
            if (newLyricData.getLyricVersion() == 0 && StringUtils.isBlank(newLyricData.getLyric())) {
                // 没有获得歌词的时候，设置一下状态 NoCollected
                if (newLyricData.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Error
                        && newLyricData.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_No_Lyrics) {
                    newLyricData.setLyricInfoType(LyricInfo.LyricInfoType.Lyric_Not_Collected);
                }
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return newLyricData;
    }

    /**
     * Holds the music ids whose offsets have not reached the server, in a file named after the
     * current user so accounts keep separate pending uploads. If the user id lookup throws, the -1
     * file is used.
     */
    private static SharedPreferences getNotUploadPrefs() {
        long userId;
        try {
            userId = SessionManager.getInstance().getUserId2();
        } catch (Exception e) {
            e.printStackTrace();
            userId = -1;
        }
        return NeteaseMusicApplication.getInstance().getSharedPreferences(userId + "_lrc_not_upload_recoder", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored offset, or -1 if parsing produced a null recorder; -1 is the value
     * syncAllOffsets and saveAdjustIfNeeded treat as no offset.
     */
    private long getLyricUserOffset(long musicId) {
        LyricAdjustmentRecorder lyricAdjustmentRecorder = loadAdjustRecorder(musicId);
        return lyricAdjustmentRecorder != null ? lyricAdjustmentRecorder.getOffset() : -1;
    }

    /**
     * fileType 1 selects the permanent lyric directory and any other value the cache directory.
     * The file name is the bare music id, e.g. music 42 with type 2 gives LYRIC_CACHE_DIR/42.
     */
    private static String buildLyricFilePath(int fileType, long musicId) {
        StringBuilder builder = new StringBuilder();
        if (fileType == 1) {
            builder.append(AppPaths.LYRIC_DIR);
        } else {
            builder.append(AppPaths.LYRIC_CACHE_DIR);
        }
        builder.append(File.separator).append(musicId);
        return builder.toString();
    }

    /**
     * Offset records are kept per user and keyed by music id. The user id here comes from the
     * profile, while getNotUploadPrefs uses a different session lookup.
     */
    private static SharedPreferences getAdjustPrefs() {
        long userId;
        try {
            userId = SessionManager.getInstance().getProfile().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            userId = -1;
        }
        return NeteaseMusicApplication.getInstance().getSharedPreferences(userId + "_lrc_adjust_recoder", Context.MODE_PRIVATE);
    }

    /**
     * Fills defaultLyric in place with text from a lyric file next to an audio file and marks it
     * Lyric_In_Local. Any early exit (blank path, missing file, no readable lyric,
     * SecurityException) returns the object unchanged, so callers always get their own input
     * object back.
     */
    private LyricData loadLyricFromFile(String localPathByMusicId, LyricData defaultLyric) {
        LyricData lyricData = defaultLyric;
        try {
            if (localPathByMusicId == null) {
                localPathByMusicId = PlayerManager.getInstance().getLocalFilePath();
            }

            if (StringUtils.isBlank(localPathByMusicId)) {
                return lyricData;
            }

            File file = new File(localPathByMusicId);
            if (!file.exists()) {
                return lyricData;
            }

            String nofilename = FileUtils2.removeExtension(file.getPath());
            if (StringUtils.isBlank(nofilename)) {
                return lyricData;
            }

            String lrcText;
            // When removing the extension leaves the path unchanged there is nothing to strip, so
            // only <path>.lrc is tried. Otherwise <base>.lrc is tried first and then the
            // extensionless <base> file itself.
            if (nofilename.equals(file.getPath())) {
                lrcText = readFirstLyricFile(nofilename + ".lrc");
            } else {
                lrcText = readFirstLyricFile(nofilename + ".lrc", nofilename);
            }
            // A blank read counts as no lyric, including an empty string from a read that failed
            // partway.
            if (StringUtils.isBlank(lrcText)) {
                return lyricData;
            }
            lyricData.setLyric(lrcText);
            lyricData.setLyricInfoType(LyricInfo.LyricInfoType.Lyric_In_Local);
        } catch (SecurityException e) {
            e.printStackTrace();
            return lyricData;
        }
        return lyricData;
    }

    /**
     * Checks only the permanent directory; the save and download decisions below branch on this.
     */
    private static boolean hasLocalLyricFile(long musicId) {
        return new File(buildLyricFilePath(1, musicId)).exists();
    }

    /**
     * Missing means no data at all, blank text while a version above 0 is claimed, or blank text
     * in a record whose stored music id is 0 when a real id above 0 was asked for. Blank text with
     * version 0 and a matching id passes.
     */
    private boolean isLyricMissing(LyricData lyricData, long musicId) {
        return lyricData == null
                || (StringUtils.isBlank(lyricData.getLyric()) && lyricData.getLyricVersion() > 0
                || StringUtils.isBlank(lyricData.getLyric()) && lyricData.getMusicId() == 0 && musicId > 0);
    }

    /**
     * Unless the saved data is a current server result (Lyric_Loaded_Or_Update), the .lrc beside
     * the playing file gets a chance to supply text. If it finds one, that overrides saved types
     * such as Lyric_No_Lyrics. The user's stored offset is attached either way.
     */
    private LyricData loadLyricFromCache(long musicId) {
        NeteaseMusicUtils.log("LrcLoadedManager", "load lyric from local cache.");
        LyricData lyricData = loadLyricData(musicId);

        if (lyricData.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Loaded_Or_Update) {
            lyricData = loadLocalLyric(lyricData);
        }
        lyricData.setLyricUserOffset(getLyricUserOffset(musicId));
        return lyricData;
    }

    /**
     * type selects the callback: 0 is onError, 1 is onLrcLoaded, 2 is onLrcStartLoad. Each live
     * listener gets its own posted runnable, so delivery is asynchronous even when this is called
     * on the main thread.
     */
    private void dispatchCallback(final int type, final LyricInfo lyricInfo, boolean remove) {
        if (mainHandler == null) {
            return;
        }
        final long musicId = lyricInfo.getMusicId();
        // No entry means nobody is waiting for this id, for instance after an earlier final result
        // already ended the round, so the event is only logged.
        if (listenersByMusicId.containsKey(musicId)) {
            CopyOnWriteArrayList<WeakReference<LyricListener>> listenerList = listenersByMusicId.get(musicId);
            if (listenerList == null) {
                listenersByMusicId.remove(musicId);
                return;
            }
            // Delivering and removing under the class monitor keeps requestLyric from joining a
            // listener between the two steps, which would mark it loading on a list that is then
            // dropped.
            synchronized (LyricManager.class) {
                for (WeakReference<LyricListener> wr : listenerList) {
                    final LyricListener listener = wr.get();
                    if (listener != null) {
                        mainHandler.post(() -> {
                            NeteaseMusicUtils.log("LrcLoadedManager", ">>loadingMusicId = " + musicId + ", Type = " + type + ", onLrcLoadedListener = " + listener);
                            if (type == 0) {
                                listener.onError(musicId);
                            } else if (type == 1) {
                                listener.onLrcLoaded(lyricInfo);
                            } else if (type == 2) {
                                listener.onLrcStartLoad(musicId);
                            }
                        });
                    }
                }
                // Removing the whole entry ends this round of listeners. The next requestLyric for the
                // id then creates a fresh list, and that request is not marked loading. An entry
                // already replaced by such a fresh list is left alone.
                if (remove && listenersByMusicId.get(musicId) == listenerList) {
                    listenersByMusicId.remove(musicId);
                }
            }
        } else {
            NeteaseMusicUtils.log("LrcLoadedManager", ">>fail post Thread:" + Thread.currentThread().getId());
        }
    }

    /**
     * Errors always end the round.
     */
    private void notifyError(LyricInfo lyricInfo) {
        NeteaseMusicUtils.log("LrcLoadedManager", ":>>lyricOnError");
        dispatchCallback(0, lyricInfo, true);
    }

    /**
     * remove is false for early results from saved data, so the final result still reaches the
     * same listeners.
     */
    private void notifyLoaded(LyricInfo lyricInfo, boolean remove) {
        NeteaseMusicUtils.log("LrcLoadedManager", ":>>lyricOnLoaded state " + remove);
        dispatchCallback(1, lyricInfo, remove);
    }

    /**
     * Start events never end the round.
     */
    private void notifyLoadStart(LyricInfo lyricInfo) {
        NeteaseMusicUtils.log("LrcLoadedManager", ":>>lyricOnLrcStart");
        dispatchCallback(2, lyricInfo, false);
    }

    /**
     * Background load for one request. It checks isCancelled between stages so a cancelled task
     * stops before further disk or network work.
     */
    class LyricLoadTask extends LoadingTask<Long, LyricInfo, LyricInfo> {

        /**
         * Passed to dispatchLyricState and fetchLyricFromServer: it forces a server request for
         * Lyric_No_Lyrics and picks the user-id fetch.
         */
        private boolean privateCloudNotMatch;
        /**
         * Cleared on paths that already delivered their final result inside the background run, so
         * realOnPostExecute does not deliver it again.
         */
        private boolean notifyOnPost = true;
        private long musicId;
        private LyricRequest request;

        public LyricLoadTask(Context context, long musicId, boolean privateCloudNotMatch, LyricRequest request) {
            super(context);
            this.musicId = musicId;
            this.request = request;
            this.privateCloudNotMatch = privateCloudNotMatch;
        }

        /**
         * Stamps the request's flags onto the info before building the key, so the entry matches
         * the key load() computes for the same song and flags.
         */
        private void cacheLyricInfo(LyricInfo lyricInfo, LyricRequest request) {
            if (lyricInfo == null) {
                return;
            }

            lyricInfo.setMode(request.modeFlags);
            String tagKey = buildCacheKey(lyricInfo.getMusicId(), lyricInfo.getMode());
            lyricCache.remove(tagKey);
            lyricCache.put(tagKey, lyricInfo);
            NeteaseMusicUtils.log("LrcLoadedManager", "add new Lru cache.");
        }

        /**
         * Works in stages: saved data, early delivery, server fetch, then save and cache. Any
         * Throwable becomes a Lyric_Error result, which realOnPostExecute turns into an error
         * callback.
         */
        @Override
        protected LyricInfo realDoInBackground(Long... params) {
            try {
                // Ids of 0 or below have no saved or server lyrics here, so only the file beside
                // the playing track is tried and no server request is made.
                if (musicId <= 0) {
                    LyricData localLyricData = loadLocalLyric(new LyricData(LyricInfo.LyricInfoType.Lyric_Local_Miss, musicId));
                    return buildLyricInfo(localLyricData, request);
                }

                LyricData localLyricData = null;
                LyricInfo localLyricInfo = null;
                if (!isCancelled()) {
                    localLyricData = loadLyricFromCache(musicId);
                    NeteaseMusicUtils.log("LrcLoadedManager", "check local cache. type: " + localLyricData.getLyricInfoType());

                    localLyricInfo = buildLyricInfo(localLyricData, request);

                    // With checkIfExist set and the lyric endpoint disabled by the network config,
                    // the saved or local result is final. It is delivered here unless it is an
                    // error, and nothing is fetched.
                    if (request.checkIfExist && NetworkManager.getInstance().getConfig().getApiController().isApiDisabled("/api/song/lyric")) {
                        if (localLyricInfo.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Error) {
                            notifyLoaded(localLyricInfo, true);
                        }
                        // 只给出checkIfExist 的结果后直接结束，不再进行后面耗时的操作
                        notifyOnPost = false;
                        return localLyricInfo;
                    }

                    // 刚给出了正确的结果
                    if ((localLyricInfo.getLyricInfoType() == LyricInfo.LyricInfoType.Lyric_Loaded_Or_Update
                            || localLyricInfo.getLyricInfoType() == LyricInfo.LyricInfoType.Lyric_In_Local)) {
                        // Only usable results are cached; Lyric_No_Lyrics, Lyric_Not_Collected and
                        // Lyric_Version_Not_Update are not, so a later load runs the task again
                        // for them.
                        cacheLyricInfo(localLyricInfo, request);
                    }
                }

                // Shows saved data at once while the server is asked. A false return means the
                // state needs no server request and was already handled by dispatchLyricState, so
                // realOnPostExecute must stay silent.
                if (!isCancelled()) {
                    //先尝试更新UI
                    boolean needToRequest = dispatchLyricState(localLyricInfo, privateCloudNotMatch);
                    NeteaseMusicUtils.log("LrcLoadedManager", "update UI. type: " + localLyricInfo.getLyricInfoType());

                    // 当前状态无需向服务端更新的
                    if (!needToRequest) {
                        notifyOnPost = false;
                        return localLyricInfo;
                    }
                }

                // Without a connection the saved result stays final. notifyOnPost is still true,
                // so realOnPostExecute delivers it again, this time ending the round.
                if (!isCancelled()) {
                    // 开始尝试获取一次服务端的歌词
                    if (!NeteaseMusicUtils.isNetworkConnected()) {
                        // 如果没网，给一个没有更新的状态
                        if (localLyricInfo == null) {
                            localLyricInfo = new LyricInfo(LyricInfo.LyricInfoType.Lyric_Version_Not_Update, musicId);
                        }
                        return localLyricInfo;
                    }

                    LyricData netLyricData;
                    // Only null if the first stage was skipped by cancellation; the placeholder
                    // gives the server call a music id to work with.
                    if (localLyricData == null) {
                        localLyricData = new LyricData(LyricInfo.LyricInfoType.Lyric_No_Lyrics, musicId);
                    }
                    netLyricData = fetchLyricFromServer(localLyricData, privateCloudNotMatch);
                    NeteaseMusicUtils.log("LrcLoadedManager", "get lyric from server. type: " + netLyricData.getLyricInfoType());

                    if (!isCancelled()) {
                        // fileType 2 writes over the permanent file when one exists and otherwise
                        // into the cache directory; see saveLyricByType.
                        saveLyricByType(2, netLyricData);
                    }

                    if (!isCancelled()) {
                        // Only fresh server lyrics are cached. Either way the result is returned
                        // for realOnPostExecute to deliver as final.
                        localLyricInfo = buildLyricInfo(netLyricData, request);
                        // 给出最终建议的结果
                        if (localLyricInfo != null
                                && localLyricInfo.getLyricInfoType() == LyricInfo.LyricInfoType.Lyric_Loaded_Or_Update) {
                            cacheLyricInfo(localLyricInfo, request);
                        }
                    }
                    return localLyricInfo;
                }
                // Reached only when the task was cancelled before the fetch stage.
                if (localLyricInfo == null) {
                    localLyricInfo = new LyricInfo(LyricInfo.LyricInfoType.Lyric_Version_Not_Update, musicId);
                }
                return localLyricInfo;
            } catch (Throwable e) {
                return new LyricInfo(LyricInfo.LyricInfoType.Lyric_Error, musicId);
            }
        }

        @Override
        protected void realOnPostExecute(LyricInfo result) {
            // A null or Lyric_Error result goes through onError(null); null is not an
            // InterruptedException or ExecutionException, so the base onError also runs.
            if (notifyOnPost) {
                if (result != null && result.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Error) {
                    NeteaseMusicUtils.log("LrcLoadedManager", "realOnPostExecute = " + result.getLyricInfoType());
                    notifyLoaded(result, true);
                } else {
                    onError(null);
                }
            }
        }

        @Override
        protected void onError(Throwable tr) {
            // Interruption and execution failures skip the base handling, but every path still
            // notifies listeners of an error and ends the round.
            if (!(tr instanceof InterruptedException) && !(tr instanceof ExecutionException)) {
                super.onError(tr);
            }

            notifyError(new LyricInfo(LyricInfo.LyricInfoType.Lyric_Error, musicId));
        }

        /**
         * Tells listeners loading started; the round stays open.
         */
        @Override
        protected void onPreExecute() {
            notifyLoadStart(new LyricInfo(LyricInfo.LyricInfoType.Lyric_Loading, musicId));
        }

        /**
         * Cancellation ends the round with an error, so waiting listeners still hear back.
         */
        @Override
        protected void realOnCancelled() {
            notifyError(new LyricInfo(LyricInfo.LyricInfoType.Lyric_Error, musicId));
        }
    }

    /**
     * Converts raw data into display info shaped by the request, and returns Lyric_No_Lyrics data
     * unparsed. With needSentences, LyricParser's map supplies "offset", "sentences" and
     * "isUnscroll". Translation and romanization are parsed separately and merged into the sorted
     * lines only for scrolling lyrics whose data has them. The final boolean to mergeTranslation
     * is true for translation and false for romanization. The raw data is attached last.
     */
    private LyricInfo buildLyricInfo(@Nullable LyricData originLyricData, @NonNull LyricRequest request) {
        if (originLyricData == null) {
            return null;
        }

        LyricInfo lyricInfo = LyricInfo.getLyricInfo(originLyricData);
        if (originLyricData.getLyricInfoType() == LyricInfo.LyricInfoType.Lyric_No_Lyrics) {
            return lyricInfo;
        }

        if (request.needSentences) {
            HashMap<String, Object> parseResult = LyricParser.parseLyrics(originLyricData.getLyric(), originLyricData.getMusicId(), true);
            lyricInfo.setOffsetTime((Long) parseResult.get("offset"));

            lyricInfo.setSortLines((ArrayList) parseResult.get("sentences"));
            lyricInfo.setUnScrolling((Boolean) parseResult.get("isUnscroll"));
        }

        lyricInfo.setLyricContributor(originLyricData.getLyricUserName());
        if (request.translationEnabled && !lyricInfo.isUnScrolling() && originLyricData.hasTranslation()) {
            HashMap<String, Object> transResult = LyricParser.parseLyrics(originLyricData.getTranslateLyric(), originLyricData.getMusicId(), false);
            List transLines = (List) transResult.get("sentences");
            LyricParser.mergeTranslation(lyricInfo.getSortLines(), transLines, true);
            lyricInfo.setTransContributor(originLyricData.getTransUserName());
            lyricInfo.setHasTranslation(true);
        }

        if (request.romeEnabled && !lyricInfo.isUnScrolling() && originLyricData.hasRome()) {
            HashMap<String, Object> transResult = LyricParser.parseLyrics(originLyricData.getRomeLrc(), originLyricData.getMusicId(), false);
            List transLines = (List) transResult.get("sentences");
            LyricParser.mergeTranslation(lyricInfo.getSortLines(), transLines, false);
            lyricInfo.setHasRome(true);
        }
        lyricInfo.setRawData(originLyricData);

        return lyricInfo;
    }

    /**
     * Reads line by line and rejoins with "\n", so CRLF and CR endings come out as LF and
     * non-empty text always ends with a newline. A charset name containing "unsupport" falls back
     * to UTF-8. Errors are swallowed, and the text read so far, possibly empty, is returned.
     */
    private static String readTextFile(String filePathAndName, String encode) {
        StringBuilder fileContent = new StringBuilder("");
        FileInputStream fs = null;
        BufferedReader br = null;
        InputStreamReader fr = null;
        try {
            File f = new File(filePathAndName);
            fs = new FileInputStream(f);
            if (encode.contains("unsupport")) {
                fr = new InputStreamReader(fs, "utf-8");
            } else {
                fr = new InputStreamReader(fs, encode);
            }
            br = new BufferedReader(fr);
            String line;

            while ((line = br.readLine()) != null) {
                fileContent.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(fr);
            IoUtils.closeQuietly(fs);
        }
        return fileContent.toString();
    }

    /**
     * Drops the per-user offset record for the song, so loadAdjustRecorder returns a default
     * afterward.
     */
    private static void removeAdjustRecord(long musicId) {
        DeviceUtils.applyPreferences(getAdjustPrefs().edit().remove(musicId + ""));
    }

    /**
     * Forgets both the offset and any pending upload for the song: passing true to
     * updateNotUploadFlag removes the not-uploaded entry.
     */
    private static void clearLyricRecord(long musicId) {
        removeAdjustRecord(musicId);
        updateNotUploadFlag(true, musicId);
    }

    /**
     * Writes data as JSON to <dir>/<musicId>, with type 1 for permanent and any other value for
     * cache. The directory is created with a single-level mkdir before the null check. Returns
     * false on null data or an exception, and shares the class monitor with readLyricFromDisk.
     */
    private static synchronized boolean saveLyricToDisk(LyricData lyricData, int type) {
        File fileDir = new File(type == 1 ? AppPaths.LYRIC_DIR : AppPaths.LYRIC_CACHE_DIR);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }

        if (lyricData == null) {
            return false;
        }

        boolean result = false;
        try {
            String path = buildLyricFilePath(type, lyricData.getMusicId());
            result = JsonUtils.saveJsonCache(lyricData, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores offset and lyric version together so saveAdjustIfNeeded can compare versions later;
     * failures are only logged.
     */
    private static void saveAdjustRecord(long musicId, int version, long offset) {
        LyricAdjustmentRecorder adjustRecorder = new LyricAdjustmentRecorder(offset, version);
        try {
            getAdjustPrefs().edit().putString(musicId + "", JSON.toJSONString(adjustRecorder)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveAdjustFromData(LyricData lyricData) {
        saveAdjustRecord(lyricData.getMusicId(), lyricData.getLyricVersion(), lyricData.getLyricUserOffset());
    }

    /**
     * Uploads one offset and records the outcome. Success clears the song's not-uploaded flag,
     * while failure or no connection sets it, so syncAllOffsets retries it later. It makes a
     * network call, and here it is only run from background runnables.
     */
    private void updateLyricOffsetRemote(long musicId, int lyricVersion, long offset) {
        boolean syncSuc;
        if (NeteaseMusicUtils.isNetworkConnected()) {
            syncSuc = MusicRepository.getInstance().uploadLyricOffset(musicId, lyricVersion, offset);
            updateNotUploadFlag(syncSuc, musicId);
        } else {
            // 网络未连接的情况，也要标记为未上传
            updateNotUploadFlag(false, musicId);
        }
    }

    /**
     * Retries every song flagged as not uploaded, reading its offset from the adjust prefs and
     * skipping those whose offset is -1. It runs on a background task under the class monitor, so
     * two syncs do not walk the flags at once. A key that fails to parse is skipped without
     * stopping the loop.
     */
    public void syncAllOffsets() {
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                synchronized (LyricManager.class) {
                    Map<String, ?> preData = null;
                    try {
                        preData = getNotUploadPrefs().getAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (preData == null || preData.size() == 0) {
                        return;
                    }

                    Set<? extends Map.Entry<String, ?>> entries = preData.entrySet();
                    for (Map.Entry<String, ?> it : entries) {
                        try {
                            long musicId = Long.parseLong(it.getKey());
                            LyricAdjustmentRecorder recorder = loadAdjustRecorder(musicId);
                            if (recorder.getOffset() != -1) {
                                updateLyricOffsetRemote(musicId, recorder.getLyricVersion(), recorder.getOffset());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Saves the offset locally first so it is kept even if the upload fails, then uploads in the
     * background.
     */
    public void submitLyricOffset(final long musicId, final int lyricVersion, final long offset) {
        saveAdjustRecord(musicId, lyricVersion, offset);
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                updateLyricOffsetRemote(musicId, lyricVersion, offset);
            }
        });
    }

    /**
     * Only key presence matters: syncAllOffsets walks the key set.
     */
    private static void updateNotUploadFlag(boolean syncSuc, long musicId) {
        if (syncSuc) {
            DeviceUtils.applyPreferences(getNotUploadPrefs().edit().remove(musicId + ""));
        } else {
            DeviceUtils.applyPreferences(getNotUploadPrefs().edit().putBoolean(musicId + "", false));
        }
    }

    /**
     * Persists lyric data by state: full data for Loaded_Or_Update, Not_Collected and No_Lyrics,
     * offset bookkeeping only for Version_Not_Update, and nothing for other states such as
     * Lyric_Error or Lyric_In_Local. fileType 1 always writes the permanent file. fileType 2
     * overwrites the permanent file when one exists and otherwise writes to the cache.
     */
    private static void saveLyricByType(int fileType, LyricData lyricData) {
        if (lyricData == null) {
            return;
        }
        switch (lyricData.getLyricInfoType()) {
            case Lyric_Not_Collected:
            case Lyric_No_Lyrics:
            case Lyric_Loaded_Or_Update:
                if (fileType == 1) {
                    saveLyricToDisk(lyricData, 1);
                } else {
                    // 已有本地歌词文件时覆盖它，否则写入缓存目录
                    saveLyricToDisk(lyricData, hasLocalLyricFile(lyricData.getMusicId()) ? 1 : 2);
                }

                saveAdjustIfNeeded(lyricData);
                break;
            case Lyric_Version_Not_Update:
                saveAdjustIfNeeded(lyricData);
                break;
        }
    }

    /**
     * The deletion result is ignored, so a missing file is not an error.
     */
    private static void deleteLyricFile(int fileType, long musicId) {
        new File(buildLyricFilePath(fileType, musicId)).delete();
    }

    private static LyricData loadDownloadedLyric(long musicId) {
        return readLyricFromDisk(2, musicId);
    }

    /**
     * The permanent copy wins; the cache copy is only read when no permanent one parses.
     */
    private static LyricData loadSavedLyric(long musicId) {
        LyricData lyricData = readLyricFromDisk(1, musicId);
        if (lyricData == null) {
            lyricData = loadDownloadedLyric(musicId);
        }
        return lyricData;
    }

    /**
     * Only current or unchanged server versions touch offset records. An offset sent with the data
     * (not -1) is stored as is. Otherwise a stored record whose version is lower than the data's
     * is cleared together with its pending upload; e.g. a record for version 3 is cleared when
     * version 5 arrives.
     */
    private static void saveAdjustIfNeeded(LyricData originLyricData) {
        if (originLyricData.getLyricInfoType() == LyricInfo.LyricInfoType.Lyric_Version_Not_Update
                || originLyricData.getLyricInfoType() == LyricInfo.LyricInfoType.Lyric_Loaded_Or_Update) {
            if (originLyricData.getLyricUserOffset() != -1) {
                saveAdjustFromData(originLyricData);
            } else {
                LyricAdjustmentRecorder lyricAdjustmentRecorder = loadAdjustRecorder(originLyricData.getMusicId());
                if (lyricAdjustmentRecorder.getLyricVersion() < originLyricData.getLyricVersion()) {
                    clearLyricRecord(originLyricData.getMusicId());
                } else {
                    saveAdjustFromData(originLyricData);
                }
            }
        }
    }

    /*
    * 当歌词需要从服务器端拿取时， 返回true, 否则返回false
    */
    private boolean dispatchLyricState(LyricInfo lyricInfo, boolean privateCloudNotMatch) {
        // Delivers the early result without ending the round and returns true so the server is
        // asked. A null info returns false with nothing delivered. Lyric_No_Lyrics ends the round
        // and returns false, except for an unmatched private cloud track, which returns true with
        // nothing delivered. A null type is handled as Lyric_Not_Collected, and types outside the
        // switch, such as Lyric_Local_Miss, are not delivered but still return true.
        if (lyricInfo == null) {
            return false;
        }

        LyricInfo.LyricInfoType lyricInfoType = lyricInfo.getLyricInfoType() == null ?
                LyricInfo.LyricInfoType.Lyric_Not_Collected : lyricInfo.getLyricInfoType();
        switch (lyricInfoType) {
            case Lyric_Not_Collected:
            case Lyric_Loaded_Or_Update:
                notifyLoaded(lyricInfo, false);
                break;
            case Lyric_No_Lyrics:
                if (privateCloudNotMatch) {
                    return true;
                }
                notifyLoaded(lyricInfo, true);
                return false;
            case Lyric_In_Local:
            case Lyric_Version_Not_Update:
                // 已经拿了歌词上来了
                notifyLoaded(lyricInfo, false);
                break;
        }

        return true;
    }

    /**
     * Ids of 0 or below are ignored. Otherwise it removes the permanent file, the offset record
     * and the pending-upload flag.
     */
    public static void deleteLyric(long musicId) {
        if (musicId <= 0) {
            return;
        }
        clearLyric(musicId);
    }

    private static void clearLyric(long musicId) {
        // 先删除本地的歌词
        deleteLyricFile(1, musicId);
        clearLyricRecord(musicId);
    }

    /**
     * 确保给定音乐有副本。此方法为同步方法，调用完成则完成。
     *
     * @param recreate 删除autoLyric，然后从网络上拉取
     * @return 是否成功
     */
    public static boolean ensureLyric(long musicId, boolean recreate) {
        // Blocks on disk and network work just as ensureLyricSync does, and differs from it only
        // in never using the private-cloud fetch.
        if (musicId <= 0)
            return false;

        return downloadLyricIfMissing(musicId, recreate, false);
    }

    /**
     * 需要在异步线程中
     */
    public static boolean ensureLyricSync(long musicId, boolean recreate, boolean isPriCloud) {
        if (musicId <= 0)
            return false;

        return downloadLyricIfMissing(musicId, recreate, isPriCloud);
    }

    /**
     * Makes sure a permanent lyric file exists for the id; without recreate, an existing permanent
     * file is enough. A usable cache copy (not Local_Miss or Error) is promoted to the permanent
     * directory, and once a permanent file exists the cache copy is deleted. Otherwise the server
     * is asked and its reply saved as permanent, and success means the reply is not null, Error or
     * Local_Miss.
     */
    private static boolean downloadLyricIfMissing(long musicId, boolean recreate, boolean isPriCloud) {
        if (!recreate && hasLocalLyricFile(musicId)) {
            return true;
        }

        LyricData localAutoLrcData = loadDownloadedLyric(musicId);
        if (localAutoLrcData == null) {
            localAutoLrcData = new LyricData(LyricInfo.LyricInfoType.Lyric_Local_Miss, musicId);
        }
        // Data read from disk may carry a different or zero id; setting it keeps the save path and
        // the server request on this id.
        localAutoLrcData.setMusicId(musicId);

        if (!hasLocalLyricFile(musicId)) {
            if (localAutoLrcData.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Local_Miss
                    && localAutoLrcData.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Error) {
                // 先把自动歌词文件记录一下
                saveLyricToDisk(localAutoLrcData, 1);
            }
        }

        boolean hasLocalAutoLyricFile = hasLocalLyricFile(musicId);
        if (hasLocalAutoLyricFile) {
            // 删除缓存
            deleteLyricFile(2, musicId);
        }

        // With recreate, an existing permanent file whose data says No_Lyrics is accepted without
        // a fetch. Without recreate this point is reached only when there was no permanent file at
        // the start, so a copy that was just promoted is accepted.
        if (recreate) {
            // 请求的时候，发现不需要重新拉取
            if (hasLocalAutoLyricFile
                    && localAutoLrcData.getLyricInfoType() == LyricInfo.LyricInfoType.Lyric_No_Lyrics) {
                return true;
            }
        } else if (hasLocalAutoLyricFile) {
            // 不需要重新创建，而且之前确实有的，姑且认为是有效的
            // 有本地的歌词文件，没有联网创建
            if (localAutoLrcData.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Local_Miss
                    && localAutoLrcData.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Error) {
                return true;
            }
        }

        LyricData lyricData = fetchLyricFromServer(localAutoLrcData, isPriCloud);
        saveLyricByType(1, lyricData);
        return lyricData != null
                && lyricData.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Error
                && lyricData.getLyricInfoType() != LyricInfo.LyricInfoType.Lyric_Local_Miss;
    }

    /**
     * Registers the listener for this track and returns a request to configure and load. The
     * listener is first removed from every id, so it waits on at most one track. If listeners for
     * the id already exist, the request is marked loading, load() will not start a second task,
     * and the listener joins that round. Because the removal can empty the entry for this same id,
     * a listener that requests again on its own starts a fresh round.
     */
    public LyricRequest requestLyric(@NonNull LyricListener listener, @NonNull MusicInfo musicInfo) {
        synchronized (LyricManager.class) {
            LyricRequest request = new LyricRequest(musicInfo);
            removeListener(listener);
            if (listenersByMusicId.containsKey(request.musicId)) {
                request.loading = true;
                CopyOnWriteArrayList<WeakReference<LyricListener>> lyricListeners = listenersByMusicId.get(request.musicId);
                if (lyricListeners != null) {
                    lyricListeners.add(new WeakReference<>(listener));
                    return request;
                }
            }
            CopyOnWriteArrayList<WeakReference<LyricListener>> lyricListeners = new CopyOnWriteArrayList<>();
            lyricListeners.add(new WeakReference<>(listener));
            listenersByMusicId.put(request.musicId, lyricListeners);
            return request;
        }
    }


    /**
     * Drops the listener from every id's list and also prunes cleared weak references and ids left
     * with no listeners. Removing inside the for-each is allowed because CopyOnWriteArrayList
     * iterates over a snapshot.
     */
    public void removeListener(@Nullable LyricListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (LyricManager.class) {
            Iterator<Map.Entry<Long, CopyOnWriteArrayList<WeakReference<LyricListener>>>> iterator = listenersByMusicId.entrySet().iterator();
            while (iterator.hasNext()) {
                CopyOnWriteArrayList<WeakReference<LyricListener>> listeners = iterator.next().getValue();
                if (listeners != null) {
                    for (WeakReference<LyricListener> wrListener : listeners) {
                        LyricListener loadedListener = wrListener.get();
                        if (loadedListener == null || loadedListener == listener) {
                            NeteaseMusicUtils.log("LrcLoadedManager", "LrcLoadedListener removed from list. listener: " + listener);
                            listeners.remove(wrListener);
                        }
                    }
                }
                if (listeners == null || listeners.size() == 0) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onReceiveNetworkState(int networkType, int netSubType, NetworkInfo networkInfo) {
        // Only a connected mobile network in the main process triggers a retry of pending offset
        // uploads.
        if (networkType == ConnectivityManager.TYPE_MOBILE && ApplicationWrapper.getInstance().isMainProcess()) {
            if (networkInfo != null && networkInfo.isConnected()) {
                syncAllOffsets();
            }
        }
    }

    /**
     * Per-call options for one load. Each setter updates its boolean and the matching bit of
     * modeFlags: 0x1 for sentences, 0x2 for translation, 0x8 for romanization. The default 11
     * equals 0x1|0x2|0x8, with all three on.
     */
    public final class LyricRequest {
        private MusicInfo musicInfo;
        private long musicId;
        private boolean loading = false;
        private boolean translationEnabled = true;
        private boolean ignoreCache = false;
        private boolean needSentences = true;
        // 加入罗马音开关
        private boolean romeEnabled = true;

        private int modeFlags = 11;
        /**
         * When set, saved or local results are final if the network config disables the lyric
         * endpoint; see realDoInBackground.
         */
        private boolean checkIfExist;

        public LyricRequest(@NonNull MusicInfo musicInfo) {
            this.musicInfo = musicInfo;
            // Listeners, cache keys and files are all keyed by getFilterMusicId.
            this.musicId = musicInfo.getFilterMusicId();
        }

        private void startLoadTask() {
            NeteaseMusicUtils.log("LrcLoadedManager", ":>>loadLyric: new GetLyricInfoTask");
            new LyricLoadTask(NeteaseMusicApplication.getInstance(), musicId, musicInfo.isPrivateCloudNotMatchMusic(), this).doExecute();
        }

        public LyricRequest setCheckIfExist(boolean checkIfExist) {
            this.checkIfExist = checkIfExist;
            return this;
        }

        /**
         * Serves a cached entry for the same id and flags at once, ending the round, or starts a
         * background task. Nothing starts while another request for the id is loading; that
         * request's listener gets the running round's result instead.
         */
        public void load() {
            if (musicInfo != null && !loading && instance != null) {
                String key = buildCacheKey(musicId, modeFlags);
                LyricInfo cache;
                if ((cache = lyricCache.get(key)) != null) {
                    NeteaseMusicUtils.log("LrcLoadedManager", "-- get Lyric from Lru cache!!");
                    notifyLoaded(cache, true);
                } else {
                    startLoadTask();
                }
            } else {
                NeteaseMusicUtils.log("LrcLoadedManager", ":>>loadLyric: " + musicId + ", checkIfExist true or in loading");
            }
        }

        public LyricRequest setNeedSentences(boolean needSentences) {
            this.needSentences = needSentences;
            // The masks keep the value within four bits; e.g. 11 & 0xE = 10 clears sentences, and
            // 10 | 0x1 = 11 sets it again.
            modeFlags = needSentences ? modeFlags | 0x1 : modeFlags & 0xE;
            return this;
        }

        public LyricRequest setRomeEnabled(boolean rome) {
            this.romeEnabled = rome;
            // e.g. 11 & 0x7 = 3 turns romanization off.
            modeFlags = rome ? modeFlags | 0x8 : modeFlags & 0x7;
            return this;
        }

        public LyricRequest setTranslationEnabled(boolean translationEnabled) {
            this.translationEnabled = translationEnabled;
            // e.g. 11 & 0xD = 9 turns translation off.
            modeFlags = translationEnabled ? modeFlags | 0x2 : modeFlags & 0xD;
            return this;
        }

    }

    /**
     * Callbacks arrive on the main thread. onLrcLoaded may come more than once per load, first
     * with saved data and then with the final result.
     */
    public interface LyricListener {
        void onError(long musicId);

        void onLrcLoaded(LyricInfo lyricInfo);

        void onLrcStartLoad(long musicId);
    }
}
