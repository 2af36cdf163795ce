/*
 * Checks for and requests the two external storage permissions. Once they are held, it creates the
 * download folders and initializes LoadingHelper a single time. hasStoragePermission is the shared
 * check, and it also triggers that setup, so a path that finds the permission granted prepares
 * storage as a side effect. requestStoragePermission asks through a ConfirmDialog and leaves the
 * system's answer to the activity.
 */
package com.netease.cloudmusic.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.framework2.loading.LoadingHelper;
import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.DrawableRes2;
import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;

import permissions.support.PermissionHelper;

public class PermissionUtils {

    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Guarded by LoadingHelper.isInitialized, so calls after a completed setup do nothing. The
     * folders are created before initialization.
     */
    public static void initIfStoragePermitted() {
        if (!LoadingHelper.isInitialized() && PermissionHelper.hasPermissions(ApplicationWrapper.getInstance().getApplicationContext(), STORAGE_PERMISSIONS)) {
            MusicConfig.createDownloadDirs();
            LoadingHelper.initialize();
        }
    }

    /**
     * Runs the same one-time setup but skips the permission check.
     */
    public static void initWithoutPermission() {
        if (!LoadingHelper.isInitialized()) {
            MusicConfig.createDownloadDirs();
            LoadingHelper.initialize();
        }
    }

    /**
     * NewApi is suppressed because Activity.requestPermissions needs API 23. This branch is
     * reached only when hasStoragePermission returns false, and that never happens below
     * Marshmallow.
     */
    @SuppressLint("NewApi")
    public static boolean requestStoragePermission(final Context context) {
        if(context == null){
            return false;
        }
        if (hasStoragePermission()) {
            return true;
        }
        // Without a resolvable Activity no dialog can be shown, so the permission message appears
        // only as a toast.
        final Activity activity = MiscMusicHelper.getActivity(context);
        if (activity != null) {
            showPermissionDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.beforeClick(v);
                    // Request code 100 identifies this request in the activity's permission result
                    // callback.
                    activity.requestPermissions(STORAGE_PERMISSIONS, 100);
                    ClickTracker.afterClick(v);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.beforeClick(v);
                    DialogUtils.showToast(activity.getString(ResourceIds.deniedToastFormat, context.getString(ResourceIds.deniedToastArgument)));
                    ClickTracker.afterClick(v);
                }
            });
        } else {
            DialogUtils.showToast(context.getString(ResourceIds.storagePermissionMessage));
        }
        // Returns false even after the dialog is shown, because any grant arrives later through
        // the activity.
        return false;
    }

    /**
     * Returns silently when the permission is held. Otherwise it formats the caller's string
     * resource into the storage-required toast and returns false.
     */
    public static boolean ensureStorageWithMessage(@StringRes int messageRes) {
        if (hasStoragePermission()) {
            return true;
        } else {
            Application application = ApplicationWrapper.getInstance();
            DialogUtils.showToast(application.getString(ResourceIds.storageRequiredFormat, application.getString(messageRes)));
            return false;
        }
    }

    public static boolean hasStoragePermission() {
        // Below Marshmallow this returns true without checking. initIfStoragePermitted still runs
        // its own permission check there before setting anything up.
        if (DeviceUtils.isBelowMarshmallow() || PermissionHelper.hasPermissions(ApplicationWrapper.getInstance().getApplicationContext(), STORAGE_PERMISSIONS)) {
            initIfStoragePermitted();
            return true;
        }
        return false;
    }

    private static void showPermissionDialog(final Activity activity, final View.OnClickListener mainButtonListener,
                                             final View.OnClickListener optionalButtonListener) {
        String message = activity.getString(ResourceIds.storagePermissionMessage);
        // No main button text is set, so the dialog shows its default main label. The optional
        // button text is passed through, and ConfirmDialog resolves it by its type.
        final ConfirmDialog dialog = new ConfirmDialog.Builder()
                .setContext(activity)
                .setIconRes(DrawableRes2.storagePermissionIcon)
                .setTitle(activity.getString(ResourceIds.storagePermissionTitle))
                .setMessage(message)
                .setOptionalButtonText(ResourceIds.storagePermissionOptionalButton)
                .setMainButtonListener(mainButtonListener)
                .setOptionalButtonListener(optionalButtonListener)
                .build();
        dialog.show();
    }
}
