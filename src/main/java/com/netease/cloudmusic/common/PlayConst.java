/*
 * Builds and holds the app's storage layout and a few process-wide settings. The static
 * initialisers run at class load and need ApplicationWrapper's instance already available. They
 * derive broadcast action names from the package name, read the cache limit from resources, swap
 * in the channel-based directory name, and install the default audio-focus and scan whitelist
 * settings. initDirectories then fills the PlayPaths fields from one root directory, building each
 * child path from an earlier one, and can create the directories through createDirectories.
 */
package com.netease.cloudmusic.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.cloudmusic.utils.ChannelUtil;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.FlagStore;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlayConst {
    public static String appDirName = "acme";
    public static String listSeparator = ",";
    public static String lineSeparator = "\n";
    public static String urlScheme = "://";
    public static String assistantName = "orpheus-cortana";
    public static int scanDepth = 3;
    /**
     * Prefixing the package name makes each action specific to this build. For example, a package
     * "a.b" gives "a.bACTION_SHARE_RESULT".
     */
    public static final String shareResultAction = ApplicationWrapper.getInstance().getPackageName() + "ACTION_SHARE_RESULT";
    public static final String shareTransferResultAction = ApplicationWrapper.getInstance().getPackageName() + "ACTION_SHARE_RESULT_SHARE_TRANSFER";
    public static final String platformLoginResultAction = ApplicationWrapper.getInstance().getPackageName() + "ACTION_PLATFORM_LOGIN_RESULT";
    /**
     * Read once at class load, so a different resource value only takes effect in a new process.
     */
    public static final int cacheLimit = ApplicationWrapper.getInstance().getResources().getInteger(DimenRes2.playCacheLimit);
    private static Set<String> scanWhitePaths;
    public static Map<String, Integer> ignoreAudioFocusConfig;

    static {
        // Runs after the field initialisers, so the literal default above is what ChannelUtil
        // falls back to.
        appDirName = ChannelUtil.getChannelOrDefault(ApplicationWrapper.getInstance(), appDirName);
        // 默认不再获取焦点的应用配置
        Map<String, Integer> ignoreAudioFocus = new HashMap<>();
        ignoreAudioFocus.put("com.kugou.android",6040);
        ignoreAudioFocus.put("com.yibasan.lizhifm", Integer.MAX_VALUE);
        // setIgnoreAudioFocusConfig copies this map, so the local map is not kept.
        setIgnoreAudioFocusConfig(ignoreAudioFocus);
        // 默认白名单配置
        setScanWhitePaths(Arrays.asList("qqmusic/offline"), false);
    }

    /**
     * The Context is used only for the package name in the fallback path and for string resources.
     * With isCreate false, the paths are only assigned and are not created on disk.
     */
    public static void initDirectories(Context context, boolean isCreate) {
        File path = ApplicationWrapper.getInstance().getExternalFilesDir(null);
        if (path != null) {
            // getExternalFilesDir returns null when shared storage is unavailable, which selects
            // the hand-built path below.
            PlayPaths.rootDir = PlayConst.resolveDownloadDirectory(path.getPath());
        } else {
            //noinspection ConstantConditions
            PlayPaths.rootDir = Environment.getExternalStorageDirectory()
                    + File.separator + "Android/data/"
                    + context.getPackageName() + "/files"
                    + File.separator + "acme" + File.separator + "play";
        }
        // Assignment order matters: cacheDir, downloadDir and adDir must be set before the paths
        // derived from them, or those paths would begin with "null".
        PlayPaths.cacheDir = PlayConst.cacheDirectory(PlayPaths.rootDir);
        PlayPaths.newApkDir = PlayPaths.cacheDir + File.separator + "NewApk";
        PlayPaths.certificationDir = PlayPaths.cacheDir + File.separator + "Certification";
        PlayPaths.shareDir = PlayPaths.cacheDir + File.separator + "Share";
        PlayPaths.downloadDir = PlayPaths.rootDir + File.separator + "Download";
        PlayPaths.stickerDir = PlayPaths.downloadDir + File.separator + "Sticker";
        PlayPaths.lyricDir = PlayPaths.cacheDir + File.separator + "Lyric";
        PlayPaths.imageDir = PlayPaths.cacheDir + File.separator + "Image";
        // The flag only decides which string resource names the look directory under the root.
        if (FlagStore.isFlagClear()) {
            PlayPaths.lookDir = PlayPaths.rootDir + File.separator
                + context.getResources().getText(ErrorStrings.lookDirName);
        } else {
            PlayPaths.lookDir = PlayPaths.rootDir + File.separator
                + context.getResources().getText(ErrorStrings.alternateLookDirName);
        }

        // 使用初始的Music目录
        if (CommonPreferenceUtils.getDefaultPreferences().getString("musicDownloadDirectory", null) == null) {
            // The music directory is Music under the root here. Under a saved path,
            // getMusicDownloadDirectory first resolves that path before Music is appended.
            PlayPaths.musicDir = PlayConst.musicDirectory(PlayPaths.rootDir);
        }
        // 使用用户自定义Music目录
        else {
            PlayPaths.musicDir = PlayConst.musicDirectory(PlayConst.getMusicDownloadDirectory());
        }

        PlayPaths.stacktraceDir = PlayPaths.rootDir + File.separator + "Stacktrace";
        // These two live in internal app storage rather than under the external root.
        PlayPaths.playStatisticDir = ApplicationWrapper.getInstance().getFilesDir() + File.separator + "PlayStatistic";
        PlayPaths.playStatisticV2Dir = ApplicationWrapper.getInstance().getFilesDir() + File.separator + "PlayStatisticV2";
        PlayPaths.cropDir = PlayPaths.cacheDir + File.separator + "crop";
        PlayPaths.adDir = PlayPaths.rootDir + File.separator + "Ad";
        PlayPaths.adImageDir = PlayPaths.adDir + File.separator + "Image";
        PlayPaths.adVideoDir = PlayPaths.adDir + File.separator + "Video";
        PlayPaths.storageDir = PlayPaths.rootDir + File.separator + "Storage";
        PlayPaths.recordDir = PlayPaths.cacheDir + File.separator + "Record" + File.separator;
        PlayPaths.dynamicDir = PlayPaths.cacheDir + File.separator + "Dynamic";
        // Derived from shared external storage rather than rootDir, so it can differ from lookDir
        // even though both use a look directory name resource.
        PlayPaths.lookRootDir = buildLookPath(context);
        PlayPaths.backgroundVideoDir = PlayPaths.cacheDir + File.separator + "BackgroundVideo";
        if (isCreate) {
            createDirectories();
        }
    }

    /**
     * Returns rootDir unchanged only when, on API 19 or later, it equals the second entry of
     * getExternalFilesDirs(DIRECTORY_DOCUMENTS), the secondary storage volume. Every other case
     * appends two fixed segments. Example: "/x/files" with no second volume gives
     * "/x/files/…/play".
     */
    public static String resolveDownloadDirectory(String rootDir) {
        String defaultPath = rootDir + File.separator + "acme" + File.separator + "play";
        if (Build.VERSION.SDK_INT >= 19) {
            File[] files = ApplicationWrapper.getInstance().getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS);
            if (files != null) {
                if (files.length > 1) {
                    File file = files[1];
                    if (file != null) {
                        // Both sides get a trailing separator before the compare, so the paths
                        // must match character for character.
                        if ((rootDir + File.separator).equals(file.getAbsolutePath() + File.separator)) {
                            return rootDir;
                        }
                    }
                }
            }

        }
        return defaultPath;
    }

    /**
     * initDirectories calls this only after checking that the preference is set.
     */
    public static String getMusicDownloadDirectory() {
        return resolveDownloadDirectory(CommonPreferenceUtils.getDefaultPreferences().getString("musicDownloadDirectory", null));
    }

    public static String cacheDirectory(String base) {
        return base + File.separator + "Cache";
    }

    public static String musicDirectory(String base) {
        return base + File.separator + "Music";
    }

    /**
     * Meant to run after initDirectories. Null or empty entries, such as paths not yet assigned,
     * are skipped instead of being passed to mkdirs.
     */
    public static void createDirectories() {
        String[] paths = {PlayPaths.cacheDir, PlayPaths.imageDir, PlayPaths.tempDir, PlayPaths.newApkDir,
            PlayPaths.musicDir, PlayPaths.stacktraceDir, PlayPaths.playStatisticDir, PlayPaths.playStatisticV2Dir, PlayPaths.uploadDir,
            PlayPaths.albumDir, PlayPaths.artistDir, PlayPaths.avatarDir, PlayPaths.offlineDir, PlayPaths.playlistDir,
            PlayPaths.videoCacheDir, PlayPaths.videoDir, PlayPaths.splashDir, PlayPaths.skinDir,
            PlayPaths.lookDir,
            PlayPaths.logDir, PlayPaths.crashDir, PlayPaths.traceDir, PlayPaths.networkLogDir, PlayPaths.playerLogDir,
            PlayPaths.eventLogDir, PlayPaths.debugLogDir, PlayPaths.lyricDir, PlayPaths.translatedLyricDir, PlayPaths.fontDir,
            PlayPaths.animationDir, PlayPaths.resourceDir, PlayPaths.patchDir, PlayPaths.pluginDir, PlayPaths.cropDir,
            PlayPaths.certificationDir, PlayPaths.shareDir, PlayPaths.lookRootDir, PlayPaths.adImageDir,
            PlayPaths.adVideoDir,
          PlayPaths.adDir, PlayPaths.storageDir, PlayPaths.recordDir, PlayPaths.dynamicDir, PlayPaths.backgroundVideoDir};
        for (String dirPath : paths) {
            if (!TextUtils.isEmpty(dirPath)) {
                FileUtils2.mkdirs(dirPath);
            }
        }
    }

    /**
     * Example: a storage root "/s" normally resolves to "/s/…/play". Cutting at the last "/"
     * leaves "/s/…", and then "look" and the lookDirName string are appended.
     */
    private static String buildLookPath(Context context) {
        String externalFilesDir = resolveDownloadDirectory(Environment.getExternalStorageDirectory().getPath());
        String subDir = externalFilesDir.substring(0, externalFilesDir.lastIndexOf("/")) + File.separator + "look";
        return subDir + File.separator + context.getResources().getText(ErrorStrings.lookDirName);
    }

    public static void setIgnoreAudioFocusConfig(Map<String, Integer> configMap){
        // Copies the argument, so later changes to the caller's map do not affect the stored
        // config. The debug log lists the keys, then the values.
        ignoreAudioFocusConfig = new HashMap<>(configMap);
        IotLogger.debug("AcmePlayConst","ignoreAudioFocusChangeConfig:"
                + StringUtils.joinCollection(ignoreAudioFocusConfig.keySet(), ",")
                + "|" + StringUtils.joinCollection(ignoreAudioFocusConfig.values(), ","));
    }

    /**
     * 配置匹配白名单时的paths
     * @param paths 配置的外部paths路径
     * @param update 是否更新preferences
     */
    public static void setScanWhitePaths(Collection<String> paths, boolean update) {
        // The set is cleared and refilled rather than merged, so each call replaces the whole
        // whitelist, and duplicate entries collapse.
        if (scanWhitePaths == null) {
            scanWhitePaths = new HashSet<>();
        } else {
            scanWhitePaths.clear();
        }
        for (String str : paths) {
            // Example: "a/b" becomes the external storage root plus "/a/b/", ending in a
            // separator.
            scanWhitePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + str + File.separator);
        }
        if (update){
            // commit writes synchronously on the calling thread. Entries are joined with the
            // literal separator string shown.
            CommonPreferenceUtils.getDefaultPreferences().edit().putString("scanWhitePaths", StringUtils.joinCollection(scanWhitePaths, "\tcloudmusic#^%")).commit();
        }
        IotLogger.debug("AcmePlayConst","scanWhitePaths:"
                + StringUtils.joinCollection(scanWhitePaths, ","));
    }
}
