/*
 * Imports locally scanned songs into playlists on a worker thread and keeps per-song progress in
 * SharedPreferences, so an interrupted import can pick up where it left off. onStartCommand either
 * records a new batch of song ids with status OP_NOTSTART or rebuilds the batch from the saved
 * preferences, then starts a MatchThread that executes run(). run() makes two passes. The first
 * adds each song to its target playlist under its current id. The second resolves songs that have
 * no server match and finalises them against the online playlist. Pause and resume toggle the
 * ifWait flag under the service's monitor, and the worker blocks on it between songs; progress and
 * completion are reported through local broadcasts.
 */
package com.netease.cloudmusic.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.base2.PlaylistDownloadActivity;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.transfer.download.AudioTagCodec;
import com.netease.cloudmusic.network.exception.BaseException;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.task.PlayListLoadTask;
import com.netease.cloudmusic.utils.FingerprintHolder;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.musicfile.fingerprint.detector.FingerprintDetector;
import com.netease.cloudmusic.utils.musicfile.fingerprint.detector.FingerprintDetectorFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 扫描到数据库后匹配
 *   1. 服务开启和关闭通过intent中的action来区分
 */
public class LocalMusicMatchService extends Service implements Runnable {
    private static final String TAG = LocalMusicMatchService.class.getName();

    /**
     * The thread that currently owns the run. A worker compares itself with this field on every
     * step and quits once a newer thread has replaced it, so a restart never leaves two workers
     * writing progress.
     */
    private volatile MatchThread matchThread;

    // 0:未开始,1:已添加到歌单,3:全部完成
    public static final int OP_NOTSTART = 0;
    /**
     * Per-song progress values saved under the song id: NOTSTART means not yet added,
     * HAD_ADDTO_PLAYLIST means added under its original id and waiting for the second pass,
     * ALLDONE means nothing more to do.
     */
    public static final int OP_HAD_ADDTO_PLAYLIST = 1;
    public static final int OP_ALLDONE = 3;

    /**
     * Values sent under the FAILTYPE extra of the finished broadcast; this class sends CANCEL when
     * a run is stopped or its wait is interrupted.
     */
    public static final int FAILTYPE_NOFAIL = 0;
    public static final int FAILTYPE_PLAYLIST_OVERFLOW = 1;
    public static final int FAILTYPE_UNKNOWN = 2;
    public static final int FAILTYPE_DUPLICATE = 3;
    public static final int FAILTYPE_CANCEL = 4;

    /**
     * Kept as a field so that the fingerprint callback created in identify can call match on the
     * same detector.
     */
    private FingerprintDetector fingerprintMatcher;

    /**
     * Extra keys for the start intent (the song ids, the name-to-ids map, the fixed playlist id
     * and the import type) and for the result broadcasts.
     */
    public interface INTENT_EXTRA_KEY {
        String MUSIC_PATHS = "musicPaths";
        String MUSICID_PLAYLIST_MAP = "musicIdPlayListMap";
        String PLAYLISTID = "playListId";
        String IMPORTTYPE = "importType";
        String SUC_PLAYLIST_COUNT = "sucPlayListCount";
        String SUC_MUSIC_COUNT_ADDED_TO_PLAYLIST = "sucMusicCountAddedToPlaylist";
        String FAILTYPE = "failType";
    }

    /**
     * Intent actions handled by onStartCommand. A non-null action other than stop, pause or resume
     * takes the same path as start, without first interrupting the old thread.
     */
    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_RESUME = "resume";

    /**
     * Maps local song id to saved status for the current run; run() iterates it in the first pass.
     */
    private Map<Long, Long> paths;
    /**
     * Maps an import playlist name to the local song ids that belong in it; used only when
     * playListId is not positive.
     */
    private Map<String, List<Long>> musicIdPlayListMap;
    /**
     * A positive value sends every song to this one playlist and bypasses the name map.
     */
    private long playListId;
    /**
     * Reset at the start of run() and incremented only when addTrack reports exactly one inserted
     * track.
     */
    private int sucMusicCountAddedToPlaylist;
    private long startTime;

    /*
        匹配结果：[0]成功导入的歌单数，[1]failType
         */
    public static volatile long[] MATCH_RESULT;

    /**
     * Local ids whose addTrack in the first pass inserted nothing; the second pass skips
     * createPlaylist for these songs.
     */
    private HashSet<Long> alreadyAddedMusics = new HashSet<>();

    /**
     * ifStop ends the worker on its next step. isRunning is what onDestroy persists. ifWait blocks
     * the worker between songs. prevIsRunning marks a pause caused by a failed match request, so
     * the network receiver knows to resume.
     */
    private boolean ifStop = false;
    private boolean isRunning = false;
    private boolean ifWait = false;
    private boolean prevIsRunning = false;

    private boolean resumeFromFile = false;
    /**
     * Runs the delayed stopSelf; onStartCommand and onDestroy remove its pending callbacks, so a
     * new command cancels a scheduled stop.
     */
    private Handler mHandler = new Handler();
    /**
     * Registered in onCreate for connectivity changes; resumes a run only if it was paused by
     * checkMatchResult and the active network is now a connected Wi-Fi link.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeInfo != null && activeInfo.isConnected();
            // A pause made by the user leaves prevIsRunning false, so a network change does not
            // restart it; the flag is cleared before resume so each such pause is resumed only
            // once.
            if (isConnected && prevIsRunning && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                synchronized (this) {
                    prevIsRunning = false;
                    resume();
                }
            }
        }
    };

    /**
     * Sends ACTION_START with no song list; onStartCommand then finds no ids and resumes from the
     * saved preferences, or stops if there is nothing saved.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, LocalMusicMatchService.class);
        intent.setAction(ACTION_START);
        context.startService(intent);
    }

    /**
     * Holds one long status per song id, plus the control keys declared near run(); an empty store
     * is how pause, resume and onStartCommand tell that no import is pending.
     */
    public static SharedPreferences getPreference() {
        SharedPreferences preference = NeteaseMusicApplication.getInstance().getSharedPreferences(
                "localmusic_match3", MODE_PRIVATE);
        return preference;
    }

    /**
     * Maps an import playlist name to the id of the playlist created for it during the run, so
     * later songs with the same name reuse that playlist.
     */
    public static SharedPreferences getPreferenceCreatedPlayListMapping() {
        SharedPreferences preference = NeteaseMusicApplication.getInstance().getSharedPreferences(
                "localmusic_created_playlist_map", MODE_PRIVATE);
        return preference;
    }

    /**
     * Saved form of musicIdPlayListMap: playlist name to a comma-joined list of song ids, read
     * back when resuming.
     */
    public static SharedPreferences getPreferenceMusicIdPlayListMapping() {
        SharedPreferences preference = NeteaseMusicApplication.getInstance().getSharedPreferences(
                "localmusic_map", MODE_PRIVATE);
        return preference;
    }

    /**
     * Fingerprint callback result: it returns false when the run is stopping or there is no match.
     * Otherwise it copies the match id (as both real and plain match id), the album and the
     * artists onto the local info, and writes them to the database. The caller in run() then reads
     * getRealMatchId from this same info object.
     */
    private boolean checkMatchResult(MusicInfo result, LocalMusicInfo localMusicInfo) {
        try {
            long id = localMusicInfo.getId();
            if (ifStop) {
                return false;
            }
            if (result == null) {
                return false;
            }
            // 得到match_id
            localMusicInfo.setRealMatchId(result.getId());
            localMusicInfo.setMatchId(result.getId());
            localMusicInfo.setAlbum(result.getAlbum());
            localMusicInfo.setArtistsForIArtistList(result.getArtists());
            // 写入数据库
            LocalMusicRepository.getInstance().setSongDetailAndUnlock(id, result.getId(),
                    result.getId(), result);
            return true;
        } catch (BaseException e) {
            e.printStackTrace();
            // This failure code sets prevIsRunning before pausing, so the worker stays blocked
            // until the network receiver sees Wi-Fi again.
            if (HttpCodeException.isCodeTwo(e)) {
                prevIsRunning = true;
                pause();
            }
            return false;
        }
    }

    /**
     * Returns the first name, in the map's iteration order, whose id list contains the song, or
     * null; with a HashMap that order is not fixed, so a song listed under two names may land in
     * either.
     */
    private String getImportPlayListName(long musicId) {
        String name = null;
        for (Map.Entry<String, List<Long>> entry : musicIdPlayListMap.entrySet()) {
            String importPlayListName = entry.getKey();
            List<Long> musicIdList = entry.getValue();
            if (musicIdList.contains(musicId)) {
                name = importPlayListName;
                break;
            }
        }
        return name;
    }

    // 获取当前导入歌单ID
    private long getImportPlayListId(long musicId) {
        // Resolution order: the fixed playlist id, then the created-playlist mapping for the
        // song's import name; 0 when the song has no name or no playlist was created for it yet.
        if (this.playListId > 0) {
            return playListId;
        }
        String importPlayListName = getImportPlayListName(musicId);
        if (null == importPlayListName) {
            return 0;
        }

        return getPreferenceCreatedPlayListMapping().getLong(importPlayListName, 0);
    }

    /**
     * Returns the playlist id only when the server reports an insert and addedTrackMap lists
     * realMatchId under that playlist. Any other outcome returns 0, including a missing playlist,
     * zero inserts or a thrown error, and the caller then falls back to the local playlist.
     */
    private long addToOnlinePlayList(long localMusicId, long realMatchId, long cloudSongUserId) {
        long importPlayListId = this.playListId;
        if (importPlayListId <= 0) {
            String importPlayListName = getImportPlayListName(localMusicId);
            if (importPlayListName == null) {
                return 0;
            }
            importPlayListId = getPreferenceCreatedPlayListMapping().getLong(importPlayListName, 0);
            if (importPlayListId <= 0) {
                return 0;
            }
        }

        try {
            Map<Long, List<Long>> addedTrackMap = new HashMap<>();
            int insertedCount = MusicRepository.getInstance().addMusicsToPlayList(
                    Arrays.asList(realMatchId),
                    Arrays.asList(cloudSongUserId), importPlayListId, null, addedTrackMap
            );
            // An insert count of zero, or a map that lacks the track, both yield 0, even if the
            // server already held the song.
            if (insertedCount > 0) {
                if (addedTrackMap.containsKey(importPlayListId) &&
                    addedTrackMap.get(importPlayListId).contains(realMatchId)) {
                    return importPlayListId;
                } else {
                    return 0;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Tells listeners every playlist id that received songs in this run; the list is passed as a
     * Serializable extra.
     */
    private void broadcastImportPlayListIds(List<Long> importPlayListIds) {
        final String ACTION = "com.netease.cloudmusic.action.TRANSIT_IMPORT_PLAYLIST_ID";
        Intent intent = new Intent(ACTION);
        intent.putExtra("importedPlaylistIds", (Serializable) importPlayListIds);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered here because onCreate always registers it.
        super.onDestroy();
        unregisterReceiver(mNetworkReceiver);
        // Saving the running flag only while progress exists lets a later resume start the worker
        // either running or paused, to match the state at destruction.
        if (getPreference().getAll().size() > 0) {
            save(isRunningKey, isRunning ? 1 : 0);
        }

        stopMatchThread();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only interrupts the thread; the worker itself sees the flags and exits through stopClean.
     */
    private void stopMatchThread() {
        if (matchThread != null) {
            matchThread.interrupt();
        }
    }
    /**
     * Thread whose interrupt also raises ifStop and clears isRunning, so a worker that is not
     * blocked in wait still exits at its next per-song check.
     */
    class MatchThread extends Thread {
        public MatchThread(Runnable runnable) {
            super(runnable);
        }
        @Override
        public void interrupt() {
            super.interrupt();
            ifStop = true;
            isRunning = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mNetworkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // 传入列表时开始新的匹配，否则从SharedPreferences中恢复上次的进度
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The value from super is returned on every path, so the restart policy is the Service
        // default.
        int res = super.onStartCommand(intent, flags, startId);
        // Cancels a stop scheduled by stopSelfInner, so any new command keeps the service alive.
        mHandler.removeCallbacksAndMessages(null);
        // A null intent arrives on a system restart of the service and is ignored here.
        if (intent == null) {
            return res;
        }
        // With no action, the command only re-announces the state: the current progress plus pause
        // or resume. If nothing is saved, the service is scheduled to stop.
        if (intent.getAction() == null) {
            if (getPreference().getAll().size() > 0) {
                String action = !isRunning ? "com.netease.cloudmusic.action.MATCH_MUSIC_PAUSE"
                        : "com.netease.cloudmusic.action.MATCH_MUSIC_RESUME";
                broadcastProcess();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
            } else {
                stopSelfInner();
            }
            return res;
        }

        // Stop interrupts the worker, clears all three preference stores and broadcasts finished
        // with FAILTYPE_CANCEL.
        if (intent.getAction().equals(ACTION_STOP)) {
            stopMatchThread();
            stopClean(FAILTYPE_CANCEL);
            return res;
        }
        if (intent.getAction().equals(ACTION_PAUSE)) {
            pause();
            return res;
        }
        if (intent.getAction().equals(ACTION_RESUME)) {
            resume();
            return res;
        }

        // A start replaces any running worker; the old thread exits because it is no longer
        // matchThread.
        if (intent.getAction().equals(ACTION_START)) {
            stopMatchThread();
        }


        // The song ids arrive under the MUSIC_PATHS key even though they are ids, not file paths.
        List<Long> musicIds = (List<Long>) intent
                .getSerializableExtra(INTENT_EXTRA_KEY.MUSIC_PATHS);
        Map<String, List<Long>> musicIdPlayListMap = (Map<String, List<Long>>) intent
                .getSerializableExtra(INTENT_EXTRA_KEY.MUSICID_PLAYLIST_MAP);
        long playListId = intent.getLongExtra(INTENT_EXTRA_KEY.PLAYLISTID, -1);
        int importType = intent.getIntExtra(INTENT_EXTRA_KEY.IMPORTTYPE, -1);
        Map<Long, Long> musicIdToStatusMap = new HashMap<>();
        boolean isRun = true;
        // A new batch needs ids plus either a fixed playlist or a non-empty name map; anything
        // less falls back to resuming the saved progress.
        if (musicIds == null
                || musicIds.size() == 0
                || (playListId <= 0 && (musicIdPlayListMap == null || musicIdPlayListMap.size() == 0))) {
            // Saved values were written with putLong, hence the Long casts below.
            Map<String, ?> allStatus = getPreference().getAll();
            // 只有真正开始匹配才会clear
            Set<String> keys = allStatus.keySet();
            Iterator<String> it = keys.iterator();
            // 未保存运行状态时按暂停处理
            isRun = false;
            while (it.hasNext()) {
                String musicId = it.next();
                // 保存的当前歌单ID
                if (musicId.equals(targetPlayListKey)) {
                    // The saved target playlist overrides the extra's default of -1.
                    playListId = Long.parseLong(((Long) allStatus.get(musicId)).toString());
                } else if (musicId.equals(isRunningKey)) {
                    long runningValue = Long.parseLong(((Long) allStatus.get(musicId)).toString());
                    if (runningValue == 1) {
                        isRun = true;
                    } else {
                        isRun = false;
                    }
                } else if (musicId.equals(importTypeKey)) {
                    // Stored as a long by putLong, then narrowed here back to the int import type.
                    importType = Integer.parseInt(((Long) allStatus.get(musicId)).toString());
                } else if (musicId.equals(successPlayListCountKey)) {
                    // 不是歌曲状态，跳过
                } else {
                    // The playlist-id list is stored as a String, so it is matched by name above
                    // before this Long cast can see it.
                    if (null != allStatus.get(musicId)) {
                        long musicIdLong = Long.parseLong(musicId);
                        musicIdToStatusMap.put(musicIdLong, (Long) allStatus.get(musicId));
                    }
                }
            }

            // Rebuilds the name map from its comma-joined form; for example "5,9" under "Rock"
            // becomes Rock -> [5, 9].
            Map<String, List<Long>> idPlayListMap = new HashMap<>();
            Map<String, ?> mappings = getPreferenceMusicIdPlayListMapping().getAll();
            Set<String> playListNameSet = mappings.keySet();
            for (String playListName : playListNameSet) {
                String oldIdsStr = (String) mappings.get(playListName);
                String[] idStrList = oldIdsStr.split(",");
                List<Long> newIdList = new ArrayList<>();
                for (String idStr : idStrList) {
                    newIdList.add(Long.parseLong(idStr));
                }
                idPlayListMap.put(playListName, newIdList);
            }

            // Nothing left to import, so the service finishes with -1, which sends no fail type.
            if (musicIdToStatusMap.size() == 0
                    || (playListId <= 0 && idPlayListMap.size() == 0)) {
                stopClean(-1);
                return res;
            }else {
                this.paths = musicIdToStatusMap;
                this.playListId = playListId;
                this.musicIdPlayListMap = idPlayListMap;
                resumeFromFile = true;
                // A run saved as paused resumes paused: the new worker blocks at its first song
                // until resume clears ifWait.
                if (!isRun) {
                    ifWait = true;
                }
            }
        } else {
            // A new batch wipes the previous progress and stores each song as OP_NOTSTART together
            // with the target playlist and import type.
            SharedPreferences.Editor sp = getPreference().edit();
            sp.clear();
            for (Long musicId : musicIds) {
                musicIdToStatusMap.put(musicId, 0L);
                sp.putLong(String.valueOf(musicId), musicIdToStatusMap.get(musicId));
            }
            sp.putLong(targetPlayListKey, playListId);
            sp.putLong(importTypeKey, importType);

            SharedPreferences.Editor sp1 = getPreferenceMusicIdPlayListMapping().edit();
            sp1.clear();
            if (musicIdPlayListMap != null && musicIdPlayListMap.size() > 0) {
                Set<String> playListNameSet = musicIdPlayListMap.keySet();
                for (String playListName : playListNameSet) {
                    String str = StringUtils.joinCollection(musicIdPlayListMap.get(playListName),
                            SEP);
                    // The key is the truncated title. After a resume, the map is keyed by these
                    // truncated names, while a fresh run uses the names as passed in.
                    playListName = PlaylistDownloadActivity.truncateTitle(playListName);
                    sp1.putString(playListName, str);
                }
            }

            // apply writes asynchronously where available, and commit is the synchronous fallback
            // on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                sp.apply();
                sp1.apply();
            } else {
                sp.commit();
                sp1.commit();
            }
            this.paths = musicIdToStatusMap;
            this.playListId = playListId;
            this.musicIdPlayListMap = musicIdPlayListMap;
            resumeFromFile = false;
            // Clears any pause and wakes a thread waiting on this service's monitor, so the new
            // batch starts running.
            synchronized (this) {
                ifWait = false;
                notify();
            }
        }
        // The stop flag and the set of songs added in this session must be reset before the new
        // worker starts, or it would exit at once or skip createPlaylist.
        ifStop = false;
        alreadyAddedMusics.clear();
        matchThread = new MatchThread(this);
        matchThread.start();
        Intent intent1 = new Intent();
        intent1.setAction("com.netease.cloudmusic.action.MATCH_MUSIC_START");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);

        // Sent after START so listeners end up showing the paused state.
        if (!isRun) {
            Intent intent2 = new Intent();
            intent2.setAction("com.netease.cloudmusic.action.MATCH_MUSIC_PAUSE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
        }
        return res;
    }

    /**
     * Control keys stored beside the song ids in the progress preferences; any loop over that
     * store must skip them before parsing a key as an id.
     */
    private static final String successPlayListCountKey = "successPlayListCountKey";
    private static final String isRunningKey = "isRunningKey";
    private static final String targetPlayListKey = "targetPlayListKey";
    private static final String importTypeKey = "importTypeKey";
    private static final String SEP = ",";

    /**
     * Executed on a MatchThread. The first pass adds every not-started song to its playlist under
     * its current id and marks it HAD_ADDTO_PLAYLIST. The second pass matches those songs with the
     * server, moves them to their matched ids and marks them ALLDONE. At the end it reports the
     * imported playlists, clears all saved state and stops the service.
     */
    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        sucMusicCountAddedToPlaylist = 0;
        // Entries already at status 1 or 3 are skipped, so a resumed run does not add them again.
        for (Map.Entry<Long, Long> entry : paths.entrySet()) {
            // The wait happens under the monitor that pause and resume use; interrupting a blocked
            // worker ends the run as cancelled, without clearing the saved progress.
            synchronized (this) {
                if (ifWait) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        stopClean(FAILTYPE_CANCEL, false);
                        return;
                    }
                }
            }
            isRunning = true;
            // Each step first checks for a stop or a newer worker, so a replaced thread never
            // writes progress or broadcasts.
            if (ifStop || Thread.currentThread() != matchThread) {
                stopClean(FAILTYPE_CANCEL, false);
                return;
            }
            broadcastProcess();
            long id = entry.getKey();
            Long status = entry.getValue();
            if (status == null || status == OP_HAD_ADDTO_PLAYLIST
                    || status == OP_ALLDONE) {
                continue;
            }
            // A song deleted from the database, or a file that no longer exists, is marked done
            // and never imported.
            LocalMusicInfo info = LocalMusicRepository.getInstance().getLocalMusic(id);
            if (info == null) {
                save(String.valueOf(id), OP_ALLDONE);
                continue;
            }

            // 检查文件是否存在，若不存在则标记为完成
            String filePath = info.getFilePath();
            File file = new File(filePath);
            if (!file.exists()) {
                save(String.valueOf(id), OP_ALLDONE);
                continue;
            }

            // 已有匹配结果的直接添加到歌单
            if (info.getRealMatchId() > 0) {
                // Songs already matched go straight in under their real match id.
                addToLocalPlayList(id, info.getRealMatchId());
                continue;
            }

            // 文件标签中带有musicId时直接使用该结果
            Object[] musicTagObj = AudioTagCodec.readTagPayload(filePath);
            // A tag payload is only used when element 1 is a JSON object whose musicId is positive
            // and which yields a MusicInfo; otherwise the song falls through to its own fMusicId.
            if (musicTagObj != null) {
                JSONObject tagContent = (JSONObject) musicTagObj[1];
                long matchId = tagContent.optLong("musicId");
                if (matchId > 0L) {
                    MusicInfo matchMusicInfo = MusicInfo.buildMusicInfoByJsonMeta(tagContent);
                    if (matchMusicInfo != null) {
                        LocalMusicRepository.getInstance().setSongDetail(id, matchId, matchId, matchMusicInfo);
                        addToLocalPlayList(id, matchId);
                        continue;
                    }
                }
            }

            // Unmatched songs are added under their current id for now; the second pass swaps in
            // the real id once one is found.
            addToLocalPlayList(id, info.getfMusicId());
        }

        // The second pass reads a fresh snapshot, so it sees the statuses that the first pass
        // wrote.
        Map<String, ?> allStatus = getPreference().getAll();
        Set<String> keys = allStatus.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            synchronized (this) {
                if (ifWait) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        stopClean(FAILTYPE_CANCEL, false);
                        return;
                    }
                }
            }
            isRunning = true;
            if (ifStop || Thread.currentThread() != matchThread) {
                stopClean(FAILTYPE_CANCEL, false);
                return;
            }
            broadcastProcess();

            // The wait and stop checks happen before next(), so a cancel never consumes a key.
            String musicId = it.next();
            if (musicId.equals(targetPlayListKey) || musicId.equals(isRunningKey)
                    || musicId.equals(importTypeKey) || musicId.equals(successPlayListCountKey)) {
                continue;
            }

            long id = Long.parseLong(musicId);
            // Only songs left at HAD_ADDTO_PLAYLIST by the first pass are processed here; all
            // others are skipped.
            int status = Integer.parseInt(allStatus.get(musicId).toString());
            if (status != OP_HAD_ADDTO_PLAYLIST) {
                continue;
            }

            // 检查是否存在于数据库中，若不存在则标记为完成
            LocalMusicInfo info = LocalMusicRepository.getInstance().getLocalMusic(id);
            if (info == null) {
                save(String.valueOf(id), OP_ALLDONE);
                continue;
            }

            // identify runs only for songs without a server match; checkMatchResult updates the
            // same info that the next check reads.
            boolean hasIdentifyResult = info.getRealMatchId() > 0;
            if (!hasIdentifyResult) {
                identify(info);
            }

            if (info.getRealMatchId() > 0) {
                // The online path is tried first; a zero result falls back to fixing the track in
                // the local import playlist.
                long onlineId = addToOnlinePlayList(info.getId(), info.getRealMatchId(), info.getCloudSongUserId());
                if (onlineId != 0) {
                    // Songs added to the playlist that checkPlaylist accepts are also recorded as
                    // starred.
                    if (LocalMusicRepository.getInstance().checkPlaylist(onlineId)) {
                        // 记录为收藏的歌曲
                        Profile.addStarMusicIds(Arrays.asList(info.getRealMatchId()), false);
                    }

                    // When the ids differ, removeTrack swaps the temporary fMusicId track for the
                    // matched one; the state update and createPlaylist run only when it reports
                    // exactly one track. Identical ids skip the swap and count as 1.
                    boolean sameId = info.getfMusicId() == info.getRealMatchId();
                    int trackCount = sameId ? 1 :
                            LocalMusicRepository.getInstance().removeTrack(onlineId, info.getfMusicId(), info.getRealMatchId());
                    if (trackCount == 1) {
                        LocalMusicRepository.getInstance().updateTrackState(onlineId, info.getRealMatchId(), false);
                        if (!alreadyAddedMusics.contains(info.getId())) {
                            PlaylistDownloadActivity.createPlaylist(onlineId, 1, null);
                        }
                    }
                } else {
                    // The same swap is applied to the local import playlist, with its track state
                    // set to true instead of false.
                    long localId = getImportPlayListId(info.getId());
                    boolean sameId = info.getfMusicId() == info.getRealMatchId();
                    int trackCount = sameId ? 1 :
                            LocalMusicRepository.getInstance().removeTrack(localId, info.getfMusicId(), info.getRealMatchId());
                    if (trackCount == 1) {
                        LocalMusicRepository.getInstance().updateTrackState(localId, info.getRealMatchId(), true);
                        if (!alreadyAddedMusics.contains(info.getId())) {
                            PlaylistDownloadActivity.createPlaylist(localId, 1, null);
                        }
                    }
                }
            }else {
                // Without a match the song keeps its original id, and only the import playlist is
                // refreshed.
                PlaylistDownloadActivity.createPlaylist(getImportPlayListId(info.getId()), 1, null);
            }
            // Every processed song ends ALLDONE, whatever the outcome, so a resume will not repeat
            // it.
            save(String.valueOf(info.getId()), OP_ALLDONE);
        }

        // 得到所有导入的歌单ID
        String playListIds = getPreference().getString(successPlayListCountKey, "");
        // The saved list is comma-joined; blank pieces are dropped, so an empty string yields zero
        // playlists.
        String[] playListIdArr = playListIds.split(SEP);
        List<Long> importedPlaylistIds = new ArrayList<Long>();

        for (String tmp : playListIdArr) {
            if (!StringUtils.isBlank(tmp)) {
                importedPlaylistIds.add(Long.parseLong(tmp));
            }
        }

        // The count of distinct playlists that received songs; this count becomes MATCH_RESULT[0].
        int sucPlayListCount = importedPlaylistIds.size();
        broadcastImportPlayListIds(importedPlaylistIds);

        broadcastProcess();

        // Commit clears all three stores synchronously, before the finished broadcast, so a
        // listener that checks getPreference sees no pending import.
        getPreference().edit().clear().commit();
        getPreferenceMusicIdPlayListMapping().edit().clear().commit();
        getPreferenceCreatedPlayListMapping().edit().clear().commit();
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_KEY.SUC_PLAYLIST_COUNT, sucPlayListCount);
        intent.putExtra(INTENT_EXTRA_KEY.SUC_MUSIC_COUNT_ADDED_TO_PLAYLIST,
                sucMusicCountAddedToPlaylist);
        intent.setAction("com.netease.cloudmusic.action.MATCH_MUSIC_FINISHED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // The success path sets MATCH_RESULT; a cancelled or empty run does not.
        fillMatchResult(sucPlayListCount, FAILTYPE_NOFAIL);

        isRunning = false;

        PlayerLog.logProcedureObject(PlayerLog.tagWithHash(TAG, this), "match  music count", PlayerLog.buildJson(
                "size", paths != null ? paths.size() : 0,
                "cost", System.currentTimeMillis() - startTime));
        // A completed run stops at once, while stopClean waits before stopping.
        stopSelf();
    }

    /**
     * Delays the stop by 30 seconds; any new onStartCommand cancels it.
     */
    private void stopSelfInner() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 30000);
    }

    /**
     * Clears the saved progress, unlike the worker's cancel path.
     */
    private void stopClean(int failType ) {
        stopClean(failType, true);
    }

    /**
     * Ends a run that did not complete: it optionally clears saved state, broadcasts finished and
     * schedules the delayed stop.
     */
    private void stopClean(int failType, boolean clearPrefs) {
        // A match thread replaced by a newer run ends quietly; the newer run owns the broadcasts
        // and the stop.
        if (Thread.currentThread() instanceof MatchThread && Thread.currentThread() != matchThread) {
            return;
        }
        // The worker passes false when cancelled, so the saved progress survives for a later
        // resume.
        if (clearPrefs) {
            getPreference().edit().clear().apply();
            getPreferenceMusicIdPlayListMapping().edit().clear().apply();
            getPreferenceCreatedPlayListMapping().edit().clear().apply();
        }

        Intent intent = new Intent();
        intent.setAction("com.netease.cloudmusic.action.MATCH_MUSIC_FINISHED");
        // -1 means nothing to resume, and the broadcast then carries no fail type.
        if(failType != -1) {
            intent.putExtra(INTENT_EXTRA_KEY.FAILTYPE, failType);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        isRunning = false;

        stopSelfInner();
    }

    /**
     * A new two-element array is published through the volatile field on each call, holding the
     * playlist count and the fail type.
     */
    private void fillMatchResult(long suc, int failType) {
        MATCH_RESULT = new long[2];
        MATCH_RESULT[0] = suc;
        MATCH_RESULT[1] = failType;
    }

    /**
     * 广播当前匹配进度
     */
    private void broadcastProcess() {
        // An empty store means no import is pending, and then nothing is broadcast.
        Map<String, ?> allStatus = getPreference().getAll();
        if (allStatus.size() == 0) {
            return;
        }
        int success = 0, adding = 0, total = 0;
        Set<String> keys = allStatus.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String musicId = it.next();
            // The control keys are skipped here because the playlist list is a comma-joined string
            // that parseInt cannot read.
            if (musicId.equals(targetPlayListKey) || musicId.equals(isRunningKey)
                    || musicId.equals(importTypeKey) || musicId.equals(successPlayListCountKey)) {
                continue;
            }
            int status = Integer.parseInt(allStatus.get(musicId).toString());
            if (status == OP_ALLDONE) {
                success++;
            } else if (status == OP_HAD_ADDTO_PLAYLIST) {
                adding++;
            }
            total++;
        }
        // Songs waiting for the second pass count as half done, using integer division: 4 done, 3
        // waiting, 10 total gives 4 + 3/2 = 5, sent as "5/10".
        int process = success + adding / 2;
        final String ACTION = "com.netease.cloudmusic.action.MATCH_MUSIC_PROCESS";
        Intent intent = new Intent(ACTION);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, process + "/" + total);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Does nothing without saved progress. The worker stops only at its next song boundary, since
     * the current song finishes first.
     */
    private void pause() {
        if (getPreference().getAll().size() == 0) {
            return;
        }
        synchronized (this) {
            ifWait = true;
        }
        isRunning = false;
        Intent intent = new Intent();
        intent.setAction("com.netease.cloudmusic.action.MATCH_MUSIC_PAUSE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Clears ifWait and wakes the worker under the same monitor it waits on.
     */
    private void resume() {
        if (getPreference().getAll().size() == 0) {
            return;
        }
        synchronized (this) {
            ifWait = false;
            notify();
        }
        Intent intent = new Intent();
        intent.setAction("com.netease.cloudmusic.action.MATCH_MUSIC_RESUME");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // 通过音频指纹识别歌曲
    private void identify(final LocalMusicInfo info) {
        // The metadata strings are captured before the callback so the detector can match by
        // artist, album and title along with the fingerprint arguments.
        String path = info.getFilePath();
        final String albumName = info.getAlbumName();
        final String musicName = info.getMusicName();
        final String singerName = info.getSingerName();
        // A new detector is created for each file and replaces the field.
        fingerprintMatcher = FingerprintDetectorFactory.create(path);

        fingerprintMatcher.setCallback(new FingerprintHolder.FingerprintSender() {
            @Override
            public boolean sendFingerprintToServer(Object... args) {
                MusicInfo result = fingerprintMatcher.match(singerName, albumName, musicName,
                        "fileMatch", args);
                return checkMatchResult(result, info);
            }
        });
        // Starts detection. Any matching happens inside the callback via checkMatchResult, which
        // also decides the return value given back to the detector.
        fingerprintMatcher.detect();
    }

    // 增加匹配的最终结果，本地歌单
    private void addToLocalPlayList(long id, long matchId) {
        // Adds a song to its import playlist and records where it went; the final save marks it
        // HAD_ADDTO_PLAYLIST unless an earlier branch already marked it done.
        long importPlayListId = this.playListId;
        boolean success = false;
        // With a fixed playlist, an addTrack count of 1 means inserted, 0 means nothing was
        // inserted, and -1 skips all the bookkeeping below.
        if (importPlayListId > 0) {
            int count = LocalMusicRepository.getInstance().addTrack(this.playListId, matchId);
            if (count == 1) {
                success = true;
            }

            // With a fixed target, the playlist list is overwritten with that single id rather
            // than appended to.
            if (count != -1) {
                getPreference().edit()
                        .putString(successPlayListCountKey, String.valueOf(this.playListId))
                        .commit();
                if (success) {
                    sucMusicCountAddedToPlaylist++;
                }

                // Nothing inserted: a negative id is marked done. Otherwise the song is remembered
                // as already added, and it goes on to the second pass only if the playlist really
                // contains the track.
                if (count == 0) {
                    if (matchId < 0) {
                        save(String.valueOf(id), OP_ALLDONE);
                    }else {
                        alreadyAddedMusics.add(id);
                        success = LocalMusicRepository.getInstance().containsTrack(this.playListId, matchId);
                        save(String.valueOf(id), success ? OP_HAD_ADDTO_PLAYLIST : OP_ALLDONE);
                    }
                    return;
                }
            }
        } else {
            // Without a fixed target, the playlist comes from the song's import name. The first
            // song for a name creates the playlist through PlayListLoadTask, and the
            // created-playlist mapping lets later songs with that name reuse it.
            importPlayListId = getImportPlayListId(id);
            if (importPlayListId == 0) {
                String importPlayListName = getImportPlayListName(id);

                Map<Integer, PlayList> result = null;
                try {
                    PlayListLoadTask task = new PlayListLoadTask(getApplicationContext());
                    // Any failure to create the playlist marks the song done, so it is not
                    // retried.
                    result = task.loadDefault(importPlayListName);
                    ErrorHandler.hasMusicACookie();
                } catch (Throwable e) {
                    e.printStackTrace();
                    save(String.valueOf(id), OP_ALLDONE);
                    return;
                }

                // Only the entry under key 1 of the returned map is used as the new playlist.
                if (result == null || !result.containsKey(1)) {
                    save(String.valueOf(id), OP_ALLDONE);
                    return;
                }

                PlayList m = result.get(1);
                importPlayListId = m.getId();

                // Committed immediately, so the next song with this name finds the playlist
                // through getImportPlayListId.
                getPreferenceCreatedPlayListMapping().edit()
                        .putLong(importPlayListName, importPlayListId).commit();
            }

            // Here a count of -1 skips only the counter and the list update; the song still
            // reaches the final save at status 1.
            int count = LocalMusicRepository.getInstance().addTrack(importPlayListId, matchId);
            if (count != -1) {
                if (count == 1) {
                    sucMusicCountAddedToPlaylist++;
                }

                SharedPreferences sp = getPreference();
                String importedPlayListIdStr = sp.getString(successPlayListCountKey, "");
                // Appends the id only once: "12,34" plus 56 becomes "12,34,56", while "" plus 56
                // becomes "56".
                String[] importedPlayListIdArr = importedPlayListIdStr.split(SEP);
                boolean exist = false;

                for (String tmp : importedPlayListIdArr) {
                    if (tmp.equals(String.valueOf(importPlayListId))) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    getPreference()
                            .edit()
                            .putString(
                                    successPlayListCountKey,
                                    importedPlayListIdStr
                                            + (StringUtils.isBlank(importedPlayListIdStr) ? ""
                                            : SEP) + importPlayListId).commit();
                }
            }
        }
        // Songs end up here after an insert, or a -1 count with a fixed playlist, and wait for the
        // second pass.
        save(String.valueOf(id), OP_HAD_ADDTO_PLAYLIST);
    }

    // 当前匹配进度记录
    private void save(String key, long value) {
        // Committed synchronously, so progress survives if the process dies right after a song.
        getPreference().edit().putLong(key, value).commit();
    }
}
