/*
 * Decides whether statistic upload is enabled. It returns true unless the loading state is
 * available and the app has a stored device id or READ_PHONE_STATE; in that case the control log
 * switch, inverted, decides. With the switch at its fallback of true, the result is false only in
 * that identified state.
 */
package com.netease.cloudmusic.statistic.gate;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState;
import com.netease.cloudmusic.core.statistic.StatisticEnabledChecker;
import com.netease.cloudmusic.statistic.logconfig.LogUploadConfig;
import com.netease.cloudmusic.utils.DeviceInfoUtils;

public class UploadPhoneStateFilter implements StatisticEnabledChecker {
	
	@Override
	public boolean isEnabled() {
		if (!LoadingDialogState.isAvailable()) {
			return true;
		}
		
        // with a stored device id or the phone state permission, the result depends on the control log switch.
		if (DeviceInfoUtils.hasStoredDeviceId() || (PermissionChecker.checkSelfPermission(ApplicationWrapper.getInstance(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
           return !LogUploadConfig.isControlLogAvailable();
        }
		return true;
	}
}
