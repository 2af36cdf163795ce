/*
 * Plays video on a TextureView through a current VideoPlayManager and, when a subclass enables
 * preloading, a second manager that prepares the next item in the background. preloadNext fills
 * the second manager with its callback detached. playNext tears down the current manager and swaps
 * the two, so the prepared one plays while the old one becomes the next preload slot; cancelNext
 * resets that slot. Player events arrive through IVideoPlayerCallback and most are forwarded to an
 * optional VideoStateCallback. Window attach and detach and onDestroy reach both managers, and
 * surface destruction is announced by broadcast.
 */
package com.netease.cloudmusic.video.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import androidx.annotation.CallSuper;

import com.netease.cloudmusic.media.player.IMediaDataSource;
import com.netease.cloudmusic.video.aidl.IVideoPlayerCallback;
import com.netease.cloudmusic.video.iface.VideoStateCallback;
import com.netease.cloudmusic.video.manager.client.VideoPlayManager;

/**
 * 提供预加载和播放下一个视频
 */
public abstract class BaseVideoView extends TextureView implements IVideoPlayerCallback, TextureView.SurfaceTextureListener {
    private static final String TAG = "BaseVideoView";
    /**
     * Manager that drives what is shown now; playNext replaces it with the preloaded manager, so a
     * reference obtained earlier from getPlayManager can point to the preload slot after a switch.
     */
    protected VideoPlayManager mVideoPlayManager;
    /**
     * Null unless needPreload returned true during construction; every preload method returns
     * early while it is null.
     */
    protected VideoPlayManager mPreloadVideoPlayManager;
    /**
     * Optional listener; every forwarding method checks it for null, so events are dropped until
     * setVideoStateCallback is called.
     */
    protected VideoStateCallback mVideoStateCallback;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers the view as its own surface listener and creates the managers before asking each
     * for a player. needPreload is called from this constructor, before any subclass fields are
     * set, so an override must answer without relying on them.
     */
    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
        mVideoPlayManager = new VideoPlayManager();
        if(needPreload()){
            mPreloadVideoPlayManager = new VideoPlayManager();
        }
        getPlayer();
    }

    /**
     * Subclasses return true to get the second manager; the answer is read once, at construction.
     */
    protected boolean needPreload(){
        return false;
    }

    public void playNext() {
        Log.d(TAG, "playNext");
        if (mPreloadVideoPlayManager == null) {
            return;
        }
        // The outgoing manager is unbound, stopped and reset before the swap so it can serve as
        // the next preload slot.
        mVideoPlayManager.unbindSurface();
        mVideoPlayManager.stop();
        mVideoPlayManager.reset();
        mVideoPlayManager.setIsPreload(false);

        // Swap the two managers: the prepared one becomes current and the old current one waits
        // for the next preloadNext.
        VideoPlayManager tmp = mPreloadVideoPlayManager;
        mPreloadVideoPlayManager = mVideoPlayManager;
        mVideoPlayManager = tmp;

        // The callback is attached before runPreloadCallbacks and start so that events from the
        // new current manager reach this view.
        mVideoPlayManager.setCallback(this);
        mVideoPlayManager.runPreloadCallbacks();
        mVideoPlayManager.setIsPreload(false);
        mVideoPlayManager.start();
    }

    public void preloadNext(String videoPath) {
        Log.d(TAG, "preloadNext, url: " + videoPath);
        if (mPreloadVideoPlayManager == null) {
            return;
        }
        // The callback is cleared so this view does not receive events from the item being
        // prepared while another one plays.
        mPreloadVideoPlayManager.setVideoPath(videoPath);
        mPreloadVideoPlayManager.setIsPreload(true);
        mPreloadVideoPlayManager.setCallback(null);
        mPreloadVideoPlayManager.prepare();
    }

    public void preloadNext(IMediaDataSource videoPath) {
        Log.d(TAG, "preloadNext IMediaDataSource, url: " + videoPath.getPath());
        if (mPreloadVideoPlayManager == null) {
            return;
        }
        // Unlike the path overload, this one stops the preload manager before handing it a new
        // data source.
        mPreloadVideoPlayManager.stop();
        mPreloadVideoPlayManager.setDataSource(videoPath);
        mPreloadVideoPlayManager.setIsPreload(true);
        mPreloadVideoPlayManager.setCallback(null);
        mPreloadVideoPlayManager.prepare();
    }

    public void cancelNext() {
        Log.d(TAG, "cancelNext");
        if (mPreloadVideoPlayManager == null) {
            return;
        }
        // Drops the pending preload but keeps the manager for later preloadNext calls.
        mPreloadVideoPlayManager.clearCallback();
        mPreloadVideoPlayManager.setIsPreload(false);
        mPreloadVideoPlayManager.reset();
    }

    public void getPlayer() {
        mVideoPlayManager.getPlayer();
        if (mPreloadVideoPlayManager != null) {
            mPreloadVideoPlayManager.getPlayer();
        }
    }

    public VideoPlayManager getPlayManager() {
        return mVideoPlayManager;
    }

    public VideoPlayManager getPreloadPlayManager() {
        return mPreloadVideoPlayManager;
    }

    public void setVideoStateCallback(VideoStateCallback callback) {
        mVideoStateCallback = callback;
        Log.d(TAG, "setVideoStateCallback: " + mVideoStateCallback);
    }

    /**
     * Callbacks are detached before each manager is destroyed so teardown does not call back into
     * this view.
     */
    public void onDestroy() {
        if (mVideoPlayManager != null) {
            mVideoPlayManager.setCallback(null);
            mVideoPlayManager.destroy();
        }
        if (mPreloadVideoPlayManager != null) {
            mPreloadVideoPlayManager.setCallback(null);
            mPreloadVideoPlayManager.destroy();
        }
    }

    // reuse player

    public int setNeedReuse(boolean need) {
        try {
            // Returns 0 when the remote call fails, which switchReusePlayer treats as no player.
            return mVideoPlayManager.setNeedReuse(need);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean switchReusePlayer(int playerId, boolean detachView) {
        // An id of 0, the failure value of setNeedReuse, means there is no player to take over.
        if (playerId == 0) {
            return false;
        }

        if (detachView) {
            mVideoPlayManager.reusePlayerDetachView(playerId);
        }

        if (mVideoPlayManager.reusePlayer(playerId)) {
            // The callback is attached through post, so it runs later on the view's message queue,
            // after this method has already returned true.
            post(() -> mVideoPlayManager.setCallback(BaseVideoView.this));
            return true;
        } else {
            return false;
        }
    }

    public void recycleReusePlayer() {
        mVideoPlayManager.recycleReusePlayers();
    }

    // Called from IVideoPlayerCallback

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Log.d(TAG, "onVideoSizeChanged, width: " + width + ", height: " + height);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onVideoSizeChanged(width, height);
        }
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

    /**
     * Start and pause are not forwarded to the state listener.
     */
    @Override
    public void onStarted() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onBufferStart() {
        Log.d(TAG, "onBufferStart");
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onBufferingStarted();
        }
    }

    @Override
    public void onBufferEnd(int type) {
        Log.d(TAG, "onBufferEnd");
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onBufferingEnd(type);
        }
    }

    @Override
    public void onVideoInfo(int type, String extra) {
        Log.d(TAG, "onVideoInfo, type: " + type);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onVideoInfo(type, extra);
        }
    }

    @Override
    public void onError(int what, int extra) {
        Log.d(TAG, "onError, code: " + what + ", arg1: " + extra);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onError(what, extra);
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
    public void onComplete() {
        Log.d(TAG, "onComplete");
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onCompleted();
        }
    }

    @Override
    public void onBufferUpdate(int percent) {
        Log.d(TAG, "onBufferUpdate: " + percent);
        if (mVideoStateCallback != null) {
            mVideoStateCallback.onBufferingUpdate(percent);
        }
    }

    /**
     * Blocking reports are only logged, never forwarded.
     */
    @Override
    public void onBlocked(int i, int i1) {
        Log.d(TAG, "onBlocked, type: " + i + ", frames: " + i1);
    }

    @Override
    public void onDetachView() throws RemoteException {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVideoPlayManager != null) {
            mVideoPlayManager.onAttachToWindow();
        }

        VideoPlayManager preVideoPlayManager = mPreloadVideoPlayManager;
        if (preVideoPlayManager != null) {
            preVideoPlayManager.onAttachToWindow();
        }
    }

    /**
     * Public, so the detach of both managers can also be triggered while the view stays in the
     * window.
     */
    public void detachPlayer(){
        if (mVideoPlayManager != null) {
            mVideoPlayManager.onDetachFromWindow();
        }

        VideoPlayManager preloadVideoPlayer = mPreloadVideoPlayManager;
        if (preloadVideoPlayer != null) {
            preloadVideoPlayer.onDetachFromWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        detachPlayer();
        super.onDetachedFromWindow();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        Log.d(TAG, "onSurfaceTextureAvailable");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @CallSuper
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        Intent intent = new Intent("delete");
        intent.putExtra("delete_key", surfaceTexture.hashCode());
        getContext().sendBroadcast(intent);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
