/*
 * Defines the app's storage directories and file suffixes under the work and storage roots, and
 * creates all the directories when the class is first loaded. getOrCreateFile builds a path inside
 * any directory, creating that directory first.
 */
package com.netease.cloudmusic.lyric.storage;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.R;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.utils.CryptoUtil;

import java.io.File;

public class StoragePaths {
    private static String rootDir = AppPaths.WORK_ROOT;

    public static String coverSuffix = ".cover";
    private static String pcmSuffix = ".pcm";
    private static String tempDownloadSuffix = ".tempdownload";
    private static String songSuffix = ".song";
    public static String blurSuffix = ".blur";
    public static String videoDir = rootDir + File.separator + "video";
    public static String filterDir = rootDir + File.separator + "filter";

    public static String effectDir = rootDir + File.separator + "effect";
    public static String song570Dir = rootDir + File.separator + "song570";
    public static String imageDir = rootDir + File.separator + "image";

    public static String videoFrameDir = rootDir + File.separator + "videoframe";
    public static String thumbnailDir = rootDir + File.separator + "thumbnail";

    public static String defaultDir =
            AppPaths.STORAGE_ROOT + File.separator + NeteaseMusicApplication.getInstance()
                    .getResources().getString(R.string.app_name_simple);

    static {
        // Runs once on class load, so the first access to any field ensures every listed directory
        // exists.
        CryptoUtil.makeDirs(rootDir);
        CryptoUtil.makeDirs(videoDir);
        CryptoUtil.makeDirs(filterDir);
        CryptoUtil.makeDirs(effectDir);
        CryptoUtil.makeDirs(song570Dir);
        CryptoUtil.makeDirs(imageDir);
        CryptoUtil.makeDirs(videoFrameDir);
        CryptoUtil.makeDirs(thumbnailDir);
        CryptoUtil.makeDirs(defaultDir);
    }

    /**
     * Only the directory is created, not the file itself. The suffix is appended as given, e.g.
     * (dir, "a", songSuffix) gives dir/a.song.
     */
    public static File getOrCreateFile(String dir, String name, String suffix) {
        CryptoUtil.makeDirs(dir);
        return new File(dir + File.separator + name + suffix);
    }

}
