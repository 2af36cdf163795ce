/*
 * Wraps two blocking lookups used by RandomSongsTask: the random play order for a playlist, and
 * song details for a list of ids.
 */
package com.netease.cloudmusic.module.player.aimode.random;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.ServerRandomInfo;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.callback.JsonParser;
import com.netease.cloudmusic.relay.api.MusicRepository;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RandomSongsApi {
    /**
     * 从服务端请求歌单随机播放歌曲列表等信息
     *
     * @param sourceId 歌单 id
     * @param songId   歌曲 id
     * @param alg      alg 参数
     * @return 随机播放歌曲列表等信息
     */
    public static ServerRandomInfo requestRandomList(long sourceId, long songId, String alg) {
        // Sends playlistId, songId and alg as string parameters and parses the reply with
        // ServerRandomInfo.parseJson; the value is returned directly, so callers run this off the
        // main thread, as RandomSongsTask does.
        return RequestFactory.createUrlRequest("playlist/random/list/get").addParam("playlistId", String.valueOf(sourceId))
                .addParam("songId", String.valueOf(songId)).addParam("alg", alg).execute4(new JsonParser<ServerRandomInfo>() {
                    @Override
                    public ServerRandomInfo parse(JSONObject json) throws JSONException {
                        return ServerRandomInfo.parseJson(json);
                    }
                });
    }

    /**
     * 获取歌曲详细信息
     */
    public static List<MusicInfo> fetchSongDetails(List<Long> songIds) {
        return MusicRepository.getInstance().queryMusicInfos(songIds);
    }
}
