/*
 * Launcher that also supplies the Config which BaseSdkManager.getConfig returns.
 */
package app.core.lifecycle;

import app.launch.Launcher;

/**
 * 功能描述：{@link BaseSdkManager}的第一个module，提供Config对象
 */
public interface ConfigHolder<Config> extends Launcher<Config> {

    Config getConfig();
}
