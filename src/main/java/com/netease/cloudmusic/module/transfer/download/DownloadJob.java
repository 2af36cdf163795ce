/*
 * Runs one queued download of a song, program or MV; the DownloadIdentifier type selects the
 * payload class the task holds. runJob drives the path: fetchDownloadUrl resolves URL, bitrate,
 * size, MD5 and suffix into urlInfo, tryReuseCache ends early when a finished or player-cached
 * copy exists, a retry loop resumes the transfer into an append-mode cache file, and verifyAndMove
 * checks length and MD5 before moveCacheFile puts it in place. Cover, artist image and lyrics are
 * fetched once each, tracked by a bit mask. The inherited state value 3, which the MD5
 * CancelChecker reads as cancelled, is polled between steps; failures go to DownloadDao and
 * broadcasts.
 */
package com.netease.cloudmusic.module.transfer.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.core.digest.CancelChecker;
import com.netease.cloudmusic.core.digest.Md5Utils;
import com.netease.cloudmusic.core.digest.TypedRuntimeException;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.dbtask.BaseDownloadManager;
import com.netease.cloudmusic.lyric.LyricManager;
import com.netease.cloudmusic.meta.MV;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.MvPrivilege;
import com.netease.cloudmusic.module.vipprivilege.MusicEncryptUtils;
import com.netease.cloudmusic.module.vipprivilege.ProgramEncryptUtils;
import com.netease.cloudmusic.network.exception.CdnHijackException;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.request.GetRequest;
import com.netease.cloudmusic.network.request.ResumeRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.BitmapUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.ImageLoadUtils;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.PreferenceHelper;
import com.netease.cloudmusic.utils.PriorityDomainManager;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.quality.QualityHelper;
import com.netease.cloudmusic.utils.quality.QualityLevelParser;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Equality and hashing use only the identifier, so a job is found in collections by the item it
 * downloads rather than by its task.
 */
public class DownloadJob extends BaseDownloadManager.AbstractDownloadJob {
    /**
     * Holds the payload (MusicInfo for type 1, Program for type 2, MV for type 3, going by the
     * casts throughout) plus the stored bitrate and file size; null when the job is built from an
     * identifier alone.
     */
    private DownloadTaskInfo task;
    /**
     * Thirteen-slot result of fetchDownloadUrl: 0 URL, 1 cover URL, 2 first artist id (songs
     * only), 3 bitrate, 4 file size, 5 MD5, 6 suffix, 7 priority domain, 10 and 12 gain and peak,
     * 11 audio level; slots 8 and 9 are never set, and MVs leave 2, 5, 7 and 10 to 12 null. Kept
     * as a field so saveDownloaded can read gain and peak after the transfer.
     */
    private Object[] urlInfo;
    /**
     * Its type picks the payload class and paths; it is also the key for equals, hashCode and
     * every DAO update and broadcast.
     */
    private DownloadIdentifier identifier;

    /**
     * Writes database state 2 with the final file name; if no row is updated the job fails with
     * code 11 before its own state becomes 1 or any completion broadcast goes out. Broadcasting
     * state 2 with the path also triggers the global completion broadcast in broadcastState.
     */
    private void markCompleted(File file) throws DownloadException {
        if (DownloadDao.getInstance().updateStateAndFileName(this.identifier, 2, file.getName()) <= 0) {
            throw new DownloadException(11, "Update db failed!");
        }
        this.state = 1;
        broadcastState(2, 0, file.getPath());
    }

    /**
     * Always records the file name for the song id; the full LocalMusicInfo entry is built and
     * saved only when the download directory path does not contain AppPaths.DIR_NAME followed by a
     * separator. The song id fills id, match id and real match id alike, and the MD5 is the one
     * the server sent in slot 5.
     */
    private void addToLocalMusic(File file, int bitrate, String md5) {
        LocalMusicRepository instance = LocalMusicRepository.getInstance();
        instance.addFilePath(this.identifier.id, file.getName());
        if (AppPaths.downloadDir.contains(AppPaths.DIR_NAME + File.separator)) {
            return;
        }
        LocalMusicInfo localMusicInfo = new LocalMusicInfo();
        MusicInfo musicInfo = (MusicInfo) this.task.getPayload();
        long id = musicInfo.getId();
        localMusicInfo.setId(id);
        localMusicInfo.setMatchId(id);
        localMusicInfo.setRealMatchId(id);
        localMusicInfo.setMusicName(musicInfo.getMusicName());
        localMusicInfo.setArtistsForIArtistList(musicInfo.getArtists());
        localMusicInfo.setAlbum(musicInfo.getAlbum());
        localMusicInfo.setMvId(musicInfo.getMvId());
        localMusicInfo.setBitrate(bitrate);
        localMusicInfo.setDuration(musicInfo.getDuration());
        localMusicInfo.setFilePath(file.getPath());
        localMusicInfo.setMd5(md5);
        localMusicInfo.setGain(musicInfo.getGain());
        localMusicInfo.setPeak(musicInfo.getPeak());
        instance.saveLocalMusic(localMusicInfo, false, true);
    }

    /**
     * Writes metadata tags into the finished file, choosing the writer by type. Gain and peak from
     * urlInfo slots 10 and 12 are copied onto the song only when the slot holds a Double; null or
     * other values leave the payload's own values. For programs they go onto the main song and are
     * skipped when it is null; MV tags take only the bitrate, and unknown types write nothing.
     */
    private void saveDownloaded(String path, int bitrate) {
        int type = this.identifier.type;
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    AudioTagCodec.writeMvTags((MV) this.task.getPayload(), bitrate, path);
                }
            } else {
                if (((Program) this.task.getPayload()).getMainSong() != null && (this.urlInfo[10] instanceof Double)) {
                    ((Program) this.task.getPayload()).getMainSong().setGain(((Double) this.urlInfo[10]).floatValue());
                }
                if (((Program) this.task.getPayload()).getMainSong() != null && (this.urlInfo[12] instanceof Double)) {
                    ((Program) this.task.getPayload()).getMainSong().setPeak(((Double) this.urlInfo[12]).floatValue());
                }
                AudioTagCodec.writeProgramTags((Program) this.task.getPayload(), bitrate, path);
            }
        } else {
            if (this.urlInfo[10] instanceof Double) {
                ((MusicInfo) this.task.getPayload()).setGain(((Double) this.urlInfo[10]).floatValue());
            }
            if (this.urlInfo[12] instanceof Double) {
                ((MusicInfo) this.task.getPayload()).setPeak(((Double) this.urlInfo[12]).floatValue());
            }
            // Songs additionally pass the suffix from slot 6 to the tag writer.
            AudioTagCodec.writeSongTags((MusicInfo) this.task.getPayload(), bitrate, path, (String) this.urlInfo[6]);
        }
    }

    /**
     * Executes the download synchronously from start to finish. Order matters: the URL must be
     * resolved before the cache and target paths can be built, cache reuse is tried before any
     * transfer, and verifyAndMove runs only after the loop breaks on a complete read. Every
     * DownloadException, IO or runtime failure thrown below reaches the outer catch, which stores
     * state 3 with the exception's code in the database and broadcasts it.
     */
    @Override
    @SuppressLint({"TryCatchExceptionError"})
    public void runJob() {
        // Marks the job as running; later checks compare against 3, the value the MD5 cancel
        // checker treats as cancelled.
        this.state = 2;
        DownloadManager downloadManager = DownloadManager.getInstance();
        DownloadDao downloadDao = DownloadDao.getInstance();
        PowerManager.WakeLock wakeLock = null;
        String url = null;
        try {
            // With network type code 0 the job hands over to handleNoNetwork and returns before
            // broadcasting or touching the database.
            if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
                downloadManager.handleNoNetwork();
                return;
            }
            // Broadcasts state 4 before the possibly slow URL lookup.
            changeState(4, 0);
            // "power" is Context.POWER_SERVICE; the partial wake lock keeps the CPU running
            // through the transfer and is released in the outer finally on every exit path,
            // including early returns.
            PowerManager powerManager = (PowerManager) NeteaseMusicApplication.getInstance()
                    .getSystemService("power");
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadJob");
                wakeLock.acquire();
            }
            // Any rejected server result code throws here and lands in the outer catch.
            Object[] info = fetchDownloadUrl();
            this.urlInfo = info;
            // A cancellation during the lookup stops before any file is touched.
            if (this.state == 3) {
                return;
            }
            // Slot 6 is the file suffix and slot 5 the MD5 used as the cache key; for MVs slot 5
            // is null, which getCachePath does not read.
            File targetFile = new File(getTargetFileName((String) info[6]));
            File cacheFile = new File(getCachePath((String) info[5], ((Integer) info[3]).intValue()));
            // true means the target already exists or was copied from the player cache, so no
            // transfer is needed.
            if (tryReuseCache(targetFile, cacheFile, info)) {
                return;
            }
            // Set by checkResponse on the successful attempt and later compared with the cache
            // file length by verifyAndMove.
            long contentLength = 0;
            // bit 1: cover, bit 2: artist image, bit 4: lyric
            byte flags = 0;
            // At most three attempts; the counter also indexes
            // PriorityDomainManager.TIMEOUT_SETTING, so each attempt can use a different timeout.
            int retry = 0;
            while (retry < 3) {
                // The Wi-Fi-only preference (default true) is re-read on every attempt, so moving
                // to mobile data between attempts ends the job without storing a failure state.
                SharedPreferences preferences = PreferenceHelper.getDefaultPreferences();
                if (DeviceInfoUtils.isMobileNetwork() && preferences.getBoolean("donwloadPlayListOnlyInWiFI", true)) {
                    return;
                }
                // The mask survives across attempts, so assets already fetched are not requested
                // again. 7 means all three bits are set, which only songs can reach; programs and
                // MVs only ever gain bit 1, so for them updateFlags runs on each attempt but skips
                // the cover once it is fetched.
                if (flags != 7) {
                    flags = updateFlags(flags, info);
                    // A negative mask is updateFlags' signal that the state turned 3 meanwhile.
                    if (flags < 0) {
                        return;
                    }
                }
                if (this.state == 3) {
                    return;
                }
                // Null for MVs; when present it receives timing on success and error reports on
                // failure.
                PriorityDomainManager.PriorityDomain priorityDomain = (PriorityDomainManager.PriorityDomain) info[7];
                BaseRequest baseRequest = null;
                FileOutputStream fileOutputStream = null;
                FileDescriptor fd = null;
                int timeout = 0;
                String range = null;
                try {
                    try {
                        // Append mode keeps bytes from earlier attempts or earlier runs; opening
                        // creates the file if absent, and failure maps to code 5.
                        fileOutputStream = new FileOutputStream(cacheFile, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        throw new DownloadException(5, "Download cache file not found!");
                    }
                    // The descriptor is kept so the finally block can sync written data to disk
                    // before closing.
                    fd = fileOutputStream.getFD();
                    url = (String) info[0];
                    // Applied below as both read and connect timeout.
                    timeout = PriorityDomainManager.TIMEOUT_SETTING[retry];
                    int expectedCode = 200;
                    long offset;
                    // Opening the stream above already created the file, so the length read here
                    // is the resume offset. The range string only goes into error logs, while
                    // ResumeRequest receives the offset itself; e.g. a 3,000,000-byte cache gives
                    // "bytes=3000000-" and requires a 206 response.
                    if (!cacheFile.exists()) {
                        offset = 0;
                    } else {
                        offset = cacheFile.length();
                        range = "bytes=" + offset + "-";
                        expectedCode = 206;
                    }
                    GetRequest getRequest = new ResumeRequest(url, offset).readTimeout(timeout)
                            .connectTimeout(timeout);
                    // setRetry marks every attempt after the first.
                    ResumeRequest resumeRequest = (ResumeRequest) getRequest.setRetry(retry > 0);
                    baseRequest = resumeRequest;
                    long startTime = System.currentTimeMillis();
                    ResponseWrapper response = resumeRequest.executeDefault();
                    InputStream inputStream = (InputStream) response.getBody();
                    long responseEndTime = System.currentTimeMillis();
                    // Time to response in seconds, reported to the priority domain and the cdn
                    // event.
                    double responseTime = (responseEndTime - startTime) / 1000.0;
                    long fileSize = (Long) info[4];
                    // Validates status and headers before any byte is written; a DownloadException
                    // from it is unchecked and not an IOException, so it leaves the loop for the
                    // outer catch instead of causing another attempt.
                    contentLength = checkResponse(response, expectedCode, priorityDomain, cacheFile, fileSize);
                    byte[] buffer = new byte[8192];
                    long downloaded = 0;
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        // Cancellation is checked per chunk; the finally still flushes and syncs
                        // what was written, so a later run can resume from it.
                        if (this.state == 3) {
                            return;
                        }
                        try {
                            fileOutputStream.write(buffer, 0, read);
                        } catch (IOException e) {
                            // An IOException message containing "space" becomes code 4; any other
                            // write failure becomes code 5.
                            String message = e.getMessage();
                            if (message != null && message.contains("space")) {
                                throw new DownloadException(4, "write to cache error");
                            }
                            throw new DownloadException(5, "write to cache error");
                        }
                        // offset is the absolute position in the file, not the bytes of this
                        // attempt.
                        offset += read;
                        // Progress is capped one byte short of the expected size, e.g. with
                        // fileSize 1000 an offset of 1000 is reported as 999, so only the
                        // completion broadcast signals the end.
                        if (offset >= fileSize) {
                            offset = fileSize - 1;
                        }
                        broadcastProgress(offset, fileSize);
                        // Counts only this attempt's bytes, for the speed figure.
                        downloaded += read;
                    }
                    // Bytes times 1000 over elapsed milliseconds gives bytes per second; e.g.
                    // 4,000,000 bytes over 2000 ms reports 2,000,000.
                    double elapsed = System.currentTimeMillis() - startTime;
                    long speed = (long) (downloaded * 1000.0 / elapsed);
                    if (priorityDomain != null) {
                        priorityDomain.atsuccess((int) responseTime, (int) speed);
                    }
                    StatisticsUtils.logEvent("cdn", "type", "download", "url", url,
                            "downloadSpeed", Long.valueOf(speed), "responseTime",
                            Double.valueOf(responseTime),
                            "headers", describeHeaders(response), "fileSize",
                            Long.valueOf(fileSize),
                            "wifi",
                            DeviceInfoUtils.isWifiNetwork() ? "1" : "0");
                    // A complete read leaves the loop; verification follows after it.
                    break;
                } catch (CdnHijackException e) {
                    e.printStackTrace();
                    StatisticsUtils.logError(url, -1,
                            e.toString() + "," + this.identifier + "," + timeout + (range != null ? ",Range:" + range : ""));
                    throw new DownloadException(1, e.getMessage());
                } catch (IOException e) {
                    if (baseRequest.isCanceledError(e)) {
                        return;
                    }
                    if (priorityDomain != null && DeviceInfoUtils.getNetworkTypeCode() != 0) {
                        priorityDomain.aterror(e instanceof SocketTimeoutException);
                    }
                    e.printStackTrace();
                    retry++;
                    StatisticsUtils.logError(url, -1,
                            e.toString() + "," + this.identifier + "," + timeout + (range != null ? ",Range:" + range : ""));
                    if (this.state == 3) {
                        return;
                    }
                    if (retry >= 3) {
                        throw new DownloadException(1, "Retry too many times.");
                    }
                    TimeUnit.SECONDS.sleep(3L);
                } finally {
                    try {
                        if (baseRequest != null) {
                            baseRequest.cancel();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.flush();
                        }
                        if (fd != null) {
                            fd.sync();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.closeQuietly(fileOutputStream);
                    }
                }
            }
            verifyAndMove(cacheFile, targetFile, contentLength, info);
        } catch (Throwable e) {
            e.printStackTrace();
            if ((e instanceof TypedRuntimeException) && ((TypedRuntimeException) e).getType() == 1) {
                return;
            }
            int code = e instanceof DownloadException ? ((DownloadException) e).getCode() : 0;
            downloadDao.updateState(this.identifier, 3, code);
            changeState(3, code);
            StatisticsUtils.logError(url, -2, e.toString() + "," + this.identifier);
        } finally {
            // Released only if still held.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Returns the total file length the server reports. Any status other than 200 or 206 fails
     * with code 6, and 416 also deletes the cache so the next run starts from zero. When the
     * status matches the expected one, 206 takes the total after the slash in Content-Range, e.g.
     * "bytes 500-999/1000" gives 1000, while 200 uses Content-Length. A 200 versus 206 mismatch
     * fails with code 6 without notifying the domain.
     */
    private long checkResponse(ResponseWrapper responseWrapper, int expectedCode, PriorityDomainManager.PriorityDomain priorityDomain, File file, long expectedSize) {
        int code = responseWrapper.getCode();
        if (code != 200 && code != 206) {
            if (code == 416) {
                file.delete();
            }
            if (priorityDomain != null) {
                priorityDomain.aterror(false);
            }
            throw new DownloadException(6, "Status code error: " + code);
        } else if (expectedCode == code) {
            String contentType = null;
            long length = 0;
            try {
                contentType = responseWrapper.getContentType();
                length = responseWrapper.getContentLength();
                if (expectedCode == 206) {
                    length = Long.parseLong(responseWrapper.getContentRange().split("/")[1]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A missing or text content type, or a non-positive length, fails with code 1 and the
            // headers are included in the message.
            if (TextUtils.isEmpty(contentType) || contentType.startsWith("text") || length <= 0) {
                if (priorityDomain != null) {
                    priorityDomain.aterror(false);
                }
                throw new DownloadException(1, "Invalid response header: " + code + "," + describeHeaders(responseWrapper) + "," + expectedSize + "," + this.identifier);
            } else if (contentType.startsWith(this.identifier.type == 3 ? "video" : "audio") || length == expectedSize) {
                return length;
            } else {
                if (priorityDomain != null) {
                    priorityDomain.aterror(false);
                }
                throw new DownloadException(6, "File size is not expected: " + code + "," + describeHeaders(responseWrapper) + "," + expectedSize + "," + this.identifier);
            }
        } else {
            throw new DownloadException(6, "Status code is not expected");
        }
    }

    /**
     * Downloads the cover, requested at the shorter screen side in both dimensions, to its local
     * cover path and returns whether that download succeeded, independent of compression. Files
     * over 2 MB (2097152 bytes) are decoded at min(size / 2, 540), re-encoded as JPEG quality 85
     * and, while still too large, rescaled 50 pixels narrower per pass. On a 1080 by 2340 screen
     * the request is 1080 and the first decode targets 540.
     */
    private boolean compressCoverIfLarge(String url) {
        String coverPath = ImageUrlUtils.getLocalCoverPath(url);
        File coverFile = new File(coverPath);
        int size = Math.min(DisplayUtils.screenWidthPixels, DisplayUtils.screenHeightPixels);
        boolean downloaded = ImageLoadUtils.downloadImage2(
                ImageUrlUtils.getSizedUrl(url, size, size, 0, "z"), coverFile);
        if (downloaded && coverFile.length() > 2097152) {
            int targetSize = Math.min(size / 2, 540);
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(coverPath, targetSize, targetSize);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(coverFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                fileOutputStream.close();
                // Shrink the cover until it fits into 2 MB
                while (coverFile.length() > 2097152) {
                    // Each pass uses the previous bitmap's width for both sides.
                    int width = bitmap.getWidth() - 50;
                    bitmap = BitmapUtils.scaleBitmap(bitmap, width, width,
                            true);
                    fileOutputStream = new FileOutputStream(coverFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fileOutputStream);
            }
        }
        return downloaded;
    }

    /**
     * Fetches the assets missing from the mask and returns the new mask: bit 1 after the cover
     * downloads, and for songs only bit 2 after the first artist's image downloads (skipped when
     * that id is 0) and bit 4 after the lyric sync succeeds. Returns -1 when the state turns 3
     * between steps. Failed assets leave their bit clear, so the next attempt tries them again.
     */
    private byte updateFlags(byte flags, Object[] info) {
        if ((flags & 1) == 0 && compressCoverIfLarge((String) info[1])) {
            flags = (byte) (flags | 1);
        }
        if (this.state == 3) {
            return -1;
        }
        if (this.identifier.type == 1) {
            if ((flags & 2) == 0) {
                long artistId = ((Long) info[2]).longValue();
                if (artistId != 0 && ImageLoadUtils.downloadImage2(
                        ImageUrlUtils.getArtistCoverUrl(artistId), new File(ImageUrlUtils.getArtistCoverPath(artistId)))) {
                    flags = (byte) (flags | 2);
                }
            }
            if (this.state == 3) {
                return -1;
            }
            if ((flags & 4) == 0 && LyricManager.ensureLyricSync(this.identifier.id, true, ((MusicInfo) this.task.getPayload()).isPrivateCloudNotMatchMusic())) {
                flags = (byte) (flags | 4);
            }
        }
        return flags;
    }

    /**
     * Chooses the cache location by type: songs and programs use the MD5-keyed audio cache, MVs a
     * path from MV id and bitrate, and unknown types an empty path. A private-cloud song with an
     * empty MD5 uses "pcs" plus its id as the key instead, e.g. song 42 becomes "pcs42".
     */
    private String getCachePath(String md5, int bitrate) {
        int type = this.identifier.type;
        return type != 1 ? type != 2 ? type != 3 ? "" :
                DownloadPaths.getMvCachePath(
                        ((MV) this.task.getPayload()).getId(), bitrate)
                : DownloadPaths.getAudioCachePath(md5) :
                DownloadPaths.getAudioCachePath(TextUtils.isEmpty(md5) && ((MusicInfo) this.task.getPayload()).isPrivateCloudSong() ? "pcs" + ((MusicInfo) this.task.getPayload()).getId() : md5);
    }

    /**
     * Builds the final path from the payload's name and its singer, DJ nickname or MV artist. The
     * suffix is adapted by MusicEncryptUtils or ProgramEncryptUtils for songs and programs, while
     * MVs keep the "mp4" set by fetchDownloadUrl. Unknown types yield an empty path.
     */
    private String getTargetFileName(String suffix) {
        int type = this.identifier.type;
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    return "";
                }
                MV mv = (MV) this.task.getPayload();
                return DownloadPaths
                        .getLevelFilePath(this.identifier.type, mv.getName(), mv.getArtistName(), suffix);
            }
            Program program = (Program) this.task.getPayload();
            String suffixForProgram = ProgramEncryptUtils.getSuffixForProgram(suffix, program);
            return DownloadPaths
                    .getLevelFilePath(this.identifier.type, program.getName(), program.getDj().getNickname(), suffixForProgram);
        }
        MusicInfo musicInfo = (MusicInfo) this.task.getPayload();
        String fitSuffixForMusic = MusicEncryptUtils.getFitSuffixForMusic(suffix,
                musicInfo);
        return DownloadPaths.getLevelFilePath(this.identifier.type, musicInfo.getMusicName(), musicInfo.getSingerName(), fitSuffixForMusic);
    }

    /**
     * Copies (for the player cache in tryReuseCache) or renames (for the download cache in
     * verifyAndMove). After success the order is tags, database completion, per-type follow-up and
     * media scan; markCompleted may throw after the file has already moved. The MV repository
     * update is submitted to LoadingTask instead of running on this thread.
     */
    private boolean moveCacheFile(File source, File target, int bitrate, boolean copy, String md5) throws DownloadException {
        boolean moved = copy ? FileUtils2.copyFile(source, target) : source.renameTo(target);
        if (moved) {
            String path = target.getPath();
            saveDownloaded(path, bitrate);
            markCompleted(target);
            int type = this.identifier.type;
            if (type == 1) {
                addToLocalMusic(target, bitrate, md5);
            } else if (type == 3) {
                LoadingTask.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        MusicRepository.getInstance().onMvDownloaded(DownloadJob.this.identifier.id, bitrate);
                    }
                });
            }
            MediaScannerConnection.scanFile(NeteaseMusicApplication.getInstance(),
                    new String[]{path}, null, null);
        }
        return moved;
    }

    /**
     * Rejects a cache whose length differs from the header length, and for programs and
     * non-private-cloud songs one whose MD5 differs from slot 5; both delete the cache and throw
     * with code 0 via the message-only constructor. MVs and private-cloud songs skip the hash. The
     * CancelChecker lets the hash computation see state 3, the move is skipped when the state is
     * 3, and a failed rename throws code 4.
     */
    private void verifyAndMove(File cacheFile, File targetFile, long contentLength, Object[] info) throws Throwable {
        long length = cacheFile.length();
        if (contentLength <= 0 || length != contentLength) {
            cacheFile.delete();
            throw new DownloadException(
                    "Download file length error: " + length + "," + contentLength);
        }
        int type = this.identifier.type;
        if (type == 2 || (type == 1 && !((MusicInfo) this.task.getPayload()).isPrivateCloudSong())) {
            String computeFileMd5
                    = Md5Utils.computeFileMd5(cacheFile, new CancelChecker() {
                @Override
                public boolean isCancelled() {
                    return DownloadJob.this.state == 3;
                }
            });
            String expectedMd5 = (String) info[5];
            if (!expectedMd5.equals(computeFileMd5)) {
                cacheFile.delete();
                throw new DownloadException(
                        "Download file md5 error: " + expectedMd5 + "," + computeFileMd5);
            }
        }
        if (this.state != 3) {
            int bitrate = ((Integer) info[3]).intValue();
            if (moveCacheFile(cacheFile, targetFile, bitrate, false, (String) info[5])) {
                // Songs additionally log a download event with bitrate, Wi-Fi flag and fee before
                // returning.
                if (this.identifier.type == 1) {
                    int fee = ((MusicInfo) this.task.getPayload()).getSp().getFee();
                    StatisticsUtils.logWithMspm("download", "5e4fc13b915d3aa0dd90c835", "type", "song", "id",
                            Long.valueOf(this.identifier.id), "bitrate", Integer.valueOf(bitrate),
                            "wifi", DeviceInfoUtils.isWifiNetwork() ? 1 : 0, "fee", Integer.valueOf(fee));
                    return;
                }
                return;
            }
            throw new DownloadException(4, "Move cache file failed");
        }
    }

    /**
     * Returns true when no transfer is needed. A valid target file is marked completed as is.
     * Otherwise a non-private-cloud song already cached by the player for the same id, bitrate and
     * MD5 is copied over, then cover, artist image and lyrics are fetched once from an empty mask,
     * ignoring the result. Failing both, a cache already at or past the expected size is deleted,
     * since resuming from its length would request bytes beyond the end; a partial cache is
     * reported, e.g. 2 MB of 5 MB broadcasts progress 2/5.
     */
    private boolean tryReuseCache(File targetFile, File cacheFile, Object[] info) {
        int bitrate = ((Integer) info[3]).intValue();
        if (FileUtils2.isFileValid(targetFile)) {
            markCompleted(targetFile);
            if (this.identifier.type == 1) {
                StatisticsUtils.logEvent("download", "type", "song", "id",
                        Long.valueOf(this.identifier.id), "bitrate", Integer.valueOf(bitrate),
                        "wifi", DeviceInfoUtils.isWifiNetwork() ? 1 : 0);
            }
            return true;
        }
        String md5 = (String) info[5];
        if (this.identifier.type == 1 && !((MusicInfo) this.task.getPayload()).isPrivateCloudSong()
                && MiscMusicHelper.isMusicCached(this.identifier.id, bitrate, md5)
                && moveCacheFile(new File(MusicConfig.getLegacyMusicFilePath(this.identifier.id, bitrate, md5)), targetFile,
                bitrate, true, md5)) {
            updateFlags((byte) 0, info);
            StatisticsUtils.logEvent("download", "type", "song", "id",
                    Long.valueOf(this.identifier.id), "bitrate", Integer.valueOf(bitrate),
                    "wifi", DeviceInfoUtils.isWifiNetwork() ? 1 : 0);
            return true;
        }
        long fileSize = ((Long) info[4]).longValue();
        if (cacheFile.exists() && cacheFile.length() >= fileSize) {
            cacheFile.delete();
        }
        long length = cacheFile.length();
        if (length > 0) {
            broadcastProgress(length, fileSize);
        }
        return false;
    }

    /**
     * Resolves the download from the repository into the 13-slot array described at urlInfo. MVs
     * fill slots 0, 1, 3, 4 and 6; songs and programs use their main song's info, swap the URL
     * host for a priority domain when one is registered, and fill the rest. Server result codes
     * map to DownloadException codes, then a changed bitrate or size is written back and
     * broadcast. IOException becomes code 1 and JSONException code 6.
     */
    private Object[] fetchDownloadUrl() {
        Object[] result = new Object[13];
        try {
            int bitrate = this.task.getBitrate();
            long fileSize = this.task.getFileSize();
            int type = this.identifier.type;
            int errorCode = 2;
            int resultCode;
            int privilegeFlag;
            MvPrivilege mvPrivilege;
            if (type == 3) {
                MV mv = (MV) this.task.getPayload();
                Object[] mvInfo = MusicRepository.getInstance().getMvDownloadInfo(this.identifier.id, bitrate);
                resultCode = ((Integer) mvInfo[0]).intValue();
                result[0] = mvInfo[1];
                result[1] = mv.getCover();
                result[3] = mvInfo[2];
                result[4] = mvInfo[3];
                privilegeFlag = ((Integer) mvInfo[4]).intValue();
                mvPrivilege = (MvPrivilege) mvInfo[5];
                result[6] = "mp4";
            } else {
                boolean isProgram = type == 2;
                MusicInfo mainSong = isProgram ? ((Program) this.task.getPayload()).getMainSong() :
                        ((MusicInfo) this.task.getPayload());
                // Programs request their stored bitrate; songs request the negated stored bitrate
                // when it is negative, and otherwise QualityHelper's download bitrate.
                Object[] songInfo = MusicRepository.getInstance().getSongDownloadInfo(mainSong.getId(),
                        isProgram ? bitrate : bitrate < 0 ? -bitrate : QualityHelper.INSTANCE.getDownloadBitrate(),
                        mainSong.getCloudSongUserId(), null);
                if (!isProgram) {
                    // The server's paid state and flag are written into the song's privilege
                    // object before any error is raised.
                    mainSong.getSp().setPayed(((Integer) songInfo[7]).intValue());
                    mainSong.getSp().setFlag(((Integer) songInfo[8]).intValue());
                }
                resultCode = ((Integer) songInfo[0]).intValue();
                String songUrl = (String) songInfo[1];
                Uri parse = Uri.parse(songUrl);
                PriorityDomainManager.PriorityDomain domain = PriorityDomainManager
                        .getDomain(parse.getHost());
                // Only the authority changes; path and query stay as the server sent them.
                result[0] = domain != null ? parse.buildUpon().authority(domain.getDomain()).toString() : songUrl;
                result[1] =
                        isProgram ? ((Program) this.task.getPayload()).getCoverUrl() : ((MusicInfo) this.task.getPayload()).getAlbumCoverUrl();

                if (!isProgram) {
                    List<IArtist> artists = ((MusicInfo) this.task.getPayload()).getArtists();
                    // The first artist's id, or 0 when there are none, which updateFlags treats as
                    // no artist image to fetch.
                    result[2] = Long.valueOf(artists.size() > 0 ? artists.get(0).getId() : 0L);
                }
                Object songBitrate = songInfo[2];
                Object audioLevel = songInfo[10];
                // When both an audio level and a bitrate came back, the bitrate QualityLevelParser
                // maps the level to is used; otherwise the raw bitrate is kept, possibly null.
                if (audioLevel == null || songBitrate == null) {
                    result[3] = songBitrate;
                } else {
                    result[3] = QualityLevelParser.INSTANCE.getBitrateForLevel(
                            (String) audioLevel, (Integer) songBitrate);
                }
                result[4] = songInfo[3];
                result[5] = songInfo[4];
                result[6] = songInfo[5];
                privilegeFlag = ((Integer) songInfo[6]).intValue();
                result[7] = domain;
                result[10] = songInfo[9];
                result[11] = audioLevel;
                result[12] = songInfo[11];
                if (!isProgram && audioLevel != null) {
                    mainSong.setCurrentAudioLevel((String) audioLevel);
                }
                mvPrivilege = null;
            }
            // For songs and programs, -105 picks a code from privilegeFlag: the 4 bit gives 15,
            // any of the 1, 2, 8 or 16 bits gives 16, otherwise a max bitrate of at least 400000
            // with a requested absolute 999000 gives 14, and anything else 2. For MVs -105 does
            // not throw; -125 throws code 0 only when no MvPrivilege came back, which for songs
            // and programs is always the case.
            if (resultCode == -103) {
                throw new DownloadException(3, "Get download url failed, code: " + resultCode);
            } else if (resultCode == -105) {
                int currentType = this.identifier.type;
                if (currentType != 3) {
                    if ((privilegeFlag & 4) > 0) {
                        errorCode = 15;
                    } else if ((privilegeFlag & 1) > 0 || (privilegeFlag & 2) > 0 || (privilegeFlag & 8) > 0 || (privilegeFlag & 16) > 0) {
                        errorCode = 16;
                    } else if (((currentType == 1 && ((MusicInfo) this.task.getPayload()).getSp().getMaxbr() >= 400000)
                            || (this.identifier.type == 2 && ((Program) this.task.getPayload()).getMainSong()
                            .getSp().getMaxbr() >= 400000)) && Math.abs(bitrate) == 999000) {
                        errorCode = 14;
                    }
                    throw new DownloadException(errorCode, "Get download url failed, code: " + resultCode);
                }
            } else if (resultCode == -120) {
                throw new DownloadException(17, "Get download url failed, code: " + resultCode);
            } else if (resultCode == -130) {
                throw new DownloadException(18, "Get download url failed, code: " + resultCode);
            } else if (resultCode == -140) {
                throw new DownloadException(19, "Get download url failed, code: " + resultCode);
            } else if (resultCode == 404) {
                throw new DownloadException(12, "Get download url failed, code: " + resultCode);
            } else if (resultCode == -125) {
                if (mvPrivilege == null) {
                    throw new DownloadException(0,
                            "Get download url failed, code: " + resultCode);
                }
            } else if (resultCode != 200) {
                throw new DownloadException(0, "Get download url failed, code: " + resultCode);
            }
            // Keeps the stored record in line with the server while preserving the sign of the
            // stored bitrate; e.g. a stored -320000 answered with 192000 is saved as -192000. Only
            // a negative DAO result fails, with code 11.
            if (Math.abs(bitrate) != ((Integer) result[3]).intValue() || fileSize != ((Long) result[4]).longValue()) {
                int newBitrate = bitrate < 0 ? -((Integer) result[3]).intValue() : ((Integer) result[3]).intValue();
                if (DownloadDao.getInstance().updateBitrateAndSize(this.identifier, newBitrate,
                        (Long) result[4]) < 0) {
                    throw new DownloadException(11, "Operate database failed");
                }
                broadcastInfoUpdate(newBitrate);
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw new DownloadException(1, "Get download url failed");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DownloadException(6, "Get download url failed");
        }
    }

    /**
     * Header text for logs, with a fixed placeholder when the response or its headers are null.
     */
    private String describeHeaders(ResponseWrapper responseWrapper) {
        return (responseWrapper == null || responseWrapper.getHeaders() == null) ? "empty headers" :
                responseWrapper.getHeaders().toString();
    }

    /**
     * Local broadcast of the changed bitrate; like the other broadcasts, the identifier travels as
     * a Parcelable under "id".
     */
    private void broadcastInfoUpdate(int bitrate) {
        Intent intent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_INFO_UPDATE");
        intent.putExtra("id", (Parcelable) this.identifier);
        intent.putExtra("bitrate", bitrate);
        LocalBroadcastManager.getInstance(NeteaseMusicApplication.getInstance())
                .sendBroadcast(intent);
    }

    /**
     * Local broadcast of progress in bytes against the total.
     */
    private void broadcastProgress(long progress, long max) {
        Intent intent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_PROGRESS_CHANGE");
        intent.putExtra("id", (Parcelable) this.identifier);
        intent.putExtra("progress", progress);
        intent.putExtra("max", max);
        LocalBroadcastManager.getInstance(NeteaseMusicApplication.getInstance())
                .sendBroadcast(intent);
    }

    /**
     * State broadcast without a file path.
     */
    private void changeState(int state, int code) {
        broadcastState(state, code, null);
    }

    /**
     * Packs state and code into one long via Md5Utils.combineLongs under "state", and adds the
     * path only when non-empty. State 2 is also resent as a copy under the COMPLETE action through
     * Context.sendBroadcast, so receivers outside the local broadcast manager see completions.
     */
    private void broadcastState(int state, int code, String filePath) {
        Intent intent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_STATE_CHANGE");
        intent.putExtra("id", (Parcelable) this.identifier);
        intent.putExtra("state", Md5Utils.combineLongs(state, code));
        if (!TextUtils.isEmpty(filePath)) {
            intent.putExtra("filepath", filePath);
        }
        Context instance = NeteaseMusicApplication.getInstance();
        LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
        if (state == 2) {
            Intent completeIntent = new Intent(intent);
            completeIntent.setAction("com.netease.cloudmusic.action.DOWNLOAD_STATE_CHANGE_COMPLETE");
            instance.sendBroadcast(completeIntent);
        }
    }

    /**
     * Leaves identifier and task null; setIdentifier can fill the identifier later.
     */
    DownloadJob() {
    }

    /**
     * Jobs are equal when their identifiers are, whatever their task; only exact DownloadJob
     * instances compare, not subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DownloadJob.class != obj.getClass()) {
            return false;
        }
        return this.identifier.equals(((DownloadJob) obj).identifier);
    }

    /**
     * Matches equals by hashing the identifier alone.
     */
    @Override
    public int hashCode() {
        return this.identifier.hashCode();
    }

    /**
     * Display name from the payload, or empty for unknown types.
     */
    public String getTitle() {
        int type = this.identifier.type;
        if (type == 1) {
            return ((MusicInfo) this.task.getPayload()).getMusicName();
        }
        if (type != 2) {
            return type != 3 ? "" :
                    ((MV) this.task.getPayload()).getName();
        }
        return ((Program) this.task.getPayload()).getName();
    }

    /**
     * Being unchecked, it propagates from the helpers to runJob's outer catch, which stores its
     * code as the failure reason; the code stays 0 when built with a message only.
     */
    public static class DownloadException extends RuntimeException {
        private int code;

        public DownloadException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public DownloadException(String message) {
            super(message);
        }
    }

    /**
     * Replaces the key used by equals and hashCode, so it must not change while the job sits in a
     * hashed collection.
     */
    public void setIdentifier(DownloadIdentifier downloadIdentifier) {
        this.identifier = downloadIdentifier;
    }

    /**
     * Package-private access to the task, null for jobs built without one.
     */
    DownloadTaskInfo getTask() {
        return this.task;
    }

    /**
     * Sets only the identifier and leaves task null.
     */
    DownloadJob(DownloadIdentifier downloadIdentifier) {
        this.identifier = downloadIdentifier;
    }

    /**
     * Takes the identifier from the task, so both refer to the same item.
     */
    DownloadJob(DownloadTaskInfo downloadTaskInfo) {
        this.identifier = downloadTaskInfo.getIdentifier();
        this.task = downloadTaskInfo;
    }

    @Override
    public DownloadIdentifier getIdentifier() {
        return this.identifier;
    }
}
