/*
 * Holds the fixed details of an offered update and keeps per-package reminder state. That state
 * lives in the "app_update_remind" preferences, with keys built from the download URL, so each new
 * package starts with fresh reminder and popup counts.
 */
package com.netease.cloudmusic.appupdate;

import android.content.SharedPreferences;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import java.io.File;

/**
 * A new version on offer: its texts, where the package is fetched from and kept, whether the
 * update is forced, and when the user was last reminded of it.
 */
public class ModeSelectDialogViewModel {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long REMIND_INTERVAL = 24 * 60 * 60 * 1000L;

    public Boolean finishOnDismiss = Boolean.FALSE;

    private final int notificationId;
    private final int smallIcon;
    private final String title;
    private final String description;
    private final String downloadUrl;
    private final File apkFile;
    private final boolean forceUpdate;
    private final boolean popupEnabled;
    private final boolean preDownloaded;

    public ModeSelectDialogViewModel(int notificationId, int smallIcon, String title, String description, String downloadUrl, File apkFile,
                                     boolean forceUpdate, boolean popupEnabled, boolean preDownloaded) {
        this.notificationId = notificationId;
        this.smallIcon = smallIcon;
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.apkFile = apkFile;
        this.forceUpdate = forceUpdate;
        this.popupEnabled = popupEnabled;
        this.preDownloaded = preDownloaded;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getApkFile() {
        return apkFile;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    public boolean isPreDownloaded() {
        return preDownloaded;
    }

    public boolean isApkDownloaded() {
        // A missing, non-regular or zero-length file counts as not downloaded.
        return apkFile != null && apkFile.isFile() && apkFile.length() > 0;
    }

    private SharedPreferences preferences() {
        return CommonPreferenceUtils.getNamedPreferences("app_update_remind");
    }

    /** At most one reminder a day for the same package. */
    public boolean needRemind() {
        // With no stored time the default 0 makes the gap huge, so the first check is true;
        // reminded 10 hours ago gives 36,000,000 < 86,400,000, so false.
        return System.currentTimeMillis() - preferences().getLong(downloadUrl + "_remind", 0L) >= REMIND_INTERVAL;
    }

    public void markReminded() {
        // Stores the current time, restarting the one-day window for this URL.
        preferences().edit().putLong(downloadUrl + "_remind", System.currentTimeMillis()).apply();
    }

    /** Counts the popups that showed by themselves. */
    public void recordAutoPopup() {
        String key = downloadUrl + "_auto_popups";
        // The count starts from 0 for a URL never seen and grows by one per call.
        preferences().edit().putInt(key, preferences().getInt(key, 0) + 1).apply();
    }
}
