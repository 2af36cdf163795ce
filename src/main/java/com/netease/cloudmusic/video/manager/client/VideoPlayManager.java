/*
 * Wraps a remote IVideoPlayer taken from the shared VideoPlayConnection and presents it as a local
 * IVideoPlayer. State queries call the remote player on the caller's thread and return a default
 * when there is no player or the call fails. Commands are queued on a private HandlerThread, so
 * the caller does not wait on the binder call. Events from the remote player arrive through
 * mInnerPlayerCallback and pass through processCallback, which holds them while preloading and
 * otherwise delivers them to mCallback on the main thread. onAttachToWindow and onDetachFromWindow
 * register the connection callbacks, restart or shut down the worker thread and recycle the
 * player.
 */
package com.netease.cloudmusic.video.manager.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.cloudmusic.media.player.IMediaDataSource;
import com.netease.cloudmusic.video.aidl.IVideoPlayer;
import com.netease.cloudmusic.video.aidl.IVideoPlayerCallback;
import com.netease.cloudmusic.video.aidl.PlayerMetaData;
import com.netease.cloudmusic.video.datasource.SimpleVideoDataSource;
import com.netease.cloudmusic.video.meta.PreloadDelegate;
import com.netease.cloudmusic.video.monitor.VideoStatisticManager;
import com.netease.cloudmusic.video.utils.LogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The remote player in mVideoPlayer can be replaced by getPlayerForce and reusePlayer and cleared
 * by recyclePlayer. For that reason each method reads the field when it runs instead of keeping
 * its own reference.
 */
public class VideoPlayManager implements IVideoPlayer {
    private static final String TAG = "VideoPlayManager";

    /**
     * Bound to the main looper; runOnUIThread posts to it only when called from another thread.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * This handler and the thread below are created together by invokeThread and are replaced when
     * onAttachToWindow restarts the thread, so a handler captured earlier may belong to a looper
     * that has quit.
     */
    private Handler mPlayerHandler;
    private HandlerThread mPlayerHandlerThread;
    /**
     * Serialises the thread restart in onAttachToWindow with the teardown runnable posted by
     * onDetachFromWindow, so a restart and a teardown cannot interleave.
     */
    private final Object mDetachLock = new Object();
    /**
     * Set without the lock in onDetachFromWindow and cleared under the lock on attach. The
     * teardown runnable checks it again, so an attach that happens before the teardown runs
     * cancels the teardown.
     */
    private boolean mDetached = false;
    private VideoPlayConnection mVideoPlayConnection = VideoPlayConnection.getInstance();
    /**
     * Receives forwarded events. It is cleared on detach, and each forwarding runnable checks it
     * for null when it runs, so events that arrive afterwards are dropped.
     */
    private IVideoPlayerCallback mCallback;
    protected IVideoPlayer mVideoPlayer;
    /**
     * Volatile so the inner callback's log lines can read it without the lock; the write and the
     * decision to cache both happen inside synchronized methods.
     */
    private volatile boolean mIsPreload = false;
    /**
     * Holds event runnables while mIsPreload is true, until runPreloadCallbacks replays them or
     * clearCallback discards them.
     */
    private PreloadDelegate mPreloadDelegate = new PreloadDelegate();
    /**
     * Passed, together with mVideoUrl, to VideoStatisticManager when the remote service crashes;
     * both are set by setDataSource(IMediaDataSource), and mVideoUrl is also set by setVideoPath.
     */
    public String mVideoId; //used for monitor
    public String mVideoUrl;  //data source path or video path, used for monitor

    /**
     * Set when the remote service crashes and cleared by the next onServiceConnected, after that
     * method has reported the reconnect error.
     */
    private boolean mCrashing = false;
    /**
     * Registered in onAttachToWindow and removed in onDetachFromWindow, so a crash that happens
     * while the manager is detached is not reported here.
     */
    private VideoPlayConnection.RemoteServerCrashCallback mRemoteCrashCallback = new VideoPlayConnection
            .RemoteServerCrashCallback() {
        @Override
        public void onServerCrashed() {
            LogUtils.d(TAG, "RemoteServerCrashCallback onServerCrashed");
            // Set before the error is routed so that the next onServiceConnected also reports
            // -10000001, even while the error itself is still cached.
            mCrashing = true;
            // Goes through processCallback, so during preload the crash error is cached with the
            // other events and reaches mCallback only when runPreloadCallbacks runs.
            processCallback(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onCrash, " + mCallback);
                    try {
                        if (mCallback != null) {
                            // The statistic is recorded only when a callback is present, using the
                            // video id and URL captured earlier by setDataSource or setVideoPath.
                            mCallback.onError(-10000000, 0);
                            VideoStatisticManager.getInstance().errorMonitor(-10000000, 0, mVideoId, mVideoUrl);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * The reconnect error does not go through processCallback. It reaches mCallback directly on
     * whatever thread the connection uses to call this method, and it is not cached during
     * preload.
     */
    private VideoPlayConnection.ServiceConnectionCallback mServiceConnectionCallback = new
            VideoPlayConnection.ServiceConnectionCallback() {
        @Override
        public void onServiceConnected() {
            // Fetches the player the connection now offers and registers mInnerPlayerCallback on
            // it, replacing whatever player was held before.
            getPlayerForce();
            // Example: a crash sets mCrashing and the client gets onError(-10000000, 0); the
            // reconnect that follows sends onError(-10000001, 0) and clears the flag. A reconnect
            // with no crash before it reports nothing.
            if (mCrashing) {
                if (mCallback != null) {
                    try {
                        mCallback.onError(-10000001, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                mCrashing = false;
            }
        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    /**
     * The player is fetched and wired first, then the worker thread is started, so commands issued
     * right after construction find a live queue.
     */
    public VideoPlayManager() {
        getPlayerForce();
        invokeThread();
    }

    /**
     * Creates a new thread on each call. The caller must quit the previous thread first, as
     * onAttachToWindow does; otherwise the old thread keeps running.
     */
    private void invokeThread() {
        mPlayerHandlerThread = new HandlerThread("PlayerHandlerThread");
        mPlayerHandlerThread.start();
        mPlayerHandler = new Handler(mPlayerHandlerThread.getLooper());
    }

    /**
     * The metadata comes from PlayerMetaPool and is handed to bindSurface(PlayerMetaData), which
     * recycles it on the worker thread after the remote bind.
     */
    public void bindSurface(Surface surface, int instanceId) {
        PlayerMetaData metaData = PlayerMetaPool.getInstance().obtain();
        metaData.setSurface(surface);
        metaData.setHashcode(instanceId);
        bindSurface(metaData);
    }

    /**
     * Follows the same path as bindSurface(Surface, int) but carries a SurfaceHolder instead of a
     * Surface.
     */
    public void bindSurfaceHolder(SurfaceHolder surfaceHolder, int instanceId) {
        PlayerMetaData metaData = PlayerMetaPool.getInstance().obtain();
        metaData.setSurfaceHolder(surfaceHolder);
        metaData.setHashcode(instanceId);
        bindSurface(metaData);
    }

    public void destroy() {
    }

    /**
     * Discards the cached preload events without running them, so any event held since
     * setIsPreload(true) is lost.
     */
    public void clearCallback() {
        mPreloadDelegate.clearCachedCallbacks();
    }

    /**
     * Like the other getters, makes the binder call synchronously on the caller's thread. It
     * returns a default, here an empty string, when there is no player or the call throws
     * RemoteException.
     */
    @Override
    public String getCurrentIp() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.getCurrentIp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 both when there is no player and when the call fails, so the caller cannot tell
     * either case from a real position of 0.
     */
    @Override
    public int getCurrentPosition() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.getCurrentPosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getCurrentVolumeDB() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.getCurrentVolumeDB();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fetches a player only when none is held, so a player adopted through reusePlayer is kept;
     * getPlayerForce always replaces the current one.
     */
    public void getPlayer() {
        if (null == mVideoPlayer) {
            getPlayerForce();
        }
    }

    /**
     * Replaces mVideoPlayer without recycling the previous player, then registers
     * mInnerPlayerCallback on the new one. If the connection returns null, the registration is
     * skipped and every command does nothing until a later fetch or reusePlayer supplies a player.
     */
    public void getPlayerForce() {
        mVideoPlayer = mVideoPlayConnection.getPlayer();
        setInnerPlayerCallback();
    }

    @Override
    public int getPlayerStatus() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.getPlayerStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getSourcePath() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.getSourcePath();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getVideoHeight() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.getVideoHeight();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null when there is no player or the call fails, unlike getSourcePath and
     * getCurrentIp, which return an empty string; isPreloaded relies on this null.
     */
    @Override
    public String getVideoPath() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.getVideoPath();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getVideoWidth() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.getVideoWidth();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isComplete() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.isComplete();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized, unlike the other getters, so it waits for this object's monitor, which
     * processCallback, setIsPreload and runPreloadCallbacks also hold.
     */
    @Override
    public synchronized boolean isInPlaybackState() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.isInPlaybackState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.isPaused();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when preload mode is on and videoPath matches the remote player's current path.
     * Example: with preload on and a remote path of "a.mp4", "a.mp4" gives true, while "b.mp4" or
     * null gives false; with no player, getVideoPath returns null and the result is false.
     */
    public synchronized boolean isPreloaded(String videoPath) {
        return mIsPreload && videoPath != null && videoPath.equals(getVideoPath());
    }

    @Override
    public boolean isPrepared() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.isPrepared();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public boolean isPreparing() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.isPreparing();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Defaults to true, unlike the other state checks, so a missing player reads as stopped.
     */
    @Override
    public boolean isStopped() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.isStopped();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isUseSystem() {
        try {
            if (mVideoPlayer != null)
                return mVideoPlayer.isUseSystem();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Runs under mDetachLock. It fetches a player only if none is held, since the detach teardown
     * may already have recycled it, then registers the connection callbacks again. The worker
     * thread is restarted if a detach happened or the thread died.
     */
    public void onAttachToWindow() {
        synchronized (mDetachLock) {
            getPlayer();
            mVideoPlayConnection.addRemoteCrashCallback(mRemoteCrashCallback);
            mVideoPlayConnection.addServiceCallback(mServiceConnectionCallback);
            if (mDetached || !mPlayerHandlerThread.isAlive()) { // 如果 HandlerThread已经退出了，重新启动线程
                // Clearing the flag first makes a teardown runnable that is still queued return
                // without recycling; quitting the old thread then drops that runnable and any
                // other pending command.
                mDetached = false;
                mPlayerHandlerThread.quit();
                invokeThread();
            }
        }
    }

    /**
     * Unregisters the connection callbacks at once, then posts the teardown to the front of the
     * worker queue so it runs before any command still pending.
     */
    public void onDetachFromWindow() {
        mVideoPlayConnection.removeRemoteCrashCallback(mRemoteCrashCallback);
        mVideoPlayConnection.removeServiceCallback(mServiceConnectionCallback);
        // Set before the teardown is posted so the teardown sees it; an onAttachToWindow that
        // happens before the teardown runs clears it again.
        mDetached = true;
        mPlayerHandler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				// Holding the lock serialises the teardown with onAttachToWindow; returning when
				// mDetached is false keeps the player of a manager that has been attached again.
				synchronized (mDetachLock) {
					if (!mDetached) {
						return;
					}
					if (mPlayerHandlerThread.isAlive()) {
						// quit ends the looper once this runnable returns;
						// removeCallbacksAndMessages drops the queued commands, so none of them
						// runs against the recycled player.
						mPlayerHandlerThread.quit();
					}
					mPlayerHandler.removeCallbacksAndMessages(null);
					recyclePlayer();
				}
			}
		});
        // Cleared at once on the caller's thread, before the teardown runs. Forwarding runnables
        // already posted to the main thread then find null and drop their event.
        mCallback = null;
    }

    /**
     * The player is stopped before it is handed back to the connection. Clearing the field
     * afterwards makes later getters and queued commands skip it.
     */
    private void recyclePlayer() {
        try {
            if (mVideoPlayer != null) {
                mVideoPlayer.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The player is handed back even when stop threw, and the connection receives null if no
        // player was held.
        mVideoPlayConnection.recyclePlayer(mVideoPlayer);
        mVideoPlayer = null;
    }

    /**
     * Runs the action inline when already on the main thread, so it completes before the caller
     * continues; from any other thread it is posted and runs later, in posting order.
     */
    private void runOnUIThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mUIHandler.post(action);
        }
    }

    /**
     * Runs the action inline when already on the worker thread, so a command issued from inside a
     * queued command is not placed behind later messages. From other threads it is posted, and
     * once the thread has quit the action is dropped without notice.
     */
    private void runOnWorkThread(Runnable action) {
        if (Looper.myLooper() == mPlayerHandlerThread.getLooper()) {
            action.run();
        } else if (mPlayerHandlerThread.isAlive()) {
            mPlayerHandler.post(action);
        }
    }

    /**
     * Points the remote player's events at mInnerPlayerCallback. This must be repeated whenever
     * mVideoPlayer changes, as getPlayerForce and reusePlayer do.
     */
    private void setInnerPlayerCallback() {
        try {
            if (mVideoPlayer != null) {
                mVideoPlayer.setCallback(mInnerPlayerCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every command follows this pattern: it is queued on the worker thread and reads mVideoPlayer
     * when the runnable runs. A player swapped in the meantime receives the command instead, and a
     * player cleared in the meantime means the command is skipped.
     */
    @Override
    public void pause(final boolean fadeOut) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.pause(fadeOut);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void playVideoHigh(final String videoPath, final int time) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.playVideoHigh(videoPath, time);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void preLoadData() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.preLoadData();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void prepare() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.prepare();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized with setIsPreload and runPreloadCallbacks, so the flag check and the caching
     * happen as one step relative to them. Example: with mIsPreload true, onPrepared is cached;
     * after setIsPreload(false) and then runPreloadCallbacks, it reaches mCallback on the main
     * thread. Events that arrive between those two calls go straight to the main thread and can
     * arrive before the cached ones.
     */
    public synchronized void processCallback(Runnable runnable) {
        if (mIsPreload) {
            mPreloadDelegate.cacheCallback(runnable);
        } else {
            runOnUIThread(runnable);
        }
    }

    public void recycleReusePlayers() {
        mVideoPlayConnection.recycleReusePlayers();
    }

    /**
     * Only forwards release to the remote player. mVideoPlayer stays set, unlike recyclePlayer,
     * which hands the player back to the connection and clears the field.
     */
    @Override
    public void release() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.release();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void reset() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.reset();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void resume(final boolean fadeIn) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.resume(fadeIn);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up a player kept for instanceId. If none exists it returns false and keeps the current
     * player; if that player is already in use it returns true. Otherwise the current player goes
     * back to the connection, and the kept player is adopted and wired to mInnerPlayerCallback.
     * Unlike the command methods, the swap runs on the caller's thread.
     */
    public boolean reusePlayer(int instanceId) {
        IVideoPlayer reusePlayer = mVideoPlayConnection.getReusePlayer(instanceId);
        if(reusePlayer == null) {
            return false;
        } else {
            if(reusePlayer == mVideoPlayer) {
                return true;
            } else {
                String reuseMessage = TAG + " reuse player and recycle new player " + instanceId;
                mVideoPlayConnection.recyclePlayer(mVideoPlayer);
                mVideoPlayer = reusePlayer;
                setInnerPlayerCallback();
                return true;
            }
        }
    }

    public void reusePlayerDetachView(int instanceId) {
        mVideoPlayConnection.reusePlayerDetachView(instanceId);
    }


    /**
     * Replays the cached events on the main thread in the order the delegate returns them, then
     * clears the cache. It does not change mIsPreload, so events that arrive while the flag is
     * still true keep being cached. Called from the main thread, the events run inline while this
     * monitor is held.
     */
    public synchronized void runPreloadCallbacks() {

        if (!mPreloadDelegate.isEmpty()) {
            for (Runnable action : mPreloadDelegate.getCacheCallbacks()) {
                LogUtils.d(TAG, "runPreloadCallbacks");
                runOnUIThread(action);
            }
            mPreloadDelegate.clearCachedCallbacks();
        }
    }

    @Override
    public void seekTo(final int msec, final boolean fastSeek) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.seekTo(msec, fastSeek);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setBufferSize(final long bufferSize) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setBufferSize(bufferSize);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes effect for forwarding runnables that have not run yet, because each one reads
     * mCallback when it runs.
     */
    @Override
    public void setCallback(IVideoPlayerCallback callback) {
        Log.d(TAG, "setCallback: " + callback);
        mCallback = callback;
    }

    @Override
    public void setCdnInfo(final String cdn, final String ip) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setCdnInfo(cdn, ip);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The metadata is queued before the cast, so a source that is not a SimpleVideoDataSource
     * throws ClassCastException after the command has already been posted. mVideoId and mVideoUrl
     * are set on the caller's thread; the remote call happens later on the worker thread.
     */
    public void setDataSource(IMediaDataSource source) {
        PlayerMetaData metaData = PlayerMetaPool.getInstance().obtain();
        metaData.setDataSource(source);
        setDataSource(metaData);
        mVideoId = ((SimpleVideoDataSource) source).getVideoId();
        mVideoUrl = source.getPath();
    }

    @Override
    public void setDecoderType(final int decorder_type) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setDecoderType(decorder_type);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Switching to false does not flush the cache; runPreloadCallbacks must be called to deliver
     * the held events.
     */
    public synchronized void setIsPreload(boolean isPreload) {
        this.mIsPreload = isPreload;
    }

    @Override
    public void setLivePayInfo(final String reqId, final String extInfo) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setLivePayInfo(reqId, extInfo);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setLogOpen(final boolean open) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setLogOpen(open);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setLoop(final boolean mIsLoop) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setLoop(mIsLoop);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setNetWorkChanged() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setNetWorkChanged();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setNextGslbUrls() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setNextGslbUrls();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setPlayWhenPrepared(final boolean playWhenPrepared) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setPlayWhenPrepared(playWhenPrepared);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setPlayerMode(final int playerMode) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setPlayerMode(playerMode);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * mVideoUrl is updated on the worker thread, and only after the remote call returns without
     * RemoteException; with no player it keeps the previous value.
     */
    @Override
    public void setVideoPath(final String path) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setVideoPath(path);
                        mVideoUrl = path;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setVolume(leftVolume, rightVolume);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void start() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.start();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void stop() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.stop();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Blocks the caller until doStopSync has run on the worker thread or timeoutMs has passed. On
     * the worker thread itself it runs inline, because waiting there would block that thread's own
     * queue until the timeout. postAtFrontOfQueue puts the stop ahead of queued commands.
     */
    public void stopSync(long timeoutMs) {
        if (Looper.myLooper() == mPlayerHandlerThread.getLooper()) {
            doStopSync();
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        mPlayerHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                doStopSync();
                latch.countDown();
            }
        });
        try {
            // After a timeout the runnable stays queued and still runs later; after an interrupt
            // the interrupt flag is restored for the caller.
            if (!latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                Log.w(TAG, "stopSync timed out after " + timeoutMs + "ms");
            }
        } catch (InterruptedException e) {
            Log.w(TAG, "stopSync interrupted", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Unbinds the surface before stopping, both inside one try block, so a RemoteException from
     * unbindSurface also skips the stop.
     */
    private void doStopSync() {
        try {
            if (mVideoPlayer != null) {
                mVideoPlayer.unbindSurface();
                mVideoPlayer.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unbindSurface() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.unbindSurface();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns null, since this local implementation has no binder of its own behind it.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * The metadata goes back to PlayerMetaPool after the remote call, even when no player is held,
     * so the caller must not use it after passing it in.
     */
    @Override
    public void bindSurface(final PlayerMetaData metaData) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.bindSurface(metaData);
                    }
                    PlayerMetaPool.getInstance().recycle(metaData);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Declared to throw RemoteException but catches it itself, returning false as it does when
     * there is no player.
     */
    @Override
    public boolean isNeedReuse() throws RemoteException {
        try {
            if (mVideoPlayer != null) {
                return mVideoPlayer.isNeedReuse();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs synchronously on the caller's thread, unlike the other setters, because its int result
     * is returned; it returns 0 when there is no player or the call fails.
     */
    @Override
    public int setNeedReuse(boolean b) throws RemoteException {
        try {
            if (mVideoPlayer != null) {
                return mVideoPlayer.setNeedReuse(b);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Follows the same ownership rule as bindSurface(PlayerMetaData): the metadata is recycled
     * into PlayerMetaPool after the remote call.
     */
    @Override
    public void setDataSource(final PlayerMetaData metaData) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setDataSource(metaData);
                    }
                    PlayerMetaPool.getInstance().recycle(metaData);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binder stub registered on the remote player. Each method logs mIsPreload on the thread the
     * event arrives on and wraps the event in a runnable for processCallback. Events from this
     * stub therefore reach mCallback only on the main thread, either at once or when
     * runPreloadCallbacks replays them after preload.
     */
    public IVideoPlayerCallback mInnerPlayerCallback = new IVideoPlayerCallback.Stub() {

        @Override
        public void onBlocked(final int first, final int end) {
            LogUtils.d("VideoPlayManager", "onBlocked, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onBlocked");
                    try {
                        if (mCallback != null) {
                            mCallback.onBlocked(first, end);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onBufferEnd(final int totalVideoSize) {
            LogUtils.d("VideoPlayManager", "onBufferEnd, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onBufferEnd");
                    try {
                        if (mCallback != null) {
                            mCallback.onBufferEnd(totalVideoSize);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onBufferStart() {
            LogUtils.d("VideoPlayManager", "onBufferStart, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onBufferStart");
                    try {
                        if (mCallback != null) {
                            mCallback.onBufferStart();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onBufferUpdate(final int percent) {
            LogUtils.d("VideoPlayManager", "onBufferUpdate, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onBufferUpdate");
                    try {
                        if (mCallback != null) {
                            mCallback.onBufferUpdate(percent);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onComplete() {
            LogUtils.d("VideoPlayManager", "onComplete, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onComplete");
                    try {
                        if (mCallback != null) {
                            mCallback.onComplete();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onDetachView() throws RemoteException {
            LogUtils.d("VideoPlayManager", "onDetachView, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onDetachView");
                    try {
                        if (mCallback != null) {
                            mCallback.onDetachView();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Remote errors take the same path as the other events, so they are held during preload
        // too, and unlike the crash path they are not reported to VideoStatisticManager.
        @Override
        public void onError(final int what, final int extra) {
            LogUtils.d("VideoPlayManager", "onError, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onError");
                    try {
                        if (mCallback != null) {
                            mCallback.onError(what, extra);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onFirstFrame() {
            LogUtils.d("VideoPlayManager", "onFirstFrame, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onFirstFrame");
                    try {
                        if (mCallback != null) {
                            mCallback.onFirstFrame();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onPaused() {
            LogUtils.d("VideoPlayManager", "onPaused, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onPaused");
                    try {
                        if (mCallback != null) {
                            mCallback.onPaused();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        // duration and volume are captured when the event arrives and passed on unchanged when the
        // runnable runs, which during preload may be much later.
        @Override
        public void onPrepared(final int duration, final int volume) {
            LogUtils.d("VideoPlayManager", "onPrepared, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onPrepared");
                    try {
                        if (mCallback != null) {
                            mCallback.onPrepared(duration, volume);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onSeekComplete() {
            LogUtils.d("VideoPlayManager", "onSeekComplete, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onSeekComplete");
                    try {
                        if (mCallback != null) {
                            mCallback.onSeekComplete();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onStarted() {
            LogUtils.d("VideoPlayManager", "onStarted, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onStarted");
                    try {
                        if (mCallback != null) {
                            mCallback.onStarted();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoInfo(final int what, final String msg) {
            LogUtils.d("VideoPlayManager", "onVideoInfo, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onVideoInfo");
                    try {
                        if (mCallback != null) {
                            mCallback.onVideoInfo(what, msg);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // width and height are the values received with the event; getVideoWidth and
        // getVideoHeight query the remote player directly and may already return different values
        // when this runnable runs.
        @Override
        public void onVideoSizeChanged(final int width, final int height) {
            LogUtils.d("VideoPlayManager", "onVideoSizeChanged, mIsPreload: " + mIsPreload);
            processCallback(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("VideoPlayManager", "onVideoSizeChanged");
                    try {
                        if (mCallback != null) {
                            mCallback.onVideoSizeChanged(width, height);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

}
