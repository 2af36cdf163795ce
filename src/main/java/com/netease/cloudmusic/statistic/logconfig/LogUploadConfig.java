/*
 * Reads and writes log upload settings from two sources: remote custom config found through
 * ServiceFacade, and SharedPreferences. When no ICustomConfig service is registered, the three
 * switches fall back to true, true and false, and the fast intervals fall back to 1000 ms.
 * Intervals live in two stores: logUploadInterval in the default preferences, and the debug and
 * realtime intervals in a separate statistic store. The debug getter therefore chains into the
 * default store when its own key is absent.
 */
package com.netease.cloudmusic.statistic.logconfig;

import android.content.SharedPreferences;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

public final class LogUploadConfig {
	
	/**
	 * Determines whether the control log is available or not
	 *
	 * @return default true
	 */
	public static boolean isControlLogAvailable() {
		ICustomConfig customConfig = ServiceFacade.get(ICustomConfig.class);
		if (customConfig == null) {
			return true;
		}
		return customConfig.getAppCustomConfig(
				"YOUR_CUSTOM_CONFIG_APP_ID",
		        true, "log#controlLogAvaliable");
	}
	
	/**
	 * get whether the domain of ua_bi_monitor is changed.
	 *
	 * @return true if it is not configurated.
	 */
	public static boolean isBiMonitorDomainChanged() {
		ICustomConfig iCustomConfig = ServiceFacade.get(ICustomConfig.class);
		return null == iCustomConfig || iCustomConfig.getMainAppCustomConfig(true, "log#ua_bi_monitor_domain_changed");
	}
	
	public static boolean isLogFallbackRetryEnabled() {
		ICustomConfig iCustomConfig = ServiceFacade.get(ICustomConfig.class);
		return null != iCustomConfig && iCustomConfig.getMainAppCustomConfig(false, "log#enableLogFallbackRetryStrategy1209");
	}

    public static long getDebugLogUploadInterval() {
        // Example: with no debugLogUploadInterval stored and nothing in the default store, this
        // yields 120000.
        return getStatisticPrefs().getLong("debugLogUploadInterval", getLogUploadInterval());
    }
	
	public static long getFastUploadIntervalBackground() {
		ICustomConfig customConfig = ServiceFacade.get(ICustomConfig.class);
		int interval = 1;
		if (customConfig == null) {
			// Config values are seconds, and multiplying by 1000 gives milliseconds, so a
			// configured 5 becomes 5000.
			return interval*1000;
		}
		interval = customConfig.getAppCustomConfig(
				"YOUR_CUSTOM_CONFIG_APP_ID", 1, "log#fastUploadIntervalBackground");
		return interval * 1000;
	}
	
	public static long getFastUploadIntervalForeground() {
		ICustomConfig customConfig = ServiceFacade.get(ICustomConfig.class);
		int interval = 1;
		if (customConfig == null) {
			return interval*1000;
		}
		interval = customConfig.getAppCustomConfig(
				"YOUR_CUSTOM_CONFIG_APP_ID", 1, "log#fastUploadIntervalForeground");
		return interval * 1000;
	}
	
	public static int getLogUploadInterval() {
		return CommonPreferenceUtils.getDefaultPreferences().getInt("logUploadInterval", 120000);
	}
	
	public static long getRealtimeLogUploadInterval() {
		return getStatisticPrefs().getLong("realtime_log_upload_interval", 3000);
	}
	
	private static SharedPreferences getStatisticPrefs() {
		return CommonPreferenceUtils.getPreferences("com.netease.cloudmusic.statistic.config", true);
	}

    public static void setLogUploadInterval(int interval) {
        // Zero and negative values are ignored, leaving the previous value or the default 120000
        // in place.
        if (interval <= 0) {
            return;
        }
        SharedPreferences prefs = CommonPreferenceUtils.getDefaultPreferences();
        prefs.edit().putInt("logUploadInterval", interval).apply();
    }
	
	public static void setRealtimeLogUploadInterval(long interval) {
		// Values up to and including 10 are dropped, so this method never sets the stored realtime
		// interval (default 3000) to 10 or less.
		if (interval <= 10) {
			return;
		}
		SharedPreferences prefs = getStatisticPrefs();
		prefs.edit().putLong("realtime_log_upload_interval", interval).apply();
	}
}
