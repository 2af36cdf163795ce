/*
 * Measures how much of a view is on screen and decides when impression rounds are computed and
 * flushed. Subclasses supply the tracked view through getView, and the cell logic through genCell,
 * computeImp and doImpressImp. Either the pre-draw trigger or a fragment becoming visible calls
 * compute, which records an offset, resolves the outermost enclosing strategy once, and runs
 * computeImp on that root instead of itself; doImpress likewise runs doImpressImp on the root. A
 * strategy marked as root receives Activity callbacks: resume arms the pre-draw trigger and pause
 * flushes, unless a fragment ID is bound, in which case updateImp drives both.
 */
package com.netease.cloudmusic.impress;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.impress.cell.ContextUnwrapper;
import com.netease.cloudmusic.impress.cell.ImpressCell;

public abstract class ImpressStrategy implements Application.ActivityLifecycleCallbacks {

    private final Application mApplication;

    //锚点视图所属Activity
    Context mActivity;

    //锚点视图所属Fragment
    String mAttachedFragment;

    /**
     * Scratch buffer for the target's left/top, accumulated up to the container by
     * getVisibilityRatio; mOffset holds the last x/y given to compute.
     */
    private final int[] mPosition = new int[2];
    private final int[] mOffset = new int[2];
    /**
     * Set by setRootStrategy or resolved lazily in compute; when non-null, compute and doImpress
     * run on it instead of on this instance.
     */
    private ImpressStrategy mRootStrategy;
    private boolean isRoot;
    /**
     * Becomes true only after a lookup that had a view, so a lookup done before getView returns a
     * view is retried on the next compute.
     */
    private boolean isRootStrategyChecked = false;
    private boolean isAttachedFragmentVisible;

    public ImpressStrategy(Context context) {
        mActivity = ContextUnwrapper.unwrapActivity(context);
        // The application context is cast to Application because markRoot needs it to register
        // lifecycle callbacks.
        mApplication = (Application) context.getApplicationContext();
    }

    /**
     * Walks every ancestor of getView and keeps overwriting root, so the result is the outermost
     * ImpressStrategyHolder ancestor, or null if there is none; the view itself is not checked.
     */
    @Nullable
    private ImpressStrategy checkAndGetRootStrategy() {

        //获取容器
        View view = getView();
        if (view == null) {
            return null;
        }
        ViewGroup container;
        ViewParent parent = view.getParent();
        ImpressStrategy root = null;
        while (parent instanceof ViewGroup) {
            container = (ViewGroup) parent;
            if (container instanceof ImpressStrategyHolder) {
                root = ((ImpressStrategyHolder)container).getImpressStrategy();
            }
            parent = parent.getParent();
        }
        isRootStrategyChecked = true;
        return root;
    }

    /**
     * Returns null here, and a null view makes addPreDrawListenerForOnce and the root lookup do
     * nothing.
     */
    protected View getView() {
        return null;
    }

    public void addPreDrawListenerForOnce() {

        if (getView() == null) {
            return;
        }

        // Hands the view to the pre-draw trigger below, whose callback calls compute.
        mPreDrawListener.bindView(getView());

    }

    public void bindFragmentImp(String containerFullID) {
        mAttachedFragment = containerFullID;
    }

    public void compute() {
        compute(mOffset[0], mOffset[1]);
    }

    public void doImpress() {
        if (mRootStrategy != null) {
            mRootStrategy.doImpressImp();
        } else {
            doImpressImp();
        }
    }

    public void doTriggerLog(String eventDesc) {
        String hierarchicalDesc = "";
        if (mAttachedFragment != null) {
            hierarchicalDesc = "In Fragment->" + mAttachedFragment + ", ";
        } else if (mActivity != null) {
            hierarchicalDesc = "In Activity->" + mActivity.getClass().getSimpleName() + ", ";
        }
        ImpressLog.logDebug(hierarchicalDesc + eventDesc);
    }

    /**
     * Returns the share of the target's padded content area that lies inside the container, from 0
     * up to 1; a target with no content area, or a null container, gives 0.
     */
    protected float getVisibilityRatio(View targetView, View container) {
        if (container == null) {
            return 0;
        }
        // Content size excludes padding: a 120x100 view with 10 px padding on every side has area
        // 100x80 = 8000.
        int targetViewArea = (targetView.getHeight() - targetView.getPaddingBottom() - targetView.getPaddingTop()) * (targetView.getWidth() - targetView.getPaddingLeft() - targetView.getPaddingRight());
        if (targetViewArea <= 0) return 0;
        mPosition[1] = mPosition[0] = 0;
        mPosition[0] += targetView.getLeft();
        mPosition[1] += targetView.getTop();

        Object parent = targetView.getParent();
        View vp;
        // Sums left/top up the parent chain to turn the target's position into container
        // coordinates; the walk also stops at the window content view or a non-View parent.
        while (container != parent) {
            if (parent instanceof View) {
                vp = ((View)parent);
                if (vp.getId() == android.R.id.content) {
                    break;
                }
                mPosition[0] += vp.getLeft();
                mPosition[1] += vp.getTop();
            } else {
                break;
            }
            parent = vp.getParent();
        }

        //上级嵌套offset
        int offsetTotalX = 0;
        int offsetTotalY = 0;

        // The container's usable extent shrinks by this strategy's offset plus its root's; e.g.
        // height 1000 with total offsetY 200 leaves a bottom edge at 800.
        if (mRootStrategy != null) {
            offsetTotalX += mRootStrategy.mOffset[0];
            offsetTotalY += mRootStrategy.mOffset[1];
        }

        offsetTotalX += mOffset[0];
        offsetTotalY += mOffset[1];

        // Each rectangle is passed as left, bottom, right, top: first the container, then the
        // target's padded content box.
        int areaOverlapRect = RectOverlap.overlapArea(
                0,
                container.getHeight() - offsetTotalY,
                container.getWidth() - offsetTotalX,
                0,
                mPosition[0] + targetView.getPaddingLeft(),
                mPosition[1] + targetView.getHeight() - targetView.getPaddingBottom(),
                mPosition[0] + targetView.getWidth() - targetView.getPaddingRight(),
                mPosition[1] + targetView.getPaddingTop());
        // Example: 8000 content px of which 4000 overlap gives 0.5.
        float result = 1.0f * areaOverlapRect / targetViewArea;
        ImpressLog.logDebug("VisibilityRatio = " + result);
        return result;
    }

    /**
     * In activity mode this is always true; in fragment mode it follows the last value passed to
     * updateImp.
     */
    protected boolean isContainerVisible() {
        boolean isFragmentMode = mAttachedFragment != null;
        return !isFragmentMode || isAttachedFragmentVisible;
    }

    /**
     * Only a root registers for lifecycle callbacks, and onActivityDestroyed unregisters it when
     * its own Activity is destroyed.
     */
    public void markRoot() {
        isRoot = true;
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!isRoot) {
            return;
        }
        if (activity == mActivity) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == mActivity) {
            ImpressLog.logDebug("事件：activity从不可见到可见" + activity.getLocalClassName());
            // In fragment mode, visibility comes through updateImp instead of Activity resume and
            // pause.
            if (mAttachedFragment == null) {
                addPreDrawListenerForOnce();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == mActivity) {
            if (mAttachedFragment == null) {
                ImpressLog.logDebug("事件：activity从可见到不可见" + activity.getLocalClassName());
                // Leaving the screen flushes pending impressions so their durations end at the
                // pause.
                doImpress();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void setRootStrategy(ImpressStrategy rootStrategy) {
        mRootStrategy = rootStrategy;
    }

    /**
     * Showing arms the pre-draw trigger to recompute; hiding flushes, and isContainerVisible then
     * blocks further rounds until shown again.
     */
    public void updateImp(boolean isVisibleToUser) {
        isAttachedFragmentVisible = isVisibleToUser;
        if (isAttachedFragmentVisible) {
            addPreDrawListenerForOnce();
        } else {
            doImpress();
        }
    }

    /**
     * Stores the offset before delegating, because getVisibilityRatio reads both this offset and
     * the root's.
     */
    public void compute(int x, int y) {
        mOffset[0] = x;
        mOffset[1] = y;

        ImpressStrategy rootStrategy = mRootStrategy;

        // A root set explicitly by setRootStrategy skips the ancestor search.
        if (rootStrategy == null) {
            if (!isRootStrategyChecked) {
                rootStrategy = checkAndGetRootStrategy();
            }
        }

        mRootStrategy = rootStrategy;

        if (mRootStrategy != null) {
            mRootStrategy.computeImp();
        } else {
            computeImp();
        }
    }

    protected boolean isLeaf() {
        return true;
    }

    @Nullable
    protected abstract ImpressCell genCell(final View child);

    /**
     * Scales both values by 100 and requires strictly greater, so a ratio of 0.5 against a
     * threshold of 0.5 fails.
     */
    boolean compareRatio(float f1, float f2) {
        return f1 * 100 > f2 * 100;
    }

    protected void computeImp() {

    }

    protected void doImpressImp() {

    }

    /**
     * Fires compute on each pre-draw event the trigger reports for the view passed to bindView.
     */
    private final PreDrawTrigger mPreDrawListener = new PreDrawTrigger() {
        @Override
        public void onTriggered() {
            ImpressStrategy.this.doTriggerLog(String.format("事件：%s onPreDraw", ImpressStrategy.this.getView().getClass().getSimpleName()));
            ImpressStrategy.this.compute();
        }
    };

}
