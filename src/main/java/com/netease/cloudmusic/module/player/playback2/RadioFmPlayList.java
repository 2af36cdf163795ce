/*
 * Base for radio playback over a MusicQueue held in playList. Subclasses fill the queue and handle
 * load-previous, load-next and progress callbacks, while this class answers the player's track and
 * data-source queries from the queue. Each queue query returns null while playList is null.
 * getCurrent and getCurrentMusic read the queue's next entry, while getCurrentMusicOrNull and
 * getNextMusicInfo read its current entry. Previous-track queries give null, and the loop mode is
 * always 0.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.content.Intent;
import android.os.Message;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.playqueue.MusicQueue;
import com.netease.cloudmusic.playqueue.OnlineMusicQueue;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.service.PlayService;

import java.util.List;

public abstract class RadioFmPlayList extends PlaybackService {
    protected MusicQueue playList;
    /**
     * Source info given to any track that reaches createDataSource without one: source id 0, the
     * radio FM name from resources and type 106.
     */
    private PlayExtraInfo defaultExtraInfo = new PlayExtraInfo(0L, NeteaseMusicApplication.getInstance().getString(ResourceIds.radioFmSourceName),
            106);

    public RadioFmPlayList(PlayService service, int incomingSourceType) {
        super(service, incomingSourceType);
    }

    @Override
    protected boolean isNetworkAllowed() {
        // Network use is allowed only for an OnlineMusicQueue. Any other queue, or a null
        // playList, gives false.
        return playList instanceof OnlineMusicQueue;
    }

    @Override
    public MusicInfo getNextMusicInfo() {
        return getCurrentMusicOrNull();
    }

    @Override
    public List<MusicInfo> getMusicList() {
        return playList != null ? playList.getPlaylist() : null;
    }

    @Override
    public MusicInfo getCurrentMusic() {
        return getCurrent();
    }

    @Override
    public MusicInfo getPreviousMusic() {
        return null;
    }

    @Override
    public MusicInfo getCurrent() {
        return playList != null ? playList.getNext() : null;
    }

    @Override
    public MusicInfo getCurrentMusicOrNull() {
        return playList != null ? playList.getCurrent() : null;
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
    public void handleMessage(Message msg) {
        // After the base handling, 21 and 22 ask the subclass to load before or after the current
        // position. 390 trims the queue to its current entry.
        super.handleMessage(msg);
        switch (msg.what) {
            case 21: {
                onLoadPrevious(getCurrentPosition());
            }
            break;
            case 22: {
                onLoadNext(getCurrentPosition());
            }
            break;
            case 390: {
                if (playList != null) {
                    playList.trimToCurrent();
                }
            }
            break;
        }
    }

    protected abstract void onLoadPrevious(int position);

    protected abstract void onLoadNext(int position);

    protected abstract void onCurrentTimeUpdated(int currentTime, boolean fromUI);

    @Override
    public void onSourceChanged(PlayExtraInfo sourceInfo, int sourceId) {
        // Clears the queue on every source change, so entries from the old source are dropped.
        super.onSourceChanged(sourceInfo, sourceId);
        if (playList != null) {
            playList.reset();
        }
    }

    @Override
    public MusicInfo peekMusic() {
        //需要更新播放进度
        onCurrentTimeUpdated(PlayService.getCurrentTime(), false);
        return getCurrentMusic();
    }

    @Override
    public MusicInfo playMusicItem(MusicInfo info) {
        return null;
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean fromUI) {
        // Prepares the song change and reports progress to the subclass before reading the queue.
        // The same track is then passed as both current and next.
        prepareSongChange(fromUI);
        onCurrentTimeUpdated(PlayService.getCurrentTime(), fromUI);
        final MusicInfo currentMusic = getCurrentMusic();
        return createDataSource(currentMusic, currentMusic, getPlayIndex(), isNetworkAllowed());
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {

    }

    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        final MusicInfo currentMusic = getCurrentMusic();
        return createDataSource(currentMusic, currentMusic, getPlayIndex(), isNetworkAllowed());
    }

    @Override
    protected IDataSource<MusicInfo> createDataSource(MusicInfo current, MusicInfo next, int loopMode, boolean isOnlineList) {
        // Only a missing source is filled in; a track that already has one keeps it. Every track
        // filled here shares the one defaultExtraInfo object.
        if (next != null && next.getMusicSource() == null) {
            next.setMusicSource(defaultExtraInfo);
        }
        return super.createDataSource(current, next, loopMode, isOnlineList);
    }

    @Override
    public int getLoopMode() {
        return 0;
    }

    @Override
    public void saveCurrentPosition(int currentPosition) {

    }

    @Override
    public int getPlayType() {
        return 7;
    }

    @Override
    protected String getPlayTypeForLog(PlayExtraInfo playExtraInfo) {
        return "runfm";
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForPrevious(boolean fromUI) {
        return null;
    }
}
