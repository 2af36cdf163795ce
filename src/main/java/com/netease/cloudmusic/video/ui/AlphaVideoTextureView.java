/*
 * Plays an AlphaVideoPlayer into a non-opaque TextureView that resizes itself inside its parent to
 * fit the video. Each new SurfaceTexture is wrapped in a Surface and its size stored. The surface
 * is handed to the player only once viewSizeNotChanged finds the layout params already match the
 * fitted size, and that needs the player's video info first (mPrepared). Player events reach the
 * OnVideoListener unless mBlocking is set: the start overloads clear it, while stop, reset and
 * destroy set it.
 */
package com.netease.cloudmusic.video.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.netease.cloudmusic.utils.DisplayUtils;

public class AlphaVideoTextureView extends TextureView {

    public interface OnVideoListener {
        void onFirstFrame();
        void onVideoFinished();
        void onVideoPause();
        void onVideoStart();
    }

    /**
     * While true, player events are not passed to mListener; cleared by each start overload and
     * set by stop, reset and destroy.
     */
    private boolean mBlocking = false;
    /**
     * Size of the current SurfaceTexture, kept so onVideoInfo can hand the surface to the player
     * later.
     */
    private int mSurfaceHeight;
    private int mSurfaceWidth;
    /**
     * Set only by onVideoInfo; until then viewSizeNotChanged sizes nothing and returns false, so
     * no surface reaches the player.
     */
    private boolean mPrepared = false;

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        // Releases the previous Surface wrapper before a new one replaces it; a RuntimeException
        // from release is printed, not thrown.
        private void releaseTextureIfNeeded(Surface surface) {
            if (surface != null) {
                try {
                    surface.release();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            releaseTextureIfNeeded(mSurface);
            mSurface = new Surface(surface);
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            // If the layout still has to change, the surface is held back; when the resized view
            // gets a new texture size, onSurfaceTextureSizeChanged repeats this check.
            if (viewSizeNotChanged()) {
                mPlayer.setSurface(mSurface, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            releaseTextureIfNeeded(mSurface);
            mSurface = null;
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            releaseTextureIfNeeded(mSurface);
            mSurface = new Surface(surface);
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            if (viewSizeNotChanged()) {
                mPlayer.setSurface(mSurface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private OnVideoListener mListener;
    private Surface mSurface;

    private AlphaVideoPlayer.OnVideoEvent mOnVideoEvent = new AlphaVideoPlayer.OnVideoEvent() {
        @Override
        public void onError(int code) {
            // Errors reach the listener as a finished video, the same as onStop.
            if (!mBlocking && mListener != null) {
                mListener.onVideoFinished();
            }
        }

        @Override
        public void onFirstFrame() {
            if (!mBlocking && mListener != null) {
                mListener.onFirstFrame();
                // Restores full opacity once frames arrive; onStart does the same.
                setAlpha(1);
            }
        }

        @Override
        public void onPause() {
            if (!mBlocking && mListener != null) {
                mListener.onVideoPause();
            }
        }

        @Override
        public void onStart() {
            if (!mBlocking && mListener != null) {
                mListener.onVideoStart();
                setAlpha(1);
            }
        }

        @Override
        public void onStop() {
            if (!mBlocking && mListener != null) {
                mListener.onVideoFinished();
            }
        }

        @Override
        public void onVideoInfo(long vid, int width, int height) {
            // Video dimensions are now known, so this is the first point where viewSizeNotChanged
            // can lay out the view and pass on a surface created earlier.
            mPrepared = true;
            if (viewSizeNotChanged() && mSurface != null) {
                mPlayer.setSurface(mSurface, mSurfaceWidth, mSurfaceHeight);
            }
        }
    };

    private boolean mWasLand = false;

    private final AlphaVideoPlayer mPlayer = new AlphaVideoPlayer();

    public AlphaVideoTextureView(Context context) {
        this(context, null);
    }

    public AlphaVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayer.setEventListener(mOnVideoEvent);
        setSurfaceTextureListener(mSurfaceTextureListener);
        // Starting orientation that onConfigurationChanged compares against.
        mWasLand = DisplayUtils.isLandscape(getContext());
        setOpaque(false);
    }

    /**
     * Unlike stop and reset, this also drops the listener.
     */
    public void destroy() {
        mPrepared = false;
        mBlocking = true;
        mListener = null;
        mPlayer.destroy();
    }

    @Override
    public Handler getHandler() {
        // Callers asking this view for a Handler receive the player's handler, not the view's own.
        return mPlayer.getHandler();
    }

    public AlphaVideoPlayer getPlayer() {
        return mPlayer;
    }

    public int getVideoHeight() {
        return mPlayer.getHeight();
    }

    public int getVideoWidth() {
        return mPlayer.getWidth();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (mWasLand != isLand) {
            mWasLand = isLand;
            View view = (View) getParent();
            // Parent width before the change, used to detect when the new layout has been
            // measured.
            int originWidth = view.getMeasuredWidth();
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private int tryTime = 0;

                @Override
                public boolean onPreDraw() {
                    // Lets up to two pre-draws pass while the parent width is unchanged: tryTime
                    // goes 0, 1, 2, and on a third unchanged pass the listener stops waiting.
                    if (view.getMeasuredWidth() == originWidth && tryTime <= 1) {
                        tryTime++;
                        return true;
                    }
                    if (view.getViewTreeObserver().isAlive()) {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // When prepared, the draw proceeds only if the layout already fits; otherwise
                    // the params were just rewritten and this frame is cancelled.
                    if (mPrepared) {
                        return viewSizeNotChanged();
                    }
                    return true;
                }
            });
        }
    }

    public void reset() {
        mPrepared = false;
        mBlocking = true;
        mPlayer.release();
    }

    public void setListener(OnVideoListener listener) {
        mListener = listener;
    }

    public void start(boolean resume, String path) {
        // Clearing mPrepared makes layout wait for the new video's info; clearing mBlocking
        // resumes event forwarding.
        mPrepared = false;
        mBlocking = false;
        mPlayer.prepare(path, resume);
    }

    public void stop() {
        mPrepared = false;
        mBlocking = true;
        mPlayer.stop();
    }

    /**
     * Returns true only when the layout params already hold the fitted size and margins; otherwise
     * it writes them and returns false. The layout params must be MarginLayoutParams.
     */
    protected boolean viewSizeNotChanged() {
        View view = (View) getParent();
        if (view == null) {
            return false;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Half the player's width is treated as the displayed video width.
        int videoWidth = mPlayer.getWidth() / 2,
                videoHeight = mPlayer.getHeight();
        int parentWidth = view.getWidth(), parentHeight = view.getHeight();
        if (videoHeight != 0 && videoWidth != 0 && mPrepared) {
            int width, height, leftMargin, topMargin;
            if (DisplayUtils.isLandscape(getContext())) {
                // Landscape fills the parent's height and centres horizontally; the width may
                // overflow.
                float scale = (float) parentHeight / (float) videoHeight;
                height = parentHeight;
                width = (int) ((float) videoWidth * scale);
                topMargin = 0;
                leftMargin = (parentWidth - width) / 2;
            } else {
                // Portrait covers the parent, scaling by height when the video is relatively
                // wider, else by width. Example: parent 1080x1920, player 1440x1280 gives video
                // 720x1280; 720*1920 equals 1080*1280, so scale is 1080/720 = 1.5, giving
                // 1080x1920 with zero margins.
                float scale = videoWidth * parentHeight > parentWidth * videoHeight ? parentHeight / (float) videoHeight : parentWidth / (float) videoWidth;
                height = (int) ((float) videoHeight * scale);
                width = (int) ((float) videoWidth * scale);
                topMargin = (parentHeight - height) / 2;
                // Margins go negative when the fitted size exceeds the parent, centring the
                // overflow: a 1920-wide view in a 1080-wide parent gets -420 on each side.
                leftMargin = (parentWidth - width) / 2;
                if (Float.isInfinite(scale)) {
                    return false;
                }
            }
            if (params.width == width && params.height == height && params.topMargin == topMargin && params.leftMargin == leftMargin) {
                return true;
            }
            params.width = width;
            params.height = height;
            params.topMargin = topMargin;
            // Bottom and right margins mirror top and left so the view stays centred.
            params.bottomMargin = topMargin;
            params.leftMargin = leftMargin;
            params.rightMargin = leftMargin;
            setLayoutParams(params);
        }
        return false;
    }

    public void start(String path) {
        // Does not call setLoop, so the player's loop setting is left as it was.
        start(false, path);
    }

    public void start(boolean resume, String path, boolean loop) {
        mPrepared = false;
        mBlocking = false;
        mPlayer.setLoop(loop);
        mPlayer.prepare(path, resume);
    }

    public void start(String path, boolean loop) {
        start(false, path, loop);
    }
}
