/*
 * Fetches songs for a tempo from MusicRepository in a background LoadingTask and keeps at most one
 * request in flight. Both outcomes are posted to the PlayService player handler. There, loaded
 * songs are appended to the playlist before the callback sees them, and errors become onFail.
 * onReset cancels a running task.
 */
package com.netease.cloudmusic.playqueue;

import android.os.AsyncTask;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.task.LoadingTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class OnlineMusicQueue extends AbstractMusicQueue {
    private FetchTask fetchTask;
    private PlayService playService;

    public OnlineMusicQueue(PlayService service) {
        this.playService = service;
    }

    @Override
    protected void onReset() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    @Override
    protected void onFetch(int bpm, QueueCallback qc) {
        // While a previous task has not finished, the new request is dropped and its callback is
        // never called.
        if (fetchTask == null || fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
            fetchTask = new FetchTask(bpm, qc);
            fetchTask.doExecute(new Void[0]);
        }
    }

    @Override
    protected boolean isCompatible(int a, int b) {
        // Example: 105 and 110 match; 112 and 119 share 11; 108 and 115 do not.
        if (a <= 110 && b <= 110) {
            return true;
        }
        if (a >= 180 && b >= 180) {
            return true;
        }
        return a / 10 == b / 10;
    }

    private class FetchTask extends LoadingTask<Void, Void, List<MusicInfo>> {
        private int bpm;
        private QueueCallback callback;

        public FetchTask(int bpm, QueueCallback qc) {
            super(OnlineMusicQueue.this.playService.getApplicationContext());
            this.bpm = bpm;
            this.callback = qc;
        }

        @Override
        protected void onError(Throwable err) {
            super.onError(err);
            playService.runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    callback.onFail();
                }
            });
        }

        @Override
        protected List<MusicInfo> realDoInBackground(Void... voids) throws IOException, JSONException {
            return MusicRepository.getInstance().getMusicByBpm(bpm);
        }

        @Override
        protected void realOnPostExecute(final List<MusicInfo> list) {
            // Runs on the player handler, so playlist changes and the callback come from the same
            // handler as onFail.
            playService.runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    appendAll(list);
                    callback.onLoaded(list);
                }
            });
        }
    }
}
