/*
 * Background task that toggles a playlist's subscription on the server and then mirrors the
 * outcome locally. realDoInBackground chooses subscribe or unsubscribe from the playlist's current
 * flag, and each call turns the response's "code" into 1 for success or a negative value for
 * failure. realOnPostExecute then either shows a toast or flips the flag and notifies the
 * listener.
 */
package com.netease.cloudmusic.app.task;

import android.content.Context;

import com.netease.cloudmusic.app.ui.ToastUtils;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.security.ShieldTokenProvider;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.tv.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌单 收藏/取消收藏
 */
public class PlaylistSubscribeTask extends LoadingTask<Long, Void, Integer> {

    PlayList playlist;
    OnSubscribeListener listener;

    public PlaylistSubscribeTask(Context context, PlayList playlist, OnSubscribeListener listener) {
        super(context);
        this.playlist = playlist;
        this.listener = listener;
    }

    /**
     * Returns 1 on code 200, -2 on 506, -3 on 404 and -4 on 501; any other code is first passed to
     * MusicRepository.handleErrorCode and then gives -1. A body that is not valid JSON, or that
     * has no "code", is rethrown as HttpCodeException with code 1.
     */
    private int subscribe(long plid) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", plid + ""); // 歌单ID
            // checkToken is sent only with subscribe; the unsubscribe request carries just the id.
            params.put("checkToken", ShieldTokenProvider.getToken());
            JSONObject json = new JSONObject(RequestFactory.createParamsUrlRequest("multi/terminal/playlist/subscribe", params).executeForString());
            int code = json.getInt("code");
            if (code == 200) {
                return 1;
            } else if (code == 506) {
                return -2;
            } else if (code == 404) {
                return -3;
            } else if (code == 501) {
                return -4;
            } else {
                MusicRepository.handleErrorCode(code);
                return -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new HttpCodeException(1, e);
        }
    }

    /**
     * 取消收藏
     */
    private int unsubscribe(long plid) {
        try {
            // The id is placed in the query string with %d. Only code 200 counts as success; every
            // other code is handed to handleErrorCode and yields -1.
            JSONObject json = new JSONObject(RequestFactory.createUrlRequest(String.format("multi/terminal/playlist/unsubscribe/?id=%d", plid)).executeForString());

            if (json.getInt("code") == 200) {
                return 1;
            } else {
                MusicRepository.handleErrorCode(json.getInt("code"));
                return -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new HttpCodeException(1, e);
        }
    }

    @Override
    protected Integer realDoInBackground(Long... arg0) {
        // The caller must pass the playlist id as the first argument; executing with no arguments
        // fails here.
        final long plid = arg0[0];

        int code;
        // The direction comes from the local flag: for example, isSubscribed false sends the
        // subscribe request.
        if (!playlist.isSubscribed()) {
            code = subscribe(plid);
        } else {
            code = unsubscribe(plid);
        }
        return new Integer(code);
    }

    @Override
    protected void realOnPostExecute(Integer result) {
        int code = result.intValue();
        // Every negative result, -1 through -4, shows the same toast and leaves the local flag
        // unchanged.
        if (code < 0) {
            ToastUtils.showToastResource(R.string.dev);
        } else {
            // The flag is flipped only after the server reports success, so it tracks the server
            // state.
            playlist.setSubscribed(!playlist.isSubscribed());
            if (listener != null) {
                listener.onSubscribed();
            }
        }
    }

    public interface OnSubscribeListener {
        public void onSubscribed();
    }
}
