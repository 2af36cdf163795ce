package app.launch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import registry.ServiceRegistrar;

/**
 * 启动器接口。
 *
 * @param <Config> 由启动器调用的参数。
 */
public interface Launcher<Config> {


    /**
     * 设置{@link ServiceRegistrar}监听。
     */
    void setListener(@Nullable ServiceRegistrar listener);

    /**
     * 启动的方法。
     * @param launchMode 启动的类型.
     * @param chain 启动器链，用于之后正确触发启动过程。
     */
    void launch(LaunchMode launchMode, @NonNull LauncherChain<Config> chain) throws Exception;

    /**
     * 关闭的方法。
     * @param launchMode 启动的类型。
     * @param chain 启动链
     */
    void shutdown(LaunchMode launchMode, @NonNull LauncherChain<Config> chain) throws Exception;

    /**
     * The config hooks receive the chain's non-null config. AbstractLauncher implements all three
     * as no-ops, so a subclass overrides only the ones it needs.
     */
    void onAttachConfig(LaunchMode launchMode, @NonNull Config config) throws Exception;

    void onDetachConfig(LaunchMode launchMode, @NonNull Config config) throws Exception;

    /**
     * 释放配置引用
     */
    void onReleaseConfig(LaunchMode launchMode, @NonNull Config config) throws Exception;

    /**
     * 启动器链。
     * @param <C> 启动器所需要的参数。
     */
    interface LauncherChain<C> {
        /**
         * 获取向下层传递的注册对象。
         * @return 注册对立
         */
        @NonNull
        C getConfig();

        /**
         * 执行下一步的触发器方法。
         * @param launchMode 启动的类型。
         * @param attachConfig 向下层传递的数据，配置对象。
         */
        void proceed(LaunchMode launchMode, @NonNull C attachConfig) throws Exception;
    }

}
