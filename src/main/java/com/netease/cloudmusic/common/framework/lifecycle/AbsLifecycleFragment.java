/*
 * Base fragment that builds its view from a class-level LifecycleConfig annotation, binds a view
 * model scoped to this fragment into the data binding, forwards lifecycle callbacks to registered
 * listeners and runs a lazy load. onCreateView reads the annotation and inflates the layout, so
 * config and binding are in place when onActivityCreated calls initViewModel, initView,
 * onPostActivityCreated and then lazyLoad, in that order. Each lifecycle callback notifies every
 * listener with a state code and then stores its own code in lifecycleState. The needLoad flag
 * carries over between lazyLoad calls and decides whether a repeat load may run.
 */
package com.netease.cloudmusic.common.framework.lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.netease.cloudmusic.common.BindingFlags;
import com.netease.cloudmusic.common.framework.viewmodel.ObservableViewModel;
import com.netease.cloudmusic.common.framework2.base.CommonFragment;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsLifecycleFragment extends CommonFragment {
    private LifecycleConfig config;
    private ViewDataBinding binding;
    protected Bundle arguments;
    /**
     * Copy-on-write list lets listeners be added or removed while a notification loop runs; each
     * loop walks the snapshot taken when it started.
     */
    protected CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    protected ObservableViewModel viewModel;
    private int lifecycleState = 0;
    /**
     * True until onLazyLoad has run with a view present; reset to true whenever lazyLoad finds no
     * view, so the next call loads regardless of canLoad.
     */
    private boolean needLoad = true;

    protected abstract void initView();

    protected abstract void onLazyLoad(Bundle bundle, int i);

    protected void initViewModel() {
        LifecycleConfig lifecycleConfig = this.config;
        // Without the annotation no view model is created here, and viewModel keeps any value a
        // subclass assigned; viewmodel() has no default, so every annotated class names one.
        if (lifecycleConfig != null) {
            Class<? extends ObservableViewModel> viewmodel = lifecycleConfig.viewmodel();
            this.viewModel = (ObservableViewModel) new ViewModelProvider(this).get(viewmodel);
        }
        ObservableViewModel observableViewModel = this.viewModel;
        // Binding is null when the view came from onCreateViewInner, so the view model is then
        // kept but not bound.
        if (observableViewModel != null && this.binding != null) {
            this.binding.setVariable(BindingFlags.flag4, this.viewModel);
        }
    }

    /**
     * Consulted only after a load has already run; returning false blocks repeat loads until a
     * call finds no view and resets needLoad.
     */
    protected boolean canLoad(Bundle launchBundle, int from) {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        initView();
        onPostActivityCreated(savedInstanceState);
        // Runs after initView so onLazyLoad can rely on views and the view model being set up;
        // this first call passes from as 1.
        if (shouldLazyLoad()) {
            lazyLoad(getLaunchBundle(), 1);
        }
    }

    protected void onPostActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners get 0 and lifecycleState becomes 1; every other callback follows the same
        // pattern of sending one code and storing another: start 1 then 2, resume 2 then 3, pause
        // 3 then 4, stop 4 then 5, destroy 5 then 6, destroyView 6 then 7.
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(0);
        }
        this.lifecycleState = 1;
    }

    @Nullable
    protected View onCreateViewInner(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    public Bundle getLaunchBundle() {
        return this.arguments;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Annotation is read on each view creation; layout 0, the default, leaves the view to
        // onCreateViewInner.
        this.config = getClass().getAnnotation(LifecycleConfig.class);
        LifecycleConfig config = this.config;
        if (config != null && config.layout() != 0) {
            // attachToRoot is false because the fragment manager adds the returned root to the
            // container itself.
            this.binding = DataBindingUtil.inflate(inflater, this.config.layout(), container, false);
            ViewDataBinding viewDataBinding = this.binding;
            if (viewDataBinding != null) {
                onBindingCreated(viewDataBinding, savedInstanceState);
                return this.binding.getRoot();
            }
        }
        return onCreateViewInner(inflater, container, savedInstanceState);
    }

    protected <T extends ViewDataBinding> void onBindingCreated(T t, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(2);
        }
        this.lifecycleState = 3;
    }

    @Override
    public void onPause() {
        super.onPause();
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(3);
        }
        this.lifecycleState = 4;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(6);
        }
        this.lifecycleState = 7;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(5);
        }
        this.lifecycleState = 6;
        // Listeners are dropped after the destroy notification, so none of them receives later
        // codes.
        this.listeners.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(1);
        }
        this.lifecycleState = 2;
    }

    @Override
    public void onStop() {
        super.onStop();
        Iterator<LifecycleListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(4);
        }
        this.lifecycleState = 5;
    }

    protected boolean shouldLazyLoad() {
        return true;
    }

    public void lazyLoad(Bundle bundle, int from) {
        // Does nothing while detached from an activity, leaving needLoad unchanged.
        if (getActivity() == null) {
            return;
        }
        if (getView() == null) {
            this.needLoad = true;
        }
        // Loads when needLoad is true or canLoad agrees. Example: the first call from
        // onActivityCreated with a view loads and clears needLoad; a later call loads again only
        // if canLoad returns true, which the default always does.
        if (!this.needLoad && !canLoad(bundle, from)) {
            return;
        }
        onLazyLoad(bundle, from);
        this.needLoad = false;
    }
}
