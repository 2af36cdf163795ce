/*
 * A ViewFlipper that, when flagged as an ad, lazily builds a ScrollAwareViewHelper and forwards
 * window attach, detach and temporary detach to it as init, stop and refresh. Unlike the layout
 * variants it records no click coordinates. The ad flag must be set before attach or
 * setImpressListener for a helper to exist.
 */
package com.netease.cloudmusic.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.netease.cloudmusic.utils.ScrollAwareViewHelper;

public class AdViewFlipper extends ViewFlipper implements AdImpressInterface {

    private boolean mIsAd;
    private ScrollAwareViewHelper mAdExpressManager;
    private int mAdType;

    public AdViewFlipper(Context context) {
        super(context);
    }

    public AdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only an ad view gets a helper, built once with the stored type; true means a helper exists
     * and stays in use even if the flag is cleared later.
     */
    private boolean ensureAdExpressManager() {
        if (mIsAd && mAdExpressManager == null) {
            mAdExpressManager = new ScrollAwareViewHelper(this);
            mAdExpressManager.setType(mAdType);
        }
        return mAdExpressManager != null;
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
        // When mIsAd is true and no helper existed, one is built here only to be stopped.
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
    public void setImpressListener(ScrollAwareViewHelper.Callback2 impressInfoCallback2) {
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
