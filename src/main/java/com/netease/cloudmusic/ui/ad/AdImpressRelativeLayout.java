/*
 * A RelativeLayout that, when marked as an ad, lazily creates a ScrollAwareViewHelper and relays
 * window attach, detach and temporary detach to it as init, stop and refresh. The ad flag has to
 * be set before attach or before setImpressListener, or no helper is built and those calls do
 * nothing. With click recording enabled, each touch passing through dispatch is sent with the
 * view's current size to RecordClickCoordinateManager.
 */
package com.netease.cloudmusic.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.netease.cloudmusic.utils.ScrollAwareViewHelper;

public class AdImpressRelativeLayout extends RelativeLayout implements AdImpressInterface, IRecordClickCoordinate {

    private boolean mIsAd;
    private ScrollAwareViewHelper mAdExpressManager;
    private int mAdType;
    private boolean mNeedRecordClickCoordinate;

    public AdImpressRelativeLayout(Context context) {
        super(context);
    }

    public AdImpressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImpressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creation needs mIsAd true and no existing helper; the stored type is applied right away, and
     * the return value only reports whether a helper now exists.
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
        // If the view is an ad but no helper was made yet, one is created here just to receive
        // stop.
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
        // The current helper gets onViewDetached before its callback is swapped; without the ad
        // flag and without a helper, the callback is not kept.
        if (mAdExpressManager != null) {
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
