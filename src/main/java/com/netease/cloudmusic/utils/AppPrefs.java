/*
 * Static accessors over the default preferences store from PreferenceHelper. Each getter reads one
 * key with a fixed default, and each setter writes it with commit() for a synchronous write or
 * apply() for an asynchronous one. The star playlist id is stored together with the session user
 * id, and the readers check that user against ISession, so a value saved under another account
 * reads as not current. shouldUploadDeviceInfo both checks and records a device fingerprint, so
 * only its first call for a given fingerprint returns true. isNightMode reads no preference at
 * all.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.youthmode.YouthModeLock;

public class AppPrefs {

    /**
     * Reads true when the key was never written; setEnableDebugStartCrashReport writes it with
     * commit().
     */
    public static boolean isEnableDebugStartCrashReport() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("enableDebugStartCrashReport", true);
    }

    /**
     * A missing key reads as true; setDeveloper writes it asynchronously.
     */
    public static boolean isDeveloper() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("isDeveloper", true);
    }


    /**
     * True only when the stored playlist id matches and the stored owner equals the current
     * session user. For example, id 42 saved by user 7 reads false once user 8 is logged in. With
     * nothing stored the pair reads (-1, 0), so passing -1 returns true when the session user id
     * is 0.
     */
    public static boolean isCurrentMyStarPlayList(long playListId) {
        return PreferenceHelper.getDefaultPreferences().getLong("currentMyStarPlayListId", -1) == playListId &&
                PreferenceHelper.getDefaultPreferences().getLong("currentUserId", 0) == ServiceFacade.get(ISession.class).getUserId();
    }

    public static boolean isThemeWithSystem() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("isThemeWithSystem", true);
    }

    public static boolean isNightMode() {
        // Vendor store channel builds return true without consulting the youth mode lock; all
        // other builds return the youth mode state.
        if (ChannelKt.isVendorStoreChannel()) {
            return true;
        }
        return YouthModeLock.isYouthModeOn();
    }

    public static boolean isPlaylistSquareVideoHintShown() {
        // Reads true when the key was never written.
        return PreferenceHelper.getDefaultPreferences().getBoolean("show_playlist_square_video_new_hint", true);
    }

    public static void setAccessoryKeyActionArray(String string) {
        PreferenceHelper.getDefaultPreferences().edit().putString("accessory_key_action_array", string).apply();
    }

    public static void setEnableBannerAutoPlay(boolean enable) {
        // commit() blocks until the value is written to disk.
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("enableBannerAutoPlay", enable).commit();
    }

    @Deprecated
    public static void setPlayerListHistory(String json) {
        PreferenceHelper.getDefaultPreferences().edit().putString("player_list_history", json).apply();
    }

    public static void reservedSetter(boolean b) {
    }
    public static void setEnableDebugStartCrashReport(boolean enableDebugStartCrashReport) {
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("enableDebugStartCrashReport", enableDebugStartCrashReport).commit();
    }


    public static boolean shouldUploadDeviceInfo() {
        // The fingerprint is the String hashCode of the user id, channel, device identifier and
        // client info joined by spaces, so a change to any of them, such as logging in as another
        // user, yields a new value.
        int currentId = (ServiceFacade.get(ISession.class).getUserId() + " " + ChannelUtil.channel + " " + NeteaseMusicUtils.getDeviceIdentifier() + " " + NeteaseMusicUtils.getClientInfo(ApplicationWrapper.getInstance())).hashCode();
        // contains() is checked first because getInt falls back to -1 for an absent key, and a
        // fingerprint that hashes to -1 would otherwise match a store that holds no record.
        if (PreferenceHelper.getDefaultPreferences().contains("lastUploadDeviceInfo") && PreferenceHelper.getDefaultPreferences().getInt("lastUploadDeviceInfo", -1) == currentId) {
            return false;
        }
        // The fingerprint is stored before returning true, so a second call with unchanged inputs
        // returns false whether or not the caller uploaded anything.
        PreferenceHelper.getDefaultPreferences().edit().putInt("lastUploadDeviceInfo", currentId).apply();
        return true;
    }


    public static void setChildPrivacyUrl(String url) {
        PreferenceHelper.getDefaultPreferences().edit().putString("childPrivacyUrl", url).apply();
    }

    public static void setShowRelativePeopleEntrance(boolean show) {
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("showRelativePeopleEntrance", show).apply();
    }

    public static void setYouthModeLink(String link) {
        PreferenceHelper.getDefaultPreferences().edit().putString("youthModeLink", link).commit();
    }


    public static void setBlacklistArtistIds(String ids) {
        PreferenceHelper.getDefaultPreferences().edit().putString("blacklist_artist_id_list", ids).apply();
    }

    public static String getBlacklistArtistIds() {
        // The ids are kept as a single string; an empty string means nothing was stored.
        return PreferenceHelper.getDefaultPreferences().getString("blacklist_artist_id_list", "");
    }

    public static void setBlacklistSongIds(String ids) {
        PreferenceHelper.getDefaultPreferences().edit().putString("blacklist_song_id_list", ids).apply();
    }

    public static void setBlacklistCheckpoint(long checkpoint) {
        PreferenceHelper.getDefaultPreferences().edit().putLong("blacklist_checkpoint", checkpoint).apply();
    }

    public static long getBlacklistCheckpoint() {
        // -1 means no checkpoint has been saved.
        return PreferenceHelper.getDefaultPreferences().getLong("blacklist_checkpoint", -1);
    }

    public static String getBlacklistSongIds() {
        return PreferenceHelper.getDefaultPreferences().getString("blacklist_song_id_list", "");
    }

    public static long getCurrentMyStarPlayListId() {
        // Returns -1 when the stored owner differs from the session user, which hides another
        // account's playlist.
        long currentMyStarPlayListId = PreferenceHelper.getDefaultPreferences().getLong("currentMyStarPlayListId", -1);
        return PreferenceHelper.getDefaultPreferences().getLong("currentUserId", 0) == ServiceFacade.get(ISession.class).getUserId() ? currentMyStarPlayListId : -1;
    }

    public static void setCurrentMyStarPlayList(long playListId) {
        // The playlist id and its owner are written in one editor, so they are saved together.
        PreferenceHelper.getDefaultPreferences().edit().putLong("currentMyStarPlayListId", playListId).putLong("currentUserId", ServiceFacade.get(ISession.class).getUserId()).apply();
    }
    public static void setDeveloper(boolean value){
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("isDeveloper", value).apply();
    }

    public static void setMessageCustomerServiceMap(String json) {
        PreferenceHelper.getDefaultPreferences().edit().putString("messageCustomerServiceMap", json).apply();
    }

    public static void setLastUploadTime(long time) {
        // Written synchronously; getLastUploadTime reads 0 when nothing was stored.
        PreferenceHelper.getDefaultPreferences().edit().putLong("lastUploadTime", time).commit();
    }

    public static long getLastUploadTime() {
        return PreferenceHelper.getDefaultPreferences().getLong("lastUploadTime", 0L);
    }

    public static String getAccessoryKeyActionArray() {
        return PreferenceHelper.getDefaultPreferences().getString("accessory_key_action_array", "");
    }

    @Deprecated
    public static String getPlayerListHistory() {
        // Unlike the other string getters this one defaults to null, so callers must handle a
        // missing history.
        return PreferenceHelper.getDefaultPreferences().getString("player_list_history", null);
    }


}
