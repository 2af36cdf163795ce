/*
 * Base fragment that hands view setup to named StatusHolder objects and runs a lazy data load once
 * the activity exists. onCreateView lets every holder create its views, builds the content from
 * the binding of the holder stored under "main", then passes the result to every holder;
 * onActivityCreated calls prepare, initHolders and then loadIfNeeded. Visibility changes and view
 * destruction are forwarded to every holder too. Holders must be in the map before onCreateView to
 * take part.
 */
package com.netease.cloudmusic.common.framework2.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.common.framework2.base.holder.StatusHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseFragment extends CommonFragment {

    protected Bundle launchBundle;
    /**
     * HashMap gives no iteration order, so holders are called in an unspecified order and must not
     * depend on each other's callbacks.
     */
    protected Map<String, StatusHolder> holders = new HashMap();
    /**
     * True until loadData has run with a view present; loadIfNeeded reads and resets it.
     */
    protected boolean needLoad = true;

    public abstract void loadData(Bundle bundle);

    @Override
    public void onVisibilityChanged(boolean isVisible, int from) {
        super.onVisibilityChanged(isVisible, from);
        Iterator<StatusHolder> it = this.holders.values().iterator();
        while (it.hasNext()) {
            it.next().onVisibilityChanged(isVisible, from);
        }
    }

    protected boolean canLoad(Bundle arguments, int from) {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepare();
        initHolders();
        if (shouldLazyLoad()) {
            loadIfNeeded(this.launchBundle, 1);
        }
    }

    @Override
    @CallSuper
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        for (StatusHolder holder : this.holders.values()) {
            holder.onCreateView(inflater, container, this);
        }
        // All holders run onCreateView first so the main holder's binding exists before it is
        // read; without a "main" entry the default createContentView returns null.
        StatusHolder mainHolder = this.holders.get("main");
        ViewDataBinding mainBinding = mainHolder != null ? mainHolder.getBinding() : null;
        View ret = createContentView(inflater, container, savedInstanceState, mainHolder != null ? mainHolder.getBinding() : null);
        for (StatusHolder holder2 : this.holders.values()) {
            holder2.onViewCreated(ret, mainBinding);
        }
        return ret;
    }

    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, ViewDataBinding binding) {
        return binding != null ? binding.getRoot() : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (StatusHolder holder : this.holders.values()) {
            holder.onDestroyView();
        }
    }

    /**
     * Overrides must call super, or holders never get onActivityCreated.
     */
    @CallSuper
    protected void initHolders() {
        for (StatusHolder holder : this.holders.values()) {
            holder.onActivityCreated();
        }
    }

    protected void prepare() {
    }

    protected boolean shouldLazyLoad() {
        return true;
    }

    /**
     * Loads when needLoad is true or canLoad returns true; a missing view resets needLoad so the
     * next call after the view is recreated always loads. The from value reaches canLoad only, not
     * loadData.
     */
    public void loadIfNeeded(Bundle bundle, int from) {
        if (getActivity() == null) {
            return;
        }
        if (getView() == null) {
            this.needLoad = true;
        }
        if (!this.needLoad && !canLoad(bundle, from)) {
            return;
        }
        loadData(bundle);
        this.needLoad = false;
    }
}
