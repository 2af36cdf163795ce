package com.netease.cloudmusic.module.transfer.download;

import android.text.TextUtils;

import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.File;

/**
 * Builds paths for download temp files and level directories: level 1 (songs) lies in the music
 * download folder, level 2 (programs) in the dj folder, every other level in the MV folder.
 */
public class DownloadPaths {
    public static String getTempFilePath(String fileName) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(AppPaths.TEMP_DIR)
                .append(File.separator)
                .append(fileName);
        return pathBuilder.toString();
    }

    /**
     * Each retry of a download gets its own temp file, named "<downloadId>-<tryCount>". For
     * example, id 42 on try 3 gives TEMP_DIR/42-3.
     */
    public static String getTaskFilePath(long downloadId, int tryCount) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(AppPaths.TEMP_DIR)
                .append(File.separator)
                .append(downloadId)
                .append("-")
                .append(tryCount);
        return pathBuilder.toString();
    }

    /** A played song's cache file, named by its md5 (or "pcs" + id for a private cloud song). */
    public static String getAudioCachePath(String md5) {
        return AppPaths.musicCacheDir + File.separator + md5;
    }

    /** A played MV's cache file, one per MV and bitrate. */
    public static String getMvCachePath(long mvId, int bitrate) {
        return AppPaths.VIDEO_CACHE_DIR + File.separator + mvId + "_" + bitrate;
    }

    public static String getLevelDirPath(int level, String levelName) {
        StringBuilder pathBuilder = new StringBuilder();
        String path;
        if (level == 1) {
            path = AppPaths.musicDir;
        } else {
            path = level == 2 ? AppPaths.djDir : AppPaths.mvDir;
        }

        pathBuilder.append(path)
                .append(File.separator)
                .append(TextUtils.isEmpty(levelName) ? "not_exist" : levelName);
        return pathBuilder.toString();
    }

    public static String getLevelFilePath(int level, String musicName, String artistName,
                                          String extensionName) {
        String path = NeteaseMusicUtils.buildFileName(musicName, artistName);
        StringBuilder pathBuilder = new StringBuilder();
        String dir;
        if (level == 1) {
            dir = AppPaths.musicDir;
        } else {
            dir = level == 2 ? AppPaths.djDir : AppPaths.mvDir;
        }

        pathBuilder.append(dir)
                .append(File.separator)
                .append(path)
                .append(".")
                .append(extensionName);
        // The built path is passed through adjustFilePath, so the returned path may differ from
        // the concatenation above.
        return NeteaseMusicUtils.adjustFilePath(pathBuilder.toString(), extensionName);
    }
}
