/*
 * Drives a play queue held in a PlaylistSource and keeps a rotating on-disk cache of recent
 * queues. Subclasses build the source, and setPlayParams installs it; when tracking is on, it also
 * caches the list and updates play history. Edits such as picking or removing a track change the
 * source, and refreshPlaylistCache then rewrites the current cache file. PlaylistCacheConfig holds
 * a current/last/history chain: updateCacheConfig shifts it forward and resetPlayerState shifts it
 * back. A background CacheSaveTask writes the list, and the static latestRequestTime lets an older
 * save drop out once a newer one has started.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.minibar.cache.PlaylistCacheConfig;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.aimode.PlaylistSource;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class PlayQueueSource<T> extends BasePlayerController<T> {
    /**
     * Only the newest save task is kept. Starting another one cancels it.
     */
    private CacheSaveTask saveTask;
    private HistoryUpdateTask updateTask;
    protected PlaylistSource<T> source;

    /**
     * Start time of the most recent startCacheSave, shared by all instances. A CacheSaveTask
     * stamped with an earlier time skips its write.
     */
    protected static long latestRequestTime = Long.MAX_VALUE;

    public PlayQueueSource(PlayService service, int incomingSourceType) {
        super(service, incomingSourceType);
        // Creates a config entry with key -1 and type 4 and writes the current list under that
        // key. If source is still null, getMusicList gives null and an empty list is saved. Later,
        // updateCacheConfig replaces the -1 entry in place instead of moving it down to last.
        startCacheSave(-1, 4, 0, getMusicList(), true);
    }

    public abstract PlaylistSource createSource(Serializable source, PlayExtraInfo sourceInfo, int sourceType, int counter, boolean needTrack);

    public abstract void onPlayResourceChanged(Object obj);

    public abstract void onMusicPlayRequest(MusicInfo info);

    public PlayQueueSource(PlayService service, Serializable source, PlayExtraInfo sourceInfo, int sourceType, int sourceId, int counter, int incomingSourceType, boolean needTrack, boolean needRestore, int loadingService) {
        // This constructor writes no initial cache entry. Caching happens only through
        // setPlayParams when needTrack is set.
        super(service, sourceType);
        setPlayParams(source, sourceInfo, sourceId, counter, incomingSourceType, needTrack, needRestore);
    }

    /**
     * Cancels any pending history task first, so only the newest change runs. add has three
     * states: null removes, true adds, false deletes.
     */
    private void startHistoryUpdate(Boolean add, long sourceId) {
        if (updateTask != null) {
            updateTask.cancel(true);
        }
        updateTask = new HistoryUpdateTask(playService, add);
        updateTask.doExecute(sourceId);
    }

    /**
     * Only errorCode -1 counts as a normal stop, and mRequestStop decides the reason: null gives
     * "interrupt", true gives "ui", false gives "playend". Any other code, for example 3, gives
     * "exception" whatever mRequestStop holds.
     */
    public static String getStopReason(Boolean mRequestStop, int errorCode) {
        String reason;
        if (errorCode == -1) {
            if (mRequestStop == null) {
                reason = "interrupt";
            } else if (mRequestStop) {
                reason = "ui";
            } else {
                reason = "playend";
            }
        } else {
            reason = "exception";
        }
        return reason;
    }

    /**
     * Only source types 9, 1 and 2 act. Type 9 removes the source id from history, 1 adds it, and
     * 2 logs a play statistic. A null info or any other type does nothing.
     */
    private void applyExtraInfo(PlayExtraInfo sourceInfo) {
        if (sourceInfo == null) {
            return;
        }
        if (sourceInfo.getSourceType() == 9) {
            startHistoryUpdate(null, sourceInfo.getSourceId());//null为从历史记录删除
        } else if (sourceInfo.getSourceType() == 1) {
            startHistoryUpdate(true, sourceInfo.getSourceId());//true为加入历史记录
        } else if (sourceInfo.getSourceType() == 2) {
            StatisticsUtils.logWithMspm("play", "5fb50bb8fe8f06f82f667337", "type", "djradio_list", "id", sourceInfo.getSourceId());
        }
    }

    @Override
    public FmPlayer setPlayParams(Serializable source, PlayExtraInfo sourceInfo, int sourceType, int counter, int incomingSourceType, boolean needTrack, boolean needRestore) {
        this.sourceType = sourceType;
        this.source = createSource(source, sourceInfo, sourceType, counter, needTrack);
        if (needTrack) {
            saveCurrentList(true);
            applyExtraInfo(sourceInfo);
        }
        return this;
    }

    public void resetPlayer(boolean saveToHistory) {
        resetPlayerState(saveToHistory);
    }

    /**
     * Turns an untyped payload into a new list. null gives an empty list, and an instance of cls
     * gives a one-element list. An ArrayList is copied without checking element types, and
     * anything else gives an empty list.
     */
    protected ArrayList<T> toList(Class<T> cls, Object object) {
        ArrayList<T> list = new ArrayList<>();
        if (object == null) {
            return list;
        }
        if (cls.isAssignableFrom(object.getClass())) {
            list.add((T) object);
        } else if (object instanceof ArrayList) {
            list.addAll((ArrayList) object);
        }
        return list;
    }

    protected PlayExtraInfo getCurrentMusicSource() {
        final MusicInfo currentMusic = getCurrentMusic();//此处由于用的是getCurrentMusic所以必须支持null
        return currentMusic != null ? currentMusic.getMusicSource() : null;
    }

    /**
     * Stops playback, using the stop overload that saves to history when saveToHistory is set,
     * then clears the source. When current is non-null, the chain steps back: current takes last,
     * last takes history, and history becomes empty. The new current entry decides what reloads:
     * type 0 reopens its file as play resource 68, type 1 sends its file name as message 313, and
     * type 6 sends message 314.
     */
    protected void resetPlayerState(boolean saveToHistory) {
        if (saveToHistory) {
            playService.stop(null, -1, true, true);
        } else {
            playService.stop(null, -1);
        }
        if (source != null) {
            source.reset();
        }
        final PlaylistCacheConfig.Config config = PlaylistCacheConfig.getConfig();
        if (config.current != null) {
            config.current = config.last;
            config.last = config.history;
            config.history = null;
        }
        PlaylistCacheConfig.updateConfig(config);
        sendMessage(310, 0, 0, null);
        if (config.current != null) {
            if (config.current.type == 0) {
                Intent intent = new Intent();
                intent.putExtra("history_cache_filename", config.current.fileName);
                playService.setPlayResource(68, intent);
            } else if (config.current.type == 1) {
                playService.sendMessageToClient(313, 0, 0, config.current.fileName);
            } else if (config.current.type == 6) {
                playService.sendMessageToClient(314, 0, 0, null);
            }
        }
    }

    /**
     * If the queue holds only the track being played and info matches it, the song change is
     * prepared first. When findNext finds no target and the queue is empty, the player is reset. A
     * paused or stopped player is not restarted from the start; it is stopped and given the target
     * at position 0. The method returns the argument, not the resolved target.
     */
    public MusicInfo playMusicItem(MusicInfo info) {
        MusicInfo current = getCurrentMusic();//此处由于用的是getCurrentMusic所以必须支持null
        final int size = source.size2();
        if (size == 1 && current != null && current.getId() == info.getId()) {
            prepareSongChange(null);
        }
        MusicInfo target = source.findNext(info);
        if (target == null) {
            if (source.size2() == 0) {//没有找到而且选歌后列表已经空了
                resetPlayer(false);
            }
            return null;
        }
        sendMessage(290, getLoopMode(), PlayService.getPlayType(), target);
        if (PlayService.isPlayingPausedByUserOrStopped()) {
            current = null;
        }
        if (current != null && target.getId() != current.getId()) {
            prepareSongChange(null);
            playFromStart();
        } else if (PlayService.isPlayingPausedByUserOrStopped()) {
            playService.stop(null, -1, !PlayService.isPlayingStopped());
            sendMusicInfo(target, 0);
        }
        refreshPlaylistCache();
        return info;
    }

    /**
     * Rebuilds the list without the entry at the source's index (getLoopMode here) and hands it to
     * pickFrom. For example, [a, b, c] at index 1 becomes [a, c]. A queue of one or zero entries
     * is left as it is.
     */
    public void removeCurrentFromList() {
        final int size = source.size2();
        if (size <= 1) {
            return;
        }
        int currentIndex = getLoopMode();
        ArrayList<T> myList = new ArrayList<>();
        List<T> musics = getMusicList();
        if (musics != null && musics.size() != 0) {
            for (int i = 0; i < musics.size(); i++) {
                if (i != currentIndex) {
                    myList.add(musics.get(i));
                }
            }
            source.pickFrom(myList);
            sendMessage(305, getLoopMode(), PlayService.getPlayType(), null);
            if (PlayService.isPlayingPausedByUserOrStopped()) {
                playService.stop(null, -1, !PlayService.isPlayingStopped());
            }
            refreshPlaylistCache();
        }
    }

    protected void refreshPlaylistCache() {
        saveCurrentList(false);
    }

    /**
     * The cache key comes from getCandidateCount(source). When loadNextRadio is false, the
     * existing current entry is pointed at this key with type 0 and the save is not forced, so the
     * chain does not rotate. When it is true, startCacheSave forces updateCacheConfig to push a
     * new current entry.
     */
    protected void saveCurrentList(boolean loadNextRadio) {
        int key = getCandidateCount(source);
        if (!loadNextRadio) {
            final PlaylistCacheConfig.Config config = PlaylistCacheConfig.getConfig();
            if (config != null && config.current != null) {
                config.current.hashCode = key;
                config.current.fileName = "player_playlist_content_history_" + key;
                config.current.type = 0;
                PlaylistCacheConfig.updateConfig(config);
            }
        }
        startCacheSave(key, 0, 0, getMusicList(), loadNextRadio);
    }

    /**
     * The task gets a copy of list, or an empty list for null, so later queue edits cannot change
     * what is written. The time stored in latestRequestTime goes to the task as well. messageType
     * becomes the task's cacheType, and only 0 leads to a write.
     */
    protected void startCacheSave(int key, int cacheType, int messageType, List<T> list, boolean forceToUpdate) {
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (forceToUpdate) {
            updateCacheConfig(key, cacheType);
        }
        final long now = System.currentTimeMillis();
        latestRequestTime = now;
        saveTask = new CacheSaveTask(messageType, playService, forceToUpdate);
        saveTask.doExecute(list != null ? new ArrayList<>(list) : new ArrayList<>(), now, key);
    }

    @Override
    public List<T> getMusicList() {
        return source == null ? null : source.getPlaylist();
    }

    @Override
    public int getLoopMode() {
        return source.getIndex();
    }

    @Override
    public T getCurrent() {
        return source.getCurrent();
    }

    /**
     * Handles queue commands after the base handling. 280 replaces the play resource and seeks to
     * arg1 when it is nonzero. 290 and 300 wrap the track id in obj in a MusicInfo. 310 and 317
     * reset without and with saving to history. 311 stops playback and clears the source but
     * leaves the cache chain as it is.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 305://删除当前列表一项
                removeCurrentFromList();
                break;
            case 280:
                onPlayResourceChanged(msg.obj);
                if (msg.arg1 != 0) {
                    playService.seek(msg.arg1);
                }
                break;
            case 290:
                playMusicItem(new MusicInfo((long) msg.obj));
                break;
            case 300://请求播放新音乐
                onMusicPlayRequest(new MusicInfo((long) msg.obj));
                break;
            case 310: {
                resetPlayer(false);
            }
            break;
            case 317: {
                resetPlayer(true);
            }
            break;
            case 311: {
                stopPlayback2();
            }
            break;
        }
    }

    private void stopPlayback2() {
        playService.stop(null, -1);
        if (source != null) {
            source.reset();
        }
    }

    /**
     * Puts key in as the new current entry. Example with current A(5), last B(7), history C: key 9
     * gives history B and last A; key 7 keeps history C, sets last to A and drops B; key 5
     * rebuilds only current. A current entry with key -1 is dropped, and an older slot already
     * holding key is cleared.
     */
    private void updateCacheConfig(int key, int cacheType) {
        final PlaylistCacheConfig.Config config = PlaylistCacheConfig.getConfig();
        if (config.current != null && config.current.hashCode == -1) {
            if (config.last != null && config.last.hashCode == key) {
                config.last = config.history;
                config.history = null;
            } else if (config.history != null && config.history.hashCode == key) {
                config.history = null;
            }
            config.current = new PlaylistCacheConfig.CacheItem.Builder().setHashCode(key).setFileName("player_playlist_content_history_" + key).setType(cacheType).setPlayType(getPlayType()).build();
        } else {
            if (config.current != null) {
                if (config.current == null || config.current.hashCode != key) {
                    if (config.last == null || config.last.hashCode != key) {//当last已经是自己的情况下,不把自己设成history
                        config.history = config.last;
                    }
                    config.last = config.current;
                }
            }
            config.current = new PlaylistCacheConfig.CacheItem.Builder().setHashCode(key).setFileName("player_playlist_content_history_" + key).setType(cacheType).setPlayType(getPlayType()).build();
        }
        PlaylistCacheConfig.updateConfig(config);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    private class HistoryUpdateTask extends LoadingTask<Long, Void, Void> {
        private Boolean playState;//null表示删除

        public HistoryUpdateTask(Context context, Boolean playState) {
            super(context);
            this.playState = playState;
        }

        @Override
        protected Void realDoInBackground(Long... params) {
            try {
                if (playState == null) {
                    MusicRepository.getInstance().removeHistory(params[0]);
                } else if (playState) {
                    MusicRepository.getInstance().addHistory(params[0]);
                } else {
                    MusicRepository.getInstance().deleteHistory(params[0]);
                }
            } catch (NetworkException2 e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void realOnPostExecute(Void aVoid) {

        }
    }

    /**
     * Writes a copy of the queue to a cache file in the background. The params are the list, its
     * request time and the int key that names the file.
     */
    class CacheSaveTask extends LoadingTask<Serializable, Void, Void> {
        private int cacheType = 0;
        private boolean forceSave;

        public CacheSaveTask(int cacheType, Context context, boolean forceSave) {
            super(context);
            this.cacheType = cacheType;
            this.forceSave = forceSave;
        }

        @Override
        protected Void realDoInBackground(Serializable... params) {
            // 首先判断当前任务是否已经取消
            // 如果有更新的保存请求,则直接返回
            if (isCancelled() || latestRequestTime > (long) params[1]) {
                // Example: a task stamped 100 that runs after a save stamped 105 has started finds
                // 105 > 100 and writes nothing.
                return null;
            }
            synchronized (CacheSaveTask.class) {//本地单线程写缓存
                final String fileName = "player_playlist_content_history_" + (int) params[2];
                // Only cacheType 0 writes. A forced save also logs timestamped start and end
                // entries around the write.
                if (cacheType == 0 && !forceSave) {
                    if (params[0] != null) {
                        NeteaseMusicUtils.saveContent(context, params[0], fileName);
                    }
                } else if (cacheType == 0) {
                    PlayerLog.logProcedureObject(PlayerLog.tagWithHash("PlayService", this), "cache#VOICE_SAVE_start", PlayerLog.buildJson("currentTime", System.currentTimeMillis()));
                    NeteaseMusicUtils.saveContent(context, params[0], fileName);
                    PlayerLog.logProcedureObject(PlayerLog.tagWithHash("PlayService", this), "cache#VOICE_SAVE_End", PlayerLog.buildJson("currentTime", System.currentTimeMillis()));
                }
            }
            return null;
        }

        @Override
        protected void realOnPostExecute(Void aVoid) {

        }
    }
}
