/*
 * Fetches album art, artist pictures and lyrics for local songs in the background. It runs either
 * over a list of local music ids (total mode) or for one song (single mode). realDoInBackground
 * finds an online song id for each entry from its stored match, from a tag payload embedded in the
 * file, or by fingerprint identification, then calls getImageAndLyricInner and publishes an (id,
 * result) pair. In total mode each pair goes to the listener as it arrives; in single mode the
 * last result is kept and realOnPostExecute hands it over together with curMusicInfo. Pause and
 * cancel are polled through isStop between network steps, and identifyJob's callback writes
 * curMusicInfo, which the loop then reads.
 */
package com.netease.cloudmusic.service.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;

import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.exception.ForbiddenException;
import com.netease.cloudmusic.lyric.LyricManager;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.module.transfer.download.AudioTagCodec;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.FingerprintHolder;
import com.netease.cloudmusic.utils.ImageLoadUtils;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.musicfile.fingerprint.detector.FingerprintDetector;
import com.netease.cloudmusic.utils.musicfile.fingerprint.detector.FingerprintDetectorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class GetLITask extends LoadingTask<Void, Long, Long> {

    /**
     * Per-song result codes, sent as the second value of publishProgress.
     */
    public static final long GET_WAIT = 0;
    public static final long GET_FAIL = -1;
    public static final long GET_SUCCESS = 1;

    /**
     * Overall results returned from realDoInBackground. They reuse the numbers 0, -1 and 1, so
     * GET_COMPLETE equals GET_SUCCESS, the value result starts at; a loop that runs to its end
     * therefore reports completion.
     */
    private static final long GET_PAUSE = 0;
    private static final long GET_CANCEL = -1;
    private static final long GET_COMPLETE = 1;
    public static final long GET_LYRIC_FAIL = -2;
    public static final long GET_IMAGE_FAIL = -3;

    /**
     * Id of the song being processed. It is set before each stop check, so after a pause or cancel
     * it names the song that was not finished.
     */
    public long curGettingId;
    private GetLITaskListener getLITaskListener;
    private ArrayList<Long> localMusicIds;
    /**
     * Last per-song result received in single mode; realOnPostExecute passes it to the listener.
     */
    private long singleResult;
    /**
     * Match taken from fingerprint identification or from the tag. Total mode clears it after each
     * identified song; single mode keeps it for the listener.
     */
    private MusicInfo curMusicInfo;
    private String singleMusicPath;
    private FingerprintDetector musicFileMatcher;
    private final String TAG = "一键图词";
    public static final int MODE_TOTAL = 1;
    public static final int MODE_SINGLE = 2;
    private int mode = MODE_TOTAL;
    /**
     * Declared volatile so that a setPaused call from another thread is seen by the background
     * loop.
     */
    private volatile boolean isPaused = false;
    /**
     * Match attempts allowed per fingerprint callback in identifyJob.
     */
    private static final int IDENTIFY_RETRY_TIMES_LIMIT = 3;

    /**
     * Total mode: ids are processed in list order.
     */
    public GetLITask(Context context, GetLITaskListener getLITaskListener,
                     ArrayList<Long> localMusicIds) {
        super(context);
        this.getLITaskListener = getLITaskListener;
        this.localMusicIds = localMusicIds;
        mode = MODE_TOTAL;
    }

    /**
     * Single mode: the list holds only musicId. singleMusicPath is used as the fallback file when
     * the database row or its file is missing. singleMusicSource is not stored.
     */
    public GetLITask(Context context, GetLITaskListener getLITaskListener,
                     long musicId, int singleMusicSource, String singleMusicPath) {
        super(context);
        this.getLITaskListener = getLITaskListener;
        this.localMusicIds = new ArrayList<>();
        localMusicIds.add(musicId);
        this.singleMusicPath = singleMusicPath;
        mode = MODE_SINGLE;
    }

    @Override
    @SuppressLint("TryCatchExceptionError")
    protected Long realDoInBackground(Void... params) {
        long result = GET_SUCCESS;
        try {
            for (long id : localMusicIds) {
                try {
                    // The row is read before the stop check; the check follows setCurGettingId so
                    // curGettingId already names this song.
                    LocalMusicInfo localMusicInfo = LocalMusicRepository.getInstance().getLocalMusic(id);
                    setCurGettingId(id);
                    if (isStop()) {
                        // Pause and cancel both end the loop; the pause flag decides which code is
                        // returned.
                        return isPaused() ? GET_PAUSE : GET_CANCEL;
                    }
                    // A missing row or missing file counts as a failure for this id. The exception
                    // is single mode with a path, where a bare LocalMusicInfo holding only that
                    // path is processed instead.
                    if (localMusicInfo == null || !new File(localMusicInfo.getFilePath()).exists()) {
                        if (mode == MODE_SINGLE && !StringUtils.isBlank(singleMusicPath)) {
                            localMusicInfo = new LocalMusicInfo();
                            localMusicInfo.setFilePath(singleMusicPath);
                        } else {
                            //文件已经不存在了 ，这种情况跳过
                            publishProgress(id, GET_FAIL);
                            continue;
                        }
                    }

                    // Songs that are downloaded or already matched use the stored album image,
                    // first artist and real match id, with no identification step.
                    if (localMusicInfo.isDownloaded() || localMusicInfo.getRealMatchId() > 0) {
                        //已经match，所以匹配图片和歌词
                        NeteaseMusicUtils.logDebug(TAG, ">>>>>:download" + localMusicInfo.getMusicName() + ", "
                                + localMusicInfo.getId());
                        long getResult = getImageAndLyricInner(localMusicInfo.getAlbum().getImage(),
                                localMusicInfo.getArtists().get(0).getId(), localMusicInfo.getRealMatchId());
                        if (isStop()) {
                            return isPaused() ? GET_PAUSE : GET_CANCEL;
                        }
                        //完成一个后，发布进度消息
                        publishProgress(id, getResult);
                    } else {
                        // Reads a payload embedded in the file's tags. Element 1 is a JSON object
                        // carrying musicId, artist and albumPic.
                        Object[] data = AudioTagCodec.readTagPayload(localMusicInfo.getFilePath());
                        if (isStop()) {
                            return isPaused() ? GET_PAUSE : GET_CANCEL;
                        }
                        if (data != null) {
                            JSONObject object = (JSONObject) data[1];

                            Long musicId = object.getLong("musicId");
                            // artist is an array of arrays, and the id is index 1 of its first
                            // entry, or 0 when the array is empty; for example [[x, 42]] gives 42.
                            Long artistId = (object.getJSONArray("artist").length() > 0) ? object.getJSONArray("artist").getJSONArray(0).getLong(1) : 0;
                            String albumPicUrl = object.getString("albumPic");

                            NeteaseMusicUtils.logDebug(TAG, ">>>>>:metaJob");
                            long getResult = getImageAndLyricInner(albumPicUrl, artistId, musicId);
                            if (isStop()) {
                                return isPaused() ? GET_PAUSE : GET_CANCEL;
                            }

                            //完成一个后，发布进度消息
                            MusicInfo tagMusicInfo = MusicInfo.buildMusicInfoByJsonMeta(object);
                            if (mode == MODE_SINGLE) {
                                // curMusicInfo is set from the tag only in single mode, where
                                // realOnPostExecute hands it to the listener.
                                curMusicInfo = tagMusicInfo;
                            }
                            // The tag's song is written as both match ids only when one of them is
                            // still 0; otherwise the row is just unlocked.
                            if (localMusicInfo.getMatchId() == 0 || localMusicInfo.getRealMatchId() == 0) {
                                LocalMusicRepository.getInstance().setSongDetailAndUnlock(id, tagMusicInfo.getId(), tagMusicInfo.getId(), tagMusicInfo);
                            } else {
                                LocalMusicRepository.getInstance().unlockLocalMusic(id);
                            }
                            publishProgress(id, getResult);
                        } else {
                            //进行指纹识别
                            if (identifyJob(localMusicInfo.getFilePath(), localMusicInfo)) {
                                if (curMusicInfo != null) {
                                    NeteaseMusicUtils.logDebug(TAG, ">>>>>:identifyJob"
                                            + curMusicInfo.getMusicName() + ", " + curMusicInfo.getId());
                                    LocalMusicRepository.getInstance().setSongDetailAndUnlock(id, curMusicInfo.getId(), curMusicInfo.getId(), curMusicInfo);
                                    long getResult = getImageAndLyricInner(curMusicInfo.getAlbum().getImage(),
                                            curMusicInfo.getArtists().get(0).getId(), curMusicInfo.getId());
                                    if (isStop()) {
                                        return isPaused() ? GET_PAUSE : GET_CANCEL;
                                    }
                                    //完成一个后，发布进度消息
                                    publishProgress(id, getResult);
                                    // Total mode clears the match before the next song. Single
                                    // mode keeps it for realOnPostExecute.
                                    if (mode != MODE_SINGLE) {
                                        curMusicInfo = null;
                                    }
                                    continue;

                                }
                            }
                            // Reached when detection fails or finds no match. The catch below then
                            // reports GET_FAIL for this id but does not record the exception as
                            // error.
                            throw new ForbiddenException("");
                        }
                    }
                } catch (Throwable e) {
                    // In single mode, unexpected throwables are stored in error;
                    // ForbiddenException only marks a failed match and is left out. Unless the
                    // task was stopped, the id is then reported as failed and the loop moves on to
                    // the next id.
                    if (mode == MODE_SINGLE && !(e instanceof ForbiddenException)) {
                        error = e;
                    }
                    NeteaseMusicUtils.logDebug(TAG, ">>>>>:excepetion ");
                    e.printStackTrace();
                    if (isStop()) {
                        return isPaused() ? GET_PAUSE : GET_CANCEL;
                    } else {
                        //exception/这个情况下，失败
                        publishProgress(id, GET_FAIL);
                    }
                }
            }
        } catch (Throwable e) {
            // A throwable escaping the per-song handling ends the whole task with GET_CANCEL.
            if (mode == MODE_SINGLE && !(e instanceof ForbiddenException)) {
                error = e;
            }
            e.printStackTrace();
            result = GET_CANCEL;
        }
        NeteaseMusicUtils.logDebug(TAG, ">>>>: result" + result);
        return result;
    }

    public long getCurGettingId() {
        return curGettingId;
    }

    @Override
    protected void realOnPostExecute(Long result) {
        // Total mode reacts only to completion or pause; other results give no listener call here.
        // Single mode always reports singleResult, which is 0 (GET_WAIT) if no progress arrived,
        // along with curMusicInfo.
        if (mode == MODE_TOTAL) {
            if (result == GET_COMPLETE) {
                getLITaskListener.completeGetLIUpgrade();
            } else if (result == GET_PAUSE) {
                getLITaskListener.pauseGetLIUpgrade();
            }
        } else if (mode == MODE_SINGLE) {
            getLITaskListener.singleGetLIComplete(singleResult, curMusicInfo);
        }
    }

    @Override
    protected void realOnProgressUpdate(Long... values) {
        super.realOnProgressUpdate(values);
        // values are (id, result). Updates that arrive after a pause or cancel are dropped.
        if (!isStop()) {
            if (mode == MODE_TOTAL) {
                getLITaskListener.updateGetLIProcess(values[0], values[1]);
            } else if (mode == MODE_SINGLE) {
                singleResult = values[1];
            }
        }
    }

    @Override
    protected void realOnCancelled() {
        super.realOnCancelled();
        getLITaskListener.cancelGetLIUpgrade();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With a null or empty id list the task is cancelled, and preGetLIUpgrade is never called.
        if (localMusicIds == null || localMusicIds.isEmpty()) {
            cancel(true);
            return;
        }
        getLITaskListener.preGetLIUpgrade();
    }

    @Override
    protected void onError(Throwable error) {
        super.onError(error);
        // Each mode reports failure through its own listener call; single mode passes GET_FAIL
        // with no match.
        if (mode == MODE_TOTAL) {
            getLITaskListener.failureGetLIUpgrade();
        } else if (mode == MODE_SINGLE) {
            getLITaskListener.singleGetLIComplete(GET_FAIL, null);
        }
    }

    public MusicInfo getMatchMusicInfo() {
        return curMusicInfo;
    }

    /**
     * 下载匹配文件<br>
     *
     * @return 1代表成功，-1代表取消或失败，-2代表歌词失败，-3代表图片失败
     */
    private long getImageAndLyricInner(String albumPicUrl, long artistId, long musicId) {
        // Image first, then lyric. Both succeeding gives GET_SUCCESS, image only gives
        // GET_LYRIC_FAIL, lyric only gives GET_IMAGE_FAIL, and neither gives GET_FAIL.
        if (isStop()) {
            return GET_CANCEL;
        }
        boolean isImageSuccess = getImage(albumPicUrl, artistId);
        if (isStop()) {
           // A stop after a successful image skips the lyric and reports GET_LYRIC_FAIL; a stop
           // after a failed image reports GET_CANCEL.
           return isImageSuccess ? GET_LYRIC_FAIL : GET_CANCEL;
        }
        boolean isLyricSuccess = getLyric(musicId);
        if (isImageSuccess & isLyricSuccess) {
            return GET_SUCCESS;
        } else if (isImageSuccess) {
            return GET_LYRIC_FAIL;
        } else if (isLyricSuccess) {
            return GET_IMAGE_FAIL;
        } else {
            return GET_FAIL;
        }
    }

    private boolean getImage(String albumPicUrl, long artistId) {
        // The album picture is saved under its hashed URL path. The artist picture is fetched only
        // if that download succeeded and the task was not stopped, so true means both downloads
        // succeeded.
        if (ImageLoadUtils.downloadImage2(albumPicUrl, new File(ImageUrlUtils.getHashedImagePath(albumPicUrl)))) {
            if (isStop()) {
                return false;
            } else {
                return ImageLoadUtils.downloadImage2(ImageUrlUtils.createArtistPicUrl(artistId), new File(
                        ImageUrlUtils.getIdImagePath(artistId)));
            }
        }
        return false;
    }

    public boolean getLyric(long musicId) {
        return LyricManager.ensureLyricSync(musicId, false, false);
    }

    /**
     * Creates a detector for the file and clears curMusicInfo. detect() then fingerprints the file
     * and calls the sender below, which matches on the file's stored singer, album and song names.
     * The return value is detect()'s, which is why the caller also checks curMusicInfo.
     */
    private boolean identifyJob(final String filePath, final LocalMusicInfo musicInfo) {
        musicFileMatcher = FingerprintDetectorFactory.create(filePath);
        curMusicInfo = null;
        final String albumName = musicInfo.getAlbumName();
        final String musicName = musicInfo.getMusicName();
        final String singerName = musicInfo.getSingerName();
        musicFileMatcher.setCallback(new FingerprintHolder.FingerprintSender() {
            @Override
            public boolean sendFingerprintToServer(Object... fps) {
                int retryCount = 0;
                //这里三次同步识别机会
                while (!isStop() && retryCount < IDENTIFY_RETRY_TIMES_LIMIT) {
                    String uri = "picMatch";
                    curMusicInfo = musicFileMatcher.match(singerName, albumName, musicName, uri, fps);
                    if (curMusicInfo == null) {
                        retryCount++;
                        continue;
                    } else {
                        retryCount = IDENTIFY_RETRY_TIMES_LIMIT;
                    }
                }
                return curMusicInfo != null;
            }
        });
        return musicFileMatcher.detect();
    }

    /**
     * Pause counts as a stop, so every check point exits the same way and the pause flag picks the
     * code.
     */
    private boolean isStop() {
        return isCancelled() || isPaused();
    }

    public void setCurMusicInfo(MusicInfo curMusicInfo) {
        this.curMusicInfo = curMusicInfo;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void setCurGettingId(long curGettingId) {
        this.curGettingId = curGettingId;
    }

    public boolean isPaused() {
        return isPaused;
    }
}
