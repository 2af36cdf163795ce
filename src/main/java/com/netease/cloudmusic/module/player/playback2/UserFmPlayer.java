/*
 * Runs a personal-radio playback queue in which musicList index 0 is the playing track and index 1
 * the next, mirrored into currentMusic and nextMusic by updateCurrentAndNext. Batches are fetched
 * on LoadingTask background threads, filtered for blacklisted songs and given audition ranges,
 * then merged into the queue inside runOnPlayerHandler callbacks. Advancing through pollMusic or
 * skipMusic drops the head track, refills the queue when two or fewer tracks remain, and requests
 * more tracks seeded by the dropped track's id and alg. handleMessage rejects a fixed set of
 * message codes before dispatching refresh, skip and trim requests. When the source changes, the
 * queue moves into the static savedFmMusics, so the next batch loaded by any instance starts with
 * it.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.content.Intent;
import android.os.Message;
import android.util.Pair;

import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.base2.PlaylistDownloadActivity;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PageValue;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.blacklist.Blacklist;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.PreferenceUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserFmPlayer extends PlaybackService {

    /**
     * Created lazily by getExtraInfo and attached to tracks that have no music source when their
     * data source is built.
     */
    protected PlayExtraInfo fmExtraInfo;
    /**
     * Copies of musicList positions 0 and 1, refreshed by updateCurrentAndNext after each queue
     * change; null when the queue is too short to fill them.
     */
    protected MusicInfo currentMusic;
    protected MusicInfo nextMusic;
    /**
     * The list object is replaced, not only mutated, when it is trimmed before a merge, so code
     * should read the field again rather than hold on to an old reference.
     */
    protected List<MusicInfo> musicList;
    /**
     * Set only when prepareNextMusic starts a load on an empty queue, and cleared on the player
     * handler when that load ends; while it is set, prepareNextMusic returns null, and poll or
     * skip on an empty queue only sends the no-music hint.
     */
    protected boolean isLoading;
    // Queue kept when the FM source is left, put back in front of the next fetched batch
    private static final List<MusicInfo> savedFmMusics;

    /**
     * Cleared after the first non-null batch; until then, a load that leaves the queue empty also
     * sends an empty MusicInfo before reporting error 50.
     */
    boolean isFirstLoad;

    static {
        savedFmMusics = new ArrayList();
    }

    /**
     * Passing true for z skips the initial load; with false, prepareNextMusic(false) on an empty
     * queue loads without autoplay and then sends the first track's info.
     */
    public UserFmPlayer(PlayService playService, int i, boolean z) {
        super(playService, i);
        this.musicList = new ArrayList();
        this.isLoading = false;
        this.isFirstLoad = true;
        if (!z) {
            prepareNextMusic(false);
        }
        initPlayerEnv();
    }

    /**
     * Type 0 fetches by type and 1 by tag; any other value fetches nothing. j and str are the seed
     * track's id and alg. An empty result or a network failure leaves the queue unchanged.
     */
    private void loadMoreMusics(final int i, final long j, final String str) {
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                List<MusicInfo> list = null;
                try {
                    int i2 = i;
                    if (i2 == 0) {
                        list = UserFmPlayer.this.requestMusicsByType(j, getCurrentPosition(), str);
                    } else if (1 == i2) {
                        list = UserFmPlayer.this.requestMusicsByTag(j, getCurrentPosition(), str);
                    }
                } catch (NetworkException2 e) {
                    e.printStackTrace();
                }
                if (list != null && list.size() != 0) {
                    final List<MusicInfo> list2 = list;
                    runOnPlayerHandler(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps only the playing track before merging, so the fresh batch
                            // replaces the old upcoming tracks.
                            if (UserFmPlayer.this.musicList.size() > 1) {
                                List<MusicInfo> list3 = UserFmPlayer.this.musicList;
                                UserFmPlayer.this.musicList = new ArrayList(list3.subList(0, 1));
                            }
                            UserFmPlayer.this.mergeMusics(list2);
                            UserFmPlayer.this.updateCurrentAndNext();
                        }
                    });
                }
            }
        });
    }

    // Messages the FM player must not get; a debug build fails on them
    public static boolean isFMIllegalMsg(Message message) {
        boolean illegal = true;
        if (message != null) {
            int what = message.what;
            // Returns true for a null message or for what equal to 300, 280, 9, 270 or 271; any
            // other message is accepted.
            if (what != 300 && what != 280 && what != 9 && what != 270 && what != 271) {
                illegal = false;
            }
        }
        if (illegal && AppUtils.isDebuggable()) {
            throw new RuntimeException("isFMIllegalMsg:" + message);
        }
        return illegal;
    }

    /**
     * Returns the head when the queue holds one or two tracks (and starts a refill), the refreshed
     * current track when it holds more, and null when it is empty or already loading. bool chooses
     * autoplay after a load that began on an empty queue, and null means yes. Example: with an
     * empty queue and bool null, z is true, so playFromStart runs once the batch arrives. With two
     * tracks, the first is returned and the batch is only appended.
     */
    private MusicInfo prepareNextMusic(Boolean bool) {
        if (this.isLoading) {
            return null;
        }
        boolean booleanValue = bool != null ? bool.booleanValue() : false;
        MusicInfo musicInfo = null;
        if (this.musicList.size() <= 2) {
            if (this.musicList.size() == 0) {
                notifyNoMusic();
                if (bool == null) {
                    booleanValue = true;
                }
                // Only the empty-queue path blocks further loads; with one or two tracks,
                // overlapping refills can start, and mergeMusics drops any id already queued.
                this.isLoading = true;
            } else {
                musicInfo = this.musicList.get(0);
            }
            // Autoplay is considered only when no track was on hand before the load.
            final boolean z = musicInfo == null ? booleanValue : false;
            final MusicInfo musicInfo2 = musicInfo;
            LoadingTask.submitTask(new Runnable() {
                @Override
                public void run() {
                    List<MusicInfo> list = null;
                    try {
                        list = loadNextBatch();
                    } catch (NetworkException2 e) {
                        e.printStackTrace();
                    }
                    final List<MusicInfo> list2 = list;
                    runOnPlayerHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (list2 != null) {
                                UserFmPlayer.this.mergeMusics(list2);
                                UserFmPlayer.this.updateCurrentAndNext();
                                UserFmPlayer.this.isFirstLoad = false;
                            }
                            UserFmPlayer.this.isLoading = false;
                            // Checked even after a merge, since the batch may have been empty
                            // after filtering.
                            if (UserFmPlayer.this.musicList.size() == 0) {
                                playFallback();
                            } else if (z) {
                                playFromStart();
                            } else if (musicInfo2 == null) {
                                sendMusicInfo(getCurrentMusic(), 0);
                            }
                        }
                    });
                }
            });
        } else {
            updateCurrentAndNext();
            musicInfo = getCurrentMusic();
        }
        return musicInfo;
    }

    /**
     * Appends each incoming track whose id is not yet queued and keeps queue order; a repeated id
     * within the batch is dropped too, because its first copy has already been added. The work
     * grows with queue size times batch size.
     */
    final void mergeMusics(List<MusicInfo> list) {
        boolean exists;
        for (MusicInfo musicInfo : list) {
            Iterator<MusicInfo> it = this.musicList.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (it.next().getId() == musicInfo.getId()) {
                        exists = true;
                        break;
                    }
                } else {
                    exists = false;
                    break;
                }
            }
            if (!exists) {
                this.musicList.add(musicInfo);
            }
        }
    }

    /**
     * Drops every track after the head; a queue of zero or one track is left as is and not
     * re-mirrored.
     */
    public void trimToFirst() {
        if (this.musicList.size() == 0) {
            return;
        }
        if (this.musicList.size() > 1) {
            List<MusicInfo> list = this.musicList;
            this.musicList = new ArrayList(list.subList(0, 1));
            updateCurrentAndNext();
        }
    }

    /**
     * Removes blacklisted tracks in place and returns the same list; null or empty input is
     * returned untouched.
     */
    protected List<MusicInfo> removeBlockedMusics(List<MusicInfo> list) {
        if (list == null || list.isEmpty()) {
            return list;
        }
        ArrayList arrayList = new ArrayList();
        for (MusicInfo musicInfo : list) {
            if (Blacklist.Companion.isBlacklisted(musicInfo)) {
                arrayList.add(musicInfo);
            }
        }
        list.removeAll(arrayList);
        return list;
    }

    protected PlayExtraInfo getExtraInfo() {
        if (this.fmExtraInfo == null) {
            // Source id 0 and type 105, labelled with the FM source name string.
            this.fmExtraInfo = new PlayExtraInfo(0L, NeteaseMusicApplication.getInstance().getString(ResourceIds.fmSourceName), 105);
        }
        return this.fmExtraInfo;
    }

    /**
     * Saved tracks come first. The cached batch is fetched only when fewer than two tracks are
     * saved, so two or more saved tracks make up the whole batch. The result can be null when
     * nothing is saved and the cache yields null. The saved list is emptied here, so only the
     * first load after a source change sees it.
     */
    protected List<MusicInfo> loadNextBatch() throws NetworkException2 {
        List<MusicInfo> saved = savedFmMusics;
        List<MusicInfo> fetched = saved.size() < 2 ? MusicRepository.getInstance().getCachedMusics(null) : null;
        if (!saved.isEmpty()) {
            if (fetched == null) {
                fetched = new ArrayList<>();
            }
            fetched.addAll(0, saved);
            saved.clear();
        }
        return applyAuditionRange(removeBlockedMusics(fetched));
    }

    @Override
    public List<MusicInfo> getMusicList() {
        return this.musicList;
    }

    public MusicInfo takeMusicAt(int i, boolean z) {
        return pollMusic(i, z);
    }

    /**
     * Seeds the request with the head track's id, alg and starred state, read on the calling
     * thread before the background work starts.
     */
    public void refreshMusics(final int i) {
        if (this.musicList.size() == 0) {
            return;
        }
        final long id = this.musicList.get(0).getId();
        final String alg = this.musicList.get(0).getAlg();
        final boolean isStarred = this.musicList.get(0).isStarred();
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                List<MusicInfo> list;
                PageValue pageValue = new PageValue();
                try {
                    UserFmPlayer userFmPlayer = UserFmPlayer.this;
                    long j = id;
                    // The starred flag is passed to fetchRecommend negated.
                    list = userFmPlayer.requestRecommendMusics(j, i, alg, isStarred, pageValue);
                    // A status of 200 in pageValue also updates the stored star state of the seed
                    // track.
                    if (list != null && pageValue.getIntValue() == 200) {
                        PlaylistDownloadActivity.updateStarState(j, pageValue.getLongValue(), isStarred);
                    }
                } catch (NetworkException2 e) {
                    e.printStackTrace();
                    list = null;
                }
                UserFmPlayer userFmPlayer2 = UserFmPlayer.this;
                long j2 = id;
                int intValue = pageValue.getIntValue();
                Object object = pageValue.getObject();
                // Message 23 is sent whether or not the request succeeded, carrying the status
                // code, the pageValue object cast to Integer (0 when absent) and the seed id.
                userFmPlayer2.sendMessage(23, intValue, object != null ? ((Integer) object).intValue() : 0, j2);
                if (list == null || list.size() == 0) {
                    return;
                }
                final List<MusicInfo> list2 = list;
                runOnPlayerHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (UserFmPlayer.this.musicList.size() > 1) {
                            List<MusicInfo> list3 = UserFmPlayer.this.musicList;
                            UserFmPlayer.this.musicList = new ArrayList(list3.subList(0, 1));
                        }
                        UserFmPlayer.this.mergeMusics(list2);
                        UserFmPlayer.this.updateCurrentAndNext();
                    }
                });
            }
        });
    }

    protected void playFallback() {
        if (this.isFirstLoad) {
            sendMusicInfo(new MusicInfo(), 0);
        }
        onPlayError(50);
    }

    @Override
    public FmPlayer setPlayParams(Serializable serializable, PlayExtraInfo playExtraInfo, int i, int i2, int i3, boolean z, boolean z2) {
        return this;
    }

    @Override
    public void saveCurrentPosition(int i) {
    }

    @Override
    protected IDataSource<MusicInfo> createDataSource(MusicInfo musicInfo, MusicInfo musicInfo2, int i, boolean z) {
        // Fills in the FM extra info only when the track has no source, so an existing source is
        // kept.
        if (musicInfo2 != null && musicInfo2.getMusicSource() == null) {
            musicInfo2.setMusicSource(getExtraInfo());
        }
        return super.createDataSource(musicInfo, musicInfo2, i, z);
    }

    /**
     * Each request result passes through applyAuditionRange, so tracks carry audition windows
     * before they are merged; blacklist filtering happens in loadNextBatch and pollMusic, not
     * here.
     */
    protected List<MusicInfo> requestRecommendMusics(long j, int i, String str, boolean z, PageValue pageValue) throws NetworkException2 {
        return applyAuditionRange(MusicRepository.getInstance().fetchRecommend(j, i, str, !z, pageValue, null));
    }

    protected List<MusicInfo> requestMusicsByType(long j, int i, String str) throws NetworkException2 {
        return applyAuditionRange(MusicRepository.getInstance().fetchMusicsByType(j, i, str, null));
    }

    protected List<MusicInfo> requestMusicsByTag(long j, int i, String str) throws NetworkException2 {
        return applyAuditionRange(MusicRepository.getInstance().fetchMusicsByTag(j, i, str, null));
    }

    @Override
    public MusicInfo playMusicItem(MusicInfo musicInfo) {
        return null;
    }

    @Override
    public int getLoopMode() {
        return 0;
    }

    @Override
    public int getPlayType() {
        return 6;
    }

    @Override
    protected String getPlayTypeForLog(PlayExtraInfo playExtraInfo) {
        return "iot_userfm";
    }

    /**
     * Besides onDestroy, the only place currentMusic and nextMusic are assigned; call it after
     * every queue change so the getters stay in step.
     */
    protected void updateCurrentAndNext() {
        this.currentMusic = this.musicList.size() > 0 ? this.musicList.get(0) : null;
        this.nextMusic = this.musicList.size() > 1 ? this.musicList.get(1) : null;
    }

    protected void initPlayerEnv() {
        PreferenceUtils.setLastUseRadioFmTime();
    }

    protected void notifyNoMusic() {
        onPlayHint(20);
    }

    @Override
    public MusicInfo getPreviousMusic() {
        return null;
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForPrevious(boolean z) {
        return null;
    }

    /**
     * Removes the head, filters blacklisted tracks out of the rest, and refills through
     * prepareNextMusic, asking for autoplay only if the queue became empty. With z set, it also
     * requests by-type tracks seeded by the removed track. Returns the new head, or null when the
     * queue emptied or a load is pending.
     */
    protected MusicInfo pollMusic(int i, boolean z) {
        if (this.musicList.size() == 0) {
            if (this.isLoading) {
                notifyNoMusic();
                return null;
            }
            return prepareNextMusic(true);
        }
        long id = this.musicList.get(0).getId();
        String alg = this.musicList.get(0).getAlg();
        this.musicList.remove(0);
        this.musicList = removeBlockedMusics(this.musicList);
        updateCurrentAndNext();
        MusicInfo next = prepareNextMusic(this.currentMusic == null);
        if (z) {
            loadMoreMusics(0, id, alg);
        }
        return next;
    }

    /**
     * Works like pollMusic but skips blacklist filtering, marks the song change before removing
     * the head, requests by-tag tracks, and restarts playback.
     */
    public MusicInfo skipMusic(int i) {
        if (this.musicList.size() == 0) {
            if (this.isLoading) {
                notifyNoMusic();
                return null;
            }
            return prepareNextMusic(true);
        }
        long id = this.musicList.get(0).getId();
        String alg = this.musicList.get(0).getAlg();
        prepareSongChange(Boolean.TRUE);
        this.musicList.remove(0);
        updateCurrentAndNext();
        MusicInfo next = prepareNextMusic(this.currentMusic == null);
        loadMoreMusics(1, id, alg);
        playFromStart();
        return next;
    }

    /**
     * Returns nextMusic, the second queue item, through getCurrentMusicOrNull.
     */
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
        return this.currentMusic;
    }

    /**
     * Returns the queued next track, not the current one.
     */
    @Override
    public MusicInfo getCurrentMusicOrNull() {
        return this.nextMusic;
    }

    @Override
    public MusicInfo getLastMusic() {
        return null;
    }

    @Override
    public List<MusicInfo> getMusics() {
        return getMusicList();
    }

    @Override
    public void handleMessage(Message message) {
        if (isFMIllegalMsg(message)) {
            return;
        }
        super.handleMessage(message);
        Intent intent = null;
        Object obj = message.obj;
        if (obj instanceof Intent) {
            intent = (Intent) obj;
        }
        // 21 refreshes recommendations, 22 logs its action source and then skips, and 390 trims
        // the queue to the head; other codes get only the base handling above.
        switch (message.what) {
            case 21:
                refreshMusics(getCurrentPosition());
                return;
            case 22:
                if (intent != null && intent.getAction() != null) {
                    int intExtra = intent.getIntExtra("action_source", 0);
                    if (intExtra == 1) {
                        StatisticsUtils.logEvent("g1633");
                    } else if (intExtra == 2) {
                        StatisticsUtils.logEvent("g1622");
                    }
                }
                skipMusic(getCurrentPosition());
                return;
            case 390:
                trimToFirst();
                return;
            default:
                return;
        }
    }

    @Override
    public void onSourceChanged(PlayExtraInfo playExtraInfo, int i) {
        super.onSourceChanged(playExtraInfo, i);
        // getPlayType returns 6 in this class, so the queue is saved here unless a subclass
        // reports another type.
        if (getPlayType() == 6) {
            savedFmMusics.clear();
            savedFmMusics.addAll(this.musicList);
        }
        this.musicList.clear();
        updateCurrentAndNext();
    }

    @Override
    public void collectMusic(long j, long j2) {
        // Only a positive id triggers a refresh.
        if (j > 0) {
            refreshMusics(getCurrentPosition());
        }
    }

    @Override
    public MusicInfo peekMusic() {
        // Advances the queue by removing the head through pollMusic, without requesting more
        // tracks, and returns the new head.
        return takeMusicAt(0, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.musicList.clear();
        this.currentMusic = null;
        this.nextMusic = null;
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean z) {
        prepareSongChange(z);
        // Advancing first means the data source is built for the new head, which may be null while
        // a load is pending.
        pollMusic(PlayService.getCurrentTime(), z);
        MusicInfo musicInfo = this.currentMusic;
        return createDataSource(musicInfo, musicInfo, getPlayIndex(), isNetworkAllowed());
    }

    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        // Passing true autoplays once the load ends if the queue was empty; in that case first is
        // null when the data source is built.
        MusicInfo first = prepareNextMusic(true);
        return createDataSource(first, first, getPlayIndex(), isNetworkAllowed());
    }

    @Override
    public void onStartCommand(Intent intent, int i, int i2) {
        super.onStartCommand(intent, i, i2);
    }

    @Override
    protected boolean isNetworkAllowed() {
        return true;
    }

    /**
     * VIP sessions skip this step. Otherwise, tracks needing an audition get their start and end
     * positions from one range request keyed by id, and tracks sharing an id keep only the last
     * one in the map. A network failure or a missing range leaves tracks unchanged, and the input
     * list itself is returned.
     */
    protected List<MusicInfo> applyAuditionRange(List<MusicInfo> list) {
        if (list == null) {
            return null;
        }
        if (SessionManager.getInstance().isTvWhateverVip2()) {
            return list;
        }
        Map<Long, MusicInfo> hashMap = new HashMap<>();
        for (MusicInfo musicInfo : list) {
            if (musicInfo.needAuditionSong()) {
                hashMap.put(Long.valueOf(musicInfo.getId()), musicInfo);
            }
        }
        if (hashMap.size() == 0) {
            return list;
        }
        LongSparseArray<Pair<Integer, Integer>> longSparseArray;
        try {
            longSparseArray = MusicRepository.getInstance().getAuditionRanges(hashMap.keySet());
        } catch (NetworkException2 e) {
            e.printStackTrace();
            return list;
        }
        for (Map.Entry<Long, MusicInfo> entry : hashMap.entrySet()) {
            long longValue = entry.getKey().longValue();
            MusicInfo musicInfo2 = entry.getValue();
            Pair<Integer, Integer> pair = longSparseArray.get(longValue);
            if (pair != null) {
                musicInfo2.setAuditionStartPosition(pair.first.intValue());
                musicInfo2.setAuditionEndPosition(pair.second.intValue());
            }
        }
        return list;
    }
}
