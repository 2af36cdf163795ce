/*
 * Plays music by scene: the scenes of a scene type are fetched and cached in sceneCache, each
 * scene names a playlist whose songs are fetched and cached in playlistCache, and the chosen
 * playlist becomes the playback source starting at a random song. Navigation first needs
 * ensureSceneList; when the list is not cached it starts LoadSceneListTask and returns null, and
 * that task later picks a scene through selectSceneByPlaylist. playCurrentScene then starts a
 * cached playlist at once or runs LoadPlaylistTask, whose result reaches startPlaylist on the
 * player handler. Message 65 changes scene type or target playlist, 312 stops and can reset, and
 * 66 re-sends the current scene.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.os.AsyncTask;
import android.os.Message;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.aimode.BasePlaylistSource;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.satimode.meta.SatiScene;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.task.LoadingTask;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

public class SatiPlaySource extends PlaybackService {
    private int sceneType = 0;
    private long playlistId = 0;
    private int sceneIndex;
    private ArrayList<SatiScene> sceneList;
    // 列表的缓存
    private SparseArray<ArrayList<SatiScene>> sceneCache = new SparseArray<>(3);
    /**
     * Songs per playlist id; only non-empty results are stored, so revisiting a scene starts
     * without a new request.
     */
    private LongSparseArray<List<MusicInfo>> playlistCache = new LongSparseArray<>();
    /**
     * Set when a user skip moves to another scene and cleared when a playlist starts or its load
     * finishes; while still set, a second skip the same way shows hint 20 instead of moving again.
     */
    private boolean skippedPrev;
    private boolean skippedNext;
    // 切换到场景类型2时，歌单载入后只发送场景列表，不直接开始播放
    private boolean pendingSceneLoad;
    private LoadSceneListTask sceneTask;
    /**
     * Set once a playlist has started; message 312 with arg2 100 resets the player only when this
     * is set.
     */
    private boolean playing = false;

    public SatiPlaySource(PlayService service, int priority) {
        super(service, priority);
        // The empty list makes prepareDataSource load the current scene first.
        source = BasePlaylistSource.createDefault(null, new ArrayList<MusicInfo>(), 2, null);
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean userCommand) {
        if (!ensureSceneList()) {
            return null;
        }
        prepareSongChange(userCommand);
        // Automatic advances and single-scene lists stay in the current playlist; only a user skip
        // with two or more scenes changes scene.
        if (!userCommand || sceneList.size() <= 1) {
            return super.nextDataSource(false);
        }
        if (skippedNext) {
            onScenesExhausted();
        } else {
            skippedNext = true;
            // Example: 3 scenes at index 2 give 3, equal to the size, so the index wraps to 0.
            if (++sceneIndex == sceneList.size()) {
                //循环播放所有场景列表
                sceneIndex = 0;
            }
            playCurrentScene();
        }
        // Returns null because the new scene starts asynchronously through startPlaylist.
        return null;
    }

    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        if (!ensureSceneList()) {
            return null;
        }
        if (source.getPlaylist().size() == 0) {
            playCurrentScene();
            return null;
        }
        return super.prepareDataSource();
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForPrevious(boolean userCommand) {
        if (!ensureSceneList()) {
            return null;
        }
        prepareSongChange(userCommand);
        if (!userCommand || sceneList.size() <= 1) {
            return super.getDataSourceForPrevious(false);
        }
        if (skippedPrev) {
            onScenesExhausted();
        } else {
            skippedPrev = true;
            if (--sceneIndex < 0) {
                //循环播放所有场景列表
                sceneIndex = sceneList.size() - 1;
            }
            playCurrentScene();
        }
        return null;
    }

    private void startPlaylist(List<MusicInfo> musics) {
        // musics must not be empty, as Random.nextInt(0) throws; both callers check the size
        // first.
        source = BasePlaylistSource.createDefault(null, musics, 2, musics.get(new Random().nextInt(musics.size())));
        startCacheSave(-1, 4, 0, getMusicList(), true);
        if (getMusicList() != null) {
            playing = true;
        }
        // The flag is consumed here, so only the first playlist started after the switch withholds
        // playback.
        if (pendingSceneLoad) {
            pendingSceneLoad = false;
            sendMessage(65, 0, 0, sceneList);
        } else {
            playFromStart();
        }
    }

    private void playCurrentScene() {
        SatiScene scene = sceneList.get(sceneIndex);
        sendMessage(66, 0, 0, scene);
        List<MusicInfo> list = playlistCache.get(scene.getPlaylistId());
        // A cached playlist starts at once and clears both skip flags, so the next user skip
        // changes scene again.
        if (list != null && list.size() > 0) {
            skippedPrev = skippedNext = false;
            startPlaylist(list);
            return;
        }
        // A running load for the same playlist is left to finish instead of being duplicated; one
        // for another playlist is cancelled before the new task starts.
        if (playlistTask != null && playlistTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (playlistTask.getPlaylistId2() == scene.getPlaylistId()) {
                return;
            }
            playlistTask.cancel(true);
        }
        playlistTask = new LoadPlaylistTask(scene.getPlaylistId());
        playlistTask.doExecute();
    }

    /**
     * Returns true only when the current sceneType's list is cached, making it the active
     * sceneList. Otherwise it returns false after making sure a load runs: one already running for
     * the same type is kept and hint 20 is shown, while one for another type is cancelled and
     * replaced.
     */
    private boolean ensureSceneList() {
        ArrayList<SatiScene> sceneList = sceneCache.get(sceneType);
        if (sceneList != null) {
            this.sceneList = sceneList;
            return true;
        }
        if (sceneTask != null && sceneTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (sceneTask.getSceneId() == sceneType) {
                onScenesExhausted();
                return false;
            }
            sceneTask.cancel(true);
        }
        sceneTask = new LoadSceneListTask(sceneType);
        sceneTask.doExecute();
        return false;
    }

    @Override
    public FmPlayer setPlayParams(Serializable serializable, PlayExtraInfo playExtraInfo, int i, int i2, int i3, boolean b, boolean b1) {
        return this;
    }

    protected void onPlaylistEmpty() {
        onPlayError(50);
    }

    protected void onScenesExhausted() {
        onPlayHint(20);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 312:
                playService.stop(null, -1);
                // arg1 2 keeps scenes, caches and position; any other value clears them.
                if (msg.arg1 != 2) {
                    resetState();
                }
                if (msg.arg2 == 100 && playing) {
                    resetPlayerState(false);
                }
                break;
            case 65:
                int sceneType2 = this.sceneType;
                this.sceneType = msg.arg1;
                if (msg.obj != null) {
                    playlistId = (Long) msg.obj;
                } else {
                    playlistId = 0;
                }
                // Within the same type only an explicit playlist id re-selects, and only with the
                // list cached. After a type change a missing list is loaded by ensureSceneList,
                // and the task selects the scene once the list arrives.
                if (sceneType == sceneType2) {
                    if (playlistId != 0 && ensureSceneList()) {
                        selectSceneByPlaylist();
                    }
                } else {
                    if (sceneType == 2) {
                        pendingSceneLoad = true;
                    }
                    if (ensureSceneList()) {
                        selectSceneByPlaylist();
                    }
                }
                break;
            case 66:
                if (sceneList != null && sceneList.size() > 0) {
                    sendMessage(66, 0, 0, sceneList.get(sceneIndex));
                }
                break;
        }

    }

    /**
     * Back to scene type 0 with both caches empty and loads cancelled, so the next request fetches
     * scenes and playlists again.
     */
    private void resetState() {
        sceneType = 0;
        playlistId = 0;
        sceneIndex = 0;
        skippedNext = false;
        skippedPrev = false;
        sceneCache.clear();
        playlistCache.clear();
        if (sceneList != null) {
            sceneList.clear();
        }
        if (sceneTask != null) {
            sceneTask.cancel(true);
        }
        if (playlistTask != null) {
            playlistTask.cancel(true);
        }
    }

    /**
     * Picks the scene whose playlist id equals playlistId, or the first scene when playlistId is 0
     * or nothing matches, then plays it. Example: playlists 11, 22, 33 with id 22 give index 1; id
     * 99 runs the loop to 3, equal to the size, so the index becomes 0.
     */
    private void selectSceneByPlaylist() {
        int index = 0;
        if (playlistId != 0) {
            for (SatiScene s : sceneList) {
                if (s.getPlaylistId() == playlistId) {
                    break;
                }
                index++;
            }
        }
        if (index == sceneList.size()) {
            index = 0;
        }
        sceneIndex = index;
        playCurrentScene();
    }


    private class LoadSceneListTask extends LoadingTask<Void, Void, ArrayList<SatiScene>> {
        private int sceneId;

        public LoadSceneListTask(int sceneId) {
            super(playService);
            this.sceneId = sceneId;
        }

        public int getSceneId() {
            return sceneId;
        }

        @Override
        protected ArrayList<SatiScene> realDoInBackground(Void... params) throws IOException, JSONException {
            try {
                return MusicRepository.getInstance().getSatiScenes(sceneId);
            } catch (NetworkException2 networkException3) {
                networkException3.printStackTrace();
            }
            return null;
        }

        @Override
        protected void realOnPostExecute(final ArrayList<SatiScene> scenes) {
            runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    // An empty or failed result caches nothing and reports error 50, so the next
                    // ensureSceneList call loads again.
                    if (scenes == null || scenes.size() == 0) {
                        onPlaylistEmpty();
                    } else {
                        sceneCache.put(sceneId, scenes);
                        sceneList = scenes;
                        selectSceneByPlaylist();
                    }
                }
            });
        }
    }

    private LoadPlaylistTask playlistTask;

    private class LoadPlaylistTask extends LoadingTask<Void, Void, List<MusicInfo>> {
        private long playlistId;

        public LoadPlaylistTask(long playlistId) {
            super(playService);
            this.playlistId = playlistId;
        }

        public long getPlaylistId2() {
            return playlistId;
        }

        @Override
        protected List<MusicInfo> realDoInBackground(Void... params) throws IOException, JSONException {
            List<MusicInfo> list = null;
            // Network failures give null, which is reported as an empty playlist.
            try {
                PlayList list2 = MusicRepository.getInstance().getPlaylist(playlistId);
                if (list2 != null) {
                    list = list2.getMusics();
                }
            } catch (NetworkException2 e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void realOnPostExecute(final List<MusicInfo> musics) {
            runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    // Both skip flags clear whether or not songs arrived, so a failed scene does
                    // not block the next user skip.
                    skippedPrev = skippedNext = false;
                    if (musics == null || musics.size() == 0) {
                        onPlaylistEmpty();
                    } else {
                        playlistCache.put(playlistId, musics);
                        startPlaylist(musics);
                    }
                }
            });
        }
    }

    @Override
    public int getPlayType() {
        return 12;
    }

    @Override
    protected String getPlayTypeForLog(PlayExtraInfo playExtraInfo) {
        return "sati";
    }
}
