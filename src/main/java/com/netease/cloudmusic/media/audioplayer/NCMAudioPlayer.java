/*
 * Wraps a native audio player behind the IAudioPlayer interface. Most calls go straight to
 * NCMNativeAudioPlayer, while this class adds volume clamping and muting, a wake lock held during
 * playback, and, when abFlag is 0, read aborts before seek, stop and reset. Events from the native
 * player come in through a listener and are re-posted as Messages to an EventHandler on the
 * constructing thread's Looper, or the main Looper, where they become AudioEventCallback calls. A
 * separate detector HandlerThread raises event 505 when a native reset runs longer than
 * blockDetectThreshold. The logger is static, so every instance shares it.
 */
package com.netease.cloudmusic.media.audioplayer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.module.player.datasource.IBaseDataSource;
import com.netease.cloudmusic.module.player.core.AudioAIProcessor;
import com.netease.cloudmusic.module.player.engine.AudioEventCallback;
import com.netease.cloudmusic.module.player.config.AudioPlayerConfig;
import com.netease.cloudmusic.module.player.engine.IAudioPlayer;
import com.netease.cloudmusic.module.player.log.NoopPlayerLogger;
import com.netease.cloudmusic.module.player.log.PlayerLogger;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

public class NCMAudioPlayer implements IAudioPlayer {

  private static final String TAG = "NCMAudioPlayer";

  /**
   * Appears only in the event handler's trace log. The check that drops late events reads the
   * native player's own mNativeContext instead.
   */
  private long mNativeContext = 0;

  /**
   * Created by setWakeMode from the constructor, so stayAwake can dereference it without a null
   * check once construction has finished.
   */
  private PowerManager.WakeLock mWakeLock = null;

  /**
   * Read on the event handler thread, the detector thread and caller threads. Each dispatch checks
   * it for null first, because clients may clear it with setAudioCallback(null).
   */
  @Nullable
  private AudioEventCallback mAudioPlayerCallback = null;

  /**
   * Kept so that setAudioEnable can start the processor's model as well as the native flag. It is
   * cleared by release.
   */
  private AudioAIProcessor mAIInference = null;
  /**
   * Copied from the constructor argument. abortReadByClient acts only when it is 0, and the
   * one-argument constructor passes -1, so that path never aborts reads.
   */
  private long abFlag = -1;

  /**
   * Static, so a non-null logger given to any instance's constructor replaces it for every
   * instance, including ones created earlier.
   */
  private static PlayerLogger sLogger = NoopPlayerLogger.instance;

  /**
   * Written only from the arg1 of a MEDIA_STATUS_CHANGED message, on the event handler's thread.
   */
  private int mStatus = MEDIA_STATUS_IDLE;
  /**
   * Remembers the last value sent for each key, so setABTestStringKeyValueInfo can skip repeated
   * native calls.
   */
  @NonNull
  protected ConcurrentHashMap<String, Integer> mABTestStringKeyValueInfo = new ConcurrentHashMap<>();
  /**
   * The main source, recorded so abortReadByClient can reach it and the 2000 event can report its
   * music id.
   */
  private IBaseDataSource mDataSource;
  /**
   * Set by setContentWithSourceCustom, which setPreloadDataSource also goes through.
   */
  private IBaseDataSource mPreloadDataSource;

  private NCMNativeAudioPlayer mNativeAudioPlayer;

  private EventHandler mEventHandler;

  // the volume which set by api only
  private float mCurrentVolume;

  /**
   * When true, setVolume returns early and the native volume stays at 0 until mute(false).
   */
  private boolean isMute;

  /**
   * Delay in milliseconds before the detector fires 505 during reset. It is read at each reset, so
   * setBlockDetectThreshold takes effect on the next call.
   */
  private int blockDetectThreshold = 5000;

  /**
   * Started in the constructor and quit in release. Its Handler receives only the 505 watchdog
   * message posted by reset.
   */
  private HandlerThread playerBlockDetector;
  private Handler playerBlockHandler;


  /**
   * Message.what values sent by the native listener and matched in handleMessageInner. Any other
   * value falls through to onInfo.
   */
  private static final int MEDIA_STATUS_CHANGED = 300;
  private static final int MEDIA_TRACK_CHANGE = 1000;
  private static final int MEDIA_BUFFERING_STATUS = 700;
  private static final int MEDIA_BUFFERING_UPDATE = 3;
  private static final int MEDIA_SEEK_COMPLETED = 4;
  private static final int MEDIA_FIRST_FRAME = 5;
  private static final int MEDIA_PLAY_COMPLETED = 2;
  private static final int MEDIA_PLAY_ERROR = 100;
  private static final int MEDIA_BUFFERING_INFO = 200;
  private static final int MEDIA_AUDIO_FORMAT = 6;
  private static final int MEDIA_AUDIO_DRUATION = 7;

  /**
   * Native error reasons that arrive in arg1 of a MEDIA_PLAY_ERROR message. The handler maps them
   * onto the public MEDIA_ERROR_* categories.
   */
  private static final int kAudioPlayerIOError = 1;
  private static final int kAudioPlayerUnSupportStreamFormat = 2;
  private static final int kAudioPlayerUnkownOpenStreamError = 3;
  private static final int kAudioPlayerNoAudioStreamInfo = 4;
  private static final int kAudioPlayerUnSupportAuidoCodec = 5;
  private static final int kAudioPlayerOpenAudioCodecError = 6;
  private static final int kAudioPlayerSeekUnkownError = 7;
  private static final int kAudioPlayerAudioDeviceError = 9;
  private static final int kAudioPlayerAudioDecodeUnkown = 10;
  private static final int kAudioPlayerUnkown = 11;
  private static final int kAudioPlayerErrorState = 12;
  private static final int kAudioPlayerErrorDuration = 13;
  private static final int kAudioPlayerErrorSwr = 14;
  private static final int kAudioPlayerErrorIORead = 15;
  private static final int kAudioPlayerErrorNoMemory = 16;
  /**
   * 文件句柄错误
   */
  private static final int kAudioPlayerErrorFilePath = 17;
  private static final int kAudioPlayerEOS = 18;
  private static final int kAudioPlayerBufferEmpty = 19;
  // 解析到和创建的时候格式不一样了
  private static final int kAudioPlayerAudioFormatChanged = 20;
  private static final int kAudioPlayerPreLoadErrorState = 21;
  private static final int kAudioPlayerPreLoadCancel = 22;

  /**
   * Categories passed as the errortype of onError. MEDIA_ERROR_UNKNOWN is used when arg1 matches
   * no mapped reason.
   */
  public static final int MEDIA_ERROR_IO = -1004;
  public static final int MEDIA_ERROR_UNKNOWN = 1;
  public static final int MEDIA_FORMAT_NOTSUPPORT = -1005; //该格式不支持
  public static final int MEDIA_HARDWARE_ERROR = -1006; //硬件问题
  public static final int MEDIA_ERROR_AUDIOFOCUS_FAIL = -1007;
  public static final int MEDIA_ERROR_DLNA = -1008; //DLNA 异常

  public static final int MEDIA_PREPARED = 1;
  public static final int MEDIA_INFO_BUFFERING_START = 701;
  public static final int MEDIA_INFO_BUFFERING_END = 702;

  /**
   * MEDIA_STATUS_CHANGED carries one of these in arg1. isPreparing compares the native play state
   * with 3, the value of MEDIA_STATUS_PREPARING.
   */
  public static final int MEDIA_STATUS_IDLE = 1;
  public static final int MEDIA_STATUS_INITIALIZED = 2;
  public static final int MEDIA_STATUS_PREPARING = 3;
  public static final int MEDIA_STATUS_PREPARED = 4;
  public static final int MEDIA_STATUS_PLAYING = 5;
  public static final int MEDIA_STATUS_PAUSE = 6;
  public static final int MEDIA_STATUS_EOS = 7;
  public static final int MEDIA_STATUS_STOPPED = 8;
  public static final int MEDIA_STATUS_ERROR = 9;


  /**
   * Bridges native events onto the handler's Looper thread. An event is dropped only when
   * mEventHandler is null, which happens when neither the current nor the main Looper exists.
   */
  private NCMNativeAudioPlayer.OnAudioPlayerEventLisenter mOnAudioPlayerEventLisenter = new NCMNativeAudioPlayer.OnAudioPlayerEventLisenter() {
    @Override
    public void onAudioPlayerEvent(final int what, final int arg1, final int arg2, final Object obj) {
      if (mEventHandler != null) {
        sLogger.info(TAG, "onAudioPlayerEvent:" + what + "," + arg1 + "," + arg2 + "," + obj);
        // what, arg1, arg2 and obj pass through unchanged, so the native codes must match the
        // constants in the switch.
        Message m = mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mEventHandler.sendMessage(m);
      }
    }
  };


  /**
   * Flag values for the content-setting calls. setPreloadDataSource passes 1, the value of
   * kAudioPlayerFlagGapless.
   */
  public static final int kAudioPlayerFlagNone = 0;
  public static final int kAudioPlayerFlagGapless = 1;
  public static final int kAudioPlayerFlagCrossFade = 2;


  @Override
  public void addCodecParams(int type, String key, long value) {
    mNativeAudioPlayer.addCodecParams(type, key, value);
  }

  public void delCodecParams(int type, String key) {
    mNativeAudioPlayer.delCodecParams(type, key);
  }

  /**
   * The discard call is static, but it is made only while this instance still has a native player
   * object.
   */
  public void discardUSBDevice() {
    if (mNativeAudioPlayer != null) {
      NCMNativeAudioPlayer.discardUSBDevice();
    }
  }

  @Override
  public void enableFloatPCM(boolean enable) {
    mNativeAudioPlayer.enableFloatPCM(enable);
  }

  /**
   * Runs on the Looper chosen in the constructor. Each callback therefore fires on that thread,
   * not on the thread the native event came from.
   */
  private class EventHandler extends Handler {
    private NCMAudioPlayer mediaPlayer;

    public EventHandler(NCMAudioPlayer mp, Looper looper) {
      super(looper);
      mediaPlayer = mp;
    }

    private void handleMessageInner(Message msg) {
      sLogger.trace(TAG, "handleMessageInner");
      // A zero native context means the native side has been torn down, so queued events are
      // discarded instead of reaching the callback.
      if (mediaPlayer.mNativeAudioPlayer.mNativeContext == 0) {
        sLogger.debug(TAG, "mediaPlayer went away with unhandled events ");
        return;
      }
      sLogger.traceJson(TAG, "handleMessage2 ", sLogger.newJson("mMediaPlayer.mNativeContext", mediaPlayer.mNativeContext,
          "msg.what", msg.what,
          "msg.arg1", msg.arg1,
          "msg.arg2", msg.arg2,
          "msg.obj", msg.obj));
      switch (msg.what) {
        case MEDIA_PREPARED: //准备结束
          sLogger.infoJson(TAG, "handleMessage MEDIA_PREPARED",
              sLogger.newJson("currentPosition", getCurrentPosition(), "volume", getVolume()));
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onPrepared(mediaPlayer);
          }
        case MEDIA_STATUS_CHANGED: {
          sLogger.infoJson(TAG, "handleMessage MEDIA_STATUS_CHANGED", sLogger.newJson("currentPosition", getCurrentPosition(),
              "isMute", isMute, "volume", getVolume()));
          // The status is stored before the callbacks run, so a callback that reads player state
          // sees the new value.
          mStatus = msg.arg1;
          if (mStatus == MEDIA_STATUS_PREPARED && null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onPrepared(mediaPlayer);
          }
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onStatusChanged(mediaPlayer, msg.arg1);
          }
          return;
        }
        case MEDIA_PLAY_COMPLETED: {
          sLogger.infoJson(TAG, "handleMessage MEDIA_PLAY_COMPLETED", sLogger.newJson("currentPosition", getCurrentPosition(), "isMute", isMute
              , "volume", getVolume()));
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onCompletion(mediaPlayer);
          }
          return;
        }
        case MEDIA_PLAY_ERROR: {
          sLogger.debugJson(TAG, "handleMessage MEDIA_PLAY_ERROR", sLogger.newJson("error", msg.arg1,
              "arg1", msg.arg1,
              "arg2", msg.arg2, "currentPosition", getCurrentPosition(),
              "isMute", isMute,
              "volume", getVolume()));
          // Example mapping: arg1 1 becomes MEDIA_ERROR_IO (-1004), arg1 9 becomes
          // MEDIA_HARDWARE_ERROR (-1006), arg1 2 to 7 becomes MEDIA_FORMAT_NOTSUPPORT (-1005), and
          // any other value, such as 10, stays MEDIA_ERROR_UNKNOWN (1).
          if (null != mAudioPlayerCallback) {
            int ioError = MEDIA_ERROR_UNKNOWN;
            if (msg.arg1 == kAudioPlayerIOError) {
              ioError = MEDIA_ERROR_IO;
            } else if (msg.arg1 == kAudioPlayerAudioDeviceError) {
              ioError = MEDIA_HARDWARE_ERROR;
            } else if (msg.arg1 == kAudioPlayerUnSupportStreamFormat
                || msg.arg1 == kAudioPlayerUnkownOpenStreamError
                || msg.arg1 == kAudioPlayerNoAudioStreamInfo
                || msg.arg1 == kAudioPlayerUnSupportAuidoCodec
                || msg.arg1 == kAudioPlayerOpenAudioCodecError
                || msg.arg1 == kAudioPlayerSeekUnkownError) {
              ioError = MEDIA_FORMAT_NOTSUPPORT;
            }
            onErrorDispatch(mediaPlayer, ioError, msg.arg1, msg.arg2);
            // 解码错误且带有特定的底层错误码时额外上报
            if (msg.arg1 == kAudioPlayerAudioDecodeUnkown && msg.arg2 == -1163346256) {
              mAudioPlayerCallback.onEvent(MEDIA_PLAY_ERROR, msg.arg1, msg.arg2);
            }
          }
          return;
        }
        case MEDIA_BUFFERING_INFO: {
          // arg1 is passed on as the buffer size and arg2 unchanged as the second value.
          int bufferSize = msg.arg1;
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onBufferingInfo(mediaPlayer, bufferSize, msg.arg2);
          }
          return;
        }
        case MEDIA_BUFFERING_STATUS: {
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onBufferingStatus(mediaPlayer, msg.arg1);
          }

          return;
        }
        case MEDIA_SEEK_COMPLETED: {
          sLogger.traceJson(TAG, "handleMessage MEDIA_SEEK_COMPLETED", sLogger.newJson("currentPosition", getCurrentPosition(),
              "isMute", isMute,
              "volume", getVolume()));
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onSeekComplete(mediaPlayer);
          }
          return;
        }
        case MEDIA_FIRST_FRAME: {
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onFirstFrame(mediaPlayer);
          }
          return;
        }
        case MEDIA_AUDIO_FORMAT: {
          sLogger.traceJson(TAG, "handleMessage MEDIA_AUDIO_FORMAT", sLogger.newJson("currentPosition", getCurrentPosition(),
              "isMute", isMute,
              "volume", getVolume()));
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onAudioFormat(mediaPlayer, msg.arg1, msg.arg2);
          }
          return;
        }
        case MEDIA_AUDIO_DRUATION: {
          sLogger.traceJson(TAG, "handleMessage MEDIA_AUDIO_DRUATION", sLogger.newJson("currentPosition", getCurrentPosition()
              , "volume", getVolume()));
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onDuration(mediaPlayer, msg.arg1);
          }
          return;
        }
        case 500: { // USB 音频状态
          sLogger.traceJson(TAG, "handleMessage AMsgUSBAudioStatus", sLogger.newJson("what", msg.what
              , "arg1", msg.arg1, "arg2", msg.arg2));
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onUSBAudioStatus(mediaPlayer, msg.arg1, msg.arg2, null);
          }
          return;
        }
        case MEDIA_TRACK_CHANGE: {
          sLogger.traceJson(TAG, "handleMessage MEDIA_TRACK_CHANGE", sLogger.newJson("currentPosition", getCurrentPosition(),
              "isMute", isMute,
              "volume", getVolume()));
          if (null != mAudioPlayerCallback) {
            String arg1 = "";
            try {
              if (null != msg.obj) {
                arg1 = msg.obj.toString();
              }
            } catch (ClassCastException e) {
              e.printStackTrace();
            }
            mAudioPlayerCallback.onTrackChange(mediaPlayer, Long.valueOf(arg1));
          }
          return;
        }
        case 600: { // 音频接口状态
          sLogger.traceJson(TAG, "handleMessage AMsgAudioIFStatus", sLogger.newJson("what", msg.what,
              "arg1", msg.arg1,
              "arg2", msg.arg2));
          if (null != mAudioPlayerCallback) {
            mAudioPlayerCallback.onAudioInterfaceStatus(mediaPlayer, msg.arg1, msg.arg2);
          }
          return;
        }
        case 2000: { // 带当前歌曲 id 上报 arg1
          // arg1 is widened to long. The music id comes from the current main source, or is 0 when
          // none is set.
          long level = msg.arg1;

          if (null != mAudioPlayerCallback) {
            IBaseDataSource dataSource = mDataSource;
            long musicId = dataSource == null ? 0 : dataSource.getMusicInfoId();
            mAudioPlayerCallback.onFragmentPrepared(mediaPlayer, musicId, level);
          }
          return;
        }
        // Codes with no case of their own drop out of the switch and reach the generic onInfo
        // below. Cases that end in return skip it.
        default:
          break;
      }
      if (null != mAudioPlayerCallback) {
        mAudioPlayerCallback.onInfo(mediaPlayer, msg.arg1, msg.arg2);
      }
    }

    @Override
    public void handleMessage(Message msg) {
      // Only these three runtime exceptions are caught and printed. Anything else thrown by a
      // callback propagates out of the handler's dispatch.
      try {
        handleMessageInner(msg);
      } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
        e.printStackTrace();
      }
    }
  }

  // 构造函数
  public NCMAudioPlayer(@NonNull Context context) {
    this(context, null, -1, null);
  }

  // 构造函数
  public NCMAudioPlayer(@NonNull Context context, @Nullable PlayerLogger logger, long abFlag,
      @Nullable AudioPlayerConfig config) {
    // The native player must exist first, because the listener, the config calls, float PCM and
    // every delegating method use it.
    mNativeAudioPlayer = new NCMNativeAudioPlayer(context, abFlag);
    mNativeAudioPlayer.SetOnAudioPlayerEventLisenter(mOnAudioPlayerEventLisenter);
    if (logger != null) {
      sLogger = logger;
    }
    if (null != config) {
      mNativeAudioPlayer._setPlayBackMode(config.getPlaybackMode());
      Pair<Integer, Double> downmixInfo = config.getDownMixInfo();
      if (null != downmixInfo) {
        // A static call, so the downmix setting applies beyond this instance.
        NCMNativeAudioPlayer._setAudioDowmixInfo(downmixInfo.getFirst(), downmixInfo.getSecond());
      }
      log(TAG, "AudioPlayerConfig##getPlaybackMode=" + config.getPlaybackMode() + ";downmixInfo=" + downmixInfo);
    }
    // 优先使用当前线程的 Looper，没有时退回主线程
    Looper looper;
    // Prefers the constructing thread's Looper. A background thread without a Looper therefore
    // gets its callbacks on the main thread.
    if ((looper = Looper.myLooper()) != null) {
      mEventHandler = new EventHandler(this, looper);
    } else if ((looper = Looper.getMainLooper()) != null) {
      mEventHandler = new EventHandler(this, looper);
    } else {
      mEventHandler = null;
    }
    // A partial wake lock is created but not acquired. start and its variants acquire it later
    // through stayAwake.
    setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    // Float PCM is switched on only on API level 23 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      enableFloatPCM(true);
    }
    this.abFlag = abFlag;
    if (playerBlockDetector == null) {
      playerBlockDetector = new HandlerThread("NeteaseAudioPlayerDetectThread");
      playerBlockDetector.start();
      // Handles only what 505. The onEvent(505) callback runs on this detector thread, not on the
      // event handler's thread.
      playerBlockHandler = new Handler(playerBlockDetector.getLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
          if (msg.what == 505 && mAudioPlayerCallback != null) {
            mAudioPlayerCallback.onEvent(505, 0, 0);
          }
          return false;
        }
      });
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    if (mNativeAudioPlayer != null) {
      mNativeAudioPlayer.native_finalize();
    }
    sLogger.traceJson(TAG, "native finalize", null);
  }

  //设置音量函数
  public void setVolume(float volume) {
    //静音时，不设置音量
    if (isMute) {
      return;
    }
    // Example: 1.5 becomes 1 and -0.2 becomes 0 before they reach the native player.
    if (volume < 0) {
      volume = 0f;
    } else if (volume > 1) {
      volume = 1;
    }
    // Only these exact volumes are traced, which keeps per-step volume ramps out of the log.
    if (volume == 0f || volume == 1 || volume == 0.1f || volume == 0.2f || volume == 0.95f) {
      sLogger.traceJson(TAG, "setVolume", sLogger.newJson("volume", volume, "isMute", isMute));
    }
    mNativeAudioPlayer.setVolume(volume);
    // Stored only after the native call, and never while muted, so a muted setVolume(0.5f) leaves
    // the old value.
    this.mCurrentVolume = volume;
  }

  @Override
  public void setPlaybackCacheParams(double cacheLow, double cacheHigh, double preLoadThreshold, double preLoadDurationSec) {
    mNativeAudioPlayer.setPlaybackCacheParams(cacheLow, cacheHigh, preLoadThreshold, preLoadDurationSec);
  }

  @Override
  public void setAudioCallback(@Nullable AudioEventCallback cb) {
    mAudioPlayerCallback = cb;
  }

  /**
   * rightVolume is ignored, and the left value is applied to the whole output.
   */
  @Override
  @Deprecated
  public void setVolume(float leftVolume, float rightVolume) {
    setVolume(leftVolume);
  }

  @Override
  public void resetVolume() {
    setVolume(1.0f, 1.0f);
  }

  @Override
  public void setMinVolume() {
    setVolume(0.1f, 0.1f);
  }

  @Override
  public boolean isPlaying() throws IllegalStateException {
    return mNativeAudioPlayer.isPlaying();
  }

  /**
   * Muting writes 0 to the native player but keeps mCurrentVolume. Unmuting restores it, or uses
   * 1.0 when the stored volume is 0, so the player is not left silent.
   */
  public void mute(boolean ismute) {
    log(TAG, "ismute：" + ismute + ";volume：" + mCurrentVolume);
    isMute = ismute;
    if (isMute) {
      mNativeAudioPlayer.setVolume(0f);
    } else {
      float volume = mCurrentVolume;
      if (volume == 0f) {
        volume = 1.0f;
      }
      mNativeAudioPlayer.setVolume(volume);
    }
  }

  @Override
  public void seekTo(int msec) throws IllegalStateException {
    abortReadByClient("seek");
    mNativeAudioPlayer.seekTo(msec);
    sLogger.traceJson(TAG, "native seekTo", sLogger.newJson("time (ms)", msec));
  }

  @Override
  public int getPlayedTime(long musicId) {
    return mNativeAudioPlayer.getPlayedTime(String.valueOf(musicId));
  }

  @Override
  public int getPlayedTimeWithSpeed(long musicId) {
    return mNativeAudioPlayer.getPlayedTimeWithSpeed(String.valueOf(musicId));
  }

  public void setAudioBufferLength(long audioBufferLength) {
    mNativeAudioPlayer.setAudioBufferLength(audioBufferLength);
  }

  @Override
  public void setMusicVoiceVolume(float value) {
    mNativeAudioPlayer.setMusicVoiceVolume(value);
  }

  @Override
  public void setMusicMode(int enable) {
    mNativeAudioPlayer.setMusicMode(enable);
  }

  public void setAudioAIRatio(int ratio) {
    if (mNativeAudioPlayer != null) {
      mNativeAudioPlayer.setAudioAIRatio(ratio);
    }
  }

  @Override
  public void setAudioListener(long listener) {
    mNativeAudioPlayer.setAudioListener(listener);
  }

  public void setAudioFadeTime(long fadeTime) {

  }

  @Override
  public void setAudioEffect(long audioEffect) {
    sLogger.traceJson(TAG, "native setAudioEffect", sLogger.newJson("audioEffect", audioEffect));
    mNativeAudioPlayer.setAudioEffect(audioEffect);
  }

  public void setAudioSystemVolume(int maxSystemVolume, int minSystemVolume, int systemVolume) {
    log(TAG, "setAudioSystemVolume,maxVolume=" + maxSystemVolume + ",minVolume=" + minSystemVolume +
        ",curVolume=" + systemVolume);
    if (mNativeAudioPlayer != null) {
      mNativeAudioPlayer.setAudioSystemVolume(maxSystemVolume, minSystemVolume, systemVolume);
    }
  }

  public void setStartFadeTime(long fadeTime) {
    mNativeAudioPlayer.setAudioStartFadeTime(fadeTime);
  }

  public void setPauseFadeTime(long fadeTime) {
    mNativeAudioPlayer.setAudioPauseFadeTime(fadeTime);
  }

  public void setGetPlayedTimeType(int type) {
    mNativeAudioPlayer.setGetPlayedTimeType(type);
  }

  public void setAudioAIProcessor(@Nullable AudioAIProcessor processor) {
    // A null processor is ignored and the previous one stays in place. The native side receives
    // the processor's native handle, not the Java object.
    if (null != processor) {
      log(TAG, "setAudioAIProcessor");
      mAIInference = processor;
      if (mNativeAudioPlayer != null) {
        mNativeAudioPlayer.setAudioAIProcessor(processor.getNativeHandle());
      }
    }
  }

  public void setAudioAIEnable(int enable) {
    // The model on the Java processor is started first, then the native flag is set.
    if (mAIInference != null) {
      log(TAG, "CNCMAudioStream startModel," + enable);
      mAIInference.startModel(enable);
    }
    log(TAG, "CNCMAudioStream setAudioAIEnable," + enable);
    if (mNativeAudioPlayer != null) {
      mNativeAudioPlayer.setAudioAIEnable(enable);
    }
  }

  // 设置耳机类型
  public void setAudioDeviceType(int audioDeviceType) {
    if (mNativeAudioPlayer != null) {
      mNativeAudioPlayer.setAudioDeviceType(audioDeviceType);
    }
  }

  public int getAudioDeviceType() {
    // Returns -1 when there is no native player.
    int curDeviceType = -1;
    if (mNativeAudioPlayer != null) {
      curDeviceType = mNativeAudioPlayer.getAudioDeviceType();
    }
    return curDeviceType;
  }

  //释放内存
  @Override
  public void release() {

    stayAwake(false);
    if (mNativeAudioPlayer != null) {
      mNativeAudioPlayer.release();
    }
    if (playerBlockDetector != null) {
      playerBlockDetector.quit();
    }
    mAIInference = null;
    sLogger.traceJson(TAG, "native release", null);
  }

  //重置函数
  @Override
  public void reset() {
    abortReadByClient("reset");

    if (null != playerBlockHandler) {
      playerBlockHandler.sendEmptyMessageDelayed(505, blockDetectThreshold);
    }
    mNativeAudioPlayer.reset();
    if (null != playerBlockHandler) {
      playerBlockHandler.removeMessages(505);
    }
    // 4 is MEDIA_SEEK_COMPLETED, so a seek completion queued before the reset is not delivered
    // afterwards.
    mEventHandler.removeMessages(4);
    sLogger.traceJson(TAG, "native reset", null);

  }

  @Override
  public int getCurrentPosition() {
    return mNativeAudioPlayer.getCurrentPosition();
  }

  @Override
  public boolean isPreparing() throws IllegalStateException {
    return mNativeAudioPlayer.getPlayState() == 3;
  }

  public int getAudioPlayerState() {
    return mNativeAudioPlayer.getPlayState();
  }

  // 获取 AudioSessionId
  @Override
  public int getAudioSessionId() {
    return mNativeAudioPlayer.getAudioSessionId();
  }

  public int getDuration() {
    int duration = mNativeAudioPlayer.getDuration();
    return duration;
  }

  @Override
  public boolean isBuffering() {
    return mNativeAudioPlayer.isBuffering();
  }


  @Override
  public void setAudioStreamType(int streamtype) {
    mNativeAudioPlayer.setAudioStreamType(streamtype);
  }

  public void setPositionNotification(int timeMS) {
    mNativeAudioPlayer.setPositionNotification(timeMS);
  }

  public void setAudioPauseFadeTime(long ms) {
    mNativeAudioPlayer.setAudioPauseFadeTime(ms);
  }

  @Override
  public void setPlaySpeed(float speed) {
    if (speed < 0.5F) {
      speed = 0.5F;
    }
    if (speed > 2.0F) {
      speed = 2.0F;
    }
    sLogger.traceJson(TAG, "native_setPlaySpeed", sLogger.newJson("playSpeed", speed));
    mNativeAudioPlayer.setPlaySpeed(speed);
  }

  @Override
  public float getVolume() {
    return mCurrentVolume;
  }

  //设置超时时间
  @Override
  public void setBlockDetectThreshold(int interval) {
    blockDetectThreshold = interval;
  }

  @Override
  public void setBlackCodecIds(@Nullable int[] blackCodecIds) {
    mNativeAudioPlayer.setBlackCodecIds(blackCodecIds);
  }

  @Override
  public void setABTestStringKeyValueInfo(@NonNull String key, int val) {
    Integer v = mABTestStringKeyValueInfo.get(key);
    if (v != null && v == val) {
      return;
    }
    mABTestStringKeyValueInfo.put(key, val);
    NCMNativeAudioPlayer.setABTestStringKeyValueInfo(key, val);
  }

  // 设置耳机类型
  public void setHeadsetType(int type) {
    log(TAG, "setHeadsetType," + type);
    if (mNativeAudioPlayer != null) {
      mNativeAudioPlayer.setHeadSetType(type);
    }
  }

  ////////////////////////////
  //  设置prepare前的source  ///
  ////////////////////////////

  //设置数据源
  @Override
  public void setDataSource(IBaseDataSource dataSoure) throws IOException {
    sLogger.traceJson(TAG, "native setDataSource", null);
    mDataSource = dataSoure;
    mNativeAudioPlayer.setDataSource(dataSoure);
  }

  public IBaseDataSource getDataSource() {
    return mDataSource;
  }

  /**
   * 设置预加载Source
   */
  public void setPreloadDataSource(IBaseDataSource dataSoure) throws IOException {
    sLogger.traceJson(TAG, "native setPreloadDataSource", null);
    setContentWithSourceCustom(dataSoure, 1);
  }

  public IBaseDataSource getPreloadDataSource() {
    return mPreloadDataSource;
  }

  //设置url播放
  public void setDataSourceWithUrl(String sourceVideoUrl) throws IOException {
    mNativeAudioPlayer.setDataSourceWithUrl(sourceVideoUrl);
  }

  public boolean isMute() {
    return isMute;
  }

  public void setContentWithUrl(String sourceVideoUrl, int flag) throws IOException {
    sLogger.traceJson(TAG, "native setContentWithUrl", null);
    mNativeAudioPlayer.setContentWithUrl(sourceVideoUrl, flag);
  }

  /**
   * Records the source as the preload source whatever flag is passed, so it is also included by
   * abortReadByClient.
   */
  public void setContentWithSourceCustom(IBaseDataSource dataSoure, int flag) throws IOException {
    sLogger.traceJson(TAG, "native setContentWithSourceCustom", null);
    mPreloadDataSource = dataSoure;
    mNativeAudioPlayer.setContentWithSourceCustom(dataSoure, flag);
  }

  @Override
  public void prepareAsync() throws IllegalStateException {
    mNativeAudioPlayer.prepareAsync();
  }

  @Override
  public void start() throws IllegalStateException {
    stayAwake(true);
    mNativeAudioPlayer.start(false);
    sLogger.traceJson(TAG, "native start", null);
  }

  /**
   * With notify set, onPlayerStatusUpdate(PLAYING) is called at once on the caller's thread, not
   * through the event handler.
   */
  public void startWithCallback(boolean notify) throws IllegalStateException {
    stayAwake(true);
    mNativeAudioPlayer.start(false);
    if (notify) {
      setPlayerStatus(MEDIA_STATUS_PLAYING);
    }
    sLogger.traceJson(TAG, "native start", null);
  }

  public void start(boolean bStartFade) {
    stayAwake(true);
    mNativeAudioPlayer.start(bStartFade);
    sLogger.traceJson(TAG, "native startWithFadeIn " + bStartFade, null);
  }

  /**
   * The wake lock is released before the native pause.
   */
  public void pause(boolean isGlassesMode) throws IllegalStateException {
    stayAwake(false);
    mNativeAudioPlayer.pause(isGlassesMode);
  }

  @Override
  public void pause() {
    this.pause(false);
    sLogger.traceJson(TAG, "native pause", null);
  }

  public void stop() throws IllegalStateException {
    abortReadByClient("stop");

    stayAwake(false);
    mNativeAudioPlayer.stop();
    sLogger.traceJson(TAG, "native stop", null);
  }

  /**
   * Same as stop(), but with notify set it reports STOPPED through onPlayerStatusUpdate on the
   * caller's thread.
   */
  public void stop(boolean notify) throws IllegalStateException {
    abortReadByClient("stop");

    stayAwake(false);
    mNativeAudioPlayer.stop();
    if (notify) {
      setPlayerStatus(MEDIA_STATUS_STOPPED);
    }
    sLogger.traceJson(TAG, "native stop", null);
  }

  /**
   * Acts only when abFlag is 0. It calls abortRead on both the main and the preload source, each
   * read into a local first so a concurrent change does not cause a null dereference.
   */
  private void abortReadByClient(@NonNull String source) {
    if (abFlag == 0) {
      sLogger.traceJson(TAG, "abortReadByClient", sLogger.newJson("source", source));
      IBaseDataSource dataSource = mDataSource;
      if (dataSource != null) {
        dataSource.abortRead();
      }

      IBaseDataSource preloadDataSource = mPreloadDataSource;
      if (preloadDataSource != null) {
        preloadDataSource.abortRead();
      }
    }
  }


  // 设置唤醒锁，已持有时换新锁后重新持有
  public void setWakeMode(Context context, int mode) {
    boolean washeld = false;
    if (mWakeLock != null) {
      if (mWakeLock.isHeld()) {
        washeld = true;
        mWakeLock.release();
      }
      mWakeLock = null;
    }

    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // ON_AFTER_RELEASE is ORed with the requested mode, and the lock's tag is this class's name.
    mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, NCMAudioPlayer.class.getName());
    // Not reference counted, so one release drops the lock no matter how many times start acquired
    // it.
    mWakeLock.setReferenceCounted(false);
    if (washeld) {
      mWakeLock.acquire();
    }
  }

  // 持有或释放唤醒锁
  private void stayAwake(boolean awake) {
    if (awake && !mWakeLock.isHeld()) {
      mWakeLock.acquire();
    } else if (!awake && mWakeLock.isHeld()) {
      mWakeLock.release();
    }
  }

  /**
   * Forwards the mapped category together with arg2 as code and arg1 as type, in that argument
   * order. Callers must check mAudioPlayerCallback for null first.
   */
  private void onErrorDispatch(@Nullable NCMAudioPlayer mp, int errortype, int type, int code) {
    mAudioPlayerCallback.onError(mp, errortype, code, type);
  }

  private void setPlayerStatus(int status) {
    if (null != mAudioPlayerCallback) {
      mAudioPlayerCallback.onPlayerStatusUpdate(this, status);
    }
  }

  /**
   * The tag gets this instance's hashCode appended, so log lines from several players can be told
   * apart.
   */
  private void log(String tag, String msg) {
    String tmp = String.valueOf(this.hashCode());
    sLogger.info(tag + ":" + tmp, msg);
  }

  /**
   * A static native call, made only while this instance has a native player object.
   */
  public void useUSBDevice(int useUSBDevice) {
    if (mNativeAudioPlayer != null) {
      NCMNativeAudioPlayer.useUSBDevice(useUSBDevice);
    }
  }


}
