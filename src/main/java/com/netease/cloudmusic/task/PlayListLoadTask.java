/*
 * Loads a playlist through the music repository, which answers with a map keyed by result code,
 * and on the main thread hands the playlist or null to a callback. A key-1 entry is the loaded
 * playlist: the background step stamps it with the current session profile as creator, broadcasts
 * it and stores it locally, while keys 2 and 4 lead to failure toasts.
 */
package com.netease.cloudmusic.task;

import android.content.Context;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.StringIds;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.playlist.broadcast.PlaylistOperator;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.session2.SessionManager;

import java.util.Map;

public class PlayListLoadTask extends LoadingTask<String, Void, Map<Integer, PlayList>> {
    private PlayListCallback listener;
    private int loadType;
    private String loadMode;

    public interface PlayListCallback {
        void onLoaded(PlayList playList);
    }

    public PlayListLoadTask(Context context) {
        super(context);
        this.loadType = 0;
        this.loadMode = "NORMAL";
    }

    public Map<Integer, PlayList> loadDefault(String param) {
        return loadPlayList(param, 0);
    }

    /**
     * Only a map containing key 1 gets the profile, broadcast and local insert; other keys pass
     * through untouched.
     */
    public Map<Integer, PlayList> loadPlayList(String param, int loadType) {
        Map<Integer, PlayList> map = MusicRepository.getInstance().fetchPlayList(param, loadType, this.loadMode);
        Integer key = 1;
        if (map.containsKey(key)) {
            PlayList usedPlayList = map.get(key);
            usedPlayList.setCreateUser(SessionManager.getInstance().getProfile());
            PlaylistOperator.broadcastOperate(usedPlayList, 6);
            LocalMusicRepository.getInstance().insertPlaylist(usedPlayList);
        }
        return map;
    }

    @Override
    protected Map<Integer, PlayList> realDoInBackground(String... param) {
        // Uses only the first param, so executing with no params throws inside doInBackground and
        // ends in onError instead of the callback.
        return loadPlayList(param[0], this.loadType);
    }

    @Override
    protected void realOnPostExecute(Map<Integer, PlayList> result) {
        PlayList usedPlayList;
        Integer key = 1;
        // Example: a result of {4: ...} shows the unavailable toast and delivers null; {2: ...}
        // shows the load-failed toast only when hasMusicACookie is false.
        if (result.containsKey(key)) {
            usedPlayList = result.get(key);
            usedPlayList.setCreateUser(SessionManager.getInstance().getProfile());
        } else {
            if (result.containsKey(2)) {
                if (!ErrorHandler.hasMusicACookie()) {
                    DialogUtils.showContextToastById(this.context, StringIds.playListLoadFailed);
                }
            } else if (result.containsKey(4)) {
                DialogUtils.showToastById(StringIds.playListUnavailable);
            }
            usedPlayList = null;
        }
        // The callback receives null for every outcome except key 1.
        if (this.listener != null) {
            this.listener.onLoaded(usedPlayList);
        }
    }
}
