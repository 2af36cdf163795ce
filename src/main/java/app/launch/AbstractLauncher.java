/*
 * Base launcher that runs each direction once. launch registers this launcher with the
 * ServiceRegistrar, runs the subclass's doLaunch, marks it launched and calls onLaunchCompleted.
 * If any step fails, it undoes the registration and rethrows. shutdown does nothing unless
 * launched; otherwise it runs onPreShutdown, passes control along the chain through
 * proceedShutdown, clears the flag and unregisters. Registration happens only when a listener is
 * set and createInfo returns a key, and by default createInfo returns null.
 */
package app.launch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.core.common.logging.Logger;
import proxy.service.ProxyInstance;
import proxy.service.ProxyServiceKey;
import registry.ServiceRegistrar;
import app.util.ObjectUtils;

/**
 * 抽象基础启动器。
 *
 */
public abstract class AbstractLauncher<Config> implements Launcher<Config> {
    /**
     * Guards both directions: a second launch, or a shutdown before any launch, only logs and
     * returns.
     */
    private boolean launched = false;
    private ServiceRegistrar listener;

    @Override
    public void setListener(@Nullable ServiceRegistrar listener) {
        this.listener = listener;
    }

    @Override
    public final void launch(LaunchMode launchMode, @NonNull LauncherChain<Config> chain) throws Exception {
        if (Logger.isDebugEnabled()) {
            Logger.info("["+getClass().getSimpleName()+"]onLaunch, launchMode: "+ launchMode );
        }

        if (launched) {
            Logger.info("["+getClass().getSimpleName()+"]onLaunch, is already launched.");
            return;
        }

        // Tracks whether registration succeeded, so the failure path unregisters only what was
        // really registered.
        boolean registered = false;
        try {
            // 向全局容器注册自己
            registerService(launchMode, chain);
            registered = true;

            doLaunch(launchMode, chain);

            launched = true;

            // 通知自己已经启动，也就是自己的方法已经调用完毕
            onLaunchCompleted(launchMode, chain);

        } catch (Exception e) {
            Logger.error("["+getClass().getSimpleName()+"]onLaunch failed");
            launched = false;
            // The original exception is rethrown after cleanup. An error while unregistering is
            // only logged, so it cannot replace the first failure.
            if (registered) {
                try {
                    unregisterService(launchMode, chain);
                } catch (Exception ue) {
                    Logger.errorWithCause("["+getClass().getSimpleName()+"]onLaunch unregister error", ue);
                }
            }

            throw e;
        }
    }

    @Override
    public void onAttachConfig(LaunchMode launchMode, @NonNull Config config) throws Exception {
    }

    @Override
    public final void shutdown(LaunchMode launchMode, @NonNull LauncherChain<Config> chain) throws Exception {
        if (Logger.isDebugEnabled()) {
            Logger.info("["+getClass().getSimpleName()+"]onShutdown, launchMode: "+ launchMode );
        }

        if (!launched) {
            Logger.info("["+getClass().getSimpleName()+"]onShutDown, is not launched.");
            return;
        }

        try {
            onPreShutdown(launchMode, chain);
            proceedShutdown(launchMode, chain);

            launched = false;

            // 全局容器注销服务
            unregisterService(launchMode, chain);

        } catch (Exception e) {
            // Unlike launch, a failed shutdown is logged and not rethrown. The launcher counts as
            // stopped either way, and unregistering is skipped when an earlier step threw.
            launched = false;

            Logger.errorWithCause("["+getClass().getSimpleName()+"]onShutdown error", e);
        }
    }

    @Override
    public void onDetachConfig(LaunchMode launchMode, @NonNull Config config) throws Exception {
    }

    @Override
    public void onReleaseConfig(LaunchMode launchMode, @NonNull Config config) throws Exception { }

    /**
     * 调用此方法前服务的状态从“正在启动”切换到“已启动”。
     */
    protected void onLaunchCompleted(LaunchMode launchMode, @NonNull LauncherChain<Config> chain) throws Exception {
    }

    /**
     * 返回服务信息。
     * @return 服务信息
     */
    protected ProxyServiceKey createInfo(){
        return null;
    }

    /**
     * 自身注册。
     */
    protected void registerService(LaunchMode launchMode, @NonNull LauncherChain<Config> chain) throws Exception {
        // The key is built fresh by createInfo here, and again in unregisterService, so both
        // depend on createInfo returning a matching key each time.
        ProxyServiceKey info = createInfo();
        if(ObjectUtils.allNonNull(listener, info)){
            listener.execute(new ProxyInstance<>(info, this));
        }
    }

    /**
     * 自身注销。
     */
    protected void unregisterService(LaunchMode launchMode, @NonNull LauncherChain<Config> chain) throws Exception{
        ProxyServiceKey info = createInfo();
        if(ObjectUtils.allNonNull(listener, info)){
            listener.unregister(info);
        }
    }

    /**
     * 在自己的方法完成以后调用，调用这个方法以前服务的状态为“正在关闭”。
     */
    protected void proceedShutdown(LaunchMode launchMode, @NonNull LauncherChain<Config> chain) throws Exception {
        // Hands the chain's own config to the next link. With a ReverseInterceptorChain, this
        // shuts down the launcher one position earlier in the list.
        chain.proceed(launchMode, chain.getConfig());
    }

    /**
     * 在自己的方法被调用前，服务已经处于“正在关闭”状态。
     */
    protected void onPreShutdown(LaunchMode launchMode, @NonNull LauncherChain<Config> chain) throws Exception {
    }

    /**
     * 启动方法。
     * @param launchMode 启动的类型。
     * @param chain 启动器链。
     */
    protected abstract void doLaunch(LaunchMode launchMode, @NonNull LauncherChain<Config> chain)throws Exception;
}
