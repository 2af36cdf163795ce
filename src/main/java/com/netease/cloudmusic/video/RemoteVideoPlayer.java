/*
 * Serves one video player to a client process through the AIDL stub, driving either the Android
 * MediaPlayer (mode 0) or a MediaPlayerProxy (any other mode), with every call branching on
 * isUseSystem(). Events from both engines go through their listeners into sendMsgToClient as
 * integer codes, which updates mPlayerStatus and calls the client's IVideoPlayerCallback; proxy
 * metric JSON goes through sendVideoStateToClient instead. mPlayerStatus is the shared state read
 * by the is* queries: 0 stopped, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 error, 6
 * complete. The usual order is setPlayerMode (which creates the system player in mode 0),
 * setCallback, setDataSource or setVideoPath (both register the listeners), prepare, start, then
 * stop, reset or release. While mNeedReuse is set, reset and stop do nothing.
 */
package com.netease.cloudmusic.video;

import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.media.player.IMediaDataSource;
import com.netease.cloudmusic.media.player.IMetaData;
import com.netease.cloudmusic.media.player.MediaPlayerProxy;
import com.netease.cloudmusic.media.player.OnStateChangeListener;
import com.netease.cloudmusic.media.player.OnStateInfoListener;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.video.aidl.IVideoPlayer;
import com.netease.cloudmusic.video.aidl.IVideoPlayerCallback;
import com.netease.cloudmusic.video.aidl.PlayerMetaData;
import com.netease.cloudmusic.video.config.VideoPlayerConfig;
import com.netease.cloudmusic.video.datasource.SimpleVideoDataSource;
import com.netease.cloudmusic.video.manager.server.SurfaceManager;
import com.netease.cloudmusic.video.manager.server.VideoPlayerPool;
import com.netease.cloudmusic.video.meta.PlayerStateInfoMeta;
import com.netease.cloudmusic.video.meta.VideoInfo;
import com.netease.cloudmusic.video.monitor.VideoStatisticManager;
import com.netease.cloudmusic.video.utils.VideoPlayUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance always has a MediaPlayerProxy from its constructor, but mMediaPlayer stays null
 * until setPlayerMode(0), so system-mode calls made before that hit a null player.
 */
public class RemoteVideoPlayer extends IVideoPlayer.Stub {

    private static final String TAG = "RemoteVideoPlayer";
    /**
     * Receives this player back through recyclePlayer when the client's callback binder dies, see
     * setCallback.
     */
    public VideoPlayerPool mVideoPlayerPool;

    // 播放器数据源
    private IMediaDataSource mDataSource;
    // 系统播放器实例
    private volatile MediaPlayer mMediaPlayer;
    // MediaPlayerProxy播放器实例
    private volatile MediaPlayerProxy mNMPlayer;

    /**
     * Static, so it is shared by every instance in the process and initGslb in preLoadData runs at
     * most once per process.
     */
    private static boolean hasPreloadInit;
    // 是否进入付费模式
    private boolean hasPayModel;
    /**
     * Read only in the constructor to decide whether the proxy's log switch is opened in
     * debuggable builds.
     */
    private boolean PLAYER_LOG_OPEN = true;

    /**
     * When true, a completion event (code 8) rewinds to 0 and resumes, so playback repeats and the
     * status ends at 3 rather than 6.
     */
    private boolean mIsLoop;
    /**
     * Set through setNeedReuse; while true, reset() and stop() return at once and keep the source,
     * listeners and status.
     */
    private boolean mNeedReuse;
    /**
     * Stamped on buffering start (code 9) and subtracted on buffering end (code 11) to give the
     * stall length in milliseconds.
     */
    public long mBufferStartTime;
    /**
     * Start of the first-frame timing, set by prepare and by start; code 1 reports now minus this
     * value, e.g. prepare at 1000 ms and first frame at 1750 ms gives 750.
     */
    private long mStartTime;
    /**
     * Set when start() is called during preparing; code 3 then calls start(). It stays true until
     * stop, reset or release, and while true start() does not restamp mStartTime.
     */
    private volatile boolean mPlayWhenPrepared = false;

    // 当前播放器状态
    private int mPlayerStatus = 0;
    // 播放器模式，0为系统播放器
    private int mPlayerMode = 1;
    // 播放地址
    private String mVideoPath;
    // 当前视频id
    private String mVideoId;
    // 渲染的Surface
    private Surface mSurface;
    // Surface的Hashcode
    private int mSurfaceHashcode;
    // 回调
    private IVideoPlayerCallback mCallback;
    // 当前回调的死亡监听
    private IBinder.DeathRecipient mDeathRecipient;

    /**
     * System-player prepared event becomes code 3 with the video size, which moves the status to 2
     * and may auto-start.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            sendMsgToClient(3, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    };

    /**
     * System-player completion becomes code 8, which sets status 6 and handles looping.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            sendMsgToClient(8, 0, 0);
        }
    };

    /**
     * System-player seek completion becomes code 7, which only notifies the client.
     */
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            sendMsgToClient(7, 0, 0);
        }
    };

    /**
     * System-player errors become code 5, passing what and extra as the client's error arguments.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            sendMsgToClient(5, what, extra);
            // Returning true marks the error as handled, so Android MediaPlayer does not call
            // OnCompletionListener afterwards and the status stays 5 (error).
            return true;
        }
    };

    /**
     * Only three info kinds are forwarded; any other what value is ignored here.
     */
    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Buffering start maps to code 9 and end to code 11, which the dispatcher pairs to
            // measure stall time; rendering start maps to first frame (code 1) with the current
            // video size.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                sendMsgToClient(9, 0, 0);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                sendMsgToClient(11, 0, 0);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                sendMsgToClient(1, mp.getVideoWidth(), mp.getVideoHeight());
            }
            return false;
        }
    };

    /**
     * The buffered percentage travels as arg1 of code 10.
     */
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            sendMsgToClient(10, percent, 0);
        }
    };

    /**
     * Size changes become code 2 with the new width and height.
     */
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            sendMsgToClient(2, width, height);
        }
    };

    /**
     * Maps proxy events onto the same codes as the system listeners, and adds started (4), paused
     * (15) and efficiency (14), which the system path never sends. The empty callbacks drop those
     * events. prepare() also calls onError on this object directly to report a system-player
     * failure.
     */
    OnStateChangeListener mOnStateChangeListener = new OnStateChangeListener() {

        @Override
        public void onBindWidthUpdate(IMetaData iMediaMeta, int i) {

        }

        @Override
        public void onPrepared(IMetaData iMediaMeta, int videoWidth, int videoHeight) {
            sendMsgToClient(3, videoWidth, videoHeight);
        }

        @Override
        public void onStarted(IMetaData iMediaMeta, int status) {
            // The status argument is not used; start() and resume() already set mPlayerStatus to
            // 3.
            sendMsgToClient(4, 0, 0);
        }

        @Override
        public void onPaused(IMetaData iMediaMeta) {
            // Code 15 only notifies the client; pause() is what sets status 4.
            sendMsgToClient(15, 0, 0);
        }

        @Override
        public void onStoped(IMetaData iMediaMeta) {
        }

        @Override
        public void onCompleted(IMetaData iMediaMeta) {
            sendMsgToClient(8, 0, 0);
        }

        @Override
        public void onBufferingStarted(IMetaData iMediaMeta) {
            sendMsgToClient(9, 0, 0);
        }

        @Override
        public void onBufferingDone(IMetaData iMediaMeta) {
            sendMsgToClient(11, 0, 0);
        }

        @Override
        public void onBufferFinished(IMetaData iMediaMeta) {
        }

        @Override
        public void onBufferingUpdate(IMetaData iMediaMeta, int percent) {
            sendMsgToClient(10, percent, 0);
        }

        @Override
        public void onSeekCompleted(IMetaData iMediaMeta) {
            sendMsgToClient(7, 0, 0);
        }

        @Override
        public void onVideoFormatchanged(IMetaData iMediaMeta, int width, int height) {
            sendMsgToClient(2, width, height);
        }

        @Override
        public void onError(IMetaData iMediaMeta, int errorType, int errorCode) {
            sendMsgToClient(5, errorType, errorCode);
        }

        @Override
        public void onVideoEfficiency(IMetaData iMediaMeta, int level, int metric) {
            // Level and metric reach the client as the block type and frame count of code 14 and
            // are also passed to the block monitor.
            sendMsgToClient(14, level, metric);
        }

        @Override
        public void onVideoCodecType(IMetaData iMediaMeta, int codecType) {

        }

        @Override
        public void onFirstFrameAvailable(IMetaData iMediaMeta) {
            // Unlike the system path, the proxy's first frame carries 0 for width and height.
            sendMsgToClient(1, 0, 0);
        }

        @Override
        public void onVideoFormatUnSupport(IMetaData iMediaMeta) {
        }

        @Override
        public void onAudioFormatUnSupport(IMetaData iMediaMeta) {

        }

        @Override
        public void onMVVideoReadyToPush(IMetaData iMediaMeta) {

        }
    };

    /**
     * Forwards proxy metric strings to the client through onVideoInfo, using state codes 1 to 9 to
     * tell the kinds apart.
     */
    private OnStateInfoListener mOnStateInfoListener = new OnStateInfoListener() {
        @Override
        public void onStartInfo(IMetaData iMediaMeta, String metricJson) {
            sendVideoStateToClient(1, metricJson);
        }

        @Override
        public void onFirstFrameInfo(IMetaData iMediaMeta, String metricJson) {
            sendVideoStateToClient(3, metricJson);
        }

        @Override
        public void onTimer10sInfo(IMetaData iMediaMeta, String metricJson) {
            sendVideoStateToClient(4, metricJson);
        }

        @Override
        public void onEndInfo(IMetaData iMediaMeta, String metricJson) {
            sendVideoStateToClient(7, metricJson);
        }

        @Override
        public void onExceptionInfo(IMetaData iMediaMeta, String metricJson) {
            sendVideoStateToClient(5, metricJson);
        }

        @Override
        public void onSwitchInfo(IMetaData iMediaMeta, String metricJson) {
            sendVideoStateToClient(6, metricJson);
        }

        @Override
        public void onSEIInfo(IMetaData iMediaMeta, int id, String param) {
            // The SEI id is dropped; only the param string reaches the client, as code 8.
            sendVideoStateToClient(8, param);
        }

        @Override
        public void onConnectInfo(IMetaData iMediaMeta, String metricJson) {
            sendVideoStateToClient(2, metricJson);
        }

        @Override
        public void onTimeStampInfo(IMetaData iMediaMeta, int timeStampInfo) {

        }

        // Wraps the lagging value in JSON so it travels on the same string channel as the other
        // metrics, e.g. 120 becomes {"lagging":120} with code 9.
        @Override
        public void onPlayerLaggingTime10s(IMetaData iMediaMeta, int i) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("lagging", i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendVideoStateToClient(9, jsonObject.toString());
        }

        @Override
        public void onMVLiveBufferPercentToShow(IMetaData iMediaMeta) {

        }

        @Override
        public void onMVBiteRateNotSupport(IMetaData iMediaMeta) {

        }
    };

    /**
     * Only the proxy is built here, with decoder type equal to the starting mode 1. Because the
     * mode starts at 1, the first branch opens the proxy log in debuggable builds; otherwise the
     * config flag decides.
     */
    public RemoteVideoPlayer(VideoPlayerPool videoPlayerPool) {
        mVideoPlayerPool = videoPlayerPool;
        mNMPlayer = new MediaPlayerProxy(0);
        mNMPlayer.setDecoderType(mPlayerMode);
        if (!isUseSystem() && PLAYER_LOG_OPEN && AppUtils.isDebuggable()) {
            MediaPlayerProxy.setLogOpenSwitch(1);
        } else {
            if (VideoPlayerConfig.shouldOpenVideoLog) {
                MediaPlayerProxy.setLogOpenSwitch(1);
            }
        }
    }

    /**
     * Debug builds only; the hashCode prefix tells pooled instances apart in the log and matches
     * the value setNeedReuse returns.
     */
    private void logger(String msg) {
        if (AppUtils.isDebuggable()) {
            Log.d(TAG, this.hashCode() + ", " + msg);
        }
    }

    // 将播放器信息发送回客户端
    private void sendVideoStateToClient(int msg, String data) {
        if (mCallback != null) {
            try {
                mCallback.onVideoInfo(msg, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void bindSurface(PlayerMetaData playerMetaData) {
        if (playerMetaData.getSurfaceHolder() != null) {

            SurfaceHolder surfaceHolder = playerMetaData.getSurfaceHolder();
            playerMetaData.getHashcode();

            Surface surface = surfaceHolder.getSurface();
            // An invalid or missing surface in the holder path is skipped without any report.
            if (surface != null && surface.isValid()) {
                try {
                    if (isUseSystem()) {
                        mMediaPlayer.setDisplay(surfaceHolder);
                    } else {
                        mNMPlayer.setDisplay(surfaceHolder);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }


        } else {
            Surface surface = playerMetaData.getSurface();
            int hashcode = playerMetaData.getHashcode();

            logger("bindSurface: " + surface + ", surface isValid: " + (surface != null ? surface.isValid() : false)
                    + ", old hashcode: " + mSurfaceHashcode + ", new hashcode: " + hashcode);
            // Returns before the cache lookup, so mSurface and mSurfaceHashcode keep their
            // previous values.
            if (surface == null || !surface.isValid()) {
                return;
            }

            // If that hashcode is already cached, the cached Surface is bound instead of the one
            // just passed in; otherwise the new one is stored for later binds by any instance.
            if (SurfaceManager.getInstance().containSurface(hashcode)) {
                mSurface = SurfaceManager.getInstance().getSurface(hashcode);
            } else {
                mSurface = surface;
                SurfaceManager.getInstance().putSurface(hashcode, mSurface);
            }

            mSurfaceHashcode = hashcode;
            try {
                if (isUseSystem()) {
                    mMediaPlayer.setSurface(mSurface);
                } else {
                    mNMPlayer.setSurface(mSurface);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    // 通知客户端移除VideoView
    public void detachVideoView() {
        sendMsgToClient(16, 0, 0);
    }

    @Override
    public int getCurrentPosition() {
        if (isUseSystem()) {
            return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
        } else {
            return mNMPlayer != null ? mNMPlayer.getCurrentPosition() : 0;
        }
    }

    @Override
    public int getDuration() {
        if (isUseSystem()) {
            return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
        } else {
            return mNMPlayer != null ? mNMPlayer.getDuration() : 0;
        }
    }

    @Override
    public int getPlayerStatus() {
        return mPlayerStatus;
    }

    @Override
    public String getSourcePath() {
        // The system player has no source path here, so it returns an empty string.
        return !isUseSystem() ? mNMPlayer.getSourcePath() : "";
    }

    @Override
    public int getVideoHeight() {
        if (isUseSystem()) {
            return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
        } else {
            return mNMPlayer != null ? mNMPlayer.getVideoHeight() : 0;
        }
    }

    @Override
    public String getVideoPath() {
        return mVideoPath;
    }

    @Override
    public int getVideoWidth() {
        if (isUseSystem()) {
            return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
        } else {
            return mNMPlayer != null ? mNMPlayer.getVideoWidth() : 0;
        }
    }

    @Override
    public boolean isComplete() {
        logger("isComplete, mPlayerStatus: " + mPlayerStatus);
        return mPlayerStatus == 6;
    }

    @Override
    public boolean isPaused() {
        logger("isPaused, mPlayerStatus: " + mPlayerStatus);
        return mPlayerStatus == 4;
    }

    @Override
    public boolean isInPlaybackState() {
        return mPlayerStatus != 5 && mPlayerStatus != 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlayerStatus == 3;
    }

    @Override
    public boolean isPreparing() {
        logger("isPreparing, mPlayerStatus: " + mPlayerStatus);
        return mPlayerStatus == 1;
    }

    @Override
    public boolean isPrepared() {
        logger("isPrepared, mPlayerStatus: " + mPlayerStatus);
        return mPlayerStatus == 2;
    }

    @Override
    public boolean isStopped() {
        logger("isStopped, mPlayerStatus: " + mPlayerStatus);
        return mPlayerStatus == 0;
    }

    @Override
    public boolean isUseSystem() {
        return mPlayerMode == 0;
    }

    @Override
    public void pause(boolean reserve) {
        logger("pause: " + reserve);
        mPlayerStatus = 4;
        if (isUseSystem()) {
            mMediaPlayer.pause();
        } else {
            mNMPlayer.pause(reserve);
        }
    }

    /**
     * Passing false detaches every listener so events from an old source no longer reach the
     * client; the system branch is skipped when no system player exists.
     */
    public void registerStateChangeListener(boolean needRegister) {
        logger("registerStateChangeListener: " + needRegister);
        if (isUseSystem()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnPreparedListener(needRegister ? mOnPreparedListener : null);
                mMediaPlayer.setOnSeekCompleteListener(needRegister ? mOnSeekCompleteListener : null);
                mMediaPlayer.setOnCompletionListener(needRegister ? mOnCompletionListener : null);
                mMediaPlayer.setOnErrorListener(needRegister ? mOnErrorListener : null);
                mMediaPlayer.setOnInfoListener(needRegister ? mOnInfoListener : null);
                mMediaPlayer.setOnBufferingUpdateListener(needRegister ? mOnBufferingUpdateListener : null);
                mMediaPlayer.setOnVideoSizeChangedListener(needRegister ? mOnVideoSizeChangedListener : null);
            }
        } else {
            mNMPlayer.setOnStateChangeListener(needRegister ? mOnStateChangeListener : null);
        }
    }

    /**
     * Also hands the proxy a fresh meta object holding the current path, so callers set mVideoPath
     * first; reset calls it after clearing the path, leaving a null URL.
     */
    public void registerStateInfoListener(boolean needRegister) {
        if (!isUseSystem()) {
            PlayerStateInfoMeta stateInfoMeta = new PlayerStateInfoMeta();
            stateInfoMeta.setUrl(getVideoPath());
            mNMPlayer.setMediaPlayerMeta(stateInfoMeta);
            mNMPlayer.setOnStateInfoListener(needRegister ? mOnStateInfoListener : null);
        }
    }

    @Override
    public void release() {
        logger("release");
        mPlayerStatus = 0;
        mIsLoop = false;
        mPlayWhenPrepared = false;
        hasPayModel = false;

        if (isUseSystem()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
        } else {
            if (mNMPlayer != null) {
                mNMPlayer.release();
            }
        }
    }

    @Override
    public void reset() {
        // A reused player keeps its source, listeners and status, so the pool can hand it back out
        // as it is.
        if (mNeedReuse) {
            return;
        }
        logger("reset");
        mPlayerStatus = 0;
        mIsLoop = false;
        mPlayWhenPrepared = false;
        hasPayModel = false;
        mVideoPath = null;
        mVideoId = null;
        mStartTime = 0;

        if (mDataSource != null) {
            try {
                // Closes the proxy source that setDataSource opened; the system path never sets
                // mDataSource.
                mDataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Listeners are detached before the engine reset so the reset itself does not send events
        // to the client.
        registerStateInfoListener(false);
        registerStateChangeListener(false);

        if (isUseSystem()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
        } else {
            if (mNMPlayer != null) {
                mNMPlayer.reset();
            }
        }
    }

    @Override
    public void resume(boolean reserve) {
        logger("resume: " + reserve);
        mPlayerStatus = 3;
        if (isUseSystem()) {
            mMediaPlayer.start();
        } else {
            mNMPlayer.resume(reserve);
        }
    }

    @Override
    public void seekTo(int pos, boolean exactSeek) {
        logger("seekTo, " + pos + ", " + exactSeek);
        if (isUseSystem()) {
            mMediaPlayer.seekTo(pos);
        } else {
            int seekFlag = exactSeek ? 0 : 1;
            mNMPlayer.seekTo(pos, seekFlag);
        }
    }

    /**
     * Central dispatcher for all engine events and detachVideoView. Only codes 3, 8 and 5 change
     * mPlayerStatus (to 2, 6 and 5); unknown codes are ignored, and each client call swallows
     * RemoteException.
     */
    public void sendMsgToClient(int what, int arg1, int arg2) {
        switch (what) {
            case 16:
                logger("sendMsgToClient, DETACH_VIEW");
                if (mCallback != null) {
                    try {
                        mCallback.onDetachView();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                logger("sendMsgToClient, PREPARED, mPlayWhenPrepared : " + mPlayWhenPrepared + ", url: " + getVideoPath());
                // Status becomes 2 before any auto-start, so the start() below sees prepared
                // rather than preparing and does not defer again.
                mPlayerStatus = 2;
                if (mCallback != null) {
                    try {
                        mCallback.onPrepared(arg1, arg2);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (mPlayWhenPrepared) {
                    start();
                }
                break;
            case 2:
                logger("sendMsgToClient, VIDEO_SIZE_CHANGED, width: " + arg1 + ", height: " + arg2);
                if (mCallback != null) {
                    try {
                        mCallback.onVideoSizeChanged(arg1, arg2);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                logger("sendMsgToClient, FIRST_FRAME");
                if (mCallback != null) {
                    try {
                        mCallback.onFirstFrame();
                        // Recorded only when a callback is set and onFirstFrame succeeded, as now
                        // minus mStartTime.
                        VideoStatisticManager.getInstance().firstFrameMonitor(System.currentTimeMillis() - mStartTime, mVideoId, mVideoPath);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 7:
                logger("sendMsgToClient, SEEK_COMPLETE");
                if (mCallback != null) {
                    try {
                        mCallback.onSeekComplete();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4:
                logger("sendMsgToClient, STARTED");
                if (mCallback != null) {
                    try {
                        mCallback.onStarted();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 15:
                logger("sendMsgToClient, PAUSED");
                if (mCallback != null) {
                    try {
                        mCallback.onPaused();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 8:
                logger("sendMsgToClient, PLAY_COMPLETE, mIsLoop: " + mIsLoop);
                // Set to 6 before the loop check; with looping on, pause, seek and resume then
                // move it through 4 to 3 while onComplete still fires on every pass.
                mPlayerStatus = 6;
                if (mCallback != null) {
                    try {
                        mCallback.onComplete();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                if (mIsLoop) {
                    // Rewinds with an exact seek between pause and resume, using this class's own
                    // methods so the status stays consistent for both engines.
                    pause(false);
                    seekTo(0, true);
                    resume(false);
                }

                break;
            case 10:
                logger("sendMsgToClient, BUFFERING_UPDATE, percent: " + arg1);
                if (mCallback != null) {
                    try {
                        mCallback.onBufferUpdate(arg1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 9:
                logger("sendMsgToClient, BUFFERING_START");
                // Paired with code 11 below: start at 10000 ms and end at 10350 ms report 350 to
                // onBufferEnd.
                mBufferStartTime = System.currentTimeMillis();
                if (mCallback != null) {
                    try {
                        mCallback.onBufferStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 11:
                logger("sendMsgToClient, BUFFERING_END");
                int bufferDuration = (int) (System.currentTimeMillis() - mBufferStartTime);
                if (mCallback != null) {
                    try {
                        mCallback.onBufferEnd(bufferDuration);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:
                logger("sendMsgToClient, ERROR, arg1: " + arg1 + ", arg2: " + arg2);
                // Set before the callback, so isInPlaybackState turns false even when no client is
                // attached.
                mPlayerStatus = 5;
                if (mCallback != null) {
                    try {
                        mCallback.onError(arg1, arg2);
                        // Errors go to the monitor only when a callback exists and onError did not
                        // throw.
                        VideoStatisticManager.getInstance().errorMonitor(arg1, arg2, mVideoId, mVideoPath);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 14:
                logger("sendMsgToClient, PLAY_BLOCK, type: " + arg1 + ", frames: " + arg2);
                if (mCallback != null) {
                    try {
                        mCallback.onBlocked(arg1, arg2);
                        VideoStatisticManager.getInstance().blockMonitor(arg1, arg2, mVideoId, mVideoPath);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void setBufferSize(long bufferSize) {
        logger("bufferSize" + bufferSize);
        if (!isUseSystem()) {
            mNMPlayer.setBufferSize(bufferSize);
        } else {
            Log.d(TAG, "setBufferSize system player not support");
        }
    }

    @Override
    public void setDataSource(PlayerMetaData playerMetaData) {
        IMediaDataSource dataSource = playerMetaData.getDataSource();
        mVideoPath = dataSource.getPath();
        logger("setDataSource\uff1a " + mVideoPath);

        registerStateChangeListener(true);
        registerStateInfoListener(true);

        SimpleVideoDataSource videoDataSource = (SimpleVideoDataSource) dataSource;
        boolean needUseLocalSource = videoDataSource.isLocal();
        mVideoId = videoDataSource.getVideoId();

        if (isUseSystem()) {
            try {
                if (needUseLocalSource) {
                    // Local files go to the system player by path; remote sources are packed into
                    // a VideoInfo and turned into a URL by VideoPlayUtils.
                    mMediaPlayer.setDataSource(mVideoPath);
                } else {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setBr(videoDataSource.getBitrate());
                    videoInfo.setLength(videoDataSource.getSize());
                    videoInfo.setPlayUrl(videoDataSource.getUrl());
                    videoInfo.setVideoUUId(videoDataSource.getVideoId());
                    videoInfo.setIsLocal(videoDataSource.isLocal());
                    mMediaPlayer.setDataSource(VideoPlayUtils.convertToUrlFromPlayUrlInfo(videoInfo));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (needUseLocalSource) {
                    // A new file or HTTP source instance is kept in mDataSource so reset can close
                    // it later.
                    mDataSource = ((SimpleVideoDataSource) dataSource).newInstanceFile();
                } else {
                    mDataSource = ((SimpleVideoDataSource) dataSource).newInstanceHttp();
                }

                mNMPlayer.setDataSourceAsync(mDataSource, 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setDecoderType(int type) {
        logger("setDecoderType: " + type);
        if (!isUseSystem()) {
            mNMPlayer.setDecoderType(type);
        }
    }

    @Override
    public void setLogOpen(boolean needOpenLog) {
        if (isUseSystem()) {
            MediaPlayerProxy.setLogOpenSwitch(0);
        } else {
            MediaPlayerProxy.setLogOpenSwitch(needOpenLog ? 1 : 0);
        }

        if (VideoPlayerConfig.shouldOpenVideoLog) {
            MediaPlayerProxy.setLogOpenSwitch(1);
        }
    }

    @Override
    public void setLoop(boolean isLoop) {
        logger("setLoop: " + isLoop);
        mIsLoop = isLoop;
    }

    @Override
    public int setNeedReuse(boolean needReuse) {
        mNeedReuse = needReuse;
        return this.hashCode();
    }

    @Override
    public boolean isNeedReuse() {
        return mNeedReuse;
    }

    @Override
    public void setNetWorkChanged() {
        if (!isUseSystem()) {
            mNMPlayer.setNetWorkChanged(true);
        }
    }

    @Override
    public void setPlayWhenPrepared(boolean playWhenPrepared) {
        mPlayWhenPrepared = playWhenPrepared;
    }

    @Override
    public void setPlayerMode(int mode) {
        logger("old mode: " + mPlayerMode + ", new mode: " + mode);
        if (mPlayerMode == mode) {
            return;
        }

        mPlayerMode = mode;
        if (mPlayerMode != 0) {
            mNMPlayer.setDecoderType(mPlayerMode == 1 ? 1 : 2);
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
        }
    }

    @Override
    public void setVideoPath(String path) {
        mVideoPath = path;
        logger("setVideoPath\uff1a " + mVideoPath);

        try {
            registerStateChangeListener(true);
            registerStateInfoListener(true);

            if (isUseSystem()) {
                mMediaPlayer.setDataSource(path);
            } else {
                mNMPlayer.setDataSourceAsync(mVideoPath, 1);
            }
        } catch (IllegalStateException | SecurityException | IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        logger("setVolume: " + leftVolume);
        if (isUseSystem()) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        } else {
            mNMPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void stop() {
        if (mNeedReuse) {
            return;
        }
        logger("stop");
        mPlayerStatus = 0;
        mPlayWhenPrepared = false;
        if (isUseSystem()) {
            mMediaPlayer.stop();
        } else {
            mNMPlayer.stop();
        }
    }

    @Override
    public void unbindSurface() {
        logger("unbindSurface");
        if (isUseSystem()) {
            mMediaPlayer.setSurface(null);
            mMediaPlayer.setDisplay(null);
        } else {
            mNMPlayer.setSurface(null);
            mNMPlayer.setDisplay(null);
        }
    }

    @Override
    public String getCurrentIp() throws RemoteException {
        return !isUseSystem() ? mNMPlayer.getCurIP() : "";
    }

    @Override
    public int getCurrentVolumeDB() throws RemoteException {
        return !isUseSystem() ? mNMPlayer.getCurrentVolumeDB() : 0;
    }

    @Override
    public void playVideoHigh(String videoId, int qualityLevel) throws RemoteException {
        logger("playVideoHigh");
        if (isUseSystem() || mNMPlayer == null) {
            return;
        }

        registerStateChangeListener(true);
        registerStateInfoListener(true);

        // 用来设置播放器的预加载模式
        MediaPlayerProxy.setUsePreLoad(true);

        mNMPlayer.playVideoHigh(videoId, qualityLevel);
    }

    @Override
    public void preLoadData() throws RemoteException {
        // 用来设置播放器的预加载模式
        MediaPlayerProxy.setUsePreLoad(true);

        if (!hasPreloadInit) {
            // 预加载前初始化GSLB
            MediaPlayerProxy.initGslb(ApplicationWrapper.getInstance());
            hasPreloadInit = true;
        }
    }

    @Override
    public void prepare() throws IllegalStateException {
        logger("prepare, mPlayerStatus\uff1a " + mPlayerStatus + ", mVideoPath: " + mVideoPath + ", useSystem: " + isUseSystem() + ",hasPayModel:" + hasPayModel + "   MediaPlayerProxy.mUsePreLoad\uff1a" + MediaPlayerProxy.mUsePreLoad);

        if (mPlayerStatus == 1 || mPlayerStatus == 2 || mVideoPath == null) {
            return;
        }

        mPlayerStatus = 1;
        if (isUseSystem()) {
            try {
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // A system prepare failure goes through the proxy listener's onError, which
                // becomes code 5 with arguments 1 and 0 and sets status 5.
                if (mOnStateChangeListener != null) {
                    mOnStateChangeListener.onError(null, 1, 0);
                }
            }
        } else {
            // In pay mode the proxy plays the path with type 33; otherwise the static preload
            // switch picks prepareAsync (off) or playVideo with type 0 (on).
            if (hasPayModel) {
                mNMPlayer.playVideo(mVideoPath, 33);
            } else {
                // 如果没有开启预加载，调用标准操作，如果有预加载，直接调用play
                if (!MediaPlayerProxy.mUsePreLoad) {
                    mNMPlayer.prepareAsync();
                } else {
                    int playType = 0;
                    mNMPlayer.playVideo(mVideoPath, playType);
                }
            }
        }
        // Stamped after the engine call as the start of the first-frame timing; start() may
        // restamp it unless auto-play is pending.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void setCallback(IVideoPlayerCallback callback) throws RemoteException {
        logger("setCallback: " + callback);
        if (mCallback != null && mDeathRecipient != null) {
            mCallback.asBinder().unlinkToDeath(mDeathRecipient, 0);
        }
        mCallback = callback;

        // 注册死亡监听
        mDeathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                // 如果客户端崩溃，service需要回收这个player
                logger("Client crash, need recycle this player, " + mCallback.asBinder());
                // Hands this player back to the pool when the client's process dies, since that
                // client can no longer stop or release it.
                mVideoPlayerPool.recyclePlayer(RemoteVideoPlayer.this);
            }
        };
        callback.asBinder().linkToDeath(mDeathRecipient, 0);
    }

    @Override
    public void setCdnInfo(String cdnType, String cdnName) throws RemoteException {
        logger("setCdnInfo");
        if (isUseSystem() || TextUtils.isEmpty(cdnType) || TextUtils.isEmpty(cdnName)) {
            return;
        }

        mNMPlayer.setCDNType(cdnType, cdnName);
    }

    @Override
    public void setLivePayInfo(String sessionKey, String userId) throws RemoteException {
        logger("setLivePayInfo");
        hasPayModel = true;
        if (!isUseSystem()) {
            mNMPlayer.setSessionKeyandUserID(sessionKey, userId);
        }
    }

    @Override
    public void setNextGslbUrls() throws RemoteException {
        logger("setNextGslbUrls");
        if (isUseSystem()) {
            return;
        }

        if (mNMPlayer != null) {
            mNMPlayer.setNextGslbUrls();
        }
    }


    // 开跑
    @Override
    public void start() throws IllegalStateException {
        // Skipping the timestamp during auto-play makes the first-frame time of an auto-started
        // video count from prepare.
        logger("start, status: " + getPlayerStatus());
        if (!mPlayWhenPrepared) {
            mStartTime = System.currentTimeMillis();
        }

        // 正在准备时，标记为在onPrepared之后自动播放
        if (isPreparing()) {
            setPlayWhenPrepared(true);
            return;
        }

        if (isUseSystem()) {
            mMediaPlayer.start();
        } else {
            // From paused (4) the proxy resumes; from any other state it starts. The status
            // becomes 3 afterwards either way.
            if (mPlayerStatus == 4) {
                mNMPlayer.resume();
            } else {
                mNMPlayer.start();
            }
        }
        mPlayerStatus = 3;
    }
}
