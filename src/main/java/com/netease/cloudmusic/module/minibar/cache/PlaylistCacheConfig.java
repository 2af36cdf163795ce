/*
 * Persists a Config of three CacheItem slots (history, last, current) describing playlist cache
 * files, stored as one JSON string in the playlist_cache_config preferences. getConfig reads and
 * parses that string, falling back to an empty Config, and updateConfig writes it back. init runs
 * a one-time migration: it records an existing player_playlist_content_cache file as current,
 * turns the older JSON list of cache file paths kept in AppPrefs into the history and last slots,
 * and saves the result. The int constants tag each CacheItem's cache kind and mark an unknown hash
 * code.
 */
package com.netease.cloudmusic.module.minibar.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.lyric.log.MiniBarLog;
import com.netease.cloudmusic.utils.AppPrefs;
import com.netease.cloudmusic.utils.JsonUtils;

import storage.data.app.config.ConfigPreferences;

import java.io.File;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaylistCacheConfig implements Serializable, INoProguard {

	/**
	 * HASHCODE_UNKNOW is the default hashCode for new items and the fallback when a file name's
	 * numeric tail cannot be parsed.
	 */
	public static final int HASHCODE_UNKNOW = 0;
	public static final int NO_HISTORY_HASHCODE = -1;

	public static final int CACHE_TYPE_VOICE = 0;
	public static final int CACHE_TYPE_VIDEO = 1;
	public static final int CACHE_TYPE_LIVE = 2;
	public static final int CACHE_TYPE_MINI_PROGRAM = 3;
	public static final int CACHE_TYPE_UNKNOW = -1;	//未知类型
	public static final int CACHE_TYPE_VOICE_NOHISTORY = 4;	//语音不记录
	public static final int CACHE_TYPE_VIDEO_NOHISTORY = 5;	//视频不记录
	public static final int CACHE_TYPE_KSONG = 6;	//KSong类型

	public static final String FILE_NAME = "playlist_cache_config";
	public static final String KEY_CONFIG_CONTENT = "playlist_cache_config_content";
	public static final String KYE_IS_CONVERTED_CUR_CACHE = "is_converted";
	public static final int CACHE_TYPE_CH = 7;

	private static final long serialVersionUID = -6740038127735082370L;

	/**
	 * Returns true for every type except VOICE, VIDEO and KSONG; for example, LIVE (2), UNKNOW
	 * (-1) and CH (7) all count as no-history types.
	 */
	public static boolean isNoHistoryType(int type){
		return type != CACHE_TYPE_VOICE && type != CACHE_TYPE_VIDEO && type != CACHE_TYPE_KSONG;
	}

	/**
	 * Builds a VOICE item for an existing file in the app's private files directory, or returns
	 * null for an empty path or a file that does not exist.
	 */
	private static final CacheItem get(String filePath){
		if (TextUtils.isEmpty(filePath)){
			return null;
		}
		File file = NeteaseMusicApplication.getInstance().getFileStreamPath(filePath);
		if (file.exists()){
			CacheItem cacheItem = new CacheItem();
			cacheItem.type = CACHE_TYPE_VOICE;
			cacheItem.fileName = file.getName();
			if (!TextUtils.isEmpty(cacheItem.fileName)) {
				// The hash code is read from the name's characters from index 32 on. A
				// 32-character prefix followed by 12345 gives 12345, while a name of exactly 32
				// characters leaves an empty string and so HASHCODE_UNKNOW.
				cacheItem.hashCode = safeValueOf(file.getName().substring(32, cacheItem.fileName.length()), HASHCODE_UNKNOW);
			}else{
				cacheItem.hashCode = HASHCODE_UNKNOW;
			}
			return cacheItem;
		}
		return null;
	}

	/**
	 * Integer.valueOf throws NumberFormatException for null, empty, non-numeric or
	 * out-of-int-range text, and each of those cases yields defaultValue.
	 */
	private static final int safeValueOf(String value, int defaultValue){
		int res;
		try {
			res = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			res = defaultValue;
		}
		return res;
	}

	/**
	 * Never returns null: a missing stored string and a parse that yields null both give an empty
	 * Config whose isValid() is false.
	 */
	public static final Config getConfig(){
		Config playlistCacheConfig = new Config();
		MiniBarLog.logInfo("getConfig.TimeStart="+System.currentTimeMillis());
		String configContent = ConfigPreferences.getPreferences(ApplicationWrapper.getInstance(), FILE_NAME).getString(KEY_CONFIG_CONTENT, null);
		if (configContent == null){
			return playlistCacheConfig;
		}
		playlistCacheConfig = JsonUtils.parseObject(Config.class, configContent);
		if (playlistCacheConfig == null){
			playlistCacheConfig = new Config();
		}
		MiniBarLog.logInfo("getConfig.TimeEnd="+System.currentTimeMillis());
		return playlistCacheConfig;
	}

	/**
	 * Overwrites the whole stored JSON string, so the caller must pass a complete Config, not only
	 * the slot that changed.
	 */
	public static final void updateConfig(Config playlistCacheConfig){
		MiniBarLog.logInfo("updateConfig.TimeStart="+System.currentTimeMillis());
		String configContent = JsonUtils.toJsonString(playlistCacheConfig);
		ConfigPreferences.getPreferences(ApplicationWrapper.getInstance(), FILE_NAME).edit().putString(KEY_CONFIG_CONTENT, configContent).commit();
		MiniBarLog.logInfo("updateConfig.TimeEnd="+System.currentTimeMillis());
	}

	/**
	 * Returns null once the conversion flag is set, so only the first call migrates and later
	 * callers must treat null as already done.
	 */
	public static Config init(){
		Config playlistCacheConfig = new Config();
		if (ConfigPreferences.getPreferences(ApplicationWrapper.getInstance(), FILE_NAME).getBoolean(KYE_IS_CONVERTED_CUR_CACHE, false)){
			return null;
		}
		// The flag is written before any migration step, so a failure partway through is not
		// retried on a later call.
		ConfigPreferences.getPreferences(ApplicationWrapper.getInstance(), FILE_NAME).edit().putBoolean(KYE_IS_CONVERTED_CUR_CACHE, true).commit();
		//统一一下当前播放缓存
		if (NeteaseMusicApplication.getInstance().getFileStreamPath("player_playlist_content_cache").exists()){
			// current is saved at once, so it persists even when the old history turns out to be
			// empty and the method returns early.
			CacheItem curCache = new CacheItem();
			curCache.type = CACHE_TYPE_VOICE;
			curCache.fileName = "player_playlist_content_cache";
			curCache.hashCode = HASHCODE_UNKNOW;
			playlistCacheConfig.current = curCache;
			PlaylistCacheConfig.updateConfig(playlistCacheConfig);
		}
		//迁移旧的上一首播放缓存
		String history = AppPrefs.getPlayerListHistory();
		// The old history is cleared before it is parsed, so a malformed value is dropped rather
		// than kept for another attempt.
		AppPrefs.setPlayerListHistory(null);

		if (TextUtils.isEmpty(history)){
			return playlistCacheConfig;
		}
		try {
			JSONArray array = new JSONArray(history);
			if (array.length() == 0){
				return playlistCacheConfig;
			} else if (array.length() == 1){
				CacheItem last = get(array.optString(0, null));
				playlistCacheConfig.last = last;
			} else{
				// With two or more entries only the final two are kept: [a, b, c] sets history
				// from b and last from c, and a is dropped. get() can still leave either slot null
				// if its file is gone.
				CacheItem history1 = get(array.optString(array.length()-2, null));
				playlistCacheConfig.history = history1;
				CacheItem last = get(array.optString(array.length()-1, null));
				playlistCacheConfig.last = last;
			}
		} catch (JSONException e) {
			// A parse failure is only logged; the config built so far is still saved and returned
			// below.
			MiniBarLog.logInfo(e.toString());
		}
		MiniBarLog.logInfo("init:="+playlistCacheConfig.toString());
		PlaylistCacheConfig.updateConfig(playlistCacheConfig);
		return playlistCacheConfig;
	}

	/**
	 * The no-arg constructor keeps playType at 0, whereas Builder starts it at 3; fileName starts
	 * null either way.
	 */
	public static class CacheItem implements Serializable, INoProguard {

		/**
		 * This is to maintain the compatibility of the serialize
		 */
		private static final long serialVersionUID = -4166919680776320698L;

		public String fileName;
		public int type = CACHE_TYPE_VOICE;
        public int hashCode = HASHCODE_UNKNOW;
        public int playType;

        @Override
		public String toString() {
			return "CacheItem{" +
					"fileName='" + fileName + '\'' +
					", type=" + type +
					", hashCode='" + hashCode +
                    ", playType=" + playType + "39}";
		}

		/**
		 * Chained setters fill a Builder whose build() copies every field into a new CacheItem.
		 */
		public static class Builder {

			protected String fileName;
			protected int type = CACHE_TYPE_VOICE;
			protected int hashCode = HASHCODE_UNKNOW;
			protected int playType = 3;

			public Builder setHashCode(final int hashCode){
				this.hashCode = hashCode;
				return this;
			}

			public CacheItem build(){
				return new CacheItem(this);
			}

			public Builder setFileName(String fileName) {
				this.fileName = fileName;
				return this;
			}

			@NonNull
			public Builder setPlayType(final int playType){
				this.playType = playType;
				return this;
			}

			public Builder setType(int type) {
				this.type = type;
				return this;
			}
		}

		CacheItem(Builder builder){
			this.fileName = builder.fileName;
			this.type = builder.type;
			this.hashCode = builder.hashCode;
            this.playType = builder.playType;
		}

		public CacheItem(){}
	}

	public static class Config implements Serializable, INoProguard {

		/**
		 * This is to maintain the compatibility of the serialize
		 */
		private static final long serialVersionUID = -7784050893215398573L;

		public CacheItem history;
		public CacheItem last;
		public CacheItem current;

        public Config() {
        }

        /**
         * Only current is checked, so a Config holding just history or last still counts as
         * invalid.
         */
        public boolean isValid(){
			return current != null;
		}

        @Override
        public String toString() {
            return "Config{" +
                    "history=" + history +
                    ", last=" + last +
                    ", current=" + current +
                    '}';
        }
    }
}
