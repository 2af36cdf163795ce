/*
 * Stores the red-packet entry switch and URL from a JSON object into the default shared
 * preferences. It also declares int constants named for drawer thumbnails.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import org.json.JSONObject;

public class MainDrawerConfig {
	public static final String REDPACKET_ENTRY_CONFIG_OPEN_KEY = "REDPACKET_ENTRY_CONFIG_OPEN_KEY";
	public static final String REDPACKET_ENTRY_CONFIG_URL_KEY = "REDPACKET_ENTRY_CONFIG_URL_KEY";
	public static final int THUMBNAILS_STORE = 0;
	public static final int THUMBNAILS_THEME = 1;
	public static final int THUMBNAILS_ALARM = 2;
	public static final int THUMBNAILS_ALARM_AD = 4;
	public static final int THUMBNAILS_STORE_TXT = 5;
	public static final int THUMBNAILS_GAME_RED_STRING = 6;
	public static final int THUMBNAILS_COLOR_RING_RED_STRING = 7;
	public static final int THUMBNAILS_VIP_CARD_ID = 8;
	
	public static void saveRedPacketConfig(JSONObject data) {
		// A null object resets both keys, turning the entry off and storing an empty URL.
		if(data == null){
			CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(REDPACKET_ENTRY_CONFIG_OPEN_KEY, false)
					.putString(REDPACKET_ENTRY_CONFIG_URL_KEY, "").apply();
			return;
		}
		// Missing keys fall back to false and an empty string through optBoolean and optString, so
		// an object without them stores the same values as null does. apply writes asynchronously
		// and reports no failure.
		boolean open = data.optBoolean("open");
		String url = data.optString("url");
		CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(REDPACKET_ENTRY_CONFIG_OPEN_KEY, open)
				.putString(REDPACKET_ENTRY_CONFIG_URL_KEY, url).apply();
	}
	
}
