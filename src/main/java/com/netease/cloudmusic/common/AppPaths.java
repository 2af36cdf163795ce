/*
 * Two sets of app directory paths share one class: mutable lower-case fields that start null and
 * are filled from outside, and final upper-case ones the static initializer derives from the
 * application context once. The initializer picks a storage root, appends DIR_NAME, and builds
 * every other final path as a fixed suffix of that root, of its Cache folder, of the internal
 * files folder, or of a cache directory. Nothing here creates a folder on disk; callers get
 * strings only.
 */
package com.netease.cloudmusic.common;

import android.content.Context;

import java.io.File;

/**
 * The app's directories. The lower-case paths are assigned by MusicConfig.initPaths when the
 * application starts (and again when the download folder moves); the upper-case ones are fixed
 * when this class is first used, which is after the application has its context, in the same
 * layout: the storage root (external files, else internal files) + "netease/cloudmusic", its
 * "Cache" folder, and the internal files folder.
 */
public class AppPaths {
    /** The name of the sub-folder under the storage root that holds the app's shared files. */
    public static String subDirName = "Shared";

    /**
     * Every lower-case path has no initializer, so each stays null until assigned and can be
     * reassigned at any time; a reader running before assignment gets null, not a default path.
     */
    public static String adDir;
    public static String adImageDir;
    public static String adVideoDir;
    public static String albumImageCacheDir;
    public static String albumImageDir;
    public static String appNamedDir;
    public static String artistImageDir;
    public static String audioEffectDir;
    public static String backgroundVideoDir;
    public static String biLogDir;
    public static String cacheDir;
    public static String cropDir;
    public static String customAudioEffectDir;
    public static String deviceAudioEffectDir;
    public static String diagnoseDir;
    public static String djDir;
    public static String downloadCacheDir;
    public static String downloadDir;
    public static String downloadImageDir;
    public static String dynamicVdcDir;
    public static String externalCacheDir;
    public static String hashedImageDir;
    public static String huaweiLyricDir;
    public static String idImageDir;
    public static String imageCacheDir;
    public static String imageCacheRoot;
    public static String imageExternalCacheDir;
    public static String imageLoaderDir;
    public static String localMusicDir;
    public static String localMusicImageDir;
    public static String lyricCacheDir;
    public static String lyricDownloadDir;
    public static String lyricVideoDir;
    public static String mamLogDir;
    public static String mamStatisticDir;
    public static String mamStatisticV2Dir;
    public static String messageImageCacheDir;
    public static String mlogCacheDir;
    public static String mlogFilesDir;
    public static String msDir;
    public static String music1CacheDir;
    public static String musicCacheDir;
    public static String musicDir;
    public static String musicInfoCacheDir;
    public static String mvDir;
    public static String newApkDir;
    public static String packageCacheDir;
    public static String packageDir;
    public static String patchDir;
    public static String playListCacheDir;
    public static String playerCacheDir;
    public static String previewVideoDir;
    public static String primaryNamedDir;
    public static String privateMessageVideoDir;
    public static String qaPrefsDir;
    public static String recentMusicCacheDir;
    public static String recentMusicDir;
    public static String recorderCacheDir;
    public static String recorderDir;
    public static String requestDir;
    public static String ringtoneDir;
    public static String rootDir;
    public static String shortVideoCoverDir;
    public static String shortVideoDir;
    public static String shortVideoFrameCacheDir;
    public static String shortVideoMusicDir;
    public static String shortVideoOutputDir;
    public static String shortVideoTempDir;
    public static String shortVideoThumbnailDir;
    public static String sportFmDir;
    public static String stacktraceDir;
    public static String statisticDir;
    public static String statisticV2Dir;
    public static String storageDir;
    public static String subDir;
    public static String upgradeDir;
    public static String upgradeTempDir;
    public static String videoCacheDir;
    public static String videoDownloadDir;
    public static String webAppDir;

    /** The app's own folder under a storage volume, as download folders contain it. */
    public static final String DIR_NAME = "netease" + File.separator + "cloudmusic";

    /**
     * Blank finals: Java requires the static block to assign each exactly once, so none changes
     * after class initialization, even when the lower-case paths later move.
     */
    public static final String STORAGE_ROOT;
    public static final String ROOT_DIR;
    public static final String WORK_ROOT;
    public static final String STORAGE_DIR;
    public static final String LOCAL_STORAGE_DIR;
    public static final String DOMAIN_CONFIG_PATH;
    public static final String AUDIO_EFFECT_ROOT;
    public static final String BUILTIN_PRESET_DIR;
    public static final String CUSTOM_PRESET_DIR;
    public static final String PATCH_PATH;
    public static final String TEMP_DIR;
    public static final String TEMP_PATH;
    public static final String DOWNLOAD_TEMP_DIR;
    public static final String MEDIA_TEMP_DIR;
    public static final String MEDIA_CACHE_DIR;
    public static final String IMAGE_CACHE_DIR;
    public static final String ALBUM_IMAGE_DIR;
    public static final String AUDIO_CACHE_DIR;
    public static final String MUSIC_CACHE_DIR;
    public static final String OTHER_CACHE_DIR;
    public static final String MISC_CACHE_DIR;
    public static final String EXTRA_CACHE_DIR;
    public static final String VIDEO_CACHE_DIR;
    public static final String VIDEO_PRELOAD_DIR;
    public static final String LYRIC_DIR;
    public static final String LYRIC_CACHE_DIR;
    public static final String SPORT_FM_OFFLINE_DIR;
    public static final String LEVEL_ONE_DIR;
    public static final String LEVEL_TWO_DIR;
    public static final String DEFAULT_LEVEL_DIR;

    static {
        // The static block runs on the first active use of this class. If the wrapper's base
        // context is not yet attached, the context calls below throw, class initialization fails,
        // and later uses of the class fail with NoClassDefFoundError.
        Context context = ApplicationWrapper.getInstance();
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback to
        // internal files means storage is never null below, so root always resolves.
        File storage = context.getExternalFilesDir(null);
        if (storage == null) {
            storage = context.getFilesDir();
        }
        // External cache may also be null; it is consulted only for PATCH_PATH, which falls back
        // to the internal cache directory.
        File externalCache = context.getExternalCacheDir();
        String files = context.getFilesDir().getPath();
        // For example, with storage at <files>, root is <files>/netease/cloudmusic and cache is
        // <files>/netease/cloudmusic/Cache with Android's "/" separator.
        String root = storage.getPath() + File.separator + DIR_NAME;
        String cache = root + File.separator + "Cache";
        STORAGE_ROOT = root;
        // ROOT_DIR repeats STORAGE_ROOT, as TEMP_PATH repeats TEMP_DIR and LOCAL_STORAGE_DIR
        // repeats STORAGE_DIR, so both names of each pair hold the same string.
        ROOT_DIR = root;
        WORK_ROOT = root + File.separator + "Work";
        // These paths sit under the internal files folder and do not depend on which storage root
        // was chosen above.
        STORAGE_DIR = files + File.separator + "Storage";
        LOCAL_STORAGE_DIR = STORAGE_DIR;
        DOMAIN_CONFIG_PATH = files + File.separator + "domain_config";
        AUDIO_EFFECT_ROOT = files + File.separator + "audioeffect";
        // AUDIO_EFFECT_ROOT has to be assigned before these two lines: reading a blank final
        // before its definite assignment does not compile.
        BUILTIN_PRESET_DIR = AUDIO_EFFECT_ROOT + File.separator + "preset" + File.separator + "builtin";
        CUSTOM_PRESET_DIR = AUDIO_EFFECT_ROOT + File.separator + "preset" + File.separator + "custom";
        // The parentheses pick a directory first, then take its path; the external cache is
        // preferred and the app's internal cache is the fallback.
        PATCH_PATH = (externalCache != null ? externalCache : context.getCacheDir()).getPath() + File.separator + "Patch";
        TEMP_DIR = cache + File.separator + "Temp";
        TEMP_PATH = TEMP_DIR;
        DOWNLOAD_TEMP_DIR = cache + File.separator + "Download";
        MEDIA_TEMP_DIR = cache + File.separator + "MediaTemp";
        MEDIA_CACHE_DIR = cache + File.separator + "Media";
        IMAGE_CACHE_DIR = cache + File.separator + "Image";
        // Album images nest inside the image cache: <root>/Cache/Image/Album.
        ALBUM_IMAGE_DIR = IMAGE_CACHE_DIR + File.separator + "Album";
        AUDIO_CACHE_DIR = cache + File.separator + "Audio";
        MUSIC_CACHE_DIR = cache + File.separator + "Music";
        OTHER_CACHE_DIR = cache + File.separator + "Other";
        MISC_CACHE_DIR = cache + File.separator + "Misc";
        EXTRA_CACHE_DIR = cache + File.separator + "Extra";
        VIDEO_CACHE_DIR = cache + File.separator + "VideoCache";
        VIDEO_PRELOAD_DIR = cache + File.separator + "VideoPreload";
        // Lyric downloads live under <root>/Download, outside Cache, while LYRIC_CACHE_DIR is
        // <root>/Cache/Lyric.
        LYRIC_DIR = root + File.separator + "Download" + File.separator + "Lyric";
        LYRIC_CACHE_DIR = cache + File.separator + "Lyric";
        SPORT_FM_OFFLINE_DIR = root + File.separator + "SportFM" + File.separator + "Offline";
        // The music level folders are siblings under DEFAULT_LEVEL_DIR, <root>/Music: Level1 and
        // Level2.
        LEVEL_ONE_DIR = root + File.separator + "Music" + File.separator + "Level1";
        LEVEL_TWO_DIR = root + File.separator + "Music" + File.separator + "Level2";
        DEFAULT_LEVEL_DIR = root + File.separator + "Music";
    }
}
