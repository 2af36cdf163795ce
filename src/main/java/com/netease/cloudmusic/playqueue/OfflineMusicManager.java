/*
 * Keeps an offline song store whose sync does not start once 30 entries are stored: each stored
 * song id is a key in the sportfm_offline preferences with the song's JSON as its value, and its
 * two files live in AppPaths.SPORT_FM_OFFLINE_DIR. A singleton does all disk and network work on a
 * lazily created HandlerThread. requestSync and cleanListenedIds start that thread and post
 * messages to it, and stopWorker tears it down on the main looper once nothing is pending. A sync
 * asks MusicRepository for songs and stores each one in one of three ways: by copying a finished
 * download, by reusing a play cache file, or by fetching it over Wi-Fi with resumable, retried
 * requests. Songs marked listened are deleted from the store by cleanListenedIds, which then
 * refills it, and progress and content changes are reported through local broadcasts.
 */
package com.netease.cloudmusic.playqueue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.UiThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.core.CloudMusicReceiver;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.UrlInfo;
import com.netease.cloudmusic.module.transfer.download.DownloadJob;
import com.netease.cloudmusic.module.transfer.download.DownloadManager;
import com.netease.cloudmusic.module.transfer.download.DownloadPaths;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.request.ResumeRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.audio.player.url.SongUrlApi;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.PriorityDomainManager;
import com.netease.cloudmusic.utils.ImageLoadUtils;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.PreferenceUtils;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.PreferenceHelper;
import com.netease.cloudmusic.utils.ImageUrlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class OfflineMusicManager {
    /**
     * Sent after every saved song, carrying the count, percent and fileSize extras.
     */
    private static final String ACTION_OFFLINE_MUSIC_CHANGED = "com.netease.cloudmusic.action.SPORTFM_OFFLINE_MUSIC";
    /**
     * Sent when a sync starts reading and again when it ends, with a STATUS_* value in
     * EXTRA_STATUS.
     */
    private static final String ACTION_PROGRESS = "com.netease.cloudmusic.action.SPORTFM_OFFLINE_MUSIC_PROGRESS";
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_FILESIZE = "filesize";
    private static final String EXTRA_PERCENT = "percent";
    private static final String EXTRA_STATUS = "status";
    /**
     * Cap on stored entries: a sync does not start at or above it, and MSG_CHECK_SELF lets the
     * worker stop once it is reached.
     */
    private static final int MAX_OFFLINE_DOWNLOAD_COUNT = 30;
    /**
     * True while downloadOfflineMusic runs on the worker. It is volatile because requestSync and
     * stopWorker read it on the main thread to avoid queueing another sync or quitting mid-sync.
     */
    private volatile boolean syncing = false;
    /**
     * Message codes handled by workHandler; workThread processes them one at a time, in the order
     * they are queued.
     */
    private static final int MSG_DOWNLOAD_MUSIC = 1;
    private static final int MSG_DELETE_OFFLINE_MUSIC = 2;
    private static final int MSG_FILTER_LISTENED_MUSIC = 3;
    private static final int MSG_SYNC_FINISHED = 4;
    private static final int MSG_CHECK_SELF = 5;
    /**
     * Keys are song ids as decimal strings and values are the MusicInfo JSON; the size of this map
     * is the stored-song count used everywhere.
     */
    private static final String SP_NAME_OFFLINE = "sportfm_offline";
    /**
     * Filled by markListened with empty values; only the keys matter.
     */
    private static final String SP_NAME_LISTENED = "sportfm_listened_ids";
    /**
     * Created by startWorker and cleared by stopWorker; null means no worker is running.
     */
    private HandlerThread workThread;
    private Handler workHandler;
    private static OfflineMusicManager instance;
    /**
     * Values sent in progress broadcasts: status holds the overall outcome of a sync and
     * nextStatus the latest per-song failure.
     */
    private static final int STATUS_NO_SPACE = 3;
    private static final int STATUS_NO_WIFI = 2;
    private static final int STATUS_OFFLINE_FULL = 5;
    private static final int STATUS_IDLE = 6;
    private static final int STATUS_READING = 1;
    private static final int STATUS_UNKNOWN_ERROR = 4;
    /**
     * Outcome of the current or last sync, written only by downloadOfflineMusic.
     */
    private int status = STATUS_IDLE;
    /**
     * Reset to STATUS_IDLE when a sync starts reading and overwritten by each failing
     * downloadMusic call. It therefore keeps the most recent failure, because later successes
     * don't reset it.
     */
    private int nextStatus = STATUS_IDLE;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Running byte total of both files for every stored id. MSG_SYNC_FINISHED rebuilds it from
     * disk, saves and purges adjust it, and it is reported in EXTRA_FILESIZE.
     */
    private long fileSize;
    private NetworkStateListener networkStateListener = new NetworkStateListener() {
        @Override
        public void onReceiveNetworkState(int randomID, int state, NetworkInfo info) {
            // Acts only on state 2 while offline mode is on. It fills the store while the sport
            // radio plays; otherwise it purges listened songs, which itself ends in a refill.
            if (state == 2 && PreferenceUtils.isSportFmOfflineOn()) {
                if (PlayService.isPlayingSportRadio()) {
                    requestSync();
                } else {
                    cleanListenedIds();
                }
            }
        }
    };

    private OfflineMusicManager() {
    }

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls get
     * the same object.
     */
    public static synchronized OfflineMusicManager getInstance() {
        if (instance == null) {
            instance = new OfflineMusicManager();
        }
        return instance;
    }

    /**
     * Does nothing if a worker already exists, so it can be called before every post. A new worker
     * first rebuilds fileSize and then checks itself every two minutes, and the network listener
     * stays registered for the worker's lifetime.
     */
    private void startWorker() {
        if (workThread == null) {
            workThread = new HandlerThread(OfflineMusicManager.class.getSimpleName());
            workThread.start();
            workHandler = new Handler(workThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_DOWNLOAD_MUSIC) {
                        downloadOfflineMusic();
                    } else if (msg.what == MSG_DELETE_OFFLINE_MUSIC) {
                        // Full wipe: clears all preference entries and every file in the offline
                        // directory, then resets fileSize and asks for the worker to stop.
                        PreferenceHelper.getNamedPreferences(SP_NAME_OFFLINE).edit().clear().apply();
                        File[] files = new File(AppPaths.SPORT_FM_OFFLINE_DIR).listFiles();
                        if (files != null) {
                            for (File file : files) {
                                fileSize -= file.length();
                                file.delete();
                            }
                        }
                        fileSize = 0;
                        stopWorker();
                    } else if (msg.what == MSG_FILTER_LISTENED_MUSIC) {
                        // Purges each listened id from the store: its preference entry and both
                        // its .m and .i files are removed, and their lengths are subtracted from
                        // fileSize. A missing file has length 0, so it leaves the total unchanged.
                        SharedPreferences.Editor editor = PreferenceHelper.getNamedPreferences(SP_NAME_OFFLINE).edit();
                        List<Long> ids = (List<Long>) msg.obj;
                        for (Long id : ids) {
                            // A queued full wipe takes over: edits made so far are committed, and
                            // the listened set is left for a later run.
                            if (hasMessages(MSG_DELETE_OFFLINE_MUSIC)) {
                                editor.commit();
                                return;
                            }
                            editor.remove(String.valueOf(id));

                            File file = new File(getMetaFilePath(id));
                            fileSize -= file.length();
                            file.delete();

                            file = new File(getAudioFilePath(id));
                            fileSize -= file.length();
                            file.delete();
                        }
                        editor.commit();

                        // The listened set is cleared only after the whole list is processed. The
                        // freed slots are then refilled directly on this thread rather than
                        // through MSG_DOWNLOAD_MUSIC.
                        PreferenceHelper.getPreferences(SP_NAME_LISTENED, true)
                                .edit().clear().commit();
                        downloadOfflineMusic();
                    } else if (msg.what == MSG_SYNC_FINISHED) {
                        // Rebuilds fileSize from disk. An entry whose .m file is missing or empty
                        // (length 0) is removed, so it no longer counts toward the cap.
                        fileSize = 0;
                        for (String id : PreferenceHelper.getNamedPreferences(SP_NAME_OFFLINE).getAll().keySet()) {
                            long metaFileSize = new File(getMetaFilePath(id)).length();
                            if (metaFileSize == 0) {
                                PreferenceHelper.getNamedPreferences(SP_NAME_OFFLINE).edit().remove(id).commit();
                            } else {
                                fileSize += new File(getAudioFilePath(id)).length();
                                fileSize += metaFileSize;
                            }
                        }
                    } else if (msg.what == MSG_CHECK_SELF) {
                        // Stops the worker when the store is full and no listened ids are waiting;
                        // otherwise checks again after 2 * 60 * 1000 = 120000 ms. stopWorker may
                        // still keep the worker if work is pending.
                        if (isOfflineFull() && PreferenceHelper.getPreferences(SP_NAME_LISTENED, true).getAll().size() == 0) {
                            stopWorker();
                        } else {
                            sendEmptyMessageDelayed(MSG_CHECK_SELF, 2 * 60 * 1000);
                        }
                    }
                }
            };
            // Queued before MSG_CHECK_SELF and before the caller's own message, so fileSize and
            // the stale entries are settled before any download or purge runs.
            workHandler.sendEmptyMessage(MSG_SYNC_FINISHED);
            workHandler.sendEmptyMessageDelayed(MSG_CHECK_SELF, 2 * 60 * 1000);
            CloudMusicReceiver.getInstance().registerNetworkStateReceiver(networkStateListener);
        }
    }

    /**
     * Counts entries, not bytes; 30 or more means full.
     */
    private boolean isOfflineFull() {
        return PreferenceHelper.getNamedPreferences(SP_NAME_OFFLINE).getAll().size() >= MAX_OFFLINE_DOWNLOAD_COUNT;
    }

    private void stopWorker() {
        // Teardown runs on the main looper, which is where requestSync starts the worker. While a
        // download or clean-up is pending or running the worker is kept and checked again later.
        // Otherwise pending messages are removed, and the next requestSync or cleanListenedIds
        // builds a new thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (workHandler != null && (syncing || workHandler.hasMessages(MSG_DOWNLOAD_MUSIC)
                        || workHandler.hasMessages(MSG_FILTER_LISTENED_MUSIC))) {
                    // Avoids stacking a second self check when one is already queued.
                    if (!workHandler.hasMessages(MSG_CHECK_SELF)) {
                        workHandler.sendEmptyMessageDelayed(MSG_CHECK_SELF, 2 * 60 * 1000);
                    }
                    return;
                }
                if (workThread != null) {
                    workThread.quit();
                    workThread = null;
                }
                if (workHandler != null) {
                    workHandler.removeCallbacksAndMessages(null);
                    workHandler = null;
                }
                // Pairs with the registration in startWorker, so the listener is active only while
                // a worker exists.
                CloudMusicReceiver.getInstance().unregisterNetworkStateReceiver(networkStateListener);
            }
        });
    }

    /**
     * Records ids as keys in the listened set, where repeated ids collapse into one key. Nothing
     * is deleted here; cleanListenedIds does the purge later. A null list throws in the loop.
     */
    public void markListened(List<Long> ids) {
        SharedPreferences.Editor editor = PreferenceHelper.getPreferences(SP_NAME_LISTENED, true).edit();
        for (Long id : ids) {
            editor.putString(String.valueOf(id), "");
        }
        editor.apply();
    }

    @UiThread
    public void requestSync() {
        // Runs only in process type 1 and while offline mode is on; in any other case the call is
        // ignored.
        if (NeteaseMusicApplication.getInstance().getProcessType() != 1) {
            return;
        }
        if (!PreferenceUtils.isSportFmOfflineOn()) {
            return;
        }

        // Runs first so that workHandler is non-null below.
        startWorker();
        // No download message is added while one is queued or a sync is running, so repeated calls
        // collapse.
        if (!workHandler.hasMessages(MSG_DOWNLOAD_MUSIC) && !syncing) {
            workHandler.sendEmptyMessage(MSG_DOWNLOAD_MUSIC);
        }
    }

    /**
     * Runs on the worker thread. Every path, including the early returns and the caught failures,
     * passes through the finally block, so each call ends with a progress broadcast of status and
     * with syncing reset.
     */
    private void downloadOfflineMusic() {
        syncing = true;
        status = STATUS_IDLE;
        try {
            Map<String, ?> offlineMusicMap = PreferenceHelper.getNamedPreferences(SP_NAME_OFFLINE).getAll();
            // A full store is reported as STATUS_OFFLINE_FULL without any network request.
            if (offlineMusicMap.size() >= MAX_OFFLINE_DOWNLOAD_COUNT) {
                status = STATUS_OFFLINE_FULL;
                return;
            }
            // Without a login nothing is fetched, and the sync ends as STATUS_IDLE.
            if (!MiscMusicHelper.isLoggedIn()) {
                status = STATUS_IDLE;
                return;
            }

            status = STATUS_READING;
            nextStatus = STATUS_IDLE;
            sendProgressBroadcast(STATUS_READING);
            // The stored keys are passed to fetchMusicList together with the cap. A non-numeric
            // key throws NumberFormatException and ends the sync as STATUS_UNKNOWN_ERROR.
            List<Long> ids = new ArrayList<>();
            for (Map.Entry<String, ?> entry : offlineMusicMap.entrySet()) {
                ids.add(Long.parseLong(entry.getKey()));
            }
            List<MusicInfo> infos = MusicRepository.getInstance().fetchMusicList(ids, MAX_OFFLINE_DOWNLOAD_COUNT);
            // Songs are handled in turn, and downloadMusic reports a failure only through
            // nextStatus.
            for (MusicInfo musicInfo : infos) {
                // Stops downloading as soon as a wipe is queued, so the wipe runs next on this
                // thread.
                if (workHandler != null && workHandler.hasMessages(MSG_DELETE_OFFLINE_MUSIC)) {
                    status = STATUS_IDLE;
                    return;
                }
                // Once storage has run out (STATUS_NO_SPACE), the remaining songs are skipped, but
                // the loop still watches for a queued wipe.
                if (nextStatus != STATUS_NO_SPACE) {
                    downloadMusic(musicInfo);
                }
            }

            // Example: 28 stored plus 2 saved gives 30 entries and STATUS_OFFLINE_FULL even if a
            // later song failed. With 29 entries, a Wi-Fi loss mid-loop leaves STATUS_NO_WIFI
            // instead.
            if (isOfflineFull()) {
                status = STATUS_OFFLINE_FULL;
            } else {
                status = nextStatus;
            }
        } catch (NetworkException2| NumberFormatException| IOException | JSONException e) {
            e.printStackTrace();
            status = STATUS_UNKNOWN_ERROR;
        } finally {
            sendProgressBroadcast(status);
            syncing = false;
        }
    }

    /**
     * Stores one song and returns nothing; its outcome shows only in nextStatus and the preference
     * entry. It tries three sources in order: a finished download from DownloadManager, the play
     * cache, and a network fetch into a temp file with up to three attempts.
     */
    @SuppressLint("TryCatchExceptionError")
    private void downloadMusic(final MusicInfo musicInfo) {
        LocalMusicInfo download = DownloadManager.getInstance().getLocalMusicInfo(musicInfo.getId());
        if (download != null) {
            // A song already downloaded elsewhere has its file copied to the .m path. The file at
            // the hashed path of its album image is then saved to the .i path through the
            // delSrcFile true branch, which copies the file.
            if (!FileUtils2.copyFile(download.getFilePath(), getMetaFilePath(musicInfo.getId()), false)) {
                nextStatus = STATUS_UNKNOWN_ERROR;
                return;
            }
            String pictureId = ImageUrlUtils.getHashedImagePath(ImageUrlUtils.createImageUrl(download.getAlbum().getImageDocId()));
            saveDownloadedFile(pictureId, getAudioFilePath(musicInfo.getId()),
                    musicInfo, true, false);
            return;
        }

        UrlInfo musicFile = null;
        File tempFile = null;
        String md5 = null;
        long fileLength = 0;
        long contentRange = 0;
        // Up to three attempts (retryIndex 0, 1, 2). Only a retriable IOException leads to another
        // pass; every other outcome returns.
        for (int retryIndex = 0; retryIndex < 3; retryIndex++) {
            // Checked on every attempt. Downloads run only on Wi-Fi, and losing it mid-retry ends
            // this song with STATUS_NO_WIFI.
            if (!DeviceInfoUtils.isWifiNetwork()) {
                nextStatus = STATUS_NO_WIFI;
                return;
            }

            // download album image
            String albumCoverUrl = ImageUrlUtils.getImageUrl(musicInfo.getAlbumCoverUrl(),
                    DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
            // The cover image is written to the .i path on every attempt, before the song data is
            // fetched.
            String picFilePath = getAudioFilePath(musicInfo.getId());
            ImageLoadUtils.downloadImage2(albumCoverUrl, new File(picFilePath));

            // download music file
            FileOutputStream outputStream = null;
            ResumeRequest request = null;
            try {
                // the song url and temp file are resolved on the first attempt only, retries reuse them
                if (musicFile == null) {
                    musicFile = SongUrlApi.getSongUrlInfo(musicInfo.getId(), 128000, musicInfo.getCloudSongUserId(), false);
                    if (musicFile == null || StringUtils.isBlank(musicFile.getUrl())) {
                        nextStatus = STATUS_UNKNOWN_ERROR;
                        return;
                    }

                    // fileLength is the size reported by the URL lookup. It is compared with the
                    // server's total only for non-audio content types.
                    fileLength = musicFile.getSize();
                    md5 = musicFile.getMd5();
                    // Without an md5, private cloud songs use "pcs" plus the id as the temp file
                    // key; other songs keep the blank value.
                    if (StringUtils.isBlank(md5)) {
                        md5 = musicInfo.isPrivateCloudSong() ? ("pcs" + musicInfo.getId()) : md5;
                    }

                    tempFile = new File(DownloadPaths.getTempFilePath(md5));
                    // A leftover temp file at least as long as the expected size can't be resumed,
                    // so it is removed and the download starts from byte 0.
                    if (tempFile.exists() && tempFile.length() >= fileLength) {
                        tempFile.delete();
                    }

                    // check out music file. if exists, return.
                    if (!musicInfo.isPrivateCloudSong() && MiscMusicHelper.isMusicCached(musicInfo.getId(), 128000, md5)) {
                        // The cached file is copied, not moved, to the .m path. A failed copy
                        // becomes an error status rather than a retry.
                        boolean success = saveDownloadedFile(MusicConfig.getLegacyMusicFilePath(musicInfo.getId(), 128000, md5),
                                getMetaFilePath(musicInfo.getId()), musicInfo, true, true);
                        if (!success) {
                            throw new DownloadJob.DownloadException("Move playcache file failed");
                        }
                        return;
                    }
                }
                // until here, the file isn't existed, we must download it and save it.

                if (tempFile == null) {
                    return;
                }

                // download song resource with retry
                long offset = -1;
                String range = null;
                boolean requestRange = false;
                // TIMEOUT_SETTING needs at least three entries, one per attempt. Attempts after
                // the first also switch to the CDN.
                int timeout = PriorityDomainManager.TIMEOUT_SETTING[retryIndex];
                // An existing temp file holds partial data from an earlier attempt or sync. For
                // example, 1000 bytes on disk gives offset 1000 and the range text bytes=1000-
                // used in error messages; otherwise offset stays -1 for a full request.
                if (tempFile.exists()) {
                    requestRange = true;
                    offset = tempFile.length();
                    range = "bytes=" + offset + "-";
                    request = new ResumeRequest(musicFile.getUrl(), offset);
                } else {
                    request = new ResumeRequest(musicFile.getUrl(), offset);
                }
                request.setReadTimeout(timeout).setConnectTimeout(timeout).setUseCdn(retryIndex > 0);

                // here, the request above was setup successfully, we can write file now.
                ResponseWrapper response;
                InputStream inputStream;
                long contentLength;
                // A failure here is an IOException and goes to the retry branch below.
                response = request.executeDefault();
                String contentType;
                try {
                    // Opened in append mode, so resumed bytes follow the partial data already on
                    // disk.
                    outputStream = new FileOutputStream(tempFile, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw new DownloadJob.DownloadException(5, "Download cache file not found!");
                }

                inputStream = response.body().byteStream();
                int statusCode = response.getStatusCode();

                // Check for valid response codes
                if (statusCode != 200 && statusCode != 206) {
                    if (statusCode == 416) {
                        // The file may be corrupted during the download, we must reset the offset to begin.
                        tempFile.delete();
                    }
                    throw new DownloadJob.DownloadException(6, "Status code error: " + statusCode + "," + range + "," + musicFile.getUrl());
                }
                // A resumed request must get 206 and a fresh one 200. A full 200 body appended
                // after partial data would leave a wrong file, so it is rejected.
                int expectStatusCode = requestRange ? 206 : 200;
                if (expectStatusCode != statusCode) {
                    throw new DownloadJob.DownloadException(6, "Status code is not expected");
                }
                // Check for expected content-type and content-length
                contentType = response.getContentType();
                if (TextUtils.isEmpty(contentType)) {
                    throw new DownloadJob.DownloadException(1, "Get Content-Type failed: " + contentType);
                }
                // A missing or non-numeric Content-Length makes parseLong throw
                // NumberFormatException, which is turned into a DownloadException with code 1.
                try {
                    String contentLengthHeader = response.getContentLengthHeader();
                    contentLength = Long.parseLong(contentLengthHeader);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    contentLength = 0;
                    throw new DownloadJob.DownloadException(1, "Get Content-Length failed: " + contentLength);
                }
                if (contentLength <= 0) {
                    throw new DownloadJob.DownloadException(1, "Content-Length <= 0: " + contentLength);
                }
                // For a resumed request, the total size is the part after the slash. For example,
                // Content-Range bytes 1000-4999/5000 gives 5000, so the final check compares the
                // whole file rather than this response's 4000 bytes.
                if (requestRange) {
                    try {
                        String contentRangeHeader = response.getContentRange();
                        String[] parts = contentRangeHeader.split("/");
                        contentLength = Long.parseLong(parts[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        throw new DownloadJob.DownloadException(1, "Get Content-Range failed: " + contentRange);
                    }
                }
                contentRange = contentLength;

                // Non-audio types are accepted only if they are not text and the total matches the
                // size from the URL lookup, for example total 5000 and fileLength 5000.
                if (!contentType.startsWith("audio")) {
                    if (contentType.startsWith("text")) {
                        throw new DownloadJob.DownloadException(1, "Content-Type error: " + contentType);
                    }
                    if (contentRange != fileLength) {
                        throw new DownloadJob.DownloadException(6, "File size is not expected: " + contentRange + "," + fileLength);
                    }
                }
                byte[] buffer = new byte[8192];
                int len = 0;
                // Copies the body in 8 KB chunks. A read failure propagates as IOException and is
                // retried. A write failure becomes code 4 when its message mentions space and code
                // 5 otherwise, and both end as STATUS_NO_SPACE.
                while ((len = inputStream.read(buffer)) != -1) {
                    try {
                        outputStream.write(buffer, 0, len);
                    } catch (IOException e) {
                        String errorMsg = e.getMessage();
                        if (errorMsg != null && errorMsg.contains("space")) {
                            throw new DownloadJob.DownloadException(4, "write to cache error");
                        } else {
                            throw new DownloadJob.DownloadException(5, "write to cache error");
                        }
                    }
                }
                // check download file size
                long downloadSize = tempFile.length();
                if (contentRange > 0 && downloadSize == contentRange) {
                    // private cloud songs are not verified by md5
                    if (!musicInfo.isPrivateCloudSong()) {
                        // A checksum mismatch deletes the temp file, so a later try does not
                        // resume from bad data.
                        String currentMd5 = NeteaseMusicUtils.getFileMd5(tempFile.getAbsolutePath());
                        if (!md5.equals(currentMd5)) {
                            tempFile.delete();
                            throw new DownloadJob.DownloadException("Download file md5 error: " + md5 + "," + currentMd5);
                        }
                    }
                    // Moves the temp file to the .m path (rename, or copy if the rename fails,
                    // then delete the temp file) and records the song.
                    boolean success = saveDownloadedFile(tempFile.getAbsolutePath(), getMetaFilePath(musicInfo.getId()), musicInfo, false, false);
                    if (!success) {
                        throw new DownloadJob.DownloadException(4, "Move cache file failed");
                    }
                } else {
                    tempFile.delete();
                    throw new DownloadJob.DownloadException("Download file length error: " + downloadSize + "," + contentRange);
                }
                return;
            } catch (DownloadJob.DownloadException e) {
                e.printStackTrace();
                // Codes 4 and 5 (no space, or temp file not writable) set STATUS_NO_SPACE, which
                // skips the remaining downloads in this sync. Every other DownloadException is an
                // error, and neither kind is retried.
                if (e.getCode() == 4 || e.getCode() == 5) {
                    nextStatus = STATUS_NO_SPACE;
                } else {
                    nextStatus = STATUS_UNKNOWN_ERROR;
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
                // When shouldAbort accepts the exception, the song is dropped without changing
                // nextStatus. Otherwise attempts 0 and 1 wait 3 s and retry, keeping the temp file
                // so the next pass resumes. A third failure sets STATUS_UNKNOWN_ERROR and the loop
                // ends.
                if (request != null && request.shouldAbort(e)) {
                    return;
                } else {
                    if (retryIndex < 2) {
                        try {
                            TimeUnit.SECONDS.sleep(3);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                            return;
                        }
                    } else {
                        nextStatus = STATUS_UNKNOWN_ERROR;
                    }
                }
            } catch (Throwable e) {
                // Anything else, such as a runtime exception while reading headers, ends the song
                // as STATUS_UNKNOWN_ERROR.
                e.printStackTrace();
                nextStatus = STATUS_UNKNOWN_ERROR;
                return;
            } finally {
                // Runs on every exit, including the returns above. The request is cancelled and
                // the stream flushed and closed, so the next attempt opens a new stream on the
                // temp file.
                if (request != null) {
                    request.cancel();
                }
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.closeQuietly(outputStream);
                    }
                } else {
                    IoUtils.closeQuietly(outputStream);
                }
            }
        }
    }

    /**
     * downloadMusic writes the song data to the .m file and the cover image to the .i file of each
     * id.
     */
    private static final String CACHE_FILE_SUFFIX = ".i";
    private static final String META_FILE_SUFFIX = ".m";


    /**
     * Paths are built from the string form of the id, so a Long and its String key give the same
     * path; this lets MSG_SYNC_FINISHED pass preference keys directly.
     */
    private String getAudioFilePath(Object fileName) {
        return AppPaths.SPORT_FM_OFFLINE_DIR + File.separator + fileName + CACHE_FILE_SUFFIX;
    }

    private String getMetaFilePath(Object fileName) {
        return AppPaths.SPORT_FM_OFFLINE_DIR + File.separator + fileName + META_FILE_SUFFIX;
    }

    /**
     * Puts srcPath at destPath and records musicInfo as stored. With delSrcFile true, the source
     * is copied (FileUtils2.copy when copy is true, else copyFile) and not deleted here. With it
     * false, the source is copied or renamed, with copyFile as the fallback, and then deleted.
     */
    private boolean saveDownloadedFile(String srcPath, String destPath, MusicInfo musicInfo,
                                       boolean delSrcFile, boolean copy) {
        boolean success;
        if (delSrcFile) {
            success = copy ? FileUtils2.copy(new File(srcPath), new File(destPath))
                    : FileUtils2.copyFile(srcPath, destPath, false);
        } else {
            if (copy) {
                success = FileUtils2.copy(new File(srcPath), new File(destPath));
            } else {
                success = new File(srcPath).renameTo(new File(destPath));
                if (!success) {
                    success = FileUtils2.copyFile(srcPath, destPath, false);
                }
            }
            new File(srcPath).delete();
        }
        // The entry, the size update and the broadcast happen whatever the copy returned; only the
        // callers act on success.
        PreferenceHelper.getNamedPreferences(SP_NAME_OFFLINE).edit().putString(String.valueOf(musicInfo.getId()),
                JsonUtils.toJsonString(musicInfo)).commit();
        // Adds the current length of both files for the id. The other file was written earlier in
        // downloadMusic, so one call covers the whole song.
        fileSize += new File(getMetaFilePath(musicInfo.getId())).length();
        fileSize += new File(getAudioFilePath(musicInfo.getId())).length();
        sendCacheChangedBroadcast();
        return success;
    }

    /**
     * Sends the count, the percent and the running byte total to local listeners.
     */
    private void sendCacheChangedBroadcast() {
        Intent intent = new Intent(ACTION_OFFLINE_MUSIC_CHANGED);
        Pair<Integer, Integer> data = getCountAndPercent();
        intent.putExtra(EXTRA_COUNT, data.first);
        intent.putExtra(EXTRA_PERCENT, data.second);
        intent.putExtra(EXTRA_FILESIZE, fileSize);
        LocalBroadcastManager.getInstance(NeteaseMusicApplication.getInstance())
                .sendBroadcast(intent);
    }

    private void sendProgressBroadcast(int status) {
        Intent intent = new Intent(ACTION_PROGRESS);
        intent.putExtra(EXTRA_STATUS, status);
        LocalBroadcastManager.getInstance(
                NeteaseMusicApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Same gates as requestSync. Collects the listened ids on the calling thread and hands them to
     * the worker; an empty set returns before any worker starts, and a non-numeric key throws
     * NumberFormatException here.
     */
    public void cleanListenedIds() {
        if (NeteaseMusicApplication.getInstance().getProcessType() != 1) {
            return;
        }
        if (!PreferenceUtils.isSportFmOfflineOn()) {
            return;
        }
        Map<String, ?> map = PreferenceHelper.getPreferences(SP_NAME_LISTENED, true).getAll();
        if (map.size() == 0) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            ids.add(Long.parseLong(entry.getKey()));
        }

        startWorker();
        // The list travels in msg.obj; arg1 and arg2 are unused.
        workHandler.sendMessage(workHandler.obtainMessage(MSG_FILTER_LISTENED_MUSIC, 0, 0, ids));
    }

    /**
     * Percent of the 30-song cap using integer division: 12 stored gives 40, 7 gives 23, and 35
     * would give 116, clamped to 100.
     */
    public Pair<Integer, Integer> getCountAndPercent() {
        int count = PreferenceHelper.getNamedPreferences(SP_NAME_OFFLINE).getAll().size();
        int percent = Math.min(count * 100 / 30, 100);
        return Pair.create(count, percent);
    }
}
