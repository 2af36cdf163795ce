/*
 * Decides whether a song's local file counts as encrypted paid content. It combines flags on the
 * song object with the header that FileUtils2 reads from the file at a given path.
 * isEncryptedMusic and isEncryptedUnvipFile both go through isEncryptedInFile, which needs the pay
 * check and the header check to hold together. isEncryptedUnvipFile also needs the session's music
 * package check to be false. getFitSuffixForMusic swaps a suffix for a fixed one when
 * SongPrivilegeHelper marks the song as a pay or free encrypted song.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IotLogger;

public class MusicEncryptUtils {

    /**
     * A null song passes a null path, so the pay check returns false before any file header is
     * read.
     */
    public static boolean isEncryptedMusic(MusicInfo music) {
        return isEncryptedInFile(music, music != null ? music.getFilePath() : null);
    }

    private static boolean isEncryptedInFile(MusicInfo music, String filePath) {
        return isEncryptedPayMusic(music, filePath) && isEmptyEncryptedFile(filePath);
    }

    public static boolean isEncryptedPayMusic(MusicInfo music, String filePath) {
        // A null song or empty path returns false with no file read. Otherwise the song's
        // download-pay flag alone is enough; failing that, the file header must match a fixed
        // value and the privilege flag must be 0.
        return music != null && !TextUtils.isEmpty(filePath)
                && (music.isEncrptDldPayMusic() || ("".equalsIgnoreCase(FileUtils2.getFileHeader(filePath)) && music.getSp().getFlag() == 0));
    }

    public static boolean isEncryptedCompleteState(MusicInfo musicInfo, MusicInfoState musicInfoState) {
        // The path checked is the one held by the state, not the song's own path, and it is only
        // used when the state matches the complete state.
        return musicInfoState != null && musicInfoState.isMatchCompleteState() && !TextUtils.isEmpty(musicInfoState.getFilePath()) && isEncryptedUnvipFile(musicInfo, musicInfoState.getFilePath());
    }

    public static boolean isEncryptedUnvipFile(MusicInfo musicInfo, String str) {
        return isEncryptedInFile(musicInfo, str) && !SessionManager.getInstance().isWhateverMusicPackage2();
    }

    public static boolean isEmptyEncryptedFile(String str) {
        return "".equalsIgnoreCase(FileUtils2.getFileHeader(str));
    }

    public static boolean isEncryptedFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String header = FileUtils2.getFileHeader(path);
        return "".equalsIgnoreCase(header) || "".equalsIgnoreCase(header);
    }

    public static String getFitSuffixForMusic(String suffix, MusicInfo musicInfo) {
        if (SongPrivilegeHelper.isPayEncryptedSong(musicInfo) || SongPrivilegeHelper.isFreeEncryptedSong(musicInfo)) {
            // Any suffix the caller passed is dropped for encrypted songs; other songs keep it
            // unchanged.
            suffix = "";
        }
        IotLogger.recordDebug("MusicEncryptUtils",(new StringBuilder()).append("getFitSuffixForMusic: ").append(suffix).toString());
        return suffix;
    }
}
