/*
 * Builds the AI-mode play list on top of SequentialPlayList. In single-song mode, playIndex starts
 * an AiFetchTask, which asks MusicRepository for a recommended list using the user id and song id
 * captured at construction. The task rebuilds the list with the current song first and hands it to
 * applyNewPlaylist, which swaps it in on the player handler; on success, the items are written to
 * "aimode_file" in the background. Outside single-song mode, playIndex reads that file back
 * instead. Only one fetch is live at a time, because starting another cancels the previous one,
 * and client status goes out as message 802 (loading or error) and 803 (list changed).
 */
package com.netease.cloudmusic.module.player.aimode;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.AIPlayListMusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.playback.PlaylistRecommender;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AiModeDataSource extends SequentialPlayList {

    /**
     * Copy of the list passed at construction, so later changes to the caller's list do not affect
     * it. The fetch derives its start id and count from it and looks up local entries in it by id,
     * and getPlaylist returns it even after a fetch has replaced the items.
     */
    private List<MusicInfo> originalList;

    private PlayService playService;

    private boolean singleSongMode;

    private boolean redHeartMode;

    /**
     * Starts equal to singleSongMode; checkAndLoad clears it and returns false on that first call
     * only.
     */
    private boolean pendingInit;

    private AiFetchTask loadTask;

    /**
     * Bound to the main looper and used only to schedule and remove the fetch timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read from preferences once at construction and passed as the first argument of both the
     * fetch request and the PlayExtraInfo attached to recommended songs.
     */
    private long userId;

    private long songId;

    public AiModeDataSource(PlayService playService, List<MusicInfo> list, MusicInfo current, boolean redHeartMode, boolean singleSongMode) {
        // When current is null, the first list element is used instead, and null is passed only
        // for an empty list; list itself must not be null, because isEmpty is called on it.
        super(list, current == null ? (list.isEmpty() ? current : list.get(0)) : current);
        // Repeats the fallback from the super call so that songId refers to the same song the
        // superclass was given.
        if (current == null && !list.isEmpty()) {
            current = list.get(0);
        }
        this.redHeartMode = redHeartMode;
        this.singleSongMode = singleSongMode;
        pendingInit = singleSongMode;
        originalList = new ArrayList<>(list);
        userId = PreferenceUtils.getIntellPlayPlayListId();
        if (current != null) {
            songId = current.getId();
        }
        this.playService = playService;
}

    /**
     * Reports loading as finished before any check, so the client leaves the loading state even
     * when the list is discarded. The list is dropped if the player has left play mode 4 or the
     * producing task was cancelled; task is null for a list restored from file, so that case skips
     * the cancellation check.
     */
    private void applyNewPlaylist(final List<MusicInfo> list2, final MusicInfo currentMusicInfo, final AsyncTask task, final boolean shouldSendToClient) {
        playService.runOnPlayerHandler(new Runnable() {
            @Override
            public void run() {
                sendStatus(false, shouldSendToClient);
                if (playService.getPlayMode() != 4 || (task != null && task.isCancelled())) {
                    return;
                }
                setItems(list2);
                setup(list2, currentMusicInfo);
                playService.sendMusicInfoToClient(currentMusicInfo, PlayService.getCurrentTime());
                playService.sendMessageToClient(803, 0, 0, null);
            }
        });
    }

    /**
     * Cancels a task that has not finished, and its result will not be applied, because
     * applyNewPlaylist checks isCancelled on the task it was given.
     */
    private void startFetch(boolean shouldSendToClient) {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new AiFetchTask(playService, shouldSendToClient);
        loadTask.doExecute();
    }

    class AiFetchTask extends LoadingTask<Void, Void, Boolean> {

        private boolean shouldSendToClient;

        public AiFetchTask(Context context, boolean shouldSendToClient) {
            super(context);
            this.shouldSendToClient = shouldSendToClient;
        }

        /**
         * Returns the shouldSendToClient flag, so later status reports repeat the isPlayFirst
         * value the fetch started with.
         */
        public boolean getFromStart() {
            return shouldSendToClient;
        }

        /**
         * Runs on the main looper; the fetch counts as timed out only if it is still RUNNING, and
         * in that case it is cancelled and reported through onError like a network failure.
         */
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (getStatus() == Status.RUNNING) {
                    cancel(true);
                    onError(new RuntimeException("cancel"));
                }
            }
        };


        @Override
        protected Boolean realDoInBackground(Void... voids) throws IOException, JSONException {
            // give up when the request is still running after five seconds
            handler.postDelayed(timeout, 5000);
            sendStatus(true, shouldSendToClient);
            // Finds the first entry with a positive id and counts the entries before it. For ids
            // [0, -3, 42, 17], offset becomes 2 and maxId 42, so the request asks for 4 - 2 = 2
            // songs.
            long maxId = 0;
            int offset = 0;
            for (MusicInfo m: originalList) {
                if (m.getId() > 0) {
                    maxId = m.getId();
                    break;
                } else {
                    offset++;
                }
            }
            Map<Long, MusicInfo> originals = new HashMap<>();
            Map<Long, Pair<MusicInfo, String>> result = null;
            try {
                result = MusicRepository.getInstance().fetchAiModeList(userId, songId, redHeartMode, maxId, originalList.size() - offset);
            } catch (NetworkException2 e2) {
                e2.printStackTrace();
                if (!isCancelled()) {
                    onError(e2);
                }
                return false;
            }
            // Indexes local songs by id; when ids repeat, the later entry wins.
            for (MusicInfo m: originalList) {
                originals.put(m.getId(), m);
            }
            List<MusicInfo> newList = new ArrayList<>();

            MusicInfo current = getCurrent();
            // The current song, when there is one, always comes first; results with its id are
            // skipped so it appears once.
            if (current != null) {
                newList.add(0, current);
            }
            // One PlayExtraInfo instance is shared by every recommended entry in this result.
            PlayExtraInfo source = new PlayExtraInfo(userId, playService.getResources().getString(ResourceIds.alg), 666, null, null);
            for (Map.Entry<Long, Pair<MusicInfo, String>> entry: result.entrySet()) {
                MusicInfo inDB = originals.get(entry.getKey());
                MusicInfo m = entry.getValue().first;
                // When the server sends only an id and an alg string, the local song with that id
                // is wrapped as an AIPlayListMusicInfo carrying that alg. Ids unknown on both
                // sides are dropped, and the new list follows the result map's iteration order.
                if (m == null) {
                    if (inDB != null) {
                        m = new AIPlayListMusicInfo(inDB, false);
                        m.setAlg(entry.getValue().second);
                    }
                }
                if (m == null) {
                    continue;
                }
                if (m instanceof AIPlayListMusicInfo && ((AIPlayListMusicInfo) m).isRecommend()) {
                    m.setMusicSource(source);
                }
                if (current == null || m.getId() != current.getId()) {
                    newList.add(m);
                }
            }
            // Posted to the player handler from the background thread; returning true makes
            // realOnPostExecute post persistList afterwards.
            applyNewPlaylist(newList, current, this, shouldSendToClient);
            return true;
        }

        @Override
        protected void realOnPostExecute(Boolean success) {
            // Each way the task can end (success, error, cancel) removes the pending timeout, so
            // it cannot fire after completion.
            handler.removeCallbacks(timeout);
            if (success) {
                playService.runOnPlayerHandler(new Runnable() {
                    @Override
                    public void run() {
                        persistList();
                    }
                });
            }
        }

        @Override
        protected void onError(Throwable throwable) {
            handler.removeCallbacks(timeout);
            sendStatusToClient(false, true, shouldSendToClient);
            playService.sendMessageByPlayerHandler(9, 1, 0, null);
        }

        @Override
        protected void realOnCancelled() {
            handler.removeCallbacks(timeout);
        }
    }

    /**
     * Writes on a background task while holding this object's lock, the same lock playIndex holds
     * while reading "aimode_file", so a read and a write of that file do not interleave.
     */
    private void persistList() {
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                synchronized (AiModeDataSource.this) {
                    NeteaseMusicUtils.saveObjectToFile(playService, getItems(), "aimode_file");
                }
            }
        });
    }

    private void sendStatus(boolean loading, boolean isPlayFirst) {
        sendStatusToClient(loading, false, isPlayFirst);
    }

    /**
     * Message 802 carries loading as 1 or 0 in arg1, -1 in arg2 on error and 0 otherwise, and the
     * isPlayFirst flag as its object.
     */
    private void sendStatusToClient(boolean loading, boolean error, boolean isPlayFirst) {
        playService.sendMessageToClient(802, loading ? 1 : 0, error ? -1 : 0, isPlayFirst);
    }

    @Override
    public void reset() {
        super.reset();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Answers a status query: loading is reported only while the task is RUNNING; with no
            // task at all, isPlayFirst is reported as false.
            case 51:
                if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    sendStatus(true, loadTask.getFromStart());
                } else if (loadTask != null) {
                    sendStatus(false, loadTask.getFromStart());
                } else {
                    sendStatus(false, false);
                }
                break;
        }
    }

    @Override
    public List<MusicInfo> getPlaylist() {
        return originalList;
    }

    @Override
    public void replaceSource(PlaylistSource source) {
        PlaylistRecommender.INSTANCE.insertRecommend(this, source, getCurrent(), playService);
        playService.sendMessageToClient(803, 0, 0, null);
        if (loadTask != null) {
            sendStatus(false, loadTask.getFromStart());
        } else {
            sendStatus(false, false);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void playIndex(int index, boolean shouldSendToClient) {
        // Tags the current song with an alg string, either the red-heart form or one built from
        // its filter music id, before fetching recommendations around it.
        if (singleSongMode) {
            MusicInfo music = getCurrent();
            if (music != null) {
                music.setAlg(redHeartMode
                        ? "Alg_AI_all_0_redheart"
                        : String.format("Alg_AI_One_%d_clicksong-RH", music.getFilterMusicId()));
            }
            startFetch(shouldSendToClient);
        } else {
            // currentIndex keeps the requested index even if it is clamped below. An index outside
            // the saved list falls back to 0: asking for 7 with 5 saved songs plays entry 0. A
            // missing or empty file applies nothing.
            this.currentIndex = index;
            synchronized (this) {
                List<MusicInfo> list2 = (List<MusicInfo>) NeteaseMusicUtils.readObjectFromFile(playService, "aimode_file");
                if (list2 != null && list2.size() > 0) {
                    if (index >= list2.size() || index < 0) {
                        index = 0;
                    }
                    applyNewPlaylist(list2, list2.get(index), null, shouldSendToClient);
                }
            }
        }
    }

    @Override
    public boolean checkAndLoad() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return false;
        }
        persistList();
        if (pendingInit) {
            pendingInit = false;
            return false;
        }
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            sendStatus(false, loadTask.getFromStart());
        }
    }
}
