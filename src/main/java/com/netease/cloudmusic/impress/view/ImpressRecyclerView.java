/*
 * Extends RecyclerView so its items can be tracked for impressions through a ListImpressStrategy,
 * created only when the activity behind the context implements EnhancedImpressSwitch and enables
 * it. Without a strategy every hook here returns early and the view acts as a plain RecyclerView.
 * With one, window attach and detach call onFinish and onPrepare, setAdapter moves the adapter
 * data observer from the old adapter to the new one, and markRoot, bindFragment and update, called
 * by RootMarker and FragmentImpressGroup, are forwarded to the strategy.
 */
package com.netease.cloudmusic.impress.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.impress.FragmentImpressBinder;
import com.netease.cloudmusic.impress.ImpressStrategyHolder;
import com.netease.cloudmusic.impress.ListImpressStrategy;
import com.netease.cloudmusic.impress.RecyclerImpressStrategy;
import com.netease.cloudmusic.impress.RootMarkable;
import com.netease.cloudmusic.impress.cell.ContentItemProvider;
import com.netease.cloudmusic.impress.cell.ContextUnwrapper;

public abstract class ImpressRecyclerView extends RecyclerView implements ImpressStrategyHolder, FragmentImpressBinder,
    RootMarkable, ContentItemProvider {

    protected ListImpressStrategy mImpressStrategy;
    /**
     * Adapter from the previous setAdapter call, passed to onBind so the strategy can unregister
     * its observer; null before the first call.
     */
    private Adapter mAdapter;

    public static boolean shouldImpressForAdapter(Object adapter) {
        // Both interfaces are required; null fails.
        return adapter instanceof ImpressListener && adapter instanceof ContentItemProvider;
    }

    public ImpressRecyclerView(Context context) {
        this(context, null);
    }

    public ImpressRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImpressRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Context activity = ContextUnwrapper.unwrapActivity(context);
        if (activity instanceof EnhancedImpressSwitch) {
            if (((EnhancedImpressSwitch) activity).enableEnhancedImpress()) {
                mImpressStrategy = new RecyclerImpressStrategy(this);
            }
        }
    }

    @Override
    public void markRoot() {
        if (mImpressStrategy == null) {
            return;
        }
        mImpressStrategy.markRoot();
    }

    @Override
    public void bindFragment(String fragmentName) {
        if (mImpressStrategy == null) {
            return;
        }
        mImpressStrategy.bindFragmentImp(fragmentName);
    }

    @Override
    public void update(boolean level) {
        if (mImpressStrategy == null) {
            return;
        }
        mImpressStrategy.updateImp(level);
    }

    @Override
    public ListImpressStrategy getImpressStrategy() {
        return mImpressStrategy;
    }

    @Override
    public Object getContentItem(int position) {
        // Null when there is no adapter or it does not implement ContentItemProvider.
        if (getAdapter() instanceof ContentItemProvider) {
            return ((ContentItemProvider) getAdapter()).getContentItem(position);
        }
        return null;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mImpressStrategy != null) {
            // The old adapter is handled first so its observer is removed before the new one is
            // registered; a null old adapter fails onBind's type check and is skipped.
            mImpressStrategy.onBind(mAdapter);
            if (shouldImpressForAdapter(adapter)) {
                mImpressStrategy.doTriggerLog(String.format("事件：%s setAdapter", getClass()
                        .getSimpleName()));
                mImpressStrategy.onUnbind(adapter);
                mImpressStrategy.addPreDrawListenerForOnce();
            } else {
                // A non-qualifying adapter, including null, pauses the strategy instead of
                // registering an observer.
                mImpressStrategy.setPaused(true);
            }
        }
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mImpressStrategy == null) {
            return;
        }
        mImpressStrategy.onFinish();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mImpressStrategy == null) {
            return;
        }
        mImpressStrategy.onPrepare();
    }

    public void setImpressStrategy(ListImpressStrategy impressStrategy) {
        mImpressStrategy = impressStrategy;
    }
}
