package app.launch;

/**
 * 启动状态监听器。
 *
 */
public interface LaunchStateListener {
    /**
     * 启动状态切换的通知动作。
     * @param launchMode 当前的启动模式。
     */
    void onLaunchState(LaunchMode launchMode);
}
