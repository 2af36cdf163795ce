/*
 * Computes the app's directory layout into the static fields of AppPaths, creates those
 * directories on disk, and holds a few shared settings and preference key names. initPaths runs
 * three steps that only build path strings: external cache, internal, then storage. The storage
 * step is rooted at either the app's external files directory or a user-chosen download directory
 * read from preferences. After that, initPaths creates the statistic directories, and creates the
 * download directories only when its flag is true. The path helpers read fields that initPaths
 * sets. A static initializer installs default audio-focus and scan white-list settings, which the
 * two setters later replace wholesale.
 */
package com.netease.cloudmusic;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.iot.resid.IconResIds;
import com.netease.cloudmusic.iot.resid.TextResIds;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MusicConfig {
    /**
     * Replaced as a whole by setIgnoreAudioFocusConfig with a fresh copy, so a reader holding the
     * old map reference does not see later updates.
     */
    public static Map<String, Integer> ignoreAudioFocusConfig;
    /**
     * Every entry is an absolute path under external storage that ends with a separator. Its
     * contents are cleared and refilled on each setScanWhitePaths call.
     */
    private static Set<String> scanWhitePaths;
    /**
     * Evaluated when the class loads, so the ApplicationWrapper instance and its resources must
     * already exist before anything touches MusicConfig.
     */
    public static final int resourceInteger = ApplicationWrapper.getInstance().getResources().getInteger(TextResIds.DEFAULT_TEXT);
    /**
     * Derived from the fully qualified class name, so moving or renaming the class changes the
     * action string that senders and receivers must agree on.
     */
    public static final String itemModifyAction = MusicConfig.class.getName() + ".action.ItemModify";
    /**
     * These three final names are assigned once in the static block below, each combining a fixed
     * prefix with the per-app cache key suffix.
     */
    public static final String mainPageCacheName;
    public static final String friendTrackCacheName;
    public static final String socialSquareCacheName;
    public static String listSeparator;
    public static String lineSeparator;
    public static String orpheusCortanaName;

    /**
     * Not final and set to 3 in the static block, so other code may overwrite it at runtime.
     */
    public static int retryLimit;

    /** How many times the share-lyric hint is shown at most. */
    public static final int shareLrcHintLimit = 3;

    static {
        // Default audio focus config and media scan white list
        Map<String, Integer> ignoreConfig = new HashMap<>();
        ignoreConfig.put("com.kugou.android", 6040);
        ignoreConfig.put("com.yibasan.lizhifm", Integer.MAX_VALUE);
        // Goes through the public setter so the defaults are copied and logged exactly as later
        // updates are.
        setIgnoreAudioFocusConfig(ignoreConfig);
        // forceUpdate is false, so the default white list is kept only in memory and is not
        // written to preferences. The single relative entry is expanded to an absolute path with a
        // trailing separator.
        setScanWhitePaths(Arrays.asList("qqmusic/offline"), false);
        mainPageCacheName = "main_page_content_cache_" + NeteaseMusicUtils.getCacheKeySuffix(ApplicationWrapper.getInstance());
        // Unlike the main-page name, this prefix has no underscore before the suffix. The exact
        // text must stay unchanged, or previously stored caches will not be found under the new
        // name.
        friendTrackCacheName = "friend_track_content_cache_621" + NeteaseMusicUtils.getCacheKeySuffix(ApplicationWrapper.getInstance());
        socialSquareCacheName = "social_square_cache" + NeteaseMusicUtils.getCacheKeySuffix(ApplicationWrapper.getInstance());
        listSeparator = ",";
        lineSeparator = "\n";
        orpheusCortanaName = "orpheus-cortana";
        retryLimit = 3;
    }

    /**
     * Every key is the class name plus a fixed tail; for example, listKey becomes
     * "com.netease.cloudmusic.MusicConfig.list". Keys must stay character-for-character identical,
     * spelling included, or values already stored under them become unreachable.
     */
    public interface PrefKeys {
        String listKey = MusicConfig.class.getName() + ".list";
        String anonymousUserIdKey = MusicConfig.class.getName() + ".anonimousUserId";
        String xiamiCookieKey = MusicConfig.class.getName() + ".xiamiCookie";
        String doubanCookieKey = MusicConfig.class.getName() + ".doubanCookie";
        String userAgentKey = MusicConfig.class.getName() + ".userAgent";
        String privateMsgSendFailedListKey = MusicConfig.class.getName() + ".PrivateMsgSendfailedlist";
        String fingerPrintUpgradedKey = MusicConfig.class.getName() + ".fingerPrintUpgraded";
    }

    /**
     * Creates the directories computed by initExternalCacheDirs and initInternalDirs, not only
     * statistic ones but also ad, package, patch and audio-effect folders. The fields must already
     * be set, so this is meant to run after those init steps.
     */
    public static void createStatisticDirs() {
        FileUtils2.createDir(AppPaths.statisticDir);
        FileUtils2.createDir(AppPaths.statisticV2Dir);
        FileUtils2.createDir(AppPaths.mamStatisticDir);
        FileUtils2.createDir(AppPaths.mamStatisticV2Dir);
        FileUtils2.createDir(AppPaths.storageDir);
        FileUtils2.createDir(AppPaths.audioEffectDir);
        FileUtils2.createDir(AppPaths.customAudioEffectDir);
        FileUtils2.createDir(AppPaths.deviceAudioEffectDir);
        FileUtils2.createDir(AppPaths.previewVideoDir);
        FileUtils2.createDir(AppPaths.recentMusicDir);
        FileUtils2.createDir(AppPaths.adDir);
        FileUtils2.createDir(AppPaths.adImageDir);
        FileUtils2.createDir(AppPaths.adVideoDir);
        FileUtils2.createDir(AppPaths.packageDir);
        FileUtils2.createDir(AppPaths.packageCacheDir);
        FileUtils2.createDir(AppPaths.patchDir);
        FileUtils2.createDir(AppPaths.imageExternalCacheDir);
    }

    /**
     * Creates the folders under rootDir and the download base computed by initStorageDirs.
     * initPaths calls it only when its isSDCardCreated argument is true.
     */
    public static void createDownloadDirs() {
        FileUtils2.createDir(AppPaths.primaryNamedDir);
        FileUtils2.createDir(AppPaths.musicDir);
        FileUtils2.createDir(AppPaths.djDir);
        FileUtils2.createDir(AppPaths.mvDir);
        FileUtils2.createDir(AppPaths.downloadCacheDir);
        FileUtils2.createDir(AppPaths.appNamedDir);
        FileUtils2.createDir(AppPaths.localMusicImageDir);
        FileUtils2.createDir(AppPaths.cacheDir);
        FileUtils2.createDir(AppPaths.imageCacheDir);
        FileUtils2.createDir(AppPaths.music1CacheDir);
        FileUtils2.createDir(AppPaths.musicCacheDir);
        FileUtils2.createDir(AppPaths.newApkDir);
        FileUtils2.createDir(AppPaths.stacktraceDir);
        FileUtils2.createDir(AppPaths.cropDir);
        FileUtils2.createDir(AppPaths.recorderDir);
        FileUtils2.createDir(AppPaths.recorderCacheDir);
        FileUtils2.createDir(AppPaths.msDir);
        FileUtils2.createDir(AppPaths.sportFmDir);
        FileUtils2.createDir(AppPaths.videoCacheDir);
        FileUtils2.createDir(AppPaths.dynamicVdcDir);
        FileUtils2.createDir(AppPaths.albumImageCacheDir);
        FileUtils2.createDir(AppPaths.messageImageCacheDir);
        FileUtils2.createDir(AppPaths.shortVideoDir);
        FileUtils2.createDir(AppPaths.shortVideoThumbnailDir);
        FileUtils2.createDir(AppPaths.shortVideoFrameCacheDir);
        FileUtils2.createDir(AppPaths.shortVideoCoverDir);
        FileUtils2.createDir(AppPaths.shortVideoOutputDir);
        FileUtils2.createDir(AppPaths.shortVideoMusicDir);
        FileUtils2.createDir(AppPaths.shortVideoTempDir);
        FileUtils2.createDir(AppPaths.lyricCacheDir);
        FileUtils2.createDir(AppPaths.lyricDownloadDir);
        FileUtils2.createDir(AppPaths.mlogCacheDir);
        FileUtils2.createDir(AppPaths.downloadImageDir);
        FileUtils2.createDir(AppPaths.artistImageDir);
        FileUtils2.createDir(AppPaths.albumImageDir);
        FileUtils2.createDir(AppPaths.upgradeTempDir);
        FileUtils2.createDir(AppPaths.playListCacheDir);
        FileUtils2.createDir(AppPaths.musicInfoCacheDir);
        FileUtils2.createDir(AppPaths.videoDownloadDir);
        FileUtils2.createDir(AppPaths.privateMessageVideoDir);
        FileUtils2.createDir(AppPaths.backgroundVideoDir);
        FileUtils2.createDir(AppPaths.requestDir);
    }

    /**
     * A non-empty originPath is treated as relative to musicDir; for example, "a.mp3" gives
     * musicDir + "/a.mp3". TextUtils.isEmpty is true for both null and "", so either falls back to
     * the name built from id and quality.
     */
    public static String getMusicFilePath(String originPath, long originId, int quality) {
        if (!TextUtils.isEmpty(originPath)) {
            return AppPaths.musicDir + File.separator + originPath;
        }
        return getMusicDefaultPath(originId, quality);
    }

    public static String getMusicDownloadDirectory() {
        // Reads the preference on every call and passes it through getStorageRootDir. If the
        // preference is unset, origin is null, so callers such as initStorageDirs check the
        // preference first.
        return getStorageRootDir(CommonPreferenceUtils.getDefaultPreferences().getString("musicDownloadDirectory", null));
    }

    @Deprecated
    public static String getLegacyMusicFilePath(long legacyId, int legacyBitrate, String legacyExtension) {
        // Legacy files live under music1CacheDir rather than musicDir, which the current-format
        // paths use.
        return AppPaths.music1CacheDir + File.separator + NeteaseMusicUtils.getLegacyMusicFileName(legacyId, legacyBitrate, legacyExtension);
    }

    @Deprecated
    public static String getLegacyMusicFileAltPath(long id, int reutnype, String extension) {
        return AppPaths.music1CacheDir + File.separator + NeteaseMusicUtils.getLegacyMusicFileAltName(id, reutnype, extension);
    }

    @Deprecated
    public static String getMusicDefaultPath(long defaultId, int retype) {
        return AppPaths.musicDir + File.separator + NeteaseMusicUtils.getMusicFileName(defaultId, retype);
    }

    public static String getUpgradeTempPath(String version, long size) {
        // Version and size are joined with no separator; for example, version "8.0" and size 1024
        // give upgradeTempDir + "/8.01024".
        return AppPaths.upgradeTempDir + File.separator + version + size;
    }

    /**
     * Returns origin unchanged only when it names the second volume's DIRECTORY_DOCUMENTS folder.
     * Otherwise it appends netease/cloudmusic; for example, "/sdcard/files" becomes
     * "/sdcard/files/netease/cloudmusic". Before API 19 the suffix is added unconditionally.
     */
    public static String getStorageRootDir(String origin) {
        if (Build.VERSION.SDK_INT >= 19) {
            // getExternalFilesDirs lists the primary volume first, so index 1 is the first
            // secondary volume. Its entry can be null when that volume is not mounted, which is
            // why the check below tests it.
            File[] dirs = ApplicationWrapper.getInstance().getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS);
            if (dirs != null && dirs.length > 1 && dirs[1] != null && (origin + File.separator).equals(dirs[1].getAbsolutePath() + File.separator)) {
                return origin;
            }
        }
        return origin + File.separator + "netease" + File.separator + "cloudmusic";
    }

    /**
     * This and the following helpers each append one fixed folder name to the base they are given.
     * initStorageDirs calls them with either rootDir or the chosen download directory.
     */
    public static String getCacheDir2(String id) {
        return id + File.separator + "Cache";
    }

    public static String getDownloadCacheDir(String id) {
        return id + File.separator + "Cache" + File.separator + "Download";
    }

    public static String getLocalMusicDir(String id) {
        return id + File.separator + "LocalMusic";
    }

    public static String getMvDir(String id) {
        return id + File.separator + "MV";
    }

    public static String getMusicDir(String id) {
        return id + File.separator + "Music";
    }

    public static String getDjDir(String id) {
        return id + File.separator + "Dj";
    }

    public static String getRecorderDir(String origin) {
        return origin + File.separator + "Recorder";
    }

    public static String getSportFmDir(String origin) {
        return origin + File.separator + "SportFM";
    }

    /**
     * The folder name comes from a string resource rather than fixed text, so its value depends on
     * the app's resources.
     */
    public static String getAppNamedDir(String id) {
        return id + File.separator + ApplicationWrapper.getInstance().getString(IconResIds.ICON_SECONDARY);
    }

    public static String getMsDir() {
        return AppPaths.msDir;
    }

    /**
     * mkdir creates only the last path level, so the parent cacheDir must already exist for MS to
     * be created. The path is returned whether or not creation succeeded, with ".uc!" appended to
     * the name.
     */
    public static String getUcFilePath(String fname) {
        File ucFile = new File(AppPaths.msDir);
        if (!ucFile.exists()) {
            ucFile.mkdir();
        }
        return AppPaths.msDir + File.separator + fname + ".uc!";
    }

    /**
     * getExternalCacheDir returns null when shared storage is unavailable, so the path is rebuilt
     * by hand in the usual Android/data layout. Every ad, package, patch and image directory below
     * hangs off whichever base was chosen.
     */
    private static void initExternalCacheDirs() {
        Context context = ApplicationWrapper.getInstance();
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            AppPaths.externalCacheDir = cacheDir.getPath();
        } else {
            AppPaths.externalCacheDir = Environment.getExternalStorageDirectory() + File.separator + "Android/data/" + context.getPackageName() + "/cache";
        }
        AppPaths.adDir = AppPaths.externalCacheDir + File.separator + "Ad";
        AppPaths.adImageDir = AppPaths.adDir + File.separator + "Image";
        AppPaths.adVideoDir = AppPaths.adDir + File.separator + "Video";
        AppPaths.packageDir = AppPaths.externalCacheDir + File.separator + "Package";
        AppPaths.packageCacheDir = AppPaths.externalCacheDir + File.separator + "PackageCache";
        AppPaths.patchDir = AppPaths.externalCacheDir + File.separator + "Patch";
        AppPaths.imageExternalCacheDir = AppPaths.externalCacheDir + File.separator + "Image";
    }

    /**
     * Bases are the app-private cache and files directories. RecentMusic therefore exists twice,
     * once under cache for recentMusicCacheDir and once under files for recentMusicDir.
     * Concatenating a File uses its path string.
     */
    private static void initInternalDirs() {
        File dataDir = ApplicationWrapper.getInstance().getCacheDir();
        File fileDir = ApplicationWrapper.getInstance().getFilesDir();
        AppPaths.recentMusicCacheDir = dataDir + File.separator + "RecentMusic";
        AppPaths.recentMusicDir = fileDir + File.separator + "RecentMusic";
        AppPaths.storageDir = fileDir + File.separator + "Storage";
        AppPaths.audioEffectDir = fileDir + File.separator + "audioeffect";
        AppPaths.lyricVideoDir = fileDir + File.separator + "LyricVideo";
        AppPaths.mlogFilesDir = fileDir + File.separator + "MLog";
        AppPaths.customAudioEffectDir = AppPaths.audioEffectDir + File.separator + "custom";
        AppPaths.deviceAudioEffectDir = AppPaths.audioEffectDir + File.separator + "device";
        AppPaths.previewVideoDir = AppPaths.audioEffectDir + File.separator + "previewvideo";
        AppPaths.statisticDir = fileDir + File.separator + "Statistic";
        AppPaths.statisticV2Dir = fileDir + File.separator + "StatisticV2";
        AppPaths.mamStatisticDir = fileDir + File.separator + "MAMStatistic";
        AppPaths.mamStatisticV2Dir = fileDir + File.separator + "MAMStatisticV2";
        AppPaths.biLogDir = fileDir + File.separator + "BiLog";
        AppPaths.mamLogDir = fileDir + File.separator + "MAMLog";
    }

    private static void initStorageDirs() {
        Context context = ApplicationWrapper.getInstance();
        // getExternalFilesDir can return null when external storage is unavailable. In that case
        // the root falls back to internal files, so rootDir is still set.
        File storage = ApplicationWrapper.getInstance().getExternalFilesDir(null);
        if (storage == null) {
            storage = context.getFilesDir();
        }
        AppPaths.rootDir = getStorageRootDir(storage.getPath());
        AppPaths.primaryNamedDir = AppPaths.rootDir + File.separator + context.getResources().getString(IconResIds.ICON_PRIMARY);
        AppPaths.subDir = AppPaths.rootDir + File.separator + AppPaths.subDirName;
        // When the user has chosen a download directory, only these six media and download folders
        // move there. Cache, Download, Stacktrace and the other folders below stay under rootDir.
        if (CommonPreferenceUtils.getDefaultPreferences().getString("musicDownloadDirectory", null) == null) {
            AppPaths.musicDir = getMusicDir(AppPaths.rootDir);
            AppPaths.djDir = getDjDir(AppPaths.rootDir);
            AppPaths.mvDir = getMvDir(AppPaths.rootDir);
            AppPaths.downloadCacheDir = getDownloadCacheDir(AppPaths.rootDir);
            AppPaths.appNamedDir = getAppNamedDir(AppPaths.rootDir);
            AppPaths.localMusicDir = getLocalMusicDir(AppPaths.rootDir);
        } else {
            // Each call rereads the preference and recomputes the root, so all six folders share
            // one base only if the preference is stable during this block.
            AppPaths.musicDir = getMusicDir(getMusicDownloadDirectory());
            AppPaths.djDir = getDjDir(getMusicDownloadDirectory());
            AppPaths.mvDir = getMvDir(getMusicDownloadDirectory());
            AppPaths.downloadCacheDir = getDownloadCacheDir(getMusicDownloadDirectory());
            AppPaths.appNamedDir = getAppNamedDir(getMusicDownloadDirectory());
            AppPaths.localMusicDir = getLocalMusicDir(getMusicDownloadDirectory());
        }
        // Derived from localMusicDir, so it follows the chosen download directory too.
        AppPaths.localMusicImageDir = AppPaths.localMusicDir + File.separator + "Image";
        // Cache lives under rootDir regardless of the download-directory preference.
        AppPaths.cacheDir = getCacheDir2(AppPaths.rootDir);
        AppPaths.newApkDir = AppPaths.cacheDir + File.separator + "NewApk";
        AppPaths.recorderCacheDir = AppPaths.cacheDir + File.separator + "Recorder";
        AppPaths.msDir = AppPaths.cacheDir + File.separator + "MS";
        AppPaths.lyricCacheDir = AppPaths.cacheDir + File.separator + "Lyric";
        AppPaths.diagnoseDir = AppPaths.cacheDir + File.separator + "Diagnose";
        AppPaths.huaweiLyricDir = AppPaths.cacheDir + File.separator + "HuaWeiLyric";
        AppPaths.ringtoneDir = AppPaths.cacheDir + File.separator + "Ringtone";
        AppPaths.imageCacheDir = AppPaths.cacheDir + File.separator + "Image";
        AppPaths.albumImageCacheDir = AppPaths.imageCacheDir + File.separator + "Album";
        AppPaths.messageImageCacheDir = AppPaths.imageCacheDir + File.separator + "Message";
        // An alias for the same path as imageCacheDir.
        AppPaths.imageCacheRoot = AppPaths.imageCacheDir;
        AppPaths.imageLoaderDir = AppPaths.imageCacheDir + File.separator + "Loader";
        AppPaths.hashedImageDir = AppPaths.imageCacheDir + File.separator + "Hashed";
        AppPaths.idImageDir = AppPaths.imageCacheDir + File.separator + "Id";
        AppPaths.playerCacheDir = AppPaths.cacheDir + File.separator + "Player";
        AppPaths.musicCacheDir = AppPaths.cacheDir + File.separator + "Music";
        AppPaths.music1CacheDir = AppPaths.cacheDir + File.separator + "Music1";
        AppPaths.playListCacheDir = AppPaths.cacheDir + File.separator + "PlayList";
        AppPaths.musicInfoCacheDir = AppPaths.cacheDir + File.separator + "MusicInfo";
        AppPaths.backgroundVideoDir = AppPaths.cacheDir + File.separator + "BackgroundVideo";
        AppPaths.videoCacheDir = AppPaths.cacheDir + File.separator + "VideoCache";
        AppPaths.dynamicVdcDir = AppPaths.cacheDir + File.separator + "DynamicVdc";
        AppPaths.upgradeTempDir = AppPaths.cacheDir + File.separator + "UpgradeTemp";
        AppPaths.shortVideoDir = AppPaths.cacheDir + File.separator + "ShortVideo";
        AppPaths.shortVideoThumbnailDir = AppPaths.shortVideoDir + File.separator + "Thumbnail";
        AppPaths.shortVideoFrameCacheDir = AppPaths.shortVideoDir + File.separator + "FrameCache";
        AppPaths.shortVideoCoverDir = AppPaths.shortVideoDir + File.separator + "Cover";
        AppPaths.shortVideoOutputDir = AppPaths.shortVideoDir + File.separator + "Output";
        AppPaths.shortVideoMusicDir = AppPaths.shortVideoDir + File.separator + "Music";
        AppPaths.shortVideoTempDir = AppPaths.shortVideoDir + File.separator + "Temp";
        AppPaths.webAppDir = AppPaths.cacheDir + File.separator + "WebApp";
        AppPaths.requestDir = AppPaths.cacheDir + File.separator + "Request";
        AppPaths.cropDir = AppPaths.cacheDir + File.separator + "crop";
        AppPaths.mlogCacheDir = AppPaths.cacheDir + File.separator + "MLog";
        // The Download tree is separate from Cache: lyric, image and video downloads and their
        // nested artist, album and private-message folders all hang from it.
        AppPaths.downloadDir = AppPaths.rootDir + File.separator + "Download";
        AppPaths.lyricDownloadDir = AppPaths.downloadDir + File.separator + "Lyric";
        AppPaths.downloadImageDir = AppPaths.downloadDir + File.separator + "Image";
        AppPaths.videoDownloadDir = AppPaths.downloadDir + File.separator + "Video";
        AppPaths.artistImageDir = AppPaths.downloadImageDir + File.separator + "Artist";
        AppPaths.albumImageDir = AppPaths.downloadImageDir + File.separator + "Album";
        AppPaths.privateMessageVideoDir = AppPaths.videoDownloadDir + File.separator + "PrivateMessage";
        AppPaths.stacktraceDir = AppPaths.rootDir + File.separator + "Stacktrace";
        AppPaths.upgradeDir = AppPaths.rootDir + File.separator + "Upgrade";
        AppPaths.recorderDir = getRecorderDir(AppPaths.rootDir);
        AppPaths.sportFmDir = getSportFmDir(AppPaths.rootDir);
        AppPaths.qaPrefsDir = AppPaths.rootDir + File.separator + "qaprefs";
    }

    /**
     * The three init steps only compute strings. Directory creation comes after them so that every
     * field it reads is set. With false, all download paths are still computed, but their folders
     * are not created here.
     */
    public static void initPaths(boolean isSDCardCreated) {
        initExternalCacheDirs();
        initInternalDirs();
        initStorageDirs();
        createStatisticDirs();
        if (isSDCardCreated) {
            createDownloadDirs();
        }
    }

    public static void setIgnoreAudioFocusConfig(Map<String, Integer> ignoreConfig) {
        // Copies the map, so later changes to the caller's map do not leak in. Passing null throws
        // from the HashMap constructor.
        ignoreAudioFocusConfig = new HashMap(ignoreConfig);
        // keySet and values of an unmodified HashMap iterate in the same order. So {"a":1,"b":2}
        // logs as two aligned lists such as "a,b|1,2".
        Log.d("NeteaseMusicConst", "ignoreAudioFocusChangeConfig:" + StringUtils.joinCollection(ignoreAudioFocusConfig.keySet(), ",") + "|" + StringUtils.joinCollection(ignoreAudioFocusConfig.values(), ","));
    }

    /**
     * Replaces rather than merges: the existing set is cleared before refilling. A null collection
     * throws at iterator().
     */
    public static void setScanWhitePaths(Collection<String> whitePaths, boolean forceUpdate) {
        if (scanWhitePaths == null) {
            scanWhitePaths = new HashSet();
        } else {
            scanWhitePaths.clear();
        }
        Iterator it$ = whitePaths.iterator();
        while (it$.hasNext()) {
            String whitePath = (String) it$.next();
            // Wraps each relative entry with the external storage root and a trailing separator;
            // for example, "x/y" becomes "<root>/x/y/". Duplicate inputs collapse into one entry
            // in the set.
            scanWhitePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + whitePath + File.separator);
        }
        if (forceUpdate) {
            // Stores the set joined by this multi-character delimiter, so whatever reads the
            // preference must split on the same string. commit writes synchronously before
            // returning.
            CommonPreferenceUtils.getDefaultPreferences().edit().putString("scanWhitePaths", StringUtils.joinCollection(scanWhitePaths, "\tcloudmusic#^%")).commit();
        }
        Log.d("NeteaseMusicConst", "scanWhitePaths:" + StringUtils.joinCollection(scanWhitePaths, ","));
    }
}
