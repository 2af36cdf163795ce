/*
 * Keeps one static map from Long keys to RefrainModel values in insertion order, and getCache
 * returns that live map for callers to read and fill.
 */
package app.palette;

import com.netease.iot.base.playeranimmode.data.RefrainModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description: 副歌数据缓存
 */
public final class RefrainCache {

	private static final Map<Long, RefrainModel> cache = new LinkedHashMap<>();

	public static final Map<Long, RefrainModel> getCache() {
		return cache;
	}
}
