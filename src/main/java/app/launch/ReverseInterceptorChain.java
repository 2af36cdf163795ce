/*
 * The teardown mirror of the forward chain. proceed shuts down the launcher at this index and
 * passes it a link for index minus one, so shutdown walks the list from the starting index toward
 * index 0.
 */
package app.launch;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 逆拦截器链，用于逆向销毁启动器。
 */
public class ReverseInterceptorChain<Config> implements Launcher.LauncherChain<Config> {
    private int index;
    private List<Launcher<Config>> interceptors;
    @NonNull private Config config;


    public ReverseInterceptorChain(List<Launcher<Config>> interceptors, int index, @NonNull Config config){
        this.interceptors = interceptors;
        this.index = index;
        this.config = config;
    }

    @Override
    public @NonNull Config getConfig() {
        return config;
    }

    @Override
    public void proceed(LaunchMode launchMode, @NonNull Config config) throws Exception {
        // A negative index ends the walk, once the launcher at index 0 has been reached.
        if (0 > index) return;

        Launcher.LauncherChain<Config> chr = new ReverseInterceptorChain<>(interceptors, index - 1,  config);
        Launcher<Config> ctl = interceptors.get(index);
        ctl.shutdown(launchMode, chr);
    }
}
