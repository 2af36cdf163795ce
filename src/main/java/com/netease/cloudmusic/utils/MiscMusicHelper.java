/*
 * Collects music helpers that mostly read and write play settings in the default preferences
 * store, check the legacy music cache, and build keys, URLs and formatted strings. setPlayMode and
 * getCurrentPlayMode share the keys playMode, playMode2, quickListenPlayMode and programPlayMode,
 * and getLegacyPlayMode reads them too, so a renamed key must change in all of them.
 * refreshUserConfig runs its AB-test, blacklist and config work only in the main process, while
 * the API client's user id is set in every process.
 */
package com.netease.cloudmusic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ScanFilterConfig;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.abtest2.RefreshCallback;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.abtest.AbTestManagerImpl;
import com.netease.cloudmusic.blacklist.Blacklist;
import com.netease.cloudmusic.lyric.LyricFontSize;
import com.netease.cloudmusic.deviceinfo.DeviceInfoReporter;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.module.appwidget.AppWidgetHandler;
import com.netease.cloudmusic.network.ApiClient;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.module.player.meta.FilePart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscMusicHelper {

    public static void init(Context ctx) {
    }

    public static void setPlayMode(int type, int playMode) {
        if (type == 2) {
            // For type 2, playMode2 always stores the mode, but playMode skips mode 4. playMode
            // therefore keeps the last other mode, which getLegacyPlayMode and the playMode2
            // fallback read.
            boolean isIntell = playMode == 4;
            SharedPreferences.Editor editor = CommonPreferenceUtils.getDefaultPreferences().edit().putInt("playMode2", playMode);
            if (!isIntell) {
                editor.putInt("playMode", playMode);
            }
            // Whether mode 4 was chosen is recorded only when isCurrentMyStarPlayList holds for
            // the id from getIntellPlayPlayListId.
            if (AppPrefs.isCurrentMyStarPlayList(PreferenceUtils.getIntellPlayPlayListId())) {
                editor.putBoolean("starPlaylistLastIsIntell", isIntell);
            }
            editor.apply();
        } else if (type == 18) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putInt("quickListenPlayMode", playMode).apply();
        } else if (type == 1) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putInt("programPlayMode", playMode).apply();
        }
    }

    public static void sendMessage2(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        // The application instance travels as msg.obj, and a new AppWidgetHandler is created for
        // every message.
        msg.obj = ApplicationWrapper.getInstance();
        AppWidgetHandler handler = new AppWidgetHandler();
        handler.sendMessage(msg);
    }

    public static boolean isLoggedIn() {
        AbsCookieStore cookieSt = ApiClient.getInstance().getCookieStore();
        // Logged in means a MUSIC_U or MUSIC_A cookie, a session profile with a non-blank
        // nickname, and an account. If any piece is missing, the result is false.
        return (cookieSt.cookieExists("MUSIC_U") || cookieSt.cookieExists("MUSIC_A"))
                && SessionManager.getInstance().getProfile() != null
                && StringUtils.isNotBlank(SessionManager.getInstance().getProfile().getNickname())
                && SessionManager.getInstance().getAccount() != null;
    }

    public static boolean isMusicCached(long musicId, int quality, String md5) {
        return checkCacheFile(musicId, quality, md5, true);
    }

    public static boolean checkCacheFile(long musicId, int quality, String md5, boolean checkFileMd5) {
        // A cache hit needs several things. The music file must exist, with a signed JSON
        // companion for the same music id and bitrate. Its last part must end within the file, and
        // all parts must be downloaded per filesize. Finally, filemd5 must match the caller's md5
        // when given and, if checkFileMd5 is set, the file's own md5. Any failure, including IO
        // and JSON errors, returns false.
        File f = new File(MusicConfig.getLegacyMusicFilePath(musicId, quality, md5));
        if (!f.exists()) {
            return false;
        }
        File fJson = new File(MusicConfig.getLegacyMusicFileAltPath(musicId, quality, md5));
        try {
            String json = FileUtils2.readFile(fJson.getPath());
            if (StringUtils.isBlank(json)) {
                throw new JSONException("json empty");
            }
            JSONObject jsonObject = new JSONObject(json);
            if (!com.netease.cloudmusic.module.player.special.Md5Utils.verifySignature(jsonObject)) {
                throw new JSONException("json format error");
            }
            String currentMd5 = null;
            if (checkFileMd5) {
                // The file is hashed only when checkFileMd5 is set; otherwise md5Eq below is true.
                currentMd5 = NeteaseMusicUtils.getFileMd5(f.getAbsolutePath());
            }
            if (jsonObject.getLong("musicId") == musicId && quality == jsonObject.getInt("bitrate")) {
                FilePart fp = new FilePart(jsonObject.getJSONArray("parts"));
                List<Pair<Long, Long>> parts = fp.getParts();
                // the last downloaded part must not reach past the cached file's end
                if (parts.size() > 0 && parts.get(parts.size() - 1).second > f.length()) {
                    throw new FileNotFoundException("music cache file not match the current music.");
                }
                boolean md5Eq = !checkFileMd5 || currentMd5 != null && currentMd5.equals(jsonObject.getString("filemd5"));
                return fp.checkAllDownload(jsonObject.getLong("filesize")) && (md5 == null || md5.equals(jsonObject.getString("filemd5"))) && md5Eq;
            }
            // A musicId or bitrate mismatch lands here and, through the catch, returns false.
            throw new FileNotFoundException("music cache file not match the current music");

        } catch (IOException | JSONException | StringIndexOutOfBoundsException e) {
            return false;
        }
    }

    public static String buildResourceKey(int resourceType, String id, long tag) {
        // Each key is a prefix, the type number and the id; for example, type 4 with id "123"
        // gives "R_SO_4_123". Only type 2 appends the tag, and unknown types give null.
        switch (resourceType) {
            case 0:
                return "A_PL_" + resourceType + "_" + id;
            case 1:
                return "A_DJ_" + resourceType + "_" + id;
            case 2:
                return "A_EV_" + resourceType + "_" + id + "_" + tag;
            case 3:
                return "R_AL_" + resourceType + "_" + id;
            case 4:
                return "R_SO_" + resourceType + "_" + id;
            case 5:
                return "R_MV_" + resourceType + "_" + id;
            case 6:
                return "A_TO_" + resourceType + "_" + id;
            case 62:
                return "R_VI_" + resourceType + "_" + id;
            case 65:
                return "R_SC_" + resourceType + "_" + id;
            case 1001:
                return "R_MLOG_" + resourceType + "_" + id;
            case 1006:
                return "R_CDEMO_" + resourceType + "_" + id;
            case 11:
                return "A_AC_" + resourceType + "_" + id;
            case 14:
                return "A_DR_" + resourceType + "_" + id;
            default:
                return null;
        }
    }

    public static String formatDate(long t) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(t);
        // Calendar months are zero-based, hence the +1. Fields are not zero-padded, so
        // single-digit months and days print as one digit.
        return String.format("%d-%d-%d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Nullable
    public static Activity getActivity(Context context) {
        // Walks down the base-context chain until an Activity appears. A context that is neither
        // an Activity nor a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getThumbSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int min = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The smaller screen side decides: a 720 by 1280 display gives 480, and a 480 by 800
        // display gives 240.
        if (min <= 480) {
            return 240;
        }
        return 480;
    }

    public static AbsoluteSizeSpan createColoredSpan() {
        // With dip set to true, 12 is in density-independent pixels, and updateDrawState also sets
        // the text color to paletteColor8.
        return new AbsoluteSizeSpan(12, true) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ColorPaletteKt.paletteColor8);
            }
        };
    }

    public static String formatTime(long time) {
        return NeteaseMusicUtils.formatTime(ApplicationWrapper.getInstance(), time);
    }

    public static String formatDuration(long t) {
        return NeteaseMusicUtils.formatDuration(t);
    }

    public static Set<String> getScanPaths() {
        Set<String> prefIgnorePaths = new HashSet<>();
        SharedPreferences localMusicPref = CommonPreferenceUtils.getNamedPreferences("localmusic_scan");
        // Stored entries are split on MusicConfig.lineSeparator and blank ones are skipped; a
        // missing value adds nothing.
        String localMusicPathFilterStr = localMusicPref.getString("localMusicPathFilterNew2", null);
        if (localMusicPathFilterStr != null) {
            for (String name : localMusicPathFilterStr.split(MusicConfig.lineSeparator)) {
                if (!StringUtils.isBlank(name)) {
                    prefIgnorePaths.add(name);
                }
            }
        }
        Set<String> ignoredPathsFromAuto = PreferenceUtils.getLocalMusicPathIgnoreFilter();
        // Auto filter paths join the set only when they exist on disk and are not in the filter
        // from getLocalMusicPathIgnoreFilter.
        for (String s : ScanFilterConfig.getScanAutoFilterPaths()) {
            if (!ignoredPathsFromAuto.contains(s) && new File(s).exists()) {
                prefIgnorePaths.add(s);
            }
        }
        return prefIgnorePaths;
    }

    public static LyricFontSize getLyricFont() {
        String str = CommonPreferenceUtils.getDefaultPreferences().getString(
                "lyricFontPref", LyricFontSize.LyricFontNormal.name());
        try {
            // An unknown stored name falls back to LyricFontNormal instead of throwing.
            return LyricFontSize.valueOf(str);
        } catch (IllegalArgumentException e) {
            return LyricFontSize.LyricFontNormal;
        }
    }

    public static void setLyricFont(LyricFontSize size) {
        CommonPreferenceUtils.getDefaultPreferences().edit().putString("lyricFontPref", size.name()).apply();
    }

    public static Uri buildOrpheusUri(String action) {
        return Uri.parse(buildOrpheusUrl(action));
    }

    public static String buildOrpheusUrl(String action) {
        return "orpheus://" + action + "?" + System.currentTimeMillis();
    }

    public static void refreshUserConfig(final long userId, boolean force) {
        boolean isMainProcess = NeteaseMusicApplication.getInstance().isMainProcess();
        if (isMainProcess) {
            ServiceFacade.get(IABTestManager.class).refresh(userId, new RefreshCallback() {
                @Override
                public void onRefresh(JSONArray abTests) {
                    try {
                        AbTestManagerImpl.getInstance().updateForUser(userId, abTests);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The flag is inverted, so syncBlacklist receives false when force is set.
            Blacklist.Companion.syncBlacklist(!force);
            submitStartupTasks();
            // The config fetch runs off the calling thread through ThreadUtils.
            ThreadUtils.execute(() -> MusicRepository.getInstance().fetchConfigs("acr_v1", "philips_v1", "shazam_v2"));
        }
        // This runs in every process, including those that skip the main-process work above.
        ApiClient.getInstance().setUserId(userId);
    }

    public static void submitStartupTasks() {
        // The device info upload and the repository refresh are both gated on
        // shouldUploadDeviceInfo; the refresh is submitted as a LoadingTask.
        if (AppPrefs.shouldUploadDeviceInfo()) {
            DeviceInfoReporter.INSTANCE.upload();
            LoadingTask.submitTask(new Runnable() {
                @Override
                public void run() {
                    MusicRepository.getInstance().refresh();
                }
            });
        }
    }

    public static void applyViewStyle(View view) {
        AdImpressUtils.resetThemeViews(view);
    }

    public static int getPlaybackSource(int sourceDetail) {
        int source;
        // Detail 1 maps to 2 and 2 maps to 3. Detail 3 maps to 4 only when the heartbeat test
        // group check and the current star playlist check both pass. Everything else maps to 1.
        if (sourceDetail == 1) {
            source = 2;
        } else if (sourceDetail == 2) {
            source = 3;
        } else if (sourceDetail == 3 && com.netease.cloudmusic.playback.HeartbeatAbTest.INSTANCE.isInTestGroup() && AppPrefs.isCurrentMyStarPlayList(PreferenceUtils.getIntellPlayPlayListId())) {
            source = 4;
        } else {
            source = 1;
        }
        return source;
    }

    public static int getMusicQuality(MusicInfo musicInfo) {

        // The global play quality setting is checked against this song by QualityUtils.
        return QualityUtils.getPlayQualityChecked(
                    AppSettings.Companion.getPlayQuality(),
                    musicInfo,
                    false);
    }

    public static int getCurrentPlayMode(int source) {
        if (source == 1) {
            return CommonPreferenceUtils.getDefaultPreferences().getInt("programPlayMode", 1);
        }
        if (source == 18) {
            int playMode = CommonPreferenceUtils.getDefaultPreferences().getInt("quickListenPlayMode", 1);
            // Quick listen allows only modes 1 and 3, so any other stored value reads as 1.
            return playMode == 1 || playMode == 3 ? playMode : 1;
        }
        int mode2 = CommonPreferenceUtils.getDefaultPreferences().getInt("playMode2", 0);
        // A missing or zero playMode2 falls back to the playMode key, which defaults to 1.
        return mode2 == 0 ? CommonPreferenceUtils.getDefaultPreferences().getInt("playMode", 1) : mode2;
    }

    /**
     * The mode the play-mode button moves to: list (1), single (3), random (2), then list again;
     * heart-beat (4) and any other mode go back to list.
     */
    public static int nextPlayMode(int playMode) {
        switch (playMode) {
            case 1:
                return 3;
            case 3:
                return 2;
            default:
                return 1;
        }
    }

    /** The play mode of the source, as getCurrentPlayMode reads it (the play entrance's call form). */
    public static int getPlayMode(int source) {
        return getCurrentPlayMode(source);
    }

    public static int getLegacyPlayMode(int source) {
        // Ignores playMode2, so for non-program sources it returns playMode, which setPlayMode
        // never sets to 4.
        if (source == 1) {
            return CommonPreferenceUtils.getDefaultPreferences().getInt("programPlayMode", 1);
        }
        return CommonPreferenceUtils.getDefaultPreferences().getInt("playMode", 1);
    }

    public static boolean shouldDownloadWhenCached(boolean isVip) {
        String key = isVip ? "downloadVipMusicWhenCacheComplete" : "downloadNormalMusicWhenCacheComplete";
        boolean result = CommonPreferenceUtils.getDefaultPreferences().getBoolean(key, false);
        // Returns the stored preference, except that an enabled VIP preference counts only when
        // isWhateverMusicPackage2 holds. For example, isVip true, preference true and that check
        // false give false.
        return !isVip || !result || SessionManager.getInstance().isWhateverMusicPackage2() ? result : false;
    }

    public static boolean shouldDownloadLikedWhenCached() {
        boolean result = CommonPreferenceUtils.getDefaultPreferences().getBoolean("downloadLikedMusicWhenCacheComplete", false);
        // Liked songs are downloaded only when their own preference is on and at least one of the
        // VIP or normal checks passes.
        return result && (shouldDownloadWhenCached(true) || shouldDownloadWhenCached(false));
    }
}
