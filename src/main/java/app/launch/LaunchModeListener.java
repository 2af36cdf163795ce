package app.launch;

/**
 * 启动模式切换监听器。
 *
 */
public interface LaunchModeListener {
    /**
     * 启动模式切换的通知动作。
     * @param launchMode 新的启动模式。
     */
    void onLaunchMode(LaunchMode launchMode);
}
