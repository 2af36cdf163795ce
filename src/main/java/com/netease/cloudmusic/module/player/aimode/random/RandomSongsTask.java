/*
 * Loads a random play order for one source in the background and passes it to a ResultListener.
 * The server reply carries simple song data plus the full id list, and ids past the first 300 are
 * resolved in batches. The songs then get their local state, and unplayable ones are dropped. Each
 * kept song gets extraInfo as its source and its per-track alg. The listener receives extraInfo's
 * source id with that list, or with null when nothing usable came back or a NetworkException2 was
 * caught.
 */
package com.netease.cloudmusic.module.player.aimode.random;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.meta.virtual.ServerRandomInfo;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.PlayStateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 用歌单 id 从服务端请求随机播放歌曲序列
 */
public class RandomSongsTask extends LoadingTask<Void, Void, List<MusicInfo>> {

    private PlayExtraInfo extraInfo;
    private long playlistId;
    private String alg;
    private ResultListener listener;
    private int BATCH_SIZE = 300;

    public RandomSongsTask(Context context, PlayExtraInfo extraInfo, long playlistId, String alg, ResultListener listener) {
        super(context);
        this.extraInfo = extraInfo;
        this.playlistId = playlistId;
        this.alg = alg;
        this.listener = listener;
    }

    private List<MusicInfo> fetchSongs(long sourceId, long songId, String alg) {
        ServerRandomInfo serverRandomInfo = RandomSongsApi.requestRandomList(sourceId, songId, alg);
        if (serverRandomInfo != null && serverRandomInfo.getSimpleSongData() != null) {
            List<Long> songIds = serverRandomInfo.getSongIds();
            // Without an id list, the simple song data is returned as it is, skipping the
            // playability filter and alg tagging below.
            if (songIds == null) {
                return serverRandomInfo.getSimpleSongData();
            }
            List<MusicInfo> resultSongList = new ArrayList<>(serverRandomInfo.getSimpleSongData());
            boolean IsLastPart = true;
            // 分批获取剩余歌曲的详情
            for (int j = 300; j < songIds.size(); j += IsLastPart ? songIds.size() - j : BATCH_SIZE) {
                IsLastPart = (BATCH_SIZE + j) > songIds.size();
                List<MusicInfo> resultSongTemp = RandomSongsApi.fetchSongDetails(songIds.subList(j, j + (IsLastPart ? songIds.size() - j : BATCH_SIZE)));
                // 合并数据
                resultSongList.addAll(resultSongTemp);
            }
            // An empty merged list falls through to a null result.
            if (!resultSongList.isEmpty()) {
                List<MusicInfo> result = new ArrayList<>();
                PlayStateUtils.resolveLocalStates(resultSongList, true);
                for (MusicInfo musicInfo : resultSongList) {
                    if (musicInfo.canPlayMusic()) {
                        musicInfo.setMusicSource(extraInfo);
                        result.add(musicInfo);
                    }
                }
                //更新 alg 信息
                Map<Long, String> algMap = serverRandomInfo.getAlgMap();
                for (MusicInfo musicInfo : result) {
                    // A track that is missing from algMap, or has an empty value there, keeps its
                    // current alg.
                    String trackAlg = algMap.get(musicInfo.getId());
                    if (!TextUtils.isEmpty(trackAlg)) {
                        musicInfo.setAlg(trackAlg);
                    }
                }
                return result;
            }
        }
        return null;
    }

    @Override
    protected List<MusicInfo> realDoInBackground(Void... params) throws IOException, JSONException {
        try {
            // Only NetworkException2 is turned into a null result; other exceptions leave this
            // method.
            return fetchSongs(extraInfo.getSourceId(), playlistId, alg);
        } catch (NetworkException2 networkException2) {
            networkException2.printStackTrace();
        }
        return null;
    }

    @Override
    protected void realOnPostExecute(List<MusicInfo> result) {
        if (listener != null) {
            // The result may be null; ShuffleQueue checks for that before using it.
            listener.onResult(extraInfo.getSourceId(), result);
        }
    }

    public interface ResultListener {
        void onResult(long sourceId, List<MusicInfo> result);
    }
}
