/*
 * Represents a song file on the device, built on MusicInfo with path, bitrate, download and upload
 * data, and a link to an online song through matchId. The inherited localState object carries its
 * own file path and a numeric file state. The constructor, setters and readObject keep that path
 * and state in step with the filePath field. The quality checks (isHQ, isRealSQ, hasSQ) use the
 * stored bitrate, and several id lookups switch between the song's own id and matchId.
 */
package com.netease.cloudmusic.meta.virtual;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.module.transfer.upload.music.UploadMusicObject;
import com.netease.cloudmusic.module.vipprivilege.MusicEncryptUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

public class LocalMusicInfo extends MusicInfo {

    /**
     * Sentinel matchId: canSubLocal rejects it, and getFilterMusicId returns it unchanged instead
     * of the parent's value.
     */
    public static final long LOCAL_EXTERNAL_OPEN_MATCH_ID = -9223372036854773790L;

    private static final long serialVersionUID = -7568509358329446851L;
    private int bitrate;
    @Nullable
    private MusicExtraProps extraProps;
    private long fMusicId;
    private int failReason;
    private String fileName;
    private String innerAlbumImage;
    private boolean isDownloaded;
    private boolean isRestoredByUser;  //这个歌是不是被还原了
    private long lastModifyTime;
    private UploadMusicObject mUploadMusicObject;
    private long matchId;
    private String md5;
    @Nullable
    private String originInfoText;
    private long realMatchId;
    private String filePath;
    private int state;
    private long time;


    public LocalMusicInfo() {
    }

    public LocalMusicInfo(MusicInfo musicInfo, String filePath) {
        this.filePath = filePath;
        setMatchId(musicInfo.getId());
        if (!StringUtils.isBlank(filePath)) {
            // Bitrate is the file's bytes times 8, divided by duration, truncated to int, then
            // multiplied by 1000. A 4,000,000-byte file with duration 200000 gives 160, then
            // 160000. This is skipped for a blank path, which leaves bitrate at 0.
            setBitrate((int) ((((double) new File(filePath).length()) * 8.0d) / ((double) musicInfo.getDuration())) * 1000);
        }
        copyMusicInfo(musicInfo, this, false);
        // File state 8 is used when the song has a library id above 0, otherwise 7. The
        // setLocalState override below then copies filePath back from that state.
        setLocalState(MusicInfoState.createMusicInfoSate(musicInfo.getMusicLibraryId(), musicInfo.getMusicLibraryId() > 0 ? 8 : 7, filePath));
    }

    private boolean canSubLocal() {
        // The sentinel match id never qualifies. Otherwise a negative id is enough, and a
        // non-negative id needs a path to a file that exists.
        return getMatchId() != LOCAL_EXTERNAL_OPEN_MATCH_ID && (getId() < 0 || (getFilePath() != null && new File(getFilePath()).exists()));
    }

    /**
     * Runs during Java deserialization. A missing localState is rebuilt from realMatchId and
     * filePath. An existing one whose path is null or differs from filePath is pointed at filePath
     * and the library id, then given state -1 for an empty path, 7 for a negative matchId, else 2
     * if downloaded or 8.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        if (localState == null) {
            IotLogger.recordDebug("LocalMusicInfo1", "localState:" + localState);
            localState = MusicInfoState.createMusicInfoSate(this.realMatchId, this.filePath);
        } else {
            if (localState.getFilePath() == null || !localState.getFilePath().equals(this.filePath)) {
                localState.setId(getMusicLibraryId());
                localState.setFilePath(filePath);
                IotLogger.recordDebug("LocalMusicInfo1", (new StringBuilder()).append("localState:").append(localState).append("， filePath:").append(filePath).append(", matchId：").append(matchId).append("，isDownloaded：").append(isDownloaded).toString());
                if (TextUtils.isEmpty(this.filePath))
                    localState.setFileState(-1);
                else if (matchId < 0)
                    localState.setFileState(7);
                else
                    localState.setFileState(isDownloaded ? 2 : 8);

            }
        }
    }

    @Override
    public boolean canPlayMusicLocal() {
        // Passing null selects the branch that checks the localState file path for an encrypted
        // file.
        return !isOutOfDateEncrptyDldMusic((MusicInfoState)null);
    }

    @Override
    public boolean canRealUpgradeMusic(int targetLevel) {
        // A song with no positive matchId always reports true without asking the parent.
        return matchId > 0 ? super.canRealUpgradeMusic(targetLevel) : true;
    }

    @Override
    public boolean canSub() {
        return super.canSub() || canSubLocal();
    }

    public int getBitrate() {
        return this.bitrate;
    }

    @Nullable
    public MusicExtraProps getExtraProps() {
        return this.extraProps;
    }

    public int getFailReason() {
        return this.failReason;
    }

    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public long getFilterMusicId() {
        long matchId = getMatchId();
        if (matchId == LOCAL_EXTERNAL_OPEN_MATCH_ID) {
            return matchId;
        }
        return super.getFilterMusicId();
    }

    public String getInnerAlbumImage() {
        return this.innerAlbumImage;
    }

    public long getLastModifyTime() {
        return this.lastModifyTime;
    }

    @Override
    public String getLocalAlbumCoverUrl() {
        return getInnerAlbumImage();
    }

    public long getMatchId() {
        return this.matchId;
    }

    /**
     * 区别于getFilterMusicId()
     */
    @Override
    public long getMatchedMusicId() {
        // For example, a local-only song with id -5 and matchId 123 returns 123, while a song with
        // id 456 returns 456.
        return getId() < 0 ? getMatchId() : getId();
    }

    public String getMd5() {
        return this.md5;
    }

    /**
     * 优先使用 originInfoText，为空时退回父类的实现
     */
    @Override
    @NonNull
    public String getOriginArtistInfoText() {
        // Text that is only whitespace also falls back to the parent.
        if (this.originInfoText == null || TextUtils.isEmpty(this.originInfoText.trim())) {
            return super.getOriginArtistInfoText();
        }
        return this.originInfoText;
    }

    public long getRealMatchId() {
        return this.realMatchId;
    }

    public int getState() {
        return this.state;
    }

    public long getTime() {
        return this.time;
    }

    public UploadMusicObject getUploadMusicObject() {
        return this.mUploadMusicObject;
    }

    /**
     * The annotation fixes the fastjson key as "fMusicId" for both reading and writing.
     */
    @JSONField(name = "fMusicId")
    public long getfMusicId() {
        return this.fMusicId;
    }

    @Override
    public boolean hasSQ() {
        return super.hasSQ() || isRealSQ();
    }

    public boolean isDownloaded() {
        return this.isDownloaded;
    }

    public boolean isFileExist() {
        if (this.filePath == null) {
            return false;
        }
        return new File(this.filePath).exists();
    }

    /**
     * Kept out of fastjson output. Files ending in .aac, .m4a or .mp4 (any case) need a bitrate of
     * at least 250000, and any other file needs at least 300000, so 280000 counts as HQ for .m4a
     * but not for .mp3.
     */
    @JSONField(serialize = false)
    public boolean isHQ() {
        boolean result;
        if (getFilePath().toLowerCase().endsWith(".aac") || getFilePath().toLowerCase().endsWith(".m4a") || getFilePath().toLowerCase().endsWith(".mp4")) {
            if (this.bitrate < 250000) {
                result = false;
            } else {
                result = true;
            }
        } else if (this.bitrate < 300000) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public boolean isOutOfDateEncrptyDldMusic(MusicInfoState musicState) {
        return musicState == null ?
                MusicEncryptUtils.isEncryptedUnvipFile(this, localState.getFilePath()) :
                super.isOutOfDateEncrptyDldMusic(musicState);
    }

    @Override
    public boolean isRealSQ() {
        // Strictly above 400000, so 400000 itself is not SQ.
        return this.bitrate > 400000;
    }

    public boolean isRestoredByUser() {
        return this.isRestoredByUser;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Also updates localState: 2 when downloaded, otherwise 8 or 7 by library id, as in the
     * constructor.
     */
    public void setDownloaded(boolean downloaded) {
        this.isDownloaded = downloaded;
        if (isDownloaded) {
            localState.setFileState(2);
        } else {
            localState.setFileState(getMusicLibraryId() > 0 ? 8 : 7);
        }
    }

    public void setExtraProps(MusicExtraProps musicExtraProps) {
        this.extraProps = musicExtraProps;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Writes the path to both this field and localState so the two stay equal.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        this.localState.setFilePath(filePath);
    }

    public void setInnerAlbumImage(String innerAlbumImage) {
        this.innerAlbumImage = innerAlbumImage;
    }

    public void setIsRestoredByUser(boolean isRestoredByUser) {
        this.isRestoredByUser = isRestoredByUser;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    @Override
    public void setLocalState(@NonNull MusicInfoState musicInfoState) {
        super.setLocalState(musicInfoState);
        // A null state sets filePath to the empty string.
        this.filePath = musicInfoState != null ? musicInfoState.getFilePath() : "";
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    @Override
    public boolean setMatchedMusicId(long musicId) {
        setMatchId(musicId);
        return true;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Takes the text after the last separator up to the last dot, so "/music/song.mp3" gives
     * "song". A dot at the start of the name, or only in a folder name, keeps the whole name:
     * "/a.b/file" gives "file" and "/x/.mix" gives ".mix".
     */
    public void setMusicNameWithFileName() {
        int nameEnd;
        if (getFilePath() != null) {
            int nameStart = getFilePath().lastIndexOf(File.separator) + 1;
            int extensionIndex = getFilePath().lastIndexOf(".");
            if (extensionIndex > nameStart && extensionIndex != -1) {
                nameEnd = extensionIndex;
            } else {
                nameEnd = getFilePath().length();
            }
            setMusicName(getFilePath().substring(nameStart, nameEnd));
        }
    }

    public void setOriginInfoText(@Nullable String originInfoText) {
        this.originInfoText = originInfoText;
    }

    public void setRealMatchId(long realMatchId) {
        this.realMatchId = realMatchId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUploadMusicObject(UploadMusicObject uploadMusicObject) {
        this.mUploadMusicObject = uploadMusicObject;
    }

    @JSONField(name = "fMusicId")
    public void setfMusicId(long fMusicId) {
        this.fMusicId = fMusicId;
    }

    public boolean showModifiedTips() {
        // False when extraProps is null or when its flag is 0 or less.
        return this.extraProps != null && this.extraProps.getFlag() > 0;
    }
}
