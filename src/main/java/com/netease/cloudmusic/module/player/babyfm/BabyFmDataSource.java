/*
 * Feeds a radio-style player from a queue of songs fetched from MusicRepository, where the queue
 * head is the current song and the second entry the next one. requestMusic starts a FetchTask
 * whenever the queue holds fewer than getMaxQueueSize songs. The result comes back on the player
 * handler to onLoaded, which appends songs not yet queued and starts playback when the fetch asked
 * to send to the client. If the queue is still empty after a load, a placeholder and play error 50
 * are sent. nextDataSource advances by dropping the head in pollNext and then topping up.
 */
package com.netease.cloudmusic.module.player.babyfm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.playback2.FmPlayer;
import com.netease.cloudmusic.module.player.playback2.PlaybackService;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.task.LoadingTask;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BabyFmDataSource extends PlaybackService {
    protected int sourceType2;

    /**
     * currentMusic is musics[0] and nextMusic is musics[1], or null when the queue is shorter;
     * updateCurrentAndNext recomputes both after each queue change.
     */
    protected MusicInfo currentMusic;
    protected MusicInfo nextMusic;

    protected FetchTask loadTask;

    protected List<MusicInfo> musics = new ArrayList<>();

    /**
     * Set only when a fetch starts on an empty queue and must notify the client; while it is set
     * requestMusic returns null, and onLoaded clears it.
     */
    protected boolean loading;
    /**
     * Stays true until the first load that returns songs; until then addPlaceholder also sends an
     * empty MusicInfo.
     */
    protected boolean placeholderPending = true;

    public BabyFmDataSource(PlayService playService, int sourceType, boolean isPlayFirst) {
        super(playService, sourceType);
        this.sourceType2 = sourceType;
        // When not playing first, the queue is prefetched without notifying the client.
        if (!isPlayFirst) {
            requestMusic(false, false);
        }
    }

    /**
     * Returns the queue head whether or not a fetch starts. An unfinished task is replaced only
     * when this call must notify the client and that task would not; otherwise it is kept and no
     * new task starts. Example: 3 queued songs are below the limit of 5, so a fetch starts unless
     * one is already pending.
     */
    private MusicInfo requestMusic(boolean shouldSendToClient, boolean isPlayingFirst) {
        if (loading) {
            return null;
        }
        int size = musics.size();
        updateCurrentAndNext();
        MusicInfo current = getCurrentMusic();
        // top up the queue in the background when it runs low
        if (size < getMaxQueueSize()) {
            loading = (size == 0) && shouldSendToClient;
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                if (shouldSendToClient && !loadTask.isRefresh()) {
                    loadTask.cancel(true);
                } else {
                    return current;
                }
            }
            loadTask = new FetchTask(shouldSendToClient, isPlayingFirst);
            loadTask.doExecute();
        }
        return current;
    }

    private void updateCurrentAndNext() {
        currentMusic = musics.size() > 0 ? musics.get(0) : null;
        nextMusic = musics.size() > 1 ? musics.get(1) : null;
    }

    private void fillQueue() {
        onPlayHint(20);
    }

    /**
     * Keeps arrival order and skips songs the queue already contains by equals.
     */
    private void addNewMusics(List<MusicInfo> list) {
        for (MusicInfo info : list) {
            if (!musics.contains(info)) {
                musics.add(info);
            }
        }
    }

    protected void addPlaceholder() {
        if (placeholderPending) {
            sendMusicInfo(new MusicInfo(), 0);
        }
        onPlayError(50);
    }

    /**
     * When the fetch started as playing-first and shouldTrimQueue allows it, only the current song
     * is kept before the new songs are appended. A null result is handled like an empty one.
     */
    protected void onLoaded(List<MusicInfo> list, boolean shouldSendToClient, boolean isPlayingFirst) {
        if (isPlayingFirst && musics.size() > 1 && shouldTrimQueue()) {
            musics = musics.subList(0, 1);
        }
        if (list != null && list.size() > 0) {
            addNewMusics(list);
            updateCurrentAndNext();
            placeholderPending = false;
        }
        loading = false;
        if (musics.size() == 0) {
            addPlaceholder();
        } else if (shouldSendToClient) {
            playFromStart();
        }
    }

    /**
     * With an empty queue it only asks for more and returns null if a load is already pending.
     * Otherwise it drops the head and requests again, notifying the client only when no song is
     * left. Example: queue [A, B] becomes [B], B is current, and a quiet fetch starts because 1 is
     * below 5.
     */
    protected MusicInfo pollNext(boolean isAuto) {
        int size = musics.size();
        if (size == 0) {
            fillQueue();
            return loading ? null : requestMusic(true, isAuto);
        }
        musics.remove(0);
        updateCurrentAndNext();
        if (musics.size() == 0) {
            fillQueue();
        }
        return requestMusic(currentMusic == null, isAuto);
    }

    @Override
    public MusicInfo getNextMusicInfo() {
        return getCurrentMusicOrNull();
    }

    @Override
    public MusicInfo getCurrentMusic() {
        return getCurrent();
    }

    @Override
    public MusicInfo getCurrent() {
        return currentMusic;
    }

    @Override
    public int getPlayType() {
        return sourceType2;
    }

    @Override
    public MusicInfo getCurrentMusicOrNull() {
        return nextMusic;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }

    @Override
    public void onSourceChanged(PlayExtraInfo playExtraInfo, int source) {
        super.onSourceChanged(playExtraInfo, source);
        musics.clear();
        updateCurrentAndNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        musics.clear();
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean isPlaying) {
        prepareSongChange(isPlaying);
        MusicInfo pollNext = pollNext(isPlaying);
        return createDataSource(pollNext, pollNext, getPlayIndex(), isNetworkAllowed());
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForPrevious(boolean isPlaying) {
        return null;
    }

    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        MusicInfo data = requestMusic(currentMusic == null, false);
        if (data == null) {
            fillQueue();
        }
        return createDataSource(data, data, getPlayIndex(), isNetworkAllowed());
    }

    @Override
    protected String getPlayTypeForLog(PlayExtraInfo playExtraInfo) {
        return "baby_fm";
    }

    protected int getMaxQueueSize() {
        return 5;
    }

    /**
     * A network failure yields null, which onLoaded treats like an empty result.
     */
    protected List<MusicInfo> fetchRemoteList(boolean isPlaying) {
        List<MusicInfo> musicList = null;
        try {
            musicList = MusicRepository.getInstance().fetchBabyFmMusics();
        } catch (NetworkException2 e2) {
            e2.printStackTrace();
        }
        return musicList;
    }

    @Override
    public FmPlayer setPlayParams(Serializable playUserId, PlayExtraInfo info, int index, int playMode, int quality, boolean source, boolean playListSuffix) {
        return this;
    }

    protected boolean shouldTrimQueue() {
        return false;
    }

    @Override
    protected boolean isNetworkAllowed() {
        return true;
    }

    /**
     * refresh holds the requester's shouldSendToClient and useCache its isPlayingFirst; the result
     * is handed to onLoaded on the player handler, never on the worker thread.
     */
    private class FetchTask extends LoadingTask<Void, Void, List<MusicInfo>> {

        final BabyFmDataSource getOwner() {
            return BabyFmDataSource.this;
        }

        private boolean refresh;

        private boolean useCache;

        public boolean isRefresh() {
            return refresh;
        }

        public FetchTask(boolean refresh, boolean useCache) {
            super(BabyFmDataSource.this.playService);
            this.refresh = refresh;
            this.useCache = useCache;
        }

        @Override
        protected List<MusicInfo> realDoInBackground(Void... voids) throws IOException, JSONException {
            return fetchRemoteList(useCache);
        }

        @Override
        protected void realOnPostExecute(List<MusicInfo> musicInfos) {
            runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    getOwner().onLoaded(musicInfos, refresh, useCache);
                }
            });
        }
    }

    @Override
    public List<MusicInfo> getMusicList() {
        return null;
    }

    @Override
    public int getLoopMode() {
        return 0;
    }

    @Override
    public List<MusicInfo> getMusics() {
        return null;
    }

    @Override
    public MusicInfo getPreviousMusic() {
        return null;
    }

    @Override
    public MusicInfo peekMusic() {
        return null;
    }

    @Override
    public MusicInfo playMusicItem(MusicInfo musicInfo) {
        return null;
    }

    @Override
    public MusicInfo getLastMusic() {
        return null;
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void saveCurrentPosition(int currentPosition) {
    }
}
