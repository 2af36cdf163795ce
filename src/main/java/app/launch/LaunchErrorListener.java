package app.launch;

/**
 * 启动出错监听器。
 *
 */
public interface LaunchErrorListener {
    /**
     * 启动出错的通知动作。
     * @param launchMode 当前的启动模式。
     * @param failedLauncherName 出错的启动器名称。
     * @param e 异常。
     */
    void onLaunchError(LaunchMode launchMode, String failedLauncherName, Exception e);
}
