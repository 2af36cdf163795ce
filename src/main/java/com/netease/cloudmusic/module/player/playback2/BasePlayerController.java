/*
 * Serves as the shared base for the player sources that turn the song a player is on into a
 * playable IDataSource, and it picks or reuses the concrete player for a play type through
 * createPlayer. On each request getSourceFor takes the present, next or previous song and tries,
 * in order, a Dolby stream, then local files and cached files through createLocalDataSource, then
 * an online HTTP or Ksong stream. When no source is found it skips to another song or stops, and
 * it reports skip reasons, hints and errors through PlayService. Static maps, shared by every
 * instance, hold the cached audio files known for each music id. The disk-cache callbacks
 * installed by registerCacheReceiver fill them, and cache-clear broadcasts and onDestroy empty
 * them. startPlayback registers the instance for download-complete broadcasts on the player
 * handler, and unregisterReceiver or onDestroy removes that registration.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager;
import com.netease.cloudmusic.blacklist.Blacklist;
import com.netease.cloudmusic.recentplay.manager.LocalPlayHistoryManager;
import com.netease.cloudmusic.playlist.hash.PlaylistHasher;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.cache.PlayerCache;
import com.netease.cloudmusic.module.player.babyfm.BabyFmDataSource;
import com.netease.cloudmusic.module.player.datasource.DolbyImmersiveHttpDataSource;
import com.netease.cloudmusic.module.player.datasource.FileDataSource;
import com.netease.cloudmusic.module.player.datasource.HttpDataSource;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.datasource.KsongDataSource;
import com.netease.cloudmusic.module.player.fmlike.FmLikeUtilsKt;
import com.netease.cloudmusic.module.player.log.DelegatingPlayerLogger;
import com.netease.cloudmusic.module.player.monitor.PlayerMonitor;
import com.netease.cloudmusic.module.player.aimode.PlaylistSource;
import com.netease.cloudmusic.module.player.special.FreeTrialCacheHelper;
import com.netease.cloudmusic.module.player.special.PlaybackUtils;
import com.netease.cloudmusic.module.player.utils.cache.AudioDiscCacheManager;
import com.netease.cloudmusic.module.player.utils.cache.AudioDiscCacheStrategyManager;
import com.netease.cloudmusic.module.player.utils.cache.CacheLimitManager;
import com.netease.cloudmusic.module.transfer.download.DownloadHelper;
import com.netease.cloudmusic.module.vipprivilege.MusicEncryptUtils;
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.FileCacheItem;
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.FileCacheMeta;
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.SizeLimitedFileCache;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.player.base.strategy.cache.CacheDecider;
import com.netease.cloudmusic.player.base.strategy.cache.PlayerStrategyManager;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.AudioMetaReader;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.SettingsStore;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.MusicMetaReader;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.musicfile.MusicFileDataSourceFactory;
import com.netease.cloudmusic.utils.quality.QualityHelper;

import java.io.File;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * T is the song type that getCurrent() returns; it is passed to isValidLocalFile and
 * createDataSource so subclasses can check a path against it. The class extends BroadcastReceiver
 * so that startPlayback can register the instance itself for download broadcasts.
 */
public abstract class BasePlayerController<T> extends BroadcastReceiver implements FmPlayer<T> {
    /**
     * Maps a music id to a single (quality, md5) pair. resolveLocalState and createLocalDataSource
     * read it, and onDestroy clears it; a hit in createLocalDataSource sends path lookup to the
     * subclass's getCachedPath.
     */
    public static ConcurrentHashMap<Long, Pair<Integer, String>> cachedFileInfo = new ConcurrentHashMap<>();
    // music id -> cached files as (bitrate, md5)
    private static ConcurrentHashMap<Long, Set<Pair<Integer, String>>> cachedFilesByMusic = new ConcurrentHashMap<>();
    /**
     * Filled from preferences when the cache loads and read by isInUse. Writers lock on
     * this set.
     */
    private static Set<Long> preferFileMusicIds = new HashSet();
    /**
     * Registered by registerCacheReceiver with the player handler as scheduler, so these branches
     * run on that handler's thread. It handles three cache actions; a null or unknown action does
     * nothing.
     */
    public static BroadcastReceiver cacheClearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // A full clear drops every known cached file for every id, so isCached returns false
            // until a later scan or file update adds entries again.
            if (action.equals("com.netease.cloudmusic.action.CLEAR_MUSIC_CACHE")) {
                BasePlayerController.cachedFilesByMusic.clear();
                AudioDiscCacheManager.clear();
                return;
            }
            if (action.equals("com.netease.cloudmusic.action.CLEAR_MUSIC_CACHE_REDUNDANT_FILES")) {
                HashSet hashSet = new HashSet();
                MusicInfo playingMusicInfo = PlayService.getPlayingMusicInfo();
                if (playingMusicInfo != null && playingMusicInfo.getMatchedMusicId() > 0) {
                    hashSet.add(new File(MusicConfig.getLegacyMusicFilePath(playingMusicInfo.getMatchedMusicId(), playingMusicInfo.getCurrentBitRate(), playingMusicInfo.getCurrentMd5())));
                    hashSet.add(new File(MusicConfig.getLegacyMusicFileAltPath(playingMusicInfo.getMatchedMusicId(), playingMusicInfo.getCurrentBitRate(), playingMusicInfo.getCurrentMd5())));
                }
                // Applies the limit that CacheLimitManager resolves at the moment the broadcast
                // arrives.
                AudioDiscCacheManager.setCacheLimit(CacheLimitManager.resolveCacheLimit());
                return;
            }
            if (action.equals("com.netease.cloudmusic.action.CLEAR_MUSIC_CACHE_FILE_STRATEGY")) {
                HashSet<File> hashSet2 = null;
                MusicInfo playingMusicInfo = PlayService.getPlayingMusicInfo();
                // Only a playing song with a positive matched id yields a set, holding both its
                // legacy and alternate legacy paths; otherwise trimFiles receives null.
                if (playingMusicInfo != null && playingMusicInfo.getMatchedMusicId() > 0) {
                    hashSet2 = new HashSet<>();
                    hashSet2.add(new File(MusicConfig.getLegacyMusicFilePath(playingMusicInfo.getMatchedMusicId(), playingMusicInfo.getCurrentBitRate(), playingMusicInfo.getCurrentMd5())));
                    hashSet2.add(new File(MusicConfig.getLegacyMusicFileAltPath(playingMusicInfo.getMatchedMusicId(), playingMusicInfo.getCurrentBitRate(), playingMusicInfo.getCurrentMd5())));
                }
                // The range extras default to 1.0f each when the sender leaves them out.
                AudioDiscCacheManager.trimFiles(hashSet2, intent.getFloatExtra("strategyMaxRange", 1.0f), intent.getFloatExtra("strategyMinRange", 1.0f));
            }
        }
    };
    protected PlayService playService;
    protected int sourceType;

    /**
     * Keeps the service that every hint, error, message and receiver registration below goes
     * through.
     */
    public BasePlayerController(PlayService playService, int type) {
        this.playService = playService;
        createDownloadFilter();
    }

    /**
     * Reports whether a song is available for the skip reason in getSourceFor. A positive filter
     * id combined with online play returns true at once. In every other case the song counts as
     * available only when it has no sp data or its offline status is 0. For example, id 0 with sp
     * offline status 1 gives false.
     */
    private boolean isAvailable(@NonNull MusicInfo musicInfo) {
        long id = musicInfo.getFilterMusicId();
        boolean available = id > 0;
        return (!available || !musicInfo.canPlayMusicOnline()) ? (musicInfo.getSp() == null || musicInfo.getSp().getOfflinestatus() == 0) : available;
    }

    private static boolean shouldAutoDownload(MusicInfo musicInfo, long musicId) {
        if (MiscMusicHelper.shouldDownloadLikedWhenCached()) {
            Pair<Integer, Long> countPair = LocalMusicRepository.getInstance().getPlayCount(musicId);
            int playCount = countPair.first.intValue();
            long lastPlayTime = countPair.second.longValue();
            int[] config = SettingsStore.getDownloadCacheConfig();
            long diDistance = System.currentTimeMillis() - lastPlayTime;
            // The 24L makes the product a long, so day counts of 25 or more do not overflow int
            // when converted to milliseconds.
            if (diDistance < config[0] * 24L * 3600 * 1000) {
                if (playCount >= config[1] - 1) {
                    return true;
                }
                if (playCount >= config[3] - 1) {
                    if (Profile.isMyStarMusic(musicId)) {
                        return true;
                    }
                }
                if (playCount >= config[2] - 1) {
                    if (musicInfo.isAlmostNoCopryright() || musicInfo.isNoCopryright()) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Starts a download of the song being played when the download-when-cached switches allow it.
     * The system flag set by createLocalDataSource skips the check for an existing local playable
     * file.
     */
    private static void downloadWhileListening(long trackId, int quality, boolean system) {
        boolean vip = MiscMusicHelper.shouldDownloadWhenCached(true);
        boolean normal = MiscMusicHelper.shouldDownloadWhenCached(false);
        if (!vip && !normal) {
            return;
        }
        // Only play types 2, 6 and 13 proceed; every other type returns here.
        int playType = PlayService.getPlayType();
        if (playType != 2) {
            switch (playType) {
                case 6:
                case 13:
                    break;
                default:
                    return;
            }
        }
        MusicInfo musicInfo = PlayService.getPlayingMusicInfo();
        // The request is ignored unless trackId is still the matched id of the song now playing,
        // so a scan result for another song never triggers a download.
        if (musicInfo == null || musicInfo.getMatchedMusicId() != trackId) {
            return;
        }
        if (!system && musicInfo.hasLocalCanPlaySongFile()) {
            return;
        }
        boolean doShowDownloadUnavailable = false;
        // A VIP song that is not permanently paid needs the vip switch, and any other song needs
        // the normal switch; in both cases canRealDownloadMusic must also hold.
        if (musicInfo.isVipMusic() && !musicInfo.isPermanentPayed()) {
            doShowDownloadUnavailable = vip ? musicInfo.canRealDownloadMusic() : false;
        } else if (normal) {
            doShowDownloadUnavailable = musicInfo.canRealDownloadMusic();
        }
        if (doShowDownloadUnavailable && shouldAutoDownload(musicInfo, trackId)) {
            StatisticsUtils.logDevBi("cachetodownload", "scene", "download_while_listening");
            DownloadHelper.broadcastDownloadPlay(musicInfo, quality);
        }
    }

    /**
     * Returns the player for newType. When the current player already has that type, it is reused
     * and receives the new parameters. Otherwise the old player is told the source changed, a new
     * player is built and started. An unmapped type returns null.
     */
    public static FmPlayer createPlayer(PlayService playService, Serializable dataSource, PlayExtraInfo extraInfo, int oldType, int newType, int loopMode, int cacheStatus, int quality, int storageType, boolean firstPlay, FmPlayer currentPlayer, boolean needPrepare) {
        FmPlayer player = null;
        // Reuse path: firstPlay first ends the current song's state. A CarModeDelegate leaves
        // radio mode, reports the exit and is unwrapped, so setPlayParams reaches the wrapped
        // playback and its result is returned.
        if (currentPlayer != null && oldType == newType) {
            if (firstPlay) {
                currentPlayer.setPlayState(null, -1);
            }
            if (currentPlayer instanceof CarModeDelegate) {
                CarModeDelegate currentDelegate = (CarModeDelegate) currentPlayer;
                currentDelegate.exitRadioMode(true, false);
                currentDelegate.reportCarModeExit();
                currentPlayer = currentDelegate.getPlayback();
            }
            return currentPlayer.setPlayParams(dataSource, extraInfo, loopMode, cacheStatus, quality, firstPlay, needPrepare);
        }
        // The old player hears about the change only on a first play; a non-first play of a new
        // type skips onSourceChanged.
        if (currentPlayer != null && firstPlay) {
            if (currentPlayer instanceof CarModeDelegate) {
                CarModeDelegate delegate = (CarModeDelegate) currentPlayer;
                delegate.exitRadioMode(true, false);
            }
            currentPlayer.onSourceChanged(extraInfo, newType);
        }
        switch (newType) {
            case 1:
                player = new ProgramPlayer(playService, dataSource, extraInfo, newType, loopMode, cacheStatus, quality, firstPlay, oldType);
                break;
            case 2:
                player = new PlaybackService(playService, dataSource, extraInfo, newType, loopMode, cacheStatus, quality, firstPlay, needPrepare, oldType);
                break;
            case 6:
                player = new TrialMusicSource(playService, newType, firstPlay);
                break;
            case 7:
                player = new SportFmPlaySource(playService, newType);
                break;
            case 9:
                player = new XiaoIcePlayManager(playService, newType, extraInfo);
                break;
            case 10:
                player = new BabyFmDataSource(playService, newType, firstPlay);
                break;
            case 11:
                player = new BabyFmPlayList(playService, newType);
                break;
            case 12:
                player = new SatiPlaySource(playService, newType);
                break;
            case 13:
                player = new ClassicalFmPlayList(playService, newType, firstPlay);
                break;
            case 16:
                // A type 16 player with no data source receives the song from
                // FmLikeUtilsKt.createPlaceholderSong instead of null.
                if (dataSource == null) {
                    dataSource = FmLikeUtilsKt.createPlaceholderSong();
                }
                player = new FMLikePlayerManager(playService, dataSource, extraInfo, newType, loopMode, cacheStatus, quality, firstPlay, needPrepare, oldType);
                break;
            case 17:
                player = new IotFmSource(playService, newType, firstPlay);
                break;
            case 18:
                player = new QuickListenPlayerManager(playService, dataSource, extraInfo, newType, loopMode, cacheStatus, quality, firstPlay, needPrepare, oldType, storageType);
                break;
        }
        // Only newly built players are started here; the reuse branch above returns without
        // calling startPlayback.
        if (player != null) {
            player.startPlayback();
        }
        return player;
    }

    /**
     * Returns PlaylistHasher.computeListHash of the list, which getReferenceCount and
     * getCandidateCount pass on unchanged.
     */
    private int sizeOf(List list) {
        return PlaylistHasher.computeListHash(list);
    }

    /**
     * Adds one to the count under key, starting at 1 for a new key; calling it twice with the same
     * key on an empty map leaves that key at 2.
     */
    private void incrementCount(@NonNull HashMap<String, Integer> map, @NonNull String key) {
        if (map.containsKey(key)) {
            map.put(key, map.get(key).intValue() + 1);
        } else {
            map.put(key, 1);
        }
    }

    /**
     * Returns the live set stored for the id, or null when no cached file is known, so later
     * additions by processFile show through to holders of the set.
     */
    public static Set<Pair<Integer, String>> getCachedFiles(long trackId) {
        return cachedFilesByMusic.get(Long.valueOf(trackId));
    }

    /**
     * Builds the callbacks that PlayerCache calls while it scans and updates the disk cache; they
     * keep cachedFilesByMusic and preferFileMusicIds in step with the files on disk.
     */
    private static SizeLimitedFileCache.Callback2 createCacheCallback() {
        return new SizeLimitedFileCache.Callback2() {
            @Override
            public boolean isInUse(String str) {
                Object[] res = NeteaseMusicUtils.parseMusicCacheFileName(str);
                if (res == null) {
                    return false;
                }
                long musicId = ((Long) res[0]).longValue();
                return BasePlayerController.preferFileMusicIds.contains(Long.valueOf(musicId));
            }

            @Override
            public void onFileUpdated(String str, boolean skipDownload) {
                processFile(str, skipDownload, new ArrayList());
            }

            @Override
            public void onFilesScanned(@NonNull List<String> list, boolean skipDownload) {
                ArrayList<FileCacheItem> cacheChangedMusics = new ArrayList<>();
                for (String p : list) {
                    processFile(p, skipDownload, cacheChangedMusics);
                }
            }

            @Override
            public void onFilesDeleted(@NonNull List<FileCacheMeta> list) {
                AudioDiscCacheStrategyManager.onCacheFilesDeleted(list);
            }

            // Registers one cache file. Non-cache names, names that don't parse and files that
            // fail checkCacheFile are ignored. For a file that passes, the (quality, md5) pair is
            // added to the id's set, an add-change broadcast goes out, and a download may start.
            private void processFile(@NonNull String str, boolean skipDownload, @NonNull ArrayList<FileCacheItem> arrayList) {
                if (!NeteaseMusicUtils.isMusicCacheFile(str)) {
                    return;
                }
                Object[] res = NeteaseMusicUtils.parseMusicCacheFileName(str);
                if (res == null) {
                    return;
                }
                long musicId = ((Long) res[0]).longValue();
                int quality = ((Integer) res[1]).intValue();
                String md5 = res[2].toString();
                // The parsed name supplies id, quality and md5 in slots 0, 1 and 2; only a file
                // that passes MiscMusicHelper.checkCacheFile is recorded.
                if (MiscMusicHelper.checkCacheFile(musicId, quality, md5, false)) {
                    Set<Pair<Integer, String>> cachedSet = (Set) BasePlayerController.cachedFilesByMusic.get(Long.valueOf(musicId));
                    // The set for a new id is created on the first file that passes, so an id maps
                    // to a non-empty set once any valid file is seen.
                    if (cachedSet == null) {
                        BasePlayerController.cachedFilesByMusic.put(Long.valueOf(musicId), new HashSet());
                        cachedSet = (Set) BasePlayerController.cachedFilesByMusic.get(Long.valueOf(musicId));
                    }
                    cachedSet.add(Pair.create(Integer.valueOf(quality), md5));
                    arrayList.add(new FileCacheItem(musicId, quality, md5));
                    BasePlayerController.broadcastCacheChange(true, musicId, quality, md5);
                    // With skipDownload the file is still recorded and broadcast, but
                    // downloadWhileListening is not called.
                    if (!skipDownload) {
                        BasePlayerController.downloadWhileListening(musicId, quality, false);
                    }
                }
            }

            @Override
            public void onScanFinished() {
                Map<String, ?> preferFile = CommonPreferenceUtils.getNamedPreferences("music_cache_status_prefer_file").getAll();
                // Writers lock on the set, as its field comment requires; every key must parse as
                // a long.
                synchronized (BasePlayerController.preferFileMusicIds) {
                    for (Map.Entry<String, ?> entry : preferFile.entrySet()) {
                        BasePlayerController.preferFileMusicIds.add(Long.valueOf(Long.parseLong(entry.getKey())));
                    }
                }
                long now = System.currentTimeMillis();
                long md5Last = CommonPreferenceUtils.getNamedPreferences("player_process_only_prefer_file").getLong("musicCacheFileUploadLastTime", 0L);
                // upload the cached music ids at most once a day
                if (now - md5Last > 86400000) {
                    // The upload runs on LoadingTask and joins the ids known from the cache scan
                    // with the local music ids, with duplicates merged by the set.
                    LoadingTask.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Set<Long> musicIdsToUpload = new HashSet<>();
                                musicIdsToUpload.addAll(((AbstractMap<Long, Set<Pair<Integer, String>>>) BasePlayerController.cachedFilesByMusic).keySet());
                                musicIdsToUpload.addAll(LocalMusicRepository.getInstance().getLocalMusicIds());
                                boolean uploadSuc = MusicRepository.getInstance().uploadCachedMusicIds(musicIdsToUpload);
                                // The timestamp moves only after a successful upload, so a failed
                                // or thrown upload is tried again on the next finished scan.
                                if (uploadSuc) {
                                    CommonPreferenceUtils.getNamedPreferences("player_process_only_prefer_file").edit().putLong("musicCacheFileUploadLastTime", System.currentTimeMillis()).commit();
                                }
                            } catch (NetworkException2 e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Sets the song's local state from cachedFileInfo and returns it. Without an entry, a missing
     * state or one with file state 2 is replaced by a state of -1, and the method returns null.
     */
    private static MusicInfoState resolveLocalState(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return null;
        }
        Pair<Integer, String> findCached = cachedFileInfo.get(Long.valueOf(musicInfo.getMatchedMusicId()));
        if (findCached == null) {
            MusicInfoState currentState = musicInfo.getLocalState();
            if (currentState == null || currentState.getFileState() == 2) {
                musicInfo.setLocalState(MusicInfoState.createMusicInfoSate(musicInfo.getMusicLibraryId(), -1));
            }
            return null;
        }
        int quality2 = findCached.first.intValue();
        // The path is built from the stored md5 and quality together with the song's own id, not
        // its matched id.
        String musicPath = MusicConfig.getMusicFilePath(findCached.second, musicInfo.getId(), quality2);
        musicInfo.setLocalState(MusicInfoState.createMusicInfoSate(musicInfo.getMusicLibraryId(), musicPath));
        return musicInfo.getLocalState();
    }

    /**
     * Installs the cache callbacks into PlayerCache and then registers the clear receiver for all
     * three cache actions. It should run before the maps are relied on, since only these callbacks
     * fill cachedFilesByMusic.
     */
    public static void registerCacheReceiver(PlayService service) {
        PlayerCache.instance.resetCache(createCacheCallback());
        IntentFilter filter = new IntentFilter("com.netease.cloudmusic.action.CLEAR_MUSIC_CACHE");
        filter.addAction("com.netease.cloudmusic.action.CLEAR_MUSIC_CACHE_REDUNDANT_FILES");
        filter.addAction("com.netease.cloudmusic.action.CLEAR_MUSIC_CACHE_FILE_STRATEGY");
        service.registerReceiver(cacheClearReceiver, filter, null, service.getPlayerHandler());
    }

    /**
     * Returns true only when the id has a set with at least one (quality, md5) pair.
     */
    public static boolean isCached(long trackId) {
        Set<Pair<Integer, String>> cachedSet = getCachedFiles(trackId);
        return cachedSet != null && cachedSet.size() > 0;
    }

    /**
     * Returns true only when cachedFileInfo yields a state with a non-empty file path and the song
     * is not an out-of-date encrypted download for that state; a null song or a missing entry
     * gives false.
     */
    public static boolean hasPlayableCache(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return false;
        }
        MusicInfoState state = resolveLocalState(musicInfo);
        if (state == null) {
            return false;
        }
        if (TextUtils.isEmpty(state.getFilePath())) {
            return false;
        }
        return !musicInfo.isOutOfDateEncrptyDldMusic(state);
    }

    /**
     * Sends an app-wide broadcast that carries the id, bitrate and md5 extras, with an add or
     * remove action chosen by the add flag.
     */
    private static void broadcastCacheChange(boolean add, long trackId, int quality, String md5) {
        String action = add ? "com.netease.cloudmusic.action.MUSIC_CACHE_CHANGEADD" : "com.netease.cloudmusic.action.MUSIC_CACHE_CHANGEREMOVE";
        Intent intent = new Intent(action);
        intent.putExtra("trackId", trackId);
        intent.putExtra("bitrate", quality);
        intent.putExtra("md5", md5);
        NeteaseMusicApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Chooses a cached file for the song and returns the legacy path and alternate legacy path for
     * it, or null. As a side effect it sets the song's bitrate, level and md5 to the chosen
     * quality. Callers must ensure the id has a non-empty set, because the offline branch iterates
     * it without a null check.
     */
    private Pair<String, String> prepareCachedBitrate(MusicInfo tempMusicInfo, int bitrate, boolean canPlayOnline, boolean onlyCatche) {
        String md5 = null;
        IotLogger.recordDebug("tempMusicInfo", "prepareBitrateFromCachedMap canPlayOnline" + canPlayOnline);
        int maxBr = 0;
        if (canPlayOnline) {
            // Online mode first applies the requested bitrate to the song, so the song's bitrate
            // is changed even when no cached file matches.
            applyBitrate(tempMusicInfo, bitrate);
            Set<Pair<Integer, String>> cachedSet = cachedFilesByMusic.get(Long.valueOf(tempMusicInfo.getId()));
            if (cachedSet == null) {
                return null;
            }
            Set<Pair<Integer, String>> sortedSet = QualityHelper.INSTANCE.sortByQuality(cachedSet);
            IotLogger.recordDebug("tempMusicInfo", "prepareBitrateFromCachedMap current cacheSize is " + sortedSet.size());
            // take the first cached file matching the requested bitrate (or the audition file)
            for (Pair<Integer, String> info : sortedSet) {
                int quality = info.first.intValue();
                // A song that needs audition only accepts quality 1000. Any other song skips
                // quality 1000 and accepts the first sorted quality whose standard bitrate equals
                // the requested bitrate. For example, a request for 320000 takes a cached quality
                // only if toStandardBitrate maps that quality to 320000.
                if (tempMusicInfo.needAuditionSong()) {
                    if (quality != 1000) {
                        continue;
                    }
                } else if (quality == 1000 || bitrate != QualityHelper.INSTANCE.toStandardBitrate(quality)) {
                    continue;
                }
                md5 = info.second;
                maxBr = quality;
                break;
            }
        } else {
            // Offline mode ignores the requested bitrate and keeps the highest quality; quality
            // 1000 takes part only for audition songs.
            for (Pair<Integer, String> info2 : cachedFilesByMusic.get(Long.valueOf(tempMusicInfo.getId()))) {
                int quality2 = info2.first.intValue();
                if ((quality2 != 1000 || tempMusicInfo.needAuditionSong()) && quality2 > maxBr) {
                    md5 = info2.second;
                    maxBr = quality2;
                }
            }
        }
        // No match leaves maxBr at 0, so both that and a chosen quality of 1000 return null and
        // leave the song's bitrate as already set.
        if (maxBr == 0 || maxBr == 1000) {
            return null;
        }
        String path = MusicConfig.getLegacyMusicFilePath(tempMusicInfo.getId(), maxBr, md5);
        String pathOld = MusicConfig.getLegacyMusicFileAltPath(tempMusicInfo.getId(), maxBr, md5);
        tempMusicInfo.setCurrentBitRate(maxBr);
        tempMusicInfo.setCurrentAudioLevel(QualityHelper.INSTANCE.getLevelCode(maxBr));
        tempMusicInfo.setCurrentMd5(md5);
        return new Pair<>(path, pathOld);
    }

    /**
     * Sends the skip reason counts to PlayerMonitor as a JSON string under the key reasons.
     */
    public static void reportSkipReasons(@NonNull MusicInfo musicInfo, @NonNull HashMap<String, Integer> reasons) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("reasons", JSON.toJSONString(reasons));
        PlayerMonitor.reportSkip(musicInfo, extras);
    }

    @Override
    public IDataSource<MusicInfo> getDataSource() {
        return getDataSourceForCurrent();
    }

    /**
     * Wi-Fi, Bluetooth and Ethernet always allow online play. Mobile data allows it only when the
     * playPlayListOnlyInWiFI preference is false, and that preference defaults to true.
     */
    protected boolean isNetworkAllowed() {
        return DeviceInfoUtils.isWifiNetwork() || DeviceInfoUtils.isBluetoothNetwork() || DeviceInfoUtils.isEthernetNetwork() || (DeviceInfoUtils.isMobileNetwork() && !CommonPreferenceUtils.getDefaultPreferences().getBoolean("playPlayListOnlyInWiFI", true));
    }

    /**
     * Stores the song id, position, loop mode and played time as one space-separated string under
     * currentPosition, for example "123 45000 2 30000". A position of -1 or no current song writes
     * nothing.
     */
    public void saveCurrentPosition(int currentTime) {
        if (currentTime == -1) {
            return;
        }
        SharedPreferences sp = this.playService.getSharedPreferences("player_playlist_cache", 0);
        MusicInfo musicInfo = getCurrentMusic();
        if (musicInfo != null) {
            String current = musicInfo.getId() + " " + currentTime + " " + getLoopMode() + " " + getPlayedTime(musicInfo.getFilterMusicId());
            SharedPreferences.Editor editor = sp.edit().putString("currentPosition", current);
            DeviceUtils.applyPreferences(editor);
        }
    }

    /**
     * When multi-track is open and the song has multiple tracks, the target bitrate is 512000;
     * otherwise it is MiscMusicHelper's quality for the song, including a null song.
     */
    protected int getTargetBitrate(MusicInfo tempMusicInfo) {
        return (MultiTrackManager.INSTANCE.isOpen() && tempMusicInfo != null && tempMusicInfo.isHasMultiTrack()) ? 512000 : MiscMusicHelper.getMusicQuality(tempMusicInfo);
    }

    public int getCurrentPosition() {
        return PlayService.getCurrentTime();
    }

    /**
     * Yields the list hash of the service's refs through sizeOf.
     */
    protected int getReferenceCount() {
        return sizeOf(this.playService.getRefs());
    }

    public int getPlayMode() {
        return this.playService.getPlayMode();
    }

    public int getPlayedTime(long musicId) {
        return PlayService.getPlayedTime(musicId);
    }

    /**
     * Yields 0 for a null source, otherwise the list hash of getMusicList() through sizeOf; the
     * source is only null-checked.
     */
    protected int getCandidateCount(PlaylistSource source) {
        return source != null ? sizeOf(getMusicList()) : 0;
    }

    public void resume() {
        PlayService playService = this.playService;
        if (playService != null) {
            playService.gotoPlay();
        }
    }

    /**
     * Empty here, although startPlayback registers this instance for download-complete broadcasts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    protected boolean isInBackground() {
        return this.playService.isBackground();
    }

    /**
     * A path qualifies only when it is non-empty, is not an encrypted file the user can't play
     * without VIP, and FileUtils2 accepts it as a valid file; a null path always fails.
     */
    protected boolean isValidLocalFile(T fmSong, MusicInfo tempMusicInfo, String path) {
        return !TextUtils.isEmpty(path) && !MusicEncryptUtils.isEncryptedUnvipFile(tempMusicInfo, path) && FileUtils2.isValidFile(new File(path));
    }

    /**
     * These four error and hint relays do nothing once the service is null, so calls after
     * teardown are dropped.
     */
    protected void onPlayError(int what) {
        PlayService playService = this.playService;
        if (playService != null) {
            playService.onError(what, 0L);
        }
    }

    protected void onPlayErrorWithId(int what, long musicId) {
        PlayService playService = this.playService;
        if (playService != null) {
            playService.onError(what, musicId);
        }
    }

    protected void onPlayHint(int code) {
        PlayService playService = this.playService;
        if (playService != null) {
            playService.onHint(code);
        }
    }

    protected void onPlayHintWithId(int code, long objectId) {
        PlayService playService = this.playService;
        if (playService != null) {
            playService.onHint(code, objectId);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 260) {
            MusicInfo musicInfo = getCurrentMusic();
            int bitrate = msg.arg1;
            // Message 260 carries the target bitrate in arg1. The switch happens only when arg1 is
            // non-zero and the current song is not multi-track, and then only when the bitrate
            // differs or playback is paused or stopped. The current position is passed along so
            // that playback resumes at the same point.
            if (musicInfo != null && bitrate != 0 && !MultiTrackManager.INSTANCE.isCurrentSongMultiTrack() && (bitrate != musicInfo.getCurrentBitRate() || PlayService.isPlayingPausedByUserOrStopped())) {
                int curPosition = getCurrentPosition();
                switchBitrate(curPosition, bitrate, true);
            }
        }
    }

    /**
     * Always ends the current song's state first. The download receiver stays registered when the
     * new type equals this player's type and is dropped only when the type changes.
     */
    @Override
    public void onSourceChanged(PlayExtraInfo playExtraInfo, int oldType) {
        prepareSongChange(null);
        if (oldType == getPlayType()) {
            return;
        }
        unregisterReceiver();
    }

    /**
     * Passing state -1 sends the song-change path through setPlayState, with userPlay recorded for
     * the status.
     */
    protected void prepareSongChange(Boolean userPlay) {
        setPlayState(userPlay, -1);
    }

    public void playFromStart() {
        PlayService playService = this.playService;
        if (playService != null) {
            playService.play(0);
        }
    }

    @Override
    public void stopPlayback() {
        release();
    }

    /**
     * Asks the service to replay at the given position and level, then sends message 265 with the
     * new level to clients; nothing happens without a service.
     */
    public void switchBitrate(int position, int newLevel, boolean autoPlay) {
        PlayService playService = this.playService;
        if (playService != null) {
            playService.playTargetBitrate(position, newLevel, autoPlay);
            sendMessage(265, newLevel, 0, null);
        }
    }

    /**
     * Sets the song's current bitrate, level and quality bitrate to an adjusted target, and resets
     * its file size to 0. A null song is ignored.
     */
    void applyBitrate(MusicInfo tempMusicInfo, int bitrate) {
        if (tempMusicInfo == null) {
            return;
        }
        int changedTargetBitrate = bitrate;
        // The speed check applies only under the default play quality. A QQ song under the music
        // package gets 192000 directly, and a 64000 target is left unchanged.
        if (QualityHelper.INSTANCE.isDefaultPlayQuality()) {
            if (tempMusicInfo.isQQMusic() && SessionManager.getInstance().isWhateverMusicPackage2()) {
                changedTargetBitrate = 192000;
            } else if (bitrate != 64000) {
                PlayService playService = this.playService;
                double defaultSize = playService.getDownloadSpeed();
                // The threshold is 1.5 times a byte rate derived from the bitrate by integer
                // division. For example, 320000 becomes 40000 and the threshold becomes 60000, so
                // a download speed of 50000 falls back to 64000.
                double ratio = bitrate / 8;
                Double.isNaN(ratio);
                // fall back to 64k when the download speed is too low for the target bitrate
                if (defaultSize <= ratio * 1.5d) {
                    changedTargetBitrate = 64000;
                }
            }
        }
        // Offline, the chosen bitrate is passed through QualityHelper.normalizeBitrate before it
        // is stored.
        if (PlaybackUtils.isOffline()) {
            int afterBitrate = QualityHelper.normalizeBitrate(changedTargetBitrate);
            IotLogger.debug("PlayService", "AAC转换 id = " + tempMusicInfo.getFilterMusicId() + " targetBitrate = " + bitrate + " beforeBitrate = " + bitrate + "afterBitrate = " + afterBitrate);
            changedTargetBitrate = afterBitrate;
        }
        tempMusicInfo.setCurrentBitRate(changedTargetBitrate);
        tempMusicInfo.setCurrentAudioLevel(QualityHelper.INSTANCE.getLevelCode(changedTargetBitrate));
        tempMusicInfo.setCurrentQualityBitrate(changedTargetBitrate);
        tempMusicInfo.setCurrentfilesize(0L);
    }

    protected IDataSource<MusicInfo> createDataSource(T fmSong, MusicInfo tempMusicInfo, int bitrate, boolean canPlayOnline) {
        return createDataSourceInternal(fmSong, tempMusicInfo, bitrate, canPlayOnline, false);
    }

    /**
     * Returns a Dolby immersive stream when the song is one, else a local or cached file source,
     * else an online source. A null song, or no local source while online play isn't possible,
     * gives null. The onlyCatche flag is passed on to the local lookup.
     */
    protected IDataSource<MusicInfo> createDataSourceInternal(T fmSong, MusicInfo tempMusicInfo, int bitrate, boolean canPlayOnline, boolean onlyCatche) {
        if (tempMusicInfo == null) {
            return null;
        }
        if (tempMusicInfo.isDolbyImmersiveResource()) {
            return DolbyImmersiveHttpDataSource.newInstance(tempMusicInfo);
        }
        IDataSource dataSource = createLocalDataSource(fmSong, tempMusicInfo, bitrate, canPlayOnline, onlyCatche);
        if (dataSource != null) {
            IotLogger.recordDebug("tempMusicInfo", "prepareDataSource current dataSource is local  birate  " + tempMusicInfo.getCurrentBitRate() + "  current level " + tempMusicInfo.getCurrentAudioLevel());
            return dataSource;
        }
        // Online needs a positive filter id, network allowed by isNetworkAllowed, and the song's
        // own canPlayMusicOnline; the bitrate is applied only on this path.
        if (tempMusicInfo.getFilterMusicId() > 0 && canPlayOnline && tempMusicInfo.canPlayMusicOnline()) {
            applyBitrate(tempMusicInfo, bitrate);
            IotLogger.recordDebug("tempMusicInfo", "prepareDataSource current dataSource is httpdatadource  birate  " + tempMusicInfo.getCurrentBitRate() + "  current level " + tempMusicInfo.getCurrentAudioLevel());
            // A multi-track song with multi-track open streams through KsongDataSource; every
            // other song uses HttpDataSource.
            if (MultiTrackManager.INSTANCE.isOpen() && tempMusicInfo.isHasMultiTrack()) {
                dataSource = KsongDataSource.newInstance(tempMusicInfo);
            } else {
                dataSource = HttpDataSource.newInstance(tempMusicInfo);
            }
        }
        return dataSource;
    }

    /**
     * While playback is really running, the position is saved and the song state ended on
     * LoadingTask, off the calling thread. The receiver is then removed and both static maps are
     * cleared, which affects every instance, since the maps are static.
     */
    @Override
    public void onDestroy() {
        if (PlayService.isRealPlayingInner()) {
            LoadingTask.submitTask(new Runnable() {
                @Override
                public void run() {
                    BasePlayerController.this.saveCurrentPosition(BasePlayerController.this.getCurrentPosition());
                    BasePlayerController.this.prepareSongChange(null);
                }
            });
        }
        unregisterReceiver();
        cachedFilesByMusic.clear();
        cachedFileInfo.clear();
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        if (state == 2) {
            saveCurrentPosition(PlayService.getCurrentTime());
        }
    }

    /**
     * Registers this instance on the player handler with a fresh download-complete filter;
     * unregisterReceiver undoes it.
     */
    @Override
    public void startPlayback() {
        PlayService playService = this.playService;
        playService.registerBroadCastRecieverOnPlayerHandler(this, createDownloadFilter());
    }

    /**
     * Finds a playable local file by trying four places in turn: the subclass's cached path, a
     * LocalMusicInfo file path, the local match record and finally the cached-files map. If the
     * bitrate is still unknown, it fills it in and then builds a FileDataSource.
     */
    protected IDataSource<MusicInfo> createLocalDataSource(T fmSong, MusicInfo tempMusicInfo, int bitrate, boolean canPlayOnline, boolean onlyCatche) {
        if (tempMusicInfo == null) {
            return null;
        }
        String cacheFilePath = null;
        long tempMusicInfoId = tempMusicInfo.getId();
        // The subclass's getCachedPath is asked only when the song has a positive id present in
        // cachedFileInfo; otherwise the path stays null and fails the check.
        if (tempMusicInfoId > 0 && cachedFileInfo.containsKey(Long.valueOf(tempMusicInfoId))) {
            cacheFilePath = getCachedPath(tempMusicInfo, bitrate);
        }
        boolean check = isValidLocalFile(fmSong, tempMusicInfo, cacheFilePath);
        if (!check) {
            // Only a LocalMusicInfo gets a second try with its own file path; for other songs the
            // failed path is cleared.
            if (tempMusicInfo instanceof LocalMusicInfo) {
                LocalMusicInfo localMusicInfo = (LocalMusicInfo) tempMusicInfo;
                cacheFilePath = localMusicInfo.getFilePath();
                check = isValidLocalFile(fmSong, tempMusicInfo, cacheFilePath);
            } else {
                cacheFilePath = null;
            }
        }
        // The local repository's match record for the song id is the third candidate.
        if (!check) {
            cacheFilePath = LocalMusicRepository.getInstance().getMatchInfoText(tempMusicInfo.getId());
            check = isValidLocalFile(fmSong, tempMusicInfo, cacheFilePath);
        }
        String tempMd5 = null;
        boolean queryRate = false;
        // set when no local file was found before falling back to the cache map
        boolean downloadPlay = false;
        // Reaching here marks the play as a download play, even when the cached map has nothing
        // for the id.
        if (!check) {
            Set<Pair<Integer, String>> cachedSet = cachedFilesByMusic.get(Long.valueOf(tempMusicInfoId));
            if (tempMusicInfoId > 0 && cachedSet != null && cachedSet.size() > 0) {
                Pair<String, String> result = prepareCachedBitrate(tempMusicInfo, bitrate, canPlayOnline, onlyCatche);
                // A non-empty cache set whose file can't be chosen ends the lookup with null,
                // without trying other places.
                if (result == null) {
                    PlayerLog.logProcedure(PlayerLog.tagWithHash("PlayService", this), "prepareFileDataSource-cachePathIsNull", PlayerLog.buildJson("targetBitrate", bitrate, "musicCurrentBitrate", tempMusicInfo.getCurrentBitRate(), "musicName", tempMusicInfo.getMusicName()));
                    return null;
                }
                cacheFilePath = result.first;
                tempMd5 = result.second;
                queryRate = true;
            }
            check = isValidLocalFile(fmSong, tempMusicInfo, cacheFilePath);
            downloadPlay = true;
        }
        if (check) {
            // Bitrate sources in order: the LocalMusicInfo's stored bitrate, then the audio
            // metadata of the file, then the requested bitrate through applyBitrate. Each is used
            // only while the bitrate is still 0.
            if (tempMusicInfo.getCurrentBitRate() == 0 && (tempMusicInfo instanceof LocalMusicInfo)) {
                LocalMusicInfo localMusicInfo2 = (LocalMusicInfo) tempMusicInfo;
                if (localMusicInfo2.getBitrate() != 0) {
                    tempMusicInfo.setCurrentBitRate(localMusicInfo2.getBitrate());
                }
            }
            // A local song also gets the chosen path stored back on it here, and the bitrate read
            // from the file is copied to it as well.
            if (tempMusicInfo.getCurrentBitRate() == 0) {
                AudioMetaReader.Meta audio = AudioMetaReader.read(cacheFilePath);
                boolean isLocalMusic = tempMusicInfo instanceof LocalMusicInfo;
                if (isLocalMusic) {
                    ((LocalMusicInfo) tempMusicInfo).setFilePath(cacheFilePath);
                }
                if (audio != null) {
                    tempMusicInfo.setCurrentBitRate(audio.getBitrate());
                    if (isLocalMusic) {
                        ((LocalMusicInfo) tempMusicInfo).setBitrate(audio.getBitrate());
                    }
                }
                if (tempMusicInfo.getCurrentBitRate() == 0) {
                    applyBitrate(tempMusicInfo, bitrate);
                }
            }
            FileDataSource dataSource = FileDataSource.newInstance(cacheFilePath, tempMusicInfo, queryRate, tempMd5, MusicFileDataSourceFactory.INSTANCE, DelegatingPlayerLogger.instance, MusicMetaReader.INSTANCE);
            // A file found through the cached map may also start a download, with the system flag
            // set so that the check for an existing local file is skipped.
            if (downloadPlay) {
                downloadWhileListening(tempMusicInfoId, tempMusicInfo.getCurrentBitRate(), true);
            }
            return dataSource;
        }
        return null;
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean userPlay) {
        prepareSongChange(userPlay);
        return getSourceFor(PlayTarget.NEXT);
    }

    protected IntentFilter createDownloadFilter() {
        return new IntentFilter("com.netease.cloudmusic.action.DOWNLOAD_STATE_CHANGE_COMPLETE");
    }

    /**
     * Returns the play bitrate that QualityHelper computes for the current song, not a list
     * position.
     */
    @Override
    public int getPlayIndex() {
        MusicInfo musicInfo = getCurrentMusic();
        return QualityHelper.INSTANCE.getPlayBitrate(musicInfo);
    }

    /**
     * Turns a target into a data source, possibly trying several songs. PRESENT and GOTO start
     * from the current song, NEXT from peekMusic and PREVIOUS from getPreviousMusic. Each attempt
     * adds a reason to a per-call count. On success, any earlier skip may raise hint 10, and the
     * reasons are reported when more than one song was tried. On failure it reports an error
     * picked from the song's state and returns null.
     */
    protected IDataSource<MusicInfo> getSourceFor(@NonNull PlayTarget target) {
        IDataSource<MusicInfo> source;
        MusicInfo tempMusicInfo;
        long now = System.currentTimeMillis();
        long lastSkippedId = 0;
        int skipped = 0;
        boolean allowNotify = true;
        // Network permission and connectivity are read once per call, so a change during the loop
        // does not affect later attempts.
        boolean canPlayOnline = isNetworkAllowed();
        boolean connected = DeviceInfoUtils.checkNetworkConnected();
        int loopMode = getLoopMode();
        boolean doShowDownloadUnavailable = false;
        PlayTarget current = target;
        int count = 0;
        HashMap<String, Integer> reasons = new HashMap<>();
        // walk the play list until a playable song is found or the list has been gone through
        while (true) {
            if (current != PlayTarget.PRESENT && current != PlayTarget.GOTO) {
                if (current != PlayTarget.NEXT) {
                    tempMusicInfo = getPreviousMusic();
                } else {
                    tempMusicInfo = peekMusic();
                }
            } else {
                tempMusicInfo = getCurrentMusic();
            }
            count++;
            // The blacklist result is recomputed only for play type 2 with a non-null song; while
            // it is true, no source is built for that song.
            if (getPlayType() == 2 && tempMusicInfo != null) {
                doShowDownloadUnavailable = Blacklist.Companion.isBlacklisted(tempMusicInfo);
            }
            // For play type 16, a song whose id is Long.MIN_VALUE turns off the skip hint for the
            // rest of this call.
            if (getPlayType() == 16 && tempMusicInfo != null && tempMusicInfo.getId() == Long.MIN_VALUE) {
                allowNotify = false;
            }
            T current2 = getCurrent();
            if (!doShowDownloadUnavailable) {
                source = createDataSource(current2, tempMusicInfo, getTargetBitrate(tempMusicInfo), canPlayOnline);
            } else {
                source = null;
            }
            // One reason is counted per failed attempt: blacklisted, unavailable by isAvailable,
            // other, or no-network skip. The last applies when there is no source and no
            // connection, and a successful attempt counts nothing.
            if (doShowDownloadUnavailable) {
                incrementCount(reasons, "黑名单");
            } else if (source != null || connected) {
                if (tempMusicInfo != null && !isAvailable(tempMusicInfo) && source == null) {
                    incrementCount(reasons, "无版权");
                } else if (source == null) {
                    incrementCount(reasons, "其他");
                }
            } else {
                incrementCount(reasons, "无网络跳歌");
            }
            if (source != null) {
                // Hint 10 carries the id of the last non-blacklisted song that was skipped.
                if (skipped != 0 && allowNotify) {
                    onPlayHintWithId(10, lastSkippedId);
                }
                // For example, a PRESENT request whose current song fails and whose next song
                // plays gives count 2, so the reasons are reported before returning.
                if (count > 1) {
                    reportSkipReasons(tempMusicInfo, reasons);
                    return source;
                }
                return source;
            } else if (this.playService.getPlayMode() == 3) {
                break;
            } else {
                if (!doShowDownloadUnavailable) {
                    lastSkippedId = tempMusicInfo == null ? 0L : tempMusicInfo.getId();
                    skipped = 1;
                }
                // NEXT and PREVIOUS keep trying only while getLoopMode() differs from the value
                // read on entry. A failed PRESENT switches to NEXT once, and GOTO never retries.
                if (current != PlayTarget.PRESENT && current != PlayTarget.GOTO && getLoopMode() == loopMode) {
                    break;
                }
                if (current == PlayTarget.PRESENT) {
                    current = PlayTarget.NEXT;
                } else if (current == PlayTarget.GOTO) {
                    break;
                }
            }
        }
        // Error choice: a null song gives 50. A blacklisted song under type 2 gives 46 for GOTO,
        // else 45. An invalid-for-online fee song with valid sp gives 20 when paid, else 10. Any
        // other case gives 51 for GOTO, else 50.
        int errorCause = 50;
        if (tempMusicInfo == null) {
            onPlayError(50);
        } else if (getPlayType() == 2 && doShowDownloadUnavailable) {
            sendMusicInfo(tempMusicInfo, 0);
            if (current == PlayTarget.GOTO) {
                onPlayError(46);
            } else {
                onPlayError(45);
            }
        } else {
            StatisticsUtils.logErrorDetail(true, "", -3, "music can't play:" + tempMusicInfo.getId());
            sendMusicInfo(tempMusicInfo, 0);
            // The fee-song errors are skipped for play type 1 and need a song that can't play
            // online, with valid sp data.
            if (getPlayType() != 1 && !tempMusicInfo.canPlayMusicOnline() && tempMusicInfo.getSp() != null && tempMusicInfo.getSp().isValid() && tempMusicInfo.isFeeSong()) {
                if (tempMusicInfo.getSp().getPayed() > 0) {
                    onPlayErrorWithId(20, tempMusicInfo.getId());
                } else {
                    onPlayErrorWithId(10, tempMusicInfo.getId());
                }
            } else {
                if (current == PlayTarget.GOTO) {
                    errorCause = 51;
                }
                onPlayError(errorCause);
            }
        }
        PlayerLog.logProcedureObject(PlayerLog.tagWithHash("PlayService", this), "preparePlayableDataSource", PlayerLog.buildJson("time", Long.valueOf(System.currentTimeMillis() - now)));
        return null;
    }

    /**
     * Builds a source for the current song at the given level, passing onlyCacheBack through to
     * the local lookup, without moving to another song.
     */
    @Override
    public IDataSource<MusicInfo> getDataSourceAt(int level, boolean onlyCacheBack) {
        return createDataSourceInternal(getCurrent(), getCurrentMusic(), level, isNetworkAllowed(), onlyCacheBack);
    }

    /**
     * Forgets every cached file known for the song's id, then raises hint 37 and sends a remove
     * broadcast with the song's current bitrate and md5.
     */
    public void removeCache(MusicInfo musicInfo) {
        cachedFilesByMusic.remove(Long.valueOf(musicInfo.getId()));
        onPlayHintWithId(37, musicInfo.getId());
        broadcastCacheChange(false, musicInfo.getId(), musicInfo.getCurrentBitRate(), musicInfo.getCurrentMd5());
    }

    /**
     * Runs on every song change. The free-trial cache is cleared for the current song before the
     * status changes, and the play end is reported after it. The strategy is then told about the
     * song change.
     */
    @Override
    public void setPlayState(Boolean val, int state) {
        FreeTrialCacheHelper.clearFreeTrialCacheOnEnd(this, getCurrentMusic());
        setPlayStatus(val, state);
        MusicInfo currentMusic = getCurrentMusic();
        if (currentMusic != null) {
            PlayerMonitor.reportPlayEnd(currentMusic);
        }
        CacheDecider strategy = PlayerStrategyManager.getStrategy();
        if (strategy != null) {
            strategy.shouldTrigger("songChange");
        }
        // With multi-track open, play history is recorded for every play type except 1, 8, 11 and
        // 12.
        if (MultiTrackManager.INSTANCE.isOpen()) {
            int playType = getPlayType();
            if (playType != 1 && getPlayType() != 8 && playType != 11 && playType != 12) {
                LocalPlayHistoryManager.getInstance().recordMusic(currentMusic);
            }
        }
    }

    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        return getSourceFor(PlayTarget.PRESENT);
    }

    protected void runOnPlayerHandler(Runnable runnable) {
        this.playService.runOnPlayerHandler(runnable);
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForIndex(int bitrate) {
        return createDataSource(getCurrent(), getCurrentMusic(), bitrate, isNetworkAllowed());
    }

    protected void sendCover() {
        this.playService.sendCoverToClient();
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForPrevious(boolean userPlay) {
        prepareSongChange(userPlay);
        return getSourceFor(PlayTarget.PREVIOUS);
    }

    protected void sendMessage(int msgId, int arg1, int arg2, Serializable obj) {
        PlayService playService = this.playService;
        if (playService != null) {
            playService.sendMessageToClient(msgId, arg1, arg2, obj);
        }
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForCurrent() {
        return getSourceFor(PlayTarget.GOTO);
    }

    /**
     * Always false in this class.
     */
    @Override
    public boolean hasNext() {
        return false;
    }

    protected void sendMusicInfo(MusicInfo info, int reason) {
        PlayService playService = this.playService;
        if (playService != null) {
            playService.sendMusicInfoToClient(info, reason);
        }
    }

    public void unregisterReceiver() {
        PlayService playService = this.playService;
        playService.unRegisterBroadCastRecieverOnPlayerHandler(this);
    }

    /**
     * Returns the file path for a song found in cachedFileInfo at the requested bitrate;
     * createLocalDataSource checks it with isValidLocalFile before use.
     */
    protected abstract String getCachedPath(MusicInfo musicInfo, int bitrate);

    /**
     * Tells getSourceFor which song to start from and how far it may retry; GOTO stops after one
     * attempt and changes the error code chosen.
     */
    public enum PlayTarget {
        NEXT,
        GOTO,
        PRESENT,
        PREVIOUS
    }
}
