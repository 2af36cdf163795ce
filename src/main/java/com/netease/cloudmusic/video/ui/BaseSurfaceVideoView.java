/*
 * Abstract SurfaceView that drives video through a VideoPlayManager and receives the player's
 * callbacks itself, logging each and passing most on to an optional VideoStateCallback. A second
 * manager exists only when a subclass's needPreload returns true. preloadNext prepares the next
 * source on it with no callback attached, and playNext stops the current manager and swaps the
 * two, so one pair of managers alternates between playing and preloading. Window attach and
 * detach, destruction and player setup are applied to both managers. Destroying the surface
 * broadcasts a "delete" intent keyed by this view's hash code. switchReusePlayer moves the current
 * manager onto an existing player by media id.
 */
package com.netease.cloudmusic.video.ui;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.cloudmusic.media.player.IMediaDataSource;
import com.netease.cloudmusic.video.aidl.IVideoPlayerCallback;
import com.netease.cloudmusic.video.iface.VideoStateCallback;
import com.netease.cloudmusic.video.manager.client.VideoPlayManager;

public abstract class BaseSurfaceVideoView extends SurfaceView implements IVideoPlayerCallback, SurfaceHolder.Callback {

    private static final String TAG = "BaseSurfaceVideoView";

    /**
     * Manager whose player is currently shown and whose callbacks reach this view; playNext
     * replaces it.
     */
    protected VideoPlayManager mVideoPlayManager;
    /**
     * Null unless needPreload returned true at construction; after playNext it holds the
     * previously current manager.
     */
    protected VideoPlayManager mPreloadVideoPlayManager;
    protected VideoStateCallback mVideoStateCallback;

    public BaseSurfaceVideoView(Context context) {
        this(context, null);
    }

    public BaseSurfaceVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        mVideoPlayManager = new VideoPlayManager();
        // needPreload runs here before any subclass field initializers, so overrides must not rely
        // on subclass instance fields.
        if (needPreload()) {
            mPreloadVideoPlayManager = new VideoPlayManager();
        }
        // Asks each existing manager for its player as soon as the view is built.
        getPlayer();
    }

    /**
     * Does nothing unless needPreload() returned true; otherwise mPreloadVideoPlayManager is null.
     */
    public void cancelNext() {
        Log.d(TAG, "cancelNext");
        if (mPreloadVideoPlayManager == null) {
            return;
        }
        mPreloadVideoPlayManager.clearCallback();
        mPreloadVideoPlayManager.setIsPreload(false);
        mPreloadVideoPlayManager.reset();
    }

    public void detachPlayer() {
        if (mVideoPlayManager != null)
            mVideoPlayManager.onDetachFromWindow();
        if (mPreloadVideoPlayManager != null)
            mPreloadVideoPlayManager.onDetachFromWindow();

    }

    public VideoPlayManager getPlayManager() {
        return mVideoPlayManager;
    }

    public void getPlayer() {
        mVideoPlayManager.getPlayer();
        if (mPreloadVideoPlayManager != null)
            mPreloadVideoPlayManager.getPlayer();
    }

    public VideoPlayManager getPreloadPlayManager() {
        return mPreloadVideoPlayManager;
    }

    public boolean isPreloaded(String url) {
        // False whenever no preload manager exists.
        if (mPreloadVideoPlayManager != null) {
            return mPreloadVideoPlayManager.isPreloaded(url);
        } else {
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVideoPlayManager != null)
            mVideoPlayManager.onAttachToWindow();
        if (mPreloadVideoPlayManager != null)
            mPreloadVideoPlayManager.onAttachToWindow();
    }

    @Override
    public IBinder asBinder() {    // ignore;
        return null;
    }

    @Override
    public void onBlocked(int why, int cnt) {
        Log.d(TAG, "onBlocked, type: " + why + ", frames: " + cnt);
    }

    @Override
    public void onBufferEnd(int frames) {
        Log.d(TAG, "onBufferEnd");
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onBufferingEnd(frames);
        }
    }

    @Override
    public void onBufferStart() {
        Log.d(TAG, "onBufferStart");
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onBufferingStarted();
        }
    }

    @Override
    public void onBufferUpdate(int percent) {
        Log.d(TAG, "onBufferUpdate: " + percent);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onCompleted();
        }
    }

    public void onDestroy() {
        // Each manager loses this view as callback before it is destroyed; the preload manager is
        // handled only if it exists.
        if (mVideoPlayManager != null) {
            mVideoPlayManager.setCallback(null);
            mVideoPlayManager.destroy();
        }
        if (mPreloadVideoPlayManager != null) {
            mPreloadVideoPlayManager.setCallback(null);
            mPreloadVideoPlayManager.destroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both managers are detached before the framework's own detach work runs.
        detachPlayer();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDetachView() throws RemoteException {
        // ignore
    }

    @Override
    public void onError(int what, int arg1) {
        Log.d(TAG, "onError, code: " + what + ", arg1: " + arg1);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onError(what, arg1);
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: " + mVideoStateCallback);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onVideoFirstFrame();
        }
    }

    @Override
    public void onPaused() {
        // ignore
    }

    @Override
    public void onPrepared(int width, int height) {
        Log.d(TAG, "onPrepared, width: " + width + ", height: " + height);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onPrepared(width, height);
        }
    }

    @Override
    public void onSeekComplete() {
        Log.d(TAG, "onSeekComplete");
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onSeekCompleted();
        }
    }

    @Override
    public void onStarted() {
        // ignored
    }

    @Override
    public void onVideoInfo(int info, String message) {
        Log.d(TAG, "onVideoInfo, type: " + info);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onVideoInfo(info, message);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Log.d(TAG, "onVideoSizeChanged, width: " + width + ", height: " + height);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onVideoSizeChanged(width, height);
        }
    }

    /**
     * The current player is unbound from the surface, stopped and
     * reset before the swap. The old manager then becomes the idle preload slot, and the preloaded
     * one becomes current. Without a preload manager it does nothing.
     */
    public void playNext() {
        Log.d(TAG, "playNext");
        if (mPreloadVideoPlayManager == null) {
            return;
        }
        // The outgoing manager gives up the surface before it is stopped and reset.
        mVideoPlayManager.unbindSurface();
        mVideoPlayManager.stop();
        mVideoPlayManager.reset();
        mVideoPlayManager.setIsPreload(false);
        VideoPlayManager swap = mPreloadVideoPlayManager;
        mPreloadVideoPlayManager = mVideoPlayManager;
        mVideoPlayManager = swap;
        // preloadNext left the incoming manager without a callback, so it is attached here, ahead
        // of runPreloadCallbacks and start, to route their events to this view.
        mVideoPlayManager.setCallback(this);
        mVideoPlayManager.runPreloadCallbacks();
        mVideoPlayManager.setIsPreload(false);
        mVideoPlayManager.start();
    }

    public void preloadNext(String url) {
        Log.d(TAG, "preloadNext, url: " + url);
        if (mPreloadVideoPlayManager == null) {
            return;
        }
        mPreloadVideoPlayManager.setVideoPath(url);
        // Setting the preload flag and clearing the callback before prepare keeps the
        // preparation's events away from this view while the current video plays.
        mPreloadVideoPlayManager.setIsPreload(true);
        mPreloadVideoPlayManager.setCallback(null);
        mPreloadVideoPlayManager.prepare();
    }

    /**
     * Like preloadNext(String), this does nothing without a preload manager. It stops
     * whatever the preload player held before loading the new source.
     */
    public void preloadNext(IMediaDataSource dataSource) {
        // dataSource is dereferenced for logging before the manager check, so it must be non-null
        // even when no preload manager exists.
        Log.d(TAG, "preloadNext IMediaDataSource, url: " + dataSource.getPath());
        if (mPreloadVideoPlayManager == null) {
            return;
        }
        mPreloadVideoPlayManager.stop();
        mPreloadVideoPlayManager.setDataSource(dataSource);
        mPreloadVideoPlayManager.setIsPreload(true);
        mPreloadVideoPlayManager.setCallback(null);
        mPreloadVideoPlayManager.prepare();
    }

    public void recycleReusePlayer() {
        mVideoPlayManager.recycleReusePlayers();
    }

    public void removeHolderCallback() {
        SurfaceHolder hold = getHolder();
        if (hold != null) {
            hold.removeCallback(this);
        }
    }

    /**
     * Subclasses return true to get a preload manager; it is read once, in the constructor.
     */
    protected boolean needPreload() {
        return false;
    }

    public int setNeedReuse(boolean reuse) {
        try {
            // A RemoteException is printed and reported as 0.
            return mVideoPlayManager.setNeedReuse(reuse);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setVideoStateCallback(VideoStateCallback videoStateCallback) {
        this.mVideoStateCallback = videoStateCallback;
        Log.d(TAG, "setVideoStateCallback: " + this.mVideoStateCallback);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // The broadcast carries this view's hashCode under "delete_key" so receivers can tell
        // which view's surface went away.
        Intent intent = new Intent("delete");
        intent.putExtra("delete_key", hashCode());
        getContext().sendBroadcast(intent);
    }

    public boolean switchReusePlayer(final int mediaId, final boolean aheadDetachView) {
        // Media id 0 is rejected with false before the manager is touched.
        if (mediaId == 0) {
            return false;
        }
        if (aheadDetachView) {
            String message = "reuse player detach view " + mediaId;
            mVideoPlayManager.reusePlayerDetachView(mediaId);
        }

        boolean result = mVideoPlayManager.reusePlayer(mediaId);
        if (result) {
            String message = "reuse player and setCallback " + mediaId;
            // The callback is attached later through the view's message queue, and the lambda
            // reads mVideoPlayManager when it runs, so it binds whichever manager is current at
            // that moment.
            post(() -> mVideoPlayManager.setCallback(BaseSurfaceVideoView.this));
        }
        return result;
    }
}
