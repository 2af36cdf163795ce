package com.netease.cloudmusic.log.filter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState;
import com.netease.cloudmusic.core.statistic.StatisticEnabledChecker;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.statistic.logconfig.LogUploadConfig;
import com.netease.cloudmusic.utils.DeviceInfoUtils;

/**
 * Log upload filter policy implementation.
 * Determines whether a log should be uploaded based on various conditions.
 */
public class StatisticUploadFilter implements StatisticEnabledChecker {

    private final String logType;

    public StatisticUploadFilter(@NonNull String logType) {
        this.logType = logType;
    }

    /**
     * The checks short-circuit in order. The per-type setting only decides when the loading state
     * is active, a device ID is stored or phone-state permission is granted, and control logging
     * is available.
     */
    @Override
    public boolean isEnabled() {
        // If the loading state is not active, allow upload
        if (!LoadingDialogState.isActive()) {
            return true;
        }

        // Allow upload if there is no stored device ID and no phone state permission
        if (!DeviceInfoUtils.hasStoredDeviceId() &&
                PermissionChecker.checkSelfPermission(
                        ApplicationWrapper.getInstance(),
                        Manifest.permission.READ_PHONE_STATE) !=
                        PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // If control log is not available, allow upload
        if (!LogUploadConfig.isControlLogAvailable()) {
            return true;
        }

        // Upload is refused when there is no NetworkManager or when logType is empty.
        return NetworkManager.getInstance() != null &&
                !TextUtils.isEmpty(logType) &&
                NetworkManager.getInstance().getConfig().
                        getSettings().isLogEnabled(logType);
    }
}
