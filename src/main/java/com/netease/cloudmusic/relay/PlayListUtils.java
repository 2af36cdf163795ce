package com.netease.cloudmusic.relay;

import android.util.Pair;

import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.SongRelatedVideo;
import com.netease.cloudmusic.meta.virtual.MusicExtraInfo;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;

import java.util.LinkedHashMap;

/**
 * 歌单 Repository 的默认参数辅助方法。
 */
public final class PlayListUtils {

	/**
	 * 获取歌单详情。
	 * @param repository 数据源。
	 * @param id 歌单 id。
	 * @return 歌单详情。
	 */
	public static PlayList getPlayListById(PlayListRepository repository, long id) {
		// flags is fixed at 0.
		return repository.getPlayListDetail(id, 0);
	}

	/**
	 * 组装歌单，最后一个参数取默认值 0。
	 * @param repository 数据源。
	 * @param id 歌单 id。
	 * @param flags 标记。
	 * @param extraInfos 歌曲额外信息。
	 * @param positions 歌曲对应的整数值。
	 * @param privileges 歌曲权益。
	 * @param relatedVideos 歌曲相关视频。
	 * @return 组装后的歌单。
	 */
	public static PlayList getPlayListWithExtras(PlayListRepository repository, long id, long flags,
			LinkedHashMap<Long, MusicExtraInfo> extraInfos, LinkedHashMap<Long, Integer> positions,
			LongSparseArray<SongPrivilege> privileges, LongSparseArray<Pair<Boolean, SongRelatedVideo>> relatedVideos) {
		// The trailing time argument is fixed at 0, and every other argument passes through
		// unchanged.
		return repository.buildPlayListWithTime(id, flags, extraInfos, positions, privileges, relatedVideos, 0);
	}

}
