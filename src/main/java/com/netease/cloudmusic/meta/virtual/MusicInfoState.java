/*
 * Tracks a song id together with a download file state code and the path of the downloaded file.
 * The factories choose the state from the path when no state is given, and hasLocalFile combines
 * the state with a disk check to decide whether a usable local copy exists.
 */
package com.netease.cloudmusic.meta.virtual;

import android.text.TextUtils;

import com.netease.cloudmusic.utils.PlayStateUtils;

import java.io.File;
import java.io.Serializable;

public class MusicInfoState implements Serializable {

    private static final long serialVersionUID = 2007665164366321436L;
    /**
     * 歌曲id
     */
    private long id;
    /**
     * 下载资源状态
     */
    private int fileState = -1;
    /**
     * 下载以后文件的路径
     */
    private String filePath;

    public static MusicInfoState createMusicInfoSate(long musicId) {
        // An empty path makes the state -1.
        return createMusicInfoSate(musicId, "");
    }

    public static MusicInfoState createMusicInfoSate(long musicId, int downloadState) {
        return createMusicInfoSate(musicId, downloadState, "");
    }

    public static MusicInfoState createMusicInfoSate(long musicId, String filePath) {
        // A non-empty path is taken as state 2, which isDownloadedState counts as downloaded; a
        // null or empty path gives -1.
        return new MusicInfoState(musicId, TextUtils.isEmpty(filePath) ? -1 : 2, filePath);
    }

    public static MusicInfoState createMusicInfoSate(long musicId, int downloadState, String filePath) {
        return new MusicInfoState(musicId, downloadState, filePath);
    }

    private MusicInfoState(long musicId, int downloadState, String filePath) {
        this.id = musicId;
        this.fileState = downloadState;
        this.filePath = filePath;
    }


    public String getFilePath() {
        return filePath;
    }

    public int getFileState() {
        return fileState;
    }


    public long getId() {
        return id;
    }

    public boolean hasLocalFile() {
        // A non-empty path is required. After that, a state that PlayStateUtils treats as cached
        // is enough, and the disk is checked only when the state is not cached.
        return !TextUtils.isEmpty(filePath) &&
                (PlayStateUtils.isCachedState(fileState) || isFileExist());
    }

    public boolean isFileExist() {
        // Touches the file system on every call; the result is not stored.
        return filePath != null && new File(filePath).exists();
    }

    public boolean isMatchCompleteState() {
        return isDownloadedState(fileState);
    }

    public static boolean isDownloadedState(int fs) {
        // States 2 and 8 count as downloaded; any other value, including -1, does not.
        return fs == 2
                || fs == 8;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileState(int state) {
        this.fileState = state;
        // Setting -1 also clears the path to an empty string; any other state keeps the current
        // path.
        switch (fileState) {
            case -1:
                setFilePath("");
                break;
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "MusicInfoState{" +
                "id=" + id +
                "fileState=" + fileState +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
