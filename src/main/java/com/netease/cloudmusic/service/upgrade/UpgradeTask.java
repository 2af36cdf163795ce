/*
 * Upgrades one local audio file to a requested quality by finding the matching catalogue song,
 * resolving a download URL for that quality, downloading it with resume support into a temp file,
 * and then putting the result in place of the original. onPreExecute records the start time.
 * realDoInBackground runs a chain of checks, and each failed check throws its own exception type
 * that is caught at the bottom and passed to failureUpgrade. upgrade() retries the resumable
 * download, and each write goes through ProgressReportingRandomAccessFile, which updates the
 * shared progress fields totalSize, preTempFileSize, downloadSize and totalTime. The final move,
 * retag and database update happen in copyNewFileAndDeleteRawAndTempFileThenRename, and every
 * listener callback is skipped once the task is cancelled.
 */
package com.netease.cloudmusic.service.upgrade;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.audio.player.url.SongUrlApi;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.db.dao.impl.LocalMusicDao;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.lyric.LyricManager;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.module.transfer.download.AudioTagCodec;
import com.netease.cloudmusic.module.vipprivilege.MusicEncryptUtils;
import com.netease.cloudmusic.module.vipprivilege.SongPrivilegeHelper;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.request.ResumeRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.FingerprintHolder;
import com.netease.cloudmusic.utils.ImageLoadUtils;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.PlayStateUtils;
import com.netease.cloudmusic.utils.StatisticsLogger;
import com.netease.cloudmusic.utils.musicfile.fingerprint.detector.FingerprintDetector;
import com.netease.cloudmusic.utils.musicfile.fingerprint.detector.FingerprintDetectorFactory;
import com.netease.cloudmusic.exception.AuthException;
import com.netease.cloudmusic.exception.ClientException;
import com.netease.cloudmusic.exception.DataException;
import com.netease.cloudmusic.exception.EmptyResponseException;
import com.netease.cloudmusic.exception.ForbiddenException;
import com.netease.cloudmusic.exception.LoginException;
import com.netease.cloudmusic.exception.NotFoundException;
import com.netease.cloudmusic.exception.ParseException2;
import com.netease.cloudmusic.exception.RateLimitException;
import com.netease.cloudmusic.exception.ServerException;
import com.netease.cloudmusic.exception.TimeoutException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Long result is the byte count returned by upgrade(), or -1 when the task fails or is
 * cancelled before the download starts.
 */
public class UpgradeTask extends LoadingTask<Void, Integer, Long> {
    private static final String TAG = "UpgradeTask";
    private static final String TEMP_SUFFIX = ".upgrade";
    /**
     * Milliseconds that networkSpeed may stay at zero during download() before the transfer is
     * aborted with ConnectTimeoutException.
     */
    public static final int TIME_OUT = 30000;
    /**
     * Total download attempts. Every attempt after the first asks the request to use the CDN.
     */
    private static final int UPGRADE_RETRY_TIMES_LIMIT = 3;
    /**
     * With a value of 1, each fingerprint callback calls match() at most once.
     */
    private static final int IDENTIFY_RETRY_TIMES_LIMIT = 1;
    private static final int BUFFER_SIZE = 8192;

    /**
     * Pushes progress on every write. progress counts only the bytes written through this
     * instance, so it leaves out the part already in the temp file from an earlier run.
     */
    private final class ProgressReportingRandomAccessFile extends RandomAccessFile {

        private int progress = 0;

        public ProgressReportingRandomAccessFile(File file, String mode)
                throws FileNotFoundException {
            super(file, mode);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            super.write(buffer, byteOffset, byteCount);
            progress += byteCount;
            downloadSize = progress;
            // The percent includes the resumed prefix. Example: totalSize 10,000,000,
            // preTempFileSize 4,000,000 and 1,000,000 bytes written give 100*5,000,000/10,000,000
            // = 50. Multiplying before dividing keeps integer precision.
            downloadPercent = 100 * (downloadSize + preTempFileSize) / totalSize;
            // totalTime is fixed before the download starts, so this is bytes of this session per
            // millisecond of that setup time. Integer division gives 0 while fewer bytes than
            // totalTime have been written, and download() treats that as a stall.
            networkSpeed = downloadSize / totalTime;
            updateProcess();
        }

    }

    private UpgradeTaskListener upgradeTaskListener;
    private File rawfile;
    private File newFile;
    private File tempFile;
    /**
     * Whole-file percent, 0 to 100, including any resumed part.
     */
    private long downloadPercent;
    /**
     * Bytes written in the current session only.
     */
    private long downloadSize;
    private long networkSpeed;
    // 文件总大小
    private long totalSize;
    // 文件源总大小
    private long rawFileSize;
    // 从开始到获取响应的耗时，单位：毫秒
    private long totalTime;
    private String upgradeMp3Url;
    private String newFilePath;
    /**
     * Start timestamp set in onPreExecute; totalTime is measured from it.
     */
    private long previousTime;
    private long rawLocalMusicIID;
    private String rawPath;
    /**
     * Compared against PlayStateUtils.getBitrateForLevel of the returned URL, so it is expressed
     * on the same bitrate scale.
     */
    private int targetQuality;
    private SongUrlInfo urlInfo;
    /**
     * When true, image and lyric fetching is skipped and the database stores only the new file
     * name instead of the full path.
     */
    private boolean isDownloadedMusic = false;
    /**
     * Set only during the final move, when the original file's directory is not writable.
     */
    private boolean isNeedWriteToOurUpgradeDir = false;
    /**
     * Bytes already in the temp file when the current attempt started. It is reset to 0 when there
     * is no temp file or when the server answers 200.
     */
    private long preTempFileSize = 0;
    private boolean isResumeTask;
    private LocalMusicInfo rawLocalMusicInfo;
    private MusicInfo matchMusicInfo; // upgrade to
    private ResponseWrapper<InputStream> mResponse;
    private FingerprintDetector fingerprintMatcher;

    /**
     * rawFileSize is read from disk once, here. The later same-size check in upgrade() reads
     * rawfile.length() again instead of using this value.
     */
    public UpgradeTask(Context context, LocalMusicInfo rawLocalMusicInfo,
                        int targetQuality, UpgradeTaskListener upgradeTaskListener) {
        super(context, null, true);
        this.rawLocalMusicInfo = rawLocalMusicInfo;
        this.rawLocalMusicIID = this.rawLocalMusicInfo.getId();
        this.rawPath = this.rawLocalMusicInfo.getFilePath();
        this.rawfile = new File(rawPath);
        this.rawFileSize = rawfile.length();
        this.targetQuality = targetQuality;
        this.upgradeTaskListener = upgradeTaskListener;
        this.isDownloadedMusic = rawLocalMusicInfo.isDownloaded();
    }

    public boolean isDownloadedMusic() {
        return isDownloadedMusic;
    }

    public void setDownloadedMusic(boolean isDownloadedMusic) {
        this.isDownloadedMusic = isDownloadedMusic;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    public void setNewFilePath(String newFilePath) {
        this.newFilePath = newFilePath;
    }

    public boolean isResumeTask() {
        return isResumeTask;
    }

    public void setResumeTask(boolean isResumeTask) {
        this.isResumeTask = isResumeTask;
    }

    public MusicInfo getMatchMusicInfo() {
        return matchMusicInfo;
    }

    public void setMatchMusicInfo(MusicInfo matchMusicInfo) {
        this.matchMusicInfo = matchMusicInfo;
    }

    public File getRawfile() {
        return rawfile;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public String getUpgradeMp3Url() {
        return upgradeMp3Url;
    }

    public void setUpgradeMp3Url(String upgradeMp3Url) {
        this.upgradeMp3Url = upgradeMp3Url;
    }

    public long getRawFileSize() {
        return rawFileSize;
    }

    public void setRawFileSize(long rawFileSize) {
        this.rawFileSize = rawFileSize;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public SongUrlInfo getUrlInfo() {
        return urlInfo;
    }

    /**
     * tempFile is assigned only by createTempFile inside upgrade(), so call this only after the
     * download has begun.
     */
    public final boolean deleteTempFile() {
        return tempFile.delete();
    }

    /**
     * Bytes still to fetch in this session. Example: a 10 MB total with 4 MB resumed gives 6 MB.
     * Returns 0 until totalSize is known.
     */
    public long getProcessSize() {
        if(totalSize > 0) {
            return totalSize - preTempFileSize;
        }
        return 0;
    }

    public long getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(long downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getPreviousTime() {
        return previousTime;
    }

    public void setPreviousTime(long previousTime) {
        this.previousTime = previousTime;
    }

    public boolean isNeedWriteToOurUpgradeDir() {
        return isNeedWriteToOurUpgradeDir;
    }

    public long getTempFileSize() {
        return preTempFileSize;
    }

    public void setTempFileSize(long tempFileSize) {
        this.preTempFileSize = tempFileSize;
    }

    public long getRawLocalMusicIID() {
        return rawLocalMusicIID;
    }

    public void setRawLocalMusicIID(long rawLocalMusicIID) {
        this.rawLocalMusicIID = rawLocalMusicIID;
    }

    public String getRawPath() {
        return rawPath;
    }

    public void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    public LocalMusicInfo getRawLocalMusicInfo() {
        return rawLocalMusicInfo;
    }

    public void setRawLocalMusicInfo(LocalMusicInfo rawLocalMusicInfo) {
        this.rawLocalMusicInfo = rawLocalMusicInfo;
    }

    public File getNewFile() {
        return newFile;
    }

    public void setNewFile(File newFile) {
        this.newFile = newFile;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setRawfile(File rawfile) {
        this.rawfile = rawfile;
    }

    /**
     * Runs before background work, so totalTime later covers identification and URL lookup as well
     * as the request itself.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 开始更新，记录时间
        previousTime = System.currentTimeMillis();
        preUpgrade();
    }

    @SuppressLint("TryCatchExceptionError")
    @Override
    protected Long realDoInBackground(Void... params) {
        long result = -1;
        try {
            if (!rawfile.exists()) {
                throw new ServerException();
            }

            // identifyJob can return true while matchMusicInfo is still null, so both conditions
            // are checked.
            if (!identifyJob(rawPath, rawLocalMusicInfo.getRealMatchId()) || (matchMusicInfo == null)) {
                throw new ForbiddenException("");
            }
            // 记录匹配
            LocalMusicRepository.getInstance()
                    .setSongDetailAndUnlock(rawLocalMusicInfo.getId(), matchMusicInfo.getId(), matchMusicInfo.getId(), matchMusicInfo);

            // Refuses when the source file is not at an encrypted-file path but the matched song
            // is a paid or free encrypted song.
            if (!MusicEncryptUtils.isEncryptedFilePath(rawPath) && (SongPrivilegeHelper.isPayEncryptedSong(matchMusicInfo)
                    || SongPrivilegeHelper.isFreeEncryptedSong(matchMusicInfo))) {
                throw new NotFoundException("");
            }

            if (!matchMusicInfo.canRealUpgradeMusic(targetQuality)) {
                throw new DataException("");
            }

            urlInfo = SongUrlApi.getSongUrlInfo(matchMusicInfo.getId(), targetQuality,
                    SessionManager.getInstance().getUserId2(), false);
            // Result code -103 is mapped to LoginException before the generic empty-URL check.
            if (urlInfo != null && urlInfo.getCode() == -103) {
                throw new LoginException("");
            }
            if (urlInfo == null || TextUtils.isEmpty(urlInfo.getUrl())) {
                throw new ParseException2("");
            }
            // The URL the server returned must reach at least the requested level. Otherwise the
            // task fails with AuthException.
            if (PlayStateUtils.getBitrateForLevel(urlInfo.getBr()) < targetQuality) {
                throw new AuthException("");
            }
            // 检查升降音质，目标文件所需的存储空间，考虑到升降音质的问题，这部分不严格计算
            if (NeteaseMusicUtils.isSpaceInsufficient(2L * urlInfo.getSize())) {
                throw new RateLimitException();
            }
            // 设置歌曲的总大小
            totalSize = urlInfo.getSize();
            upgradeMp3Url = urlInfo.getUrl();

            // 取消直接返回
            if (isCancelled()) {
                return result;
            }

            // The download runs before the image and lyric fetches, so a failed download skips
            // them.
            result = upgrade();

            if (!isDownloadedMusic()) {
                // load album and artist images
                String imgUrl = matchMusicInfo.getAlbum().getImage();
                File imgFile = new File(ImageUrlUtils.getHashedImagePath(imgUrl));
                ImageLoadUtils.downloadImage2(imgUrl, imgFile);

                // Only the first artist's picture is fetched.
                long artistId = matchMusicInfo.getArtists().get(0).getId();
                String out = ImageUrlUtils.createArtistPicUrl(artistId);
                imgFile = new File(ImageUrlUtils.getIdImagePath(artistId));
                ImageLoadUtils.downloadImage2(out, imgFile);

                LyricManager.ensureLyric(matchMusicInfo.getId(), false);
            }

            // 直接返回
            if (isCancelled()) {
                return result;
            }

            // 替换新文件
            boolean renameResult = copyNewFileAndDeleteRawAndTempFileThenRename();
            if (!renameResult) {
                throw new TimeoutException("");
            }

            completeUpgrade();
        } catch (Throwable e) {
            failureUpgrade(e);
        }

        return result;
    }

    /**
     * Returns the bytes written in the successful attempt, or totalSize when the temp file was
     * already complete. The loop ends without a return or throw only when the task is cancelled.
     */
    private long upgrade() throws NetworkErrorException,
            IOException, ClientException, ServerException, EmptyResponseException {
        InputStream inputStream = null;
        int downloadedBytes = 0;
        for (int retry = 0; retry < UPGRADE_RETRY_TIMES_LIMIT && !isCancelled(); retry++) {
            ResumeRequest request = null;
            try {
                if (!rawfile.exists()) {
                    throw new ServerException();
                }
                // An original file of exactly the target size counts as already at this quality:
                // full progress is reported, then ClientException ends the attempt.
                if (rawfile.length() == totalSize) {
                    // 源文件大小与下载大小相同不升降音质
                    updateTotalProcess();
                    downloadSize = totalSize;
                    updateProcess();
                    throw new ClientException();
                }
                // 新建一个临时文件
                createTempFile();
                long from = -1;
                // 临时文件长度
                if (tempFile.exists()) {
                    // A temp file that is already complete is accepted without any network
                    // request.
                    if (tempFile.length() == totalSize) { // 临时文件大小跟歌曲总大小一样的情况
                        updateTotalProcess();
                        downloadSize = totalSize;
                        updateProcess();
                        return totalSize;
                    } else {
                        // from is the Range start for the resume. It stays -1 when there is no
                        // temp file, meaning a download from the start.
                        from = tempFile.length();
                        preTempFileSize = tempFile.length();
                    }
                } else {
                    preTempFileSize = 0;
                }
                // Attempt 0 uses the default host. Attempts 1 and 2 use the CDN.
                request = new ResumeRequest(upgradeMp3Url, from).setUseCdn(retry > 0);
                mResponse = request.executeDefault();
                inputStream = mResponse.body().byteStream();
                int code = mResponse.getStatusCode();
                // Only 200 (full body) and 206 (partial body) are accepted.
                if (code != 200 && code != 206) {
                    throw new EmptyResponseException("code: " + code);
                }
                // A 200 answer means the server ignored the Range request, so the stale prefix is
                // dropped. The new RandomAccessFile then starts at offset 0 instead of appending a
                // full body after old bytes.
                if (code == 200 && preTempFileSize > 0) {
                    // 服务器返回完整内容，从头重新写入临时文件
                    tempFile.delete();
                    preTempFileSize = 0;
                }
                if (totalSize <= 0) {
                    throw new EmptyResponseException("size error");
                }
                // Measured once per attempt, from onPreExecute until this response, and used as
                // the divisor for networkSpeed.
                totalTime = System.currentTimeMillis() - previousTime;
                updateTotalProcess();
                downloadedBytes = download(inputStream, new ProgressReportingRandomAccessFile(tempFile, "rw"));
                // The resumed part plus this session's bytes must equal totalSize unless the task
                // was cancelled. Example: 4,000,000 + 5,900,000 against 10,000,000 throws
                // IOException, which may trigger a retry.
                if (preTempFileSize + downloadedBytes != totalSize && totalSize != -1 && !isCancelled()) {
                    throw new IOException("download not complete: " + downloadedBytes + " != " + totalSize);
                }
                return downloadedBytes;
            } catch (IOException e) {
                e.printStackTrace();
                if (request == null || request.shouldAbort(e)) {
                    throw e;
                } else if (retry + 1 < UPGRADE_RETRY_TIMES_LIMIT) {
                    continue;
                } else {
                    throw e;
                }
            } catch (NetworkException e) {
                e.printStackTrace();
                throw new EmptyResponseException("CloudMusicHttpException");
            } finally {
                // Closes the response stream on every attempt, including the early returns.
                IoUtils.closeQuietly(inputStream);
            }
        }
        return downloadedBytes;
    }

    /**
     * Returns -1 if either argument is null, otherwise the bytes read in this call. It appends
     * from the file's current end and stops at end of stream or on cancellation. All three streams
     * are closed on exit, so the caller cannot reuse randomFile.
     */
    public int download(InputStream is, RandomAccessFile randomFile) throws IOException, NetworkErrorException,
            ConnectTimeoutException {
        long lastSpeedZeroTime = -1;
        if (null == is || null == randomFile) {
            return -1;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream reader = new BufferedInputStream(is, BUFFER_SIZE);
        try {
            randomFile.seek(randomFile.length());
            int bytesRead = 0;
            int totalBytesRead = 0;
            while (!isCancelled()) {
                bytesRead = reader.read(buffer, 0, BUFFER_SIZE);
                if (bytesRead == -1) {
                    break;
                }
                randomFile.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                // The stall timer starts the first time networkSpeed reads zero and resets when it
                // becomes non-zero. It is checked only after a read returns, so a read that is
                // blocked is not timed here.
                if (networkSpeed == 0) {
                    if (lastSpeedZeroTime > 0) {
                        long duration = System.currentTimeMillis() - lastSpeedZeroTime;
                        if (duration > TIME_OUT) {
                            throw new ConnectTimeoutException("connection time out.");
                        }
                    } else {
                        lastSpeedZeroTime = System.currentTimeMillis();
                    }
                } else {
                    lastSpeedZeroTime = -1;
                }
            }
            return totalBytesRead;
        } finally {
            IoUtils.closeQuietly(randomFile);
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * Builds the target path in the app's upgrade directory from singer and title with the given
     * extension, creating the directory first if needed.
     */
    private String getUpgradeMusicFilePath(String singer, String title, String type) {
        // 确保升级目录存在
        File upgradeDir = new File(AppPaths.upgradeDir);
        if (!upgradeDir.exists()) {
            upgradeDir.mkdirs();
        }
        String fileName = NeteaseMusicUtils.buildMusicFileName(singer, title);
        return NeteaseMusicUtils.ensureSuffix(AppPaths.upgradeDir + File.separator + fileName + "." + type, type);
    }

    /**
     * No file is created on disk. The negated md5 hash code is part of the name, so a different
     * target file gets a different temp file.
     */
    private void createTempFile() {
        String hash = NeteaseMusicUtils.pathHash(rawPath);
        tempFile = new File(MusicConfig.getUpgradeTempPath(hash, -(urlInfo.getMd5().hashCode())) + TEMP_SUFFIX);
    }

    /**
     * Tries three sources in order. A positive raw match id, or any downloaded file, goes straight
     * to a repository lookup. Otherwise a musicId is read from the file's tag payload, and failing
     * that, audio fingerprint detection is used. getLong throws JSONException if the payload has
     * no musicId.
     */
    private boolean identifyJob(final String path, long rawMatchId) throws JSONException {
        if (!isDownloadedMusic() && (rawMatchId <= 0)) {
            Object[] obj = AudioTagCodec.readTagPayload(path);
            if (obj != null) {
                JSONObject data = (JSONObject) obj[1];
                long musicId = data.getLong("musicId");
                matchMusicInfo = MusicRepository.getInstance().getMusicInfo(musicId);
                return matchMusicInfo != null;
            }

            fingerprintMatcher = FingerprintDetectorFactory.create(path);
            final String albumName = rawLocalMusicInfo.getAlbumName();
            final String musicName = rawLocalMusicInfo.getMusicName();
            final String singerName = rawLocalMusicInfo.getSingerName();

            // The callback writes matchMusicInfo directly, and realDoInBackground reads that field
            // after detect() returns. A successful match sets resendTimes to the limit to leave
            // the loop at once.
            fingerprintMatcher.setCallback(new FingerprintHolder.FingerprintSender() {
                @Override
                public boolean sendFingerprintToServer(Object... obj) {
                    int resendTimes = 0;
                    while (!isCancelled() && resendTimes < IDENTIFY_RETRY_TIMES_LIMIT) {
                        matchMusicInfo = fingerprintMatcher.match(singerName, albumName, musicName, "upQuality", obj);
                        if (matchMusicInfo == null) {
                            resendTimes++;
                        } else
                            resendTimes = IDENTIFY_RETRY_TIMES_LIMIT;
                    }
                    return matchMusicInfo != null;
                }
            });
            return fingerprintMatcher.detect();
        }
        matchMusicInfo = MusicRepository.getInstance().getMusicInfo(rawMatchId);
        return matchMusicInfo != null;
    }

    /**
     * Moves the finished temp file into the target directory, deletes the original only when its
     * directory is writable, then renames the file, writes tags and updates the database. Returns
     * false if the move fails or if the original still exists in the writable case.
     */
    private boolean copyNewFileAndDeleteRawAndTempFileThenRename() {
        // If the original's directory cannot be written, the new file goes to the upgrade
        // directory and the original is kept.
        isNeedWriteToOurUpgradeDir = !(FileUtils2.canWriteDir(rawfile.getParent()));
        String suffix = MusicEncryptUtils.getFitSuffixForMusic(urlInfo.getType(), matchMusicInfo);
        String newTempFileDirPath;
        if (isNeedWriteToOurUpgradeDir) {
            newFilePath = getUpgradeMusicFilePath(matchMusicInfo.getSingerName(), matchMusicInfo.getMusicName(), suffix);
            newTempFileDirPath = AppPaths.upgradeDir;
        } else {
            // Keeps the original base name and swaps the extension. For example, /music/a.mp3 with
            // suffix flac becomes /music/a.flac.
            newFilePath = FileUtils2.removeExtension(rawfile.getPath()) + "." + suffix;
            newTempFileDirPath = rawfile.getParent();
        }
        // 新建一个下载好的临时文件
        File newTempFile = new File(newTempFileDirPath, tempFile.getName());

        //首先复制文件
        boolean isCopySuccess = FileUtils2.moveFile(tempFile.getPath(), newTempFile.getPath(), false);
        if (isCopySuccess) {
            // 保存文件信息
            LocalMusicDao.getInstance().upgradeExtraProps(rawLocalMusicInfo, matchMusicInfo);
            // 复制完之后再删除源文件，源文件目录不可写时保留源文件
            if (!isNeedWriteToOurUpgradeDir) {
                // 刪除源文件
                if (rawfile.delete()) {
                    // The delete is logged only when it actually succeeds.
                    Object[] kvs = {"matchId", matchMusicInfo.getFilterMusicId(), "matchFileName", FileUtils2.getFileName(newFilePath)};
                    StatisticsLogger.logLocalFileDelete("upgradeQuality", rawLocalMusicInfo.getFilterMusicId(), rawfile.getName(), kvs);
                }
            }

            // delete source finished , then the tempfile should rename to realName finished
            if (!rawfile.exists() || isNeedWriteToOurUpgradeDir) {
                newFile = new File(newFilePath);
                newTempFile.renameTo(newFile);
                tempFile.delete();
                // 设置当前的音质
                matchMusicInfo.setCurrentBitRate(urlInfo.getBr());
                // 渲染 Tag，音质专属
                AudioTagCodec.writeSongTags(matchMusicInfo, urlInfo.getBr(), newFilePath, urlInfo.getType());
                // Downloaded music is recorded by file name, other music by full path, matching
                // the isDownloadedMusic rule.
                String newLocalMusicName = isDownloadedMusic() ? newFile.getName() : newFilePath;
                LocalMusicDao.getInstance().updatePathAndMd5(getRawLocalMusicIID(), newLocalMusicName,
                        urlInfo.getBr(), urlInfo.getMd5(), 0);
                return true;
            } else {
                // 新建文件必须删除
                newTempFile.delete();
            }
        } else {
            tempFile.delete();
        }
        return false;
    }

    /**
     * Returns null for null info, because the constructor reads fields from it immediately.
     */
    public static UpgradeTask newInstance(Context context,
                                                    LocalMusicInfo rawLocalMusicInfo, int targetQuality,
                                                    UpgradeTaskListener upgradeTaskListener) {
        if (rawLocalMusicInfo == null) {
            return null;
        }
        return new UpgradeTask(context, rawLocalMusicInfo, targetQuality,
                upgradeTaskListener);
    }

    /**
     * Every listener callback below is skipped after cancellation, so a cancelled task reports
     * neither failure nor progress.
     */
    private void failureUpgrade(Throwable throwable) {
        if (!isCancelled()) {
            upgradeTaskListener.failureUpgrade(this, throwable);
        }
    }

    private void completeUpgrade() {
        if (!isCancelled()) {
            upgradeTaskListener.completeUpgrade(this);
        }
    }

    private void updateTotalProcess() {
        if (!isCancelled()) {
            upgradeTaskListener.updateTotalProcess(this);
        }
    }

    private void updateProcess() {
        if (!isCancelled()) {
            upgradeTaskListener.updateProcess(this);
        }
    }

    private void preUpgrade() {
        if (!isCancelled()) {
            upgradeTaskListener.preUpgrade(this);
        }
    }

    /**
     * Left empty because completion and failure are reported to the listener from inside
     * realDoInBackground.
     */
    @Override
    protected void realOnPostExecute(Long result) {
    }

    @Override
    protected void realOnCancelled() {
        super.realOnCancelled();
    }
}
