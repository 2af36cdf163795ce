/*
 * One link in a forward launch chain over a shared launcher list. proceed starts the launcher at
 * this link's index and gives it a new link for the next index. The rest of the list runs only if
 * that launcher calls proceed in turn.
 */
package app.launch;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 拦截器链。
 *
 * @see Launcher
 */
public class InterceptorChain<Config> implements Launcher.LauncherChain<Config> {
    private int index;
    private List<Launcher<Config>> interceptors;
    @NonNull private Config config;

    /**
     * constructor
     * @param interceptors 拦截器链
     * @param index 当前拦截器。
     * @param config 向下层传递的对象。
     */
    public InterceptorChain(List<Launcher<Config>> interceptors, int index, @NonNull Config config) {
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
        // Past the end of the list, proceed does nothing; with three launchers, the link at index
        // 3 ends the chain.
        if (index >= interceptors.size()) return;

        Launcher.LauncherChain<Config> chr = new InterceptorChain<>(interceptors, index + 1,  config);
        Launcher<Config> ctl = interceptors.get(index);
        ctl.launch(launchMode, chr);
    }

}
