/*
 * Declares what a playback engine offers its callers: start an item together with a music info
 * provider, query buffering, playing and stopped state, pause, resume, seek, report played time,
 * and set speed, mode and a status callback. Two nested interfaces carry data the other way.
 * MusicInfoProvider receives pushed music info and supplies album and artist details.
 * PlaybackCallback receives metadata, buffering, state, track, completion, business and error
 * events.
 */
package com.netease.cloudmusic.module.player.playback;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

public interface PlaybackControl <T> {

    /**
     * 对外接口，播放指定的歌曲
     *
     * @param dataSource 音乐源
     */
    void startPlay(IDataSource<T> dataSource, MusicInfoProvider<T> xiaoIceMusicInfoProvider);

    boolean isBuffering();

    boolean isStopped();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    void setPlayWhenReady(boolean playWhenReady, boolean needTransientFocus);

    boolean isRealPlaying();

    void pause();

    String getSourceId();

    void resume();

    void seekTo(int position);

    int getState();

    void setState(int state);

    /**
     * 获取当前正在播放的音乐数据源
     */
    IDataSource<T> getDataSource();

    PlaybackCallback getCallback();

    int getPlayedTime(long deltaStartTime);

    int getPlayedTimeWithSpeed(long deltaStartTime);

    int getPlayedTimeTotal();

    /**
     * 设置播放状态回调
     *
     * @param callback PlaybackCallback
     */
    void setCallback(PlaybackCallback<T> callback);

    void setPlaySpeed(float playSpeed);

    void setMode(int mode);

    int getPlayMode();

    interface MusicInfoProvider<T> {

        /**
         * AsidePlayback passes the outer music data, total played time, program id, a null stream
         * tag and the play index.
         */
        void sendXiaoIceMusicInfoToClient(T musicData, int playedTimeTotal, String programId,
                                          String streamTag, int playIndex);

        boolean isCurrentMusicPlayingAudition();

        /**
         * 获取专辑名
         */
        String getAlbumName();

        /**
         * 获取艺人名
         */
        String getSingerName();

        /**
         * @return 专辑封面
         */
        String getAlbumImage();
    }

    interface PlaybackCallback<T> {
        void onMetadataChanged(BizMusicMeta<T> currentMeta);
        void onBlock(int blockCount, int bufferingTime, int bufferingCount);
        void onPlaybackStatusChanged(int state);
        void onTrackChanged(long mediaId);
        void onCompletion();
        void onBizCallback(@Nullable String tag, int type, @Nullable Object... params);
        void onAudioBecomingNosiy();
        void onError(int what, int extra, int errorCode, long duration, @Nullable Object... dataSource);
        /**
         * Shorter error form that carries only an error code and a duration.
         */
        void onError(int errorCode, long duration);
    }
}
