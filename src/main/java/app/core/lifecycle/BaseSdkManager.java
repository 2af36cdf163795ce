/*
 * Runs a list of Launcher modules through a start and a shutdown sequence and tells registered
 * listeners how it went. start() and shutdown() take one lock and hand off to doStart and
 * doShutdown, which check the started flag, so a repeated call only logs a warning. Starting
 * rebuilds the module list with the ConfigHolder first, lets the subclass add its modules, runs
 * them front to back through an InterceptorChain and then calls each module's onReleaseConfig.
 * Shutdown walks the same list back to front. A failed start runs the failure listeners, shuts
 * down and rethrows the cause as SdkWrappedException.
 */
package app.core.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import app.cache.error.SdkWrappedException;
import app.launch.InterceptorChain;
import app.launch.LaunchErrorListener;
import app.launch.LaunchMode;
import app.launch.LaunchModeListener;
import app.launch.LaunchStateListener;
import app.launch.Launcher;
import app.launch.ReverseInterceptorChain;
import app.kit.common.core.lazy.LazyValue;
import app.sdk.core.common.logging.Logger;
import app.kit.common.core.service.manager.ServiceManager;
import app.util.EmptyChecks;

import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 功能描述：服务化宿主基类，负责module的启动与关闭流程
 *
 */
public abstract class BaseSdkManager<Config> {

    protected Context context;
    @NonNull
    protected Config config;

    /**
     * Set to true before any start work and to false before any shutdown work, so a start that
     * throws can still be torn down by the doShutdown call in its own catch block.
     */
    protected boolean started;
    private Set<LaunchStateListener> startListeners;
    private Set<LaunchErrorListener> failureListeners;
    private Set<LaunchModeListener> shutdownListeners;

    /**
     * Created anew on every start and kept after shutdown; getConfig reads through it, so the
     * config is null only until the first start.
     */
    private ConfigHolder<Config> configHolder;
    /**
     * Must be non-null before start() or shutdown(), since both dereference it; during a start,
     * index 0 holds the ConfigHolder.
     */
    @NonNull
    protected List<Launcher<Config>> modules;

    /**
     * Optional ServiceManager: it gets init before launch and destroy after shutdown, and each
     * module gets it as listener, but only when the holder already has a value.
     */
    private LazyValue<ServiceManager> lazyLoader = new LazyValue<>(null);

    /**
     * Serializes start() and shutdown(); the private do methods take no lock of their own.
     */
    private Lock lock = new ReentrantLock();

    private void prepareLaunch(LaunchMode launchMode) {
        if (!lazyLoader.isEmpty()) {
            lazyLoader.get().init();
        }
        onLaunch(launchMode);
    }

    public void onLaunch(LaunchMode launchMode) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + getClass().getSimpleName() + "]onSDKLaunch, launchMode: " + launchMode);
        }
    }

    private void finishShutdown(LaunchMode launchMode) {
        // Order at the end of shutdown: the subclass hook first, then the listeners, and the
        // loader is destroyed last.
        onShutdown(launchMode);

        if (!EmptyChecks.isEmptyCollection(shutdownListeners)) {
            for (LaunchModeListener listener : shutdownListeners) {
                listener.onLaunchMode(launchMode);
            }
        }

        if (!lazyLoader.isEmpty()) {
            lazyLoader.get().destroy();
        }
    }

    public void onShutdown(LaunchMode launchMode) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + getClass().getSimpleName() + "]onSDKShutdown, launchMode: " + launchMode);
        }
    }

    private void notifyStartListeners(LaunchMode launchMode) {
        onStart(launchMode);

        if (!EmptyChecks.isEmptyCollection(startListeners)) {
            for (LaunchStateListener listener : startListeners) {
                listener.onLaunchState(launchMode);
            }
        }
    }

    public void onStart(LaunchMode launchMode) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + getClass().getSimpleName() + "]onSDKStart, launchMode: " + launchMode);
        }
    }

    private void notifyFailureListeners(LaunchMode launchMode, String msg, Exception error) {
        onStartFailure(launchMode, msg, error);

        if (!EmptyChecks.isEmptyCollection(failureListeners)) {
            for (LaunchErrorListener listener : failureListeners) {
                listener.onLaunchError(launchMode, msg, error);
            }
        }
    }

    protected void onStartFailure(LaunchMode launchMode, String msg, Exception error) {
    }

    private void dispatchStop(LaunchMode launchMode) {
        onStop(launchMode);
    }

    public void onStop(LaunchMode launchMode) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + getClass().getSimpleName() + "]onSDKStop, launchMode: " + launchMode);
        }
    }

    private void doShutdown() {
        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + getClass().getSimpleName() + "]shutDown...");
        }

        // Guards against shutting down twice or before any start; returns without touching modules
        // or listeners.
        if (!started) {
            Logger.warn("[" + getClass().getSimpleName() + "]SDK is not running.");
            return;
        }

        LaunchMode launchMode = LaunchMode.COLD;
        started = false;
        dispatchStop(launchMode);

        // Each teardown pass walks from the last module down to index 0; with [holder, A, B] the
        // order is B, A, holder, so the ConfigHolder is torn down last.
        if (!modules.isEmpty()) {
            Config config = getConfig();
            for (int i = modules.size() - 1; i >= 0; i--) {
                Launcher<Config> module = modules.get(i);
                // An error from one module is logged and the loop goes on, so every module still
                // gets the call.
                try {
                    module.onDetachConfig(launchMode, config);
                } catch (Throwable t) {
                    Logger.error("[" + getClass().getSimpleName() + "]shutDown, module.onSDKStop["
                            + module.getClass().getSimpleName() + "] error: ", t);
                }
            }

            // The reverse chain starts at the last index; a throw here is logged, and the attach
            // pass and list clearing below still run.
            Launcher.LauncherChain chain = new ReverseInterceptorChain<>(modules, modules.size() - 1, config);
            try {
                chain.proceed(launchMode, config);
            } catch (Exception e) {
                Logger.error("[" + getClass().getSimpleName() + "]shutdown failed, error: ", e);
            }

            for (int i = modules.size() - 1; i >= 0; i--) {
                Launcher<Config> module = modules.get(i);
                try {
                    module.onAttachConfig(launchMode, config);
                } catch (Throwable t) {
                    Logger.error("[" + getClass().getSimpleName() + "]shutDown, module.onSDKShutdown["
                            + module.getClass().getSimpleName() + "] error: ", t);
                }
            }
        }

        modules.clear();
        finishShutdown(launchMode);
    }

    /**
     * 注册module
     */
    @VisibleForTesting
    public abstract void registerModules(@NonNull List<Launcher<Config>> modules);

    /**
     * Called once per start; the holder it returns becomes module 0, ahead of everything
     * registerModules adds.
     */
    @NonNull
    protected abstract ConfigHolder<Config> createConfigHolder();

    private void doStart() {
        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + getClass().getSimpleName() + "]start...");
        }

        if (started) {
            Logger.warn("[" + getClass().getSimpleName() + "]SDK is already started.");
            return;
        }

        LaunchMode launchMode = LaunchMode.COLD;
        started = true;
        try {
            prepareLaunch(launchMode);

            if (!modules.isEmpty()) {
                modules.clear();
            }

            configHolder = createConfigHolder();
            // Added before registerModules so the holder is first in the forward chain and last in
            // the reverse teardown.
            modules.add(configHolder);

            registerModules(modules);
            for (Launcher<Config> module : modules) {
                module.setListener(lazyLoader.isEmpty() ? null : lazyLoader.get());
            }

            Launcher.LauncherChain chain = new InterceptorChain<>(modules, 0, config);
            chain.proceed(launchMode, config);

            Config config = getConfig();
            for (Launcher<Config> module : modules) {
                module.onReleaseConfig(launchMode, config);
            }

            this.notifyStartListeners(launchMode);
        } catch (Exception e) {
            Logger.error("[" + getClass().getSimpleName() + "]start failed, error: ", e);

            this.notifyFailureListeners(launchMode, e.getMessage(), e);
            // Runs the normal teardown under the lock start() already holds; started is true at
            // this point, so the teardown is not skipped.
            this.doShutdown();
            // After a failed start the caller sees an SdkWrappedException that wraps the cause.
            throw new SdkWrappedException("[" + getClass().getSimpleName() + "]Start failed", e);
        }
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return configHolder == null ? null : configHolder.getConfig();
    }

    public boolean isStarted() {
        return started;
    }

    public final void shutdown() {
        // start() takes the same lock, so a shutdown waits for a start that is in progress.
        this.lock.lock();
        try {
            if (Logger.isDebugEnabled()) {
                Logger.debug("[papapapa]: shutdown > " + Thread.currentThread().getName() + "<>" + hashCode());
            }
            doShutdown();
        } finally {
            if (Logger.isDebugEnabled()) {
                Logger.debug("[papapapa]: shutdown end > " + Thread.currentThread().getName());
            }
            this.lock.unlock();
        }
    }

    public final void start() {
        this.lock.lock();
        try {
            if (Logger.isDebugEnabled()) {
                Logger.debug("[papapapa]: start > " + Thread.currentThread().getName() + "<>" + hashCode());
            }
            doStart();
        } finally {
            if (Logger.isDebugEnabled()) {
                Logger.debug("[papapapa]: start end > " + Thread.currentThread().getName() + "<>" + hashCode());
            }
            this.lock.unlock();
        }
    }
}
