/*
 * Decides whether a log pipeline is enabled, like the phone-state filter but with a per-instance
 * tag. When the loading state is available and a device id or READ_PHONE_STATE is present, a tag
 * that the network config marks as a resource domain keeps logging enabled. Otherwise, in that
 * same state, the inverted control log switch decides. In every other case it returns true.
 */
package com.netease.cloudmusic.statistic.logs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState;
import com.netease.cloudmusic.core.statistic.StatisticEnabledChecker;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.statistic.logconfig.LogUploadConfig;
import com.netease.cloudmusic.utils.DeviceInfoUtils;

public class TagBlockFilter implements StatisticEnabledChecker {
    /**
     * Set once by the constructor; an empty or null tag skips the resource-domain check.
     */
    private String tag;

    public TagBlockFilter(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean isEnabled() {
        if (!LoadingDialogState.isAvailable()) {
            return true;
        }
        // with a stored device id or the phone state permission, the result depends on the tag and the control log switch.
        if (DeviceInfoUtils.hasStoredDeviceId() || (PermissionChecker.checkSelfPermission(ApplicationWrapper.getInstance(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            if (NetworkManager.getInstance() != null && !TextUtils.isEmpty(tag)&&NetworkManager.getInstance().getConfig().getDomainConfig().isResourceDomain(tag)) {
                return true;
            }
            return !LogUploadConfig.isControlLogAvailable();
        }
		return true;
    }
}
