/*
 * A FrameLayout that, once flagged as an ad, lazily builds a ScrollAwareViewHelper and turns
 * window attach, detach and temporary detach into init, stop and refresh calls on it. The flag
 * must be true before attach or before setImpressListener for a helper to exist, and the type
 * stored by setAdType is copied into the helper when it is built. Separately, when recording is
 * switched on, each dispatched touch is passed with the view's size to
 * RecordClickCoordinateManager.
 */
package com.netease.cloudmusic.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.netease.cloudmusic.utils.ScrollAwareViewHelper;

public class AdImpressFrameLayout extends FrameLayout implements AdImpressInterface, IRecordClickCoordinate {

    private boolean mIsAd;
    private ScrollAwareViewHelper mAdExpressManager;
    private int mAdType;
    private boolean mNeedRecordClickCoordinate;

    public AdImpressFrameLayout(Context context) {
        super(context);
    }

    public AdImpressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImpressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The helper is built only when mIsAd is true and none exists yet; the result is true whenever
     * a helper exists, so one built earlier keeps getting lifecycle calls even after
     * setIsAd(false).
     */
    private boolean ensureAdExpressManager() {
        if (mIsAd && mAdExpressManager == null) {
            mAdExpressManager = new ScrollAwareViewHelper(this);
            mAdExpressManager.setType(mAdType);
        }
        return mAdExpressManager != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recording runs before the normal dispatch, so the touch is reported even when a child
        // consumes it.
        recordClickCoordinate(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ensureAdExpressManager()) {
            mAdExpressManager.init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ensureAdExpressManager()) {
            mAdExpressManager.stop();
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (ensureAdExpressManager()) {
            mAdExpressManager.refresh();
        }
    }

    @Override
    public void setAdType(int adType) {
        this.mAdType = adType;
        if (mAdExpressManager != null) {
            mAdExpressManager.setType(adType);
        }
    }

    @Override
    public void recordClickCoordinate(MotionEvent ev) {
        if (mNeedRecordClickCoordinate) {
            RecordClickCoordinateManager.recordClickCoordinate(getWidth(),getHeight(),ev);
        }
    }

    @Override
    public void setNeedRecordClickCoordinate(boolean needReocrdClickCoordinate) {
        this.mNeedRecordClickCoordinate = needReocrdClickCoordinate;
    }

    @Override
    public void setImpressListener(ScrollAwareViewHelper.Callback2 impressInfoCallback2) {
        if (mAdExpressManager != null) {
            // The existing helper is told the view detached before the callback changes; with
            // mIsAd false and no helper, the new callback is dropped.
            mAdExpressManager.onViewDetached();
        }
        if (ensureAdExpressManager()) {
            mAdExpressManager.setCallback(impressInfoCallback2);
        }
    }

    @Override
    public void setIsAd(boolean isAd) {
        this.mIsAd = isAd;
    }
}
