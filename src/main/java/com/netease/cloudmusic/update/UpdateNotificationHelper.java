/*
 * Drives the app-update notification and popup on top of HintManager. start is gated by a remote
 * setting, and the overridden hooks showProgress, updateProgress, showFinished and
 * showErrorNotification post to one notification under updateInfo's notification id. Each of them
 * first calls ensureNotificationObjects, which lazily creates the shared manager and builder. The
 * install intent from createInstallIntent feeds both the finished notification and the popup's
 * install button, and onIntent cancels the notification before the base class handles the intent.
 */
package com.netease.cloudmusic.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.appupdate.HintManager;
import com.netease.cloudmusic.appupdate.ModeSelectDialogViewModel;
import com.netease.cloudmusic.appupdate.UpdateListener;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ErrorStrings;
import com.netease.cloudmusic.core.TimeConfig;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.ChannelKt;
import com.netease.cloudmusic.utils.ChannelUtils;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.SettingsStore;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.StringUtils;

import app.dialog.core.ExtendedDialog;

import java.io.File;

public class UpdateNotificationHelper extends HintManager {
    protected NotificationManager notificationManager;
    protected NotificationCompat.Builder notificationBuilder;
    /**
     * Rebuilt in showProgress and showFinished with request code 0 and FLAG_UPDATE_CURRENT, so the
     * system reuses one PendingIntent and replaces its extras.
     */
    private PendingIntent pendingIntent = null;
    private ExtendedDialog updateDialog = null;

    public UpdateNotificationHelper(Context context, UpdateListener listener, ModeSelectDialogViewModel updateInfo) {
        super(context, listener, updateInfo);
        this.context = context;
        this.listener = listener;
        this.updateInfo = updateInfo;
    }

    /**
     * Formats the percentage into the progress string resource, e.g. progress 42 supplies the
     * argument "42%".
     */
    private String progressText(int progress) {
        return this.context.getString(ResourceIds.downloadProgressText, progress + "%");
    }

    public static void showUpdateNotification(Context context, UpdateListener listener, ModeSelectDialogViewModel info) {
        if (DialogUtils.isOfflineBlocked(context)) {
            return;
        }
        new UpdateNotificationHelper(context, listener, info).start(true);
    }

    /**
     * A creation-day count of at most 1 from SessionManager counts as the first session, which
     * blocks automatic popups.
     */
    private boolean isFirstSession() {
        return SessionManager.getInstance().getCreateDays2() <= 1;
    }

    /**
     * On the channel isShuaChannel reports, the time since firstOpenAppTime must reach
     * TimeConfig.cacheExpiry. Other channels also pass when they are not the special channel, and
     * Play Store channels never pass. With no stored time, the default 0 makes the elapsed value
     * the whole current epoch time.
     */
    public static boolean shouldRemindUpdate() {
        long firstOpenTime = CommonPreferenceUtils.getDefaultPreferences().getLong("firstOpenAppTime", 0L);
        boolean openALongTime = (System.currentTimeMillis() - firstOpenTime) >= TimeConfig.cacheExpiry;
        boolean sure1 = openALongTime;
        if (!ChannelUtils.isShuaChannel()) {
            sure1 = openALongTime || !ChannelUtils.isSpecialChannel();
        }

        boolean result = sure1 && !com.netease.cloudmusic.utils.ChannelKt.isPlayStoreChannel();
        return result;
    }

    private void cancelNotification() {
        ensureNotificationObjects();
        notificationManager.cancel(updateInfo.getNotificationId());
    }

    /**
     * When the android_show_version_upload_26 setting reads false, the flow stops here and the
     * listener gets onDownloadResult with the same flag. Only an enabled setting reaches
     * HintManager.start.
     */
    @Override
    public void start(boolean fromBackgroundThread) {
        if (!SettingsStore.getValue(false, Boolean.TRUE, "android_show_version_upload_26").booleanValue()) {
            UpdateListener listener = this.listener;
            if (listener != null) {
                listener.onDownloadResult(fromBackgroundThread);
            }
            return;
        }
        super.start(fromBackgroundThread);
    }

    /**
     * Cancels first so the download notification does not stay on screen once the intent is acted
     * on.
     */
    @Override
    protected void onIntent(Intent intent) {
        cancelNotification();
        super.onIntent(intent);
    }

    @Override
    protected void showProgress() {
        ensureNotificationObjects();
        // The content intent wraps an empty Intent, and setProgress(0, 0, false) removes any
        // progress bar until updateProgress sets real values.
        pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentTitle(context.getString(ResourceIds.updateNotificationTitle))
                .setContentText(context.getString(ResourceIds.downloadStartText))
                .setTicker(context.getString(ResourceIds.downloadStartTicker))
                .setSmallIcon(updateInfo.getSmallIcon())
                .setContentIntent(pendingIntent)
                .setProgress(0, 0, false);

        notificationManager.notify(updateInfo.getNotificationId(), notificationBuilder.build());
    }

    /**
     * Adds auto-cancel and sound and points the tap at the install intent; the two outcomes differ
     * only in ticker, with the same title and text.
     */
    @Override
    protected void showFinished(boolean success) {
        ensureNotificationObjects();
        notificationBuilder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_SOUND).setSmallIcon(updateInfo.getSmallIcon());
        Intent intent = createInstallIntent();
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (success) {
            notificationBuilder.setTicker(context.getString(ResourceIds.updateNotificationTitle));
        } else {
            notificationBuilder.setTicker(context.getString(ResourceIds.downloadCompleteText));
        }

        notificationBuilder.setProgress(0, 0, false)
                .setContentTitle(context.getString(ResourceIds.updateNotificationTitle))
                .setContentText(context.getString(ResourceIds.downloadCompleteText));

        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(updateInfo.getNotificationId(), notificationBuilder.build());

        // On failure, the install intent is launched at once through onIntent, which also cancels
        // the notification just posted.
        if (!success) {
            onIntent(intent);
        }
    }

    /**
     * Auto-cancel is switched off again while downloading. Max is fixed at 100, so progress is a
     * percentage, e.g. 37 fills 37 of 100, and each call replaces the previous value under the
     * same id.
     */
    @Override
    protected void updateProgress(int progress) {
        ensureNotificationObjects();
        this.notificationBuilder.setAutoCancel(false).setContentTitle(context.getString(ResourceIds.updateNotificationTitle)).setContentText(progressText(progress)).
                setSmallIcon(updateInfo.getSmallIcon());
        this.notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(updateInfo.getNotificationId(), notificationBuilder.build());
    }

    /**
     * HintManager's static downloadSucceeded flag picks the automatic popup, with updateInfo
     * saying whether the APK exists, or the error notice. The listener's onDownloadStart runs in
     * both cases.
     */
    @Override
    protected void onComplete() {
        if (HintManager.downloadSucceeded) {
            showUpdatePopup(context, false, updateInfo.isApkDownloaded());
        } else {
            showErrorNotification();
        }
        if (this.listener != null) {
            this.listener.onDownloadStart();
        }
    }

    /**
     * Gates run in order. The context must exist and not be a finishing Activity. A non-forced
     * automatic call also needs popups enabled, a session past the first, and needRemind true.
     * Forced updates and button clicks skip all but the first check.
     */
    @Override
    protected void showUpdatePopup(final Context context, boolean isClickButton, final boolean hasApk) {
        if (context == null || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
            return;
        }

        final boolean forced = updateInfo.isForceUpdate();
        if (!forced && !isClickButton) {
            if (!updateInfo.isPopupEnabled() || isFirstSession()) {
                return;
            }
        }

        if (!forced && !isClickButton) {
            boolean needRemind = updateInfo.needRemind();
            if (!needRemind) {
                if (DebugUtils.isDebuggable()) {
                    com.netease.cloudmusic.utils.IotLogger.debug("UpdateVersion", "no need to remind update");
                }
                return;
            }
        }

        // Reached only after every gate passed, so calls rejected above leave the reminder state
        // untouched.
        updateInfo.markReminded();

        final Boolean finishOnDismiss = updateInfo.finishOnDismiss;
        String title = updateInfo.getTitle();
        String description = updateInfo.getDescription();
        String installTip = null;
        if (hasApk && !forced && updateInfo.isPreDownloaded()) {
            installTip = this.context.getString(ResourceIds.preDownloadedInstallText);
        }

        // With title and description both blank, the forced or default title is used; with only
        // the title blank, the description is formatted into a title string.
        if (StringUtils.isBlank(title)) {
            if (StringUtils.isBlank(description)) {
                title = forced ? context.getString(ResourceIds.forceUpdateTitle) : context.getString(ResourceIds.defaultUpdateTitle);
            } else {
                title = context.getString(ResourceIds.updateTitleWithDescription, description);
            }
        }

        String installBtnTitle = hasApk ? context.getString(ResourceIds.installButtonText) : context.getString(ResourceIds.updateButtonText);

        final String when = isClickButton ? "manul" : "auto";
        final String button = hasApk ? "install" : "update";
        StatisticsUtils.logEvent("impress", "when", when, "module", "update_popup", "hasApk", hasApk ? 1 : 0, "button", button, "applink", 0);
        // Without an APK the click starts a download, passing isClickButton; with one it launches
        // the install intent through onIntent. Optional updates then dismiss the dialog, while
        // forced ones leave it open.
        final android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClickStart(view);
                if (!hasApk) {
                    StatisticsUtils.logEvent("click", "when", when, "module", "update_popup", "hasApk", hasApk ? 1 : 0, "button", button, "applink", 0, "target", "update");
                    download(false, isClickButton);
                } else {
                    StatisticsUtils.logEvent("click", "when", when, "module", "update_popup", "hasApk", hasApk ? 1 : 0, "button", button, "applink", 0, "target", "install");
                    onIntent(createInstallIntent());
                }
                if (!forced && updateDialog != null) {
                    updateDialog.dismiss();
                }
                ClickTracker.trackClickEnd(view);
            }
        };

        // For a forced update, dismissal is reported as onDownloadFail. An optional one dismisses
        // the dialog and, when finishOnDismiss is set and the context is an Activity, finishes it.
        final DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                com.netease.cloudmusic.utils.IotLogger.recordDebug("UpdateVersion", "OnDismiss");
                if (forced) {
                    if (listener != null) {
                        listener.onDownloadFail();
                    }
                } else {
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    if (finishOnDismiss && (context instanceof Activity)) {
                        ((Activity) context).finish();
                    }
                }
            }
        };

        // Only forced updates get a cancel label; an optional automatic popup with a description
        // is recorded through recordAutoPopup instead.
        String cancelBtnTitle = null;
        if (forced) {
            cancelBtnTitle = context.getString(ResourceIds.forceUpdateCancelText);
        } else if (!TextUtils.isEmpty(updateInfo.getDescription()) && !isClickButton) {
            updateInfo.recordAutoPopup();
        }
    }

    /**
     * Because one builder serves every state, flags such as auto-cancel and the content intent
     * carry over between states unless a later method sets them again. Channel, group and public
     * visibility are set only once, here.
     */
    protected void ensureNotificationObjects() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService("notification");
        }
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context, "netease_music").
                    setGroup("com.netease.cloudmusic.push").setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

    }

    protected void showErrorNotification() {
        ensureNotificationObjects();
        notificationBuilder.setContentTitle(context.getString(ResourceIds.updateNotificationTitle))
                .setContentText(context.getString(ResourceIds.downloadFailedText))
                .setTicker(context.getString(ResourceIds.downloadFailedText))
                .setSmallIcon(updateInfo.getSmallIcon())
                .setProgress(0, 0, false);
        notificationManager.notify(updateInfo.getNotificationId(), notificationBuilder.build());
    }

    protected Intent createInstallIntent() {
        File apkFile = updateInfo.getApkFile();
        Uri uri;
        if (DeviceUtils.isAndroid7OrLater()) {
            uri = FileProvider.getUriForFile(ApplicationWrapper.getInstance(), ApplicationWrapper.getInstance().getString(ErrorStrings.fileProviderAuthority), apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (DeviceUtils.isAndroid7OrLater()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
