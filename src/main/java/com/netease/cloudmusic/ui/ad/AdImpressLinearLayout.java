/*
 * A LinearLayout that, once flagged as an ad, lazily builds a ScrollAwareViewHelper and maps
 * window attach, detach and temporary detach onto its init, stop and refresh calls. setAdType
 * stores the type and pushes it to any existing helper, and a helper built later copies the stored
 * value, so the two setters may be called in either order. setCustomImpressRule is a second way to
 * build the helper, without the ad flag. When click recording is on, every touch dispatched here
 * is reported with the view's width and height.
 */
package com.netease.cloudmusic.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.netease.cloudmusic.utils.ScrollAwareViewHelper;

public class AdImpressLinearLayout extends LinearLayout implements AdImpressInterface, IRecordClickCoordinate {

    private boolean mIsAd;
    private ScrollAwareViewHelper mAdExpressManager;
    private int mAdType;
    private boolean mNeedRecordClickCoordinate;

    public AdImpressLinearLayout(Context context) {
        super(context);
    }

    public AdImpressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImpressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A helper is made only for ad views and only once; true means one exists, whichever path
     * built it, so later lifecycle calls reach it even if the ad flag was cleared.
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
        // Reported ahead of super.dispatchTouchEvent, so the touch is recorded whether or not any
        // child handles it.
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
            RecordClickCoordinateManager.recordClickCoordinate(getWidth(), getHeight(), ev);
        }
    }

    @Override
    public void setNeedRecordClickCoordinate(boolean needReocrdClickCoordinate) {
        this.mNeedRecordClickCoordinate = needReocrdClickCoordinate;
    }

    @Override
    public void setImpressListener(ScrollAwareViewHelper.Callback2 impressInfoCallback2) {
        if (mAdExpressManager != null) {
            // Calling onViewDetached on the current helper first means a replaced callback is
            // never left bound; if no helper can be built, no callback is set at all.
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

    /**
     * 自定义设置曝光数据达标标准
     */
    public void setCustomImpressRule(float ratio, int stayThreshold) {
        // This creates the helper even when mIsAd is false, so every later lifecycle call uses it.
        // The stored type is applied when the helper is built here.
        if (mAdExpressManager == null) {
            mAdExpressManager = new ScrollAwareViewHelper(this);
            mAdExpressManager.setType(mAdType);
        }
        // Runs on every call, so a later call replaces the ratio and stay threshold given earlier.
        mAdExpressManager.setCustomConfig(ratio, stayThreshold);
    }
}
