/*
 * Plays tracks on a DLNA renderer through DlnaController and keeps its own PlaybackState-style
 * state, which it reports to the callback. startPlay builds a URL: local files go through a URL on
 * the device's local music proxy, and other sources go through UrlResolver. It then asks the
 * controller to play the URL. Wake and Wi-Fi locks are taken on a successful start or a resume and
 * released on stop, pause, failure and finalization. A position stored through setMode before
 * start is reported as the played time, then sought to and cleared once playback succeeds.
 */
package com.netease.cloudmusic.module.player.playback;

import android.content.Context;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;

import com.netease.cloudmusic.meta.virtual.UrlInfo;
import com.netease.cloudmusic.module.player.NeteaseAudioPlayer;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.datasource.FileDataSource;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.datasource.MusicMeta;
import com.netease.cloudmusic.module.player.dlna.DlnaController;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.video.utils.MusicProxyUtils;

import java.net.URLEncoder;

public class DlnaPlayback<T> implements PlaybackControl<T> {

  private DlnaController playerController;
  private UrlResolver urlResolver;

  /**
   * Volatile because it is written by startPlay and may be read from other threads through
   * getDataSource.
   */
  private volatile IDataSource<T> dataSource;

  /**
   * Position stored by setMode and applied after a successful start; 0 means none.
   */
  private volatile int pendingSeek;

  private PlaybackCallback<T> callback;

  private WifiManager.WifiLock wifiLock;
  private PowerManager.WakeLock wakeLock;

  /**
   * Starts as STATE_NONE, so the first successful start always reports PLAYING.
   */
  private int state = PlaybackState.STATE_NONE;

  public DlnaPlayback(Context context, UrlResolver urlResolver, DlnaController playerController) {
    this.urlResolver = urlResolver;
    this.playerController = playerController;
    // Registers this playback with the controller, which receives it before any event
    // subscription.
    this.playerController.setPlaybackController(this);
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "NeteaseMusicWifiLockDlna");
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, NeteaseAudioPlayer.class.getName());
    // Not reference-counted, so one release frees the wake lock however many times it was
    // acquired.
    this.wakeLock.setReferenceCounted(false);
  }

  private void resetPlayer() {
    playerController.unsubscribeEvents();
    playerController.stopPlayback();
  }

  /**
   * Each lock is acquired or released only if its held state differs, so repeated calls are
   * harmless.
   */
  private void updateLocks(boolean isNeedLock) {
    if (isNeedLock) {
      if (!wakeLock.isHeld()) {
        wakeLock.acquire();
      }
    } else {
      if (wakeLock.isHeld()) {
        wakeLock.release();
      }
    }

    if (isNeedLock) {
      if (!wifiLock.isHeld()) {
        wifiLock.acquire();
      }
    } else {
      if (wifiLock.isHeld()) {
        wifiLock.release();
      }
    }
  }

  @Override
  public void setCallback(PlaybackCallback<T> callback) {
    this.callback = callback;
  }

  @Override
  public void setPlayWhenReady(boolean isPlayWhenReady, boolean isResetPlayer) {
    // On the main thread, the controller stop is pushed to LoadingTask, so it can finish after
    // this method returns; on other threads it runs inline.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      LoadingTask.submitTask(this::resetPlayer);
    } else {
      playerController.unsubscribeEvents();
      playerController.stopPlayback();
    }

    pendingSeek = 0;
    int lastState = this.state;

    this.state = PlaybackState.STATE_STOPPED;
    // The status change is reported only when isPlayWhenReady is true and the state was not
    // already STOPPED.
    if (isPlayWhenReady && callback != null && lastState != state) {
      callback.onPlaybackStatusChanged(state);
    }
    updateLocks(false);
  }

  @Override
  public void startPlay(IDataSource<T> dataSource, MusicInfoProvider<T> musicInfoProvider) {
    int lastState = this.state;
    this.dataSource = dataSource;
    // Stops any current renderer playback before subscribing to events for the new track.
    if (playerController.isPlaying()) {
      playerController.stopPlayback();
    }
    playerController.subscribeEvents();

    String uri = dataSource.getUri();

    MusicMeta musicInfo = dataSource.getBizMusicMeta();

    boolean isFileDataSource = dataSource instanceof FileDataSource;

    String url;

    if (isFileDataSource) {
      url = buildProxyUrl(uri, ((FileDataSource) dataSource).isCacheNeedDecode());
    } else {
      // Only a track id and bitrate are passed; accountId and songId are sent as 0.
      UrlInfo urlInfo = urlResolver.resolveUrl(musicInfo.getId(), musicInfo.getCurrentBitRate(), 0, 0);
      // A resolve failure sets STOPPED, releases the locks and reports -1008 without a status
      // callback.
      if (urlInfo == null) {
        PlayerLog.logStage(PlayerLog.tagWithHash("DlnaPlayback", this), ">>>dlan play fail, can't get url");
        state = PlaybackState.STATE_STOPPED;
        updateLocks(false);
        if (callback != null) {
          callback.onError(-1008, dataSource.getMusicInfoId());
        }
        return;
      } else {
        url = urlInfo.getUrl();
      }
    }
    PlayerLog.logProcedureObject(PlayerLog.tagWithHash("DlnaPlayback", this), ">>>begin play", PlayerLog.buildJson("musicName", musicInfo != null ? musicInfo.getMusicName() : ""));
    boolean isPlaySuccess = playerController.playUri(musicInfo.getId(),
        musicInfoProvider.getSingerName(),
        musicInfo.getMusicName(),
        musicInfoProvider.getAlbumName(),
        musicInfoProvider.getAlbumImage(), musicInfo.getDuration(), url, dataSource.getUri(), isFileDataSource);
    // Metadata is reported before the play result is checked, so a failed start still announces
    // the new track.
    if (callback != null) {
      callback.onMetadataChanged(dataSource.getBizMusicMeta());
    }
    if (!isPlaySuccess) {
      PlayerLog.logStage(PlayerLog.tagWithHash("DlnaPlayback", this), ">>>dlan play fail");
      state = PlaybackState.STATE_STOPPED;
      updateLocks(false);
      if (callback != null) {
        callback.onError(-1008, dataSource.getMusicInfoId());
      }
      return;
    }
    PlayerLog.logStage(PlayerLog.tagWithHash("DlnaPlayback", this), ">>>play success");
    updateLocks(true);

    state = PlaybackState.STATE_PLAYING;
    // Reports PLAYING only when the state actually changed, for example not when a track starts
    // while another is playing.
    if (callback != null && lastState != state) {
      callback.onPlaybackStatusChanged(state);
    }

    // Seeking only after a successful start lets the renderer jump to a position stored earlier
    // through setMode.
    if (pendingSeek > 0) {
      seekTo(pendingSeek);
      pendingSeek = 0;
    }
  }

  /**
   * True only for STATE_PAUSED; STATE_STOPPED returns false here.
   */
  @Override
  public boolean isStopped() {
    return state == PlaybackState.STATE_PAUSED;
  }

  /**
   * Releases any locks still held when the object is garbage-collected.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    updateLocks(false);
  }

  @Override
  public IDataSource<T> getDataSource() {
    return dataSource;
  }

  @Override
  public PlaybackCallback getCallback() {
    return callback;
  }

  /**
   * Ignores curr and returns the same value as getPlayedTimeTotal.
   */
  @Override
  public int getPlayedTime(long curr) {
    return getPlayedTimeTotal();
  }

  @Override
  public int getPlayedTimeWithSpeed(long curr) {
    return 0;
  }

  @Override
  public boolean isBuffering() {
    return false;
  }

  @Override
  public int getState() {
    return state;
  }

  @Override
  public int getPlayedTimeTotal() {
    // A pending seek position stands in for the renderer position until it is applied.
    return pendingSeek > 0 ? pendingSeek : playerController.getPosition();
  }

  // Stored as the position to seek to once playback has started
  @Override
  public void setMode(int mode) {
    pendingSeek = mode;
  }

  @Override
  public void setPlaySpeed(float speed) {
    // 无需实现
  }

  @Override
  public String getSourceId() {
    return null;
  }

  @Override
  public boolean isPlaying() {
    return state == PlaybackState.STATE_PLAYING;
  }

  /**
   * Requires both the renderer to report playing and the local state to be PLAYING.
   */
  @Override
  public boolean isRealPlaying() {
    return playerController.isPlaying() && isPlaying();
  }

  public String buildProxyUrl(String originUrl, boolean isCacheNeedDecode) {
    return "http://" + getLocalIp(true)
        + ":" + MusicProxyUtils.getLocalPort()
        + "/mp3?filepath=" + URLEncoder.encode(originUrl)
        + "&decode=" + isCacheNeedDecode;
  }

  public String getLocalIp(boolean isWlan) {
    return NeteaseMusicUtils.getLocalIpAddress(isWlan);
  }

  @Override
  public int getPlayMode() {
    return PlaybackHelper.getDefaultState(this);
  }

  @Override
  public void pause() {
    // Reports PAUSED only on a real change, but releases the locks every time.
    int lastState = state;
    playerController.pause();
    state = PlaybackState.STATE_PAUSED;
    if (callback != null && lastState != state) {
      callback.onPlaybackStatusChanged(state);
    }
    updateLocks(false);
  }

  @Override
  public void resume() {
    // Unlike pause, this reports PLAYING even when the state was already PLAYING, and acquires the
    // locks.
    playerController.play();
    state = PlaybackState.STATE_PLAYING;
    if (callback != null) {
      callback.onPlaybackStatusChanged(state);
    }
    updateLocks(true);
  }

  @Override
  public void seekTo(int currentTime) {
    // A seek the controller rejects changes no state and sends no callback.
    boolean isSuccess = playerController.seek(currentTime);
    if (!isSuccess) {
      return;
    }
    if (state == PlaybackState.STATE_PAUSED) {
      resume();
    }
    // Any successful seek reports PLAYING, whatever the state. From PAUSED the callback gets
    // PLAYING twice, once through resume.
    if (callback != null) {
      callback.onPlaybackStatusChanged(PlaybackState.STATE_PLAYING);
    }
  }

  @Override
  public void setState(int state) {
    // Sets the state directly, with no callback and no lock change.
    this.state = state;
  }
}
