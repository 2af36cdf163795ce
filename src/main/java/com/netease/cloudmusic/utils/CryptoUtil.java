package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.common.AppPaths;

import java.io.File;

/**
 * File helpers of the local music store. A path is stored in its short form: a file inside the
 * music directory by its name relative to it (MusicConfig.getMusicFilePath turns it back), any
 * other file by its full path.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static String encryptPath(String path) {
        String prefix = AppPaths.musicDir + File.separator;
        if (path != null && AppPaths.musicDir != null && path.startsWith(prefix)) {
            return path.substring(prefix.length());
        }
        return path;
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /** Creates the directory and its parents when missing. */
    public static boolean makeDirs(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }
}
